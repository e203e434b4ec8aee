/*
 * Splits an introduction string marked with <title> and <dot/> tags into two lists: the texts that
 * follow each <title> and the texts that follow each <dot/>, each one ending at the next '<'.
 * parseIntroduction returns null for blank input. Otherwise it returns a two-element list holding
 * the titles and then the subtitles, and it logs each piece. extractSegments scans the characters
 * once, keeping a small matching state.
 */
package com.calnozo.fit.utils;

import java.util.ArrayList;
import java.util.List;

public class IntroParser {


    /**
     * 从字符串中提取标题以及对应小标题
     */
    public static List<List<String>> parseIntroduction(String introductionStr) {

        LogUtils2.log("StringParseInfo", " introductionStr = " + introductionStr);

        if (StringUtils.isBlank(introductionStr)) {
            return null;
        }

        //将字符串转换成字符数组
        char[] introductionChars = introductionStr.toCharArray();
        //标题
        char[] titleStartMark = "<title>".toCharArray();
        char[] titleEndMark = "<".toCharArray();

        List<String> titles = extractSegments(introductionStr, introductionChars, titleStartMark, titleEndMark);


        //小标题
        char[] subTitleStartMark = "<dot/>".toCharArray();
        char[] subTitleEndMark = "<".toCharArray();


        List<String> subTitles = extractSegments(introductionStr, introductionChars, subTitleStartMark, subTitleEndMark);


        for (String s : titles) {
            LogUtils2.log("StringParseInfo", " title = " + s);
        }


        for (String s : subTitles) {
            LogUtils2.log("StringParseInfo", " content = " + s);
        }


        List<List<String>> result = new ArrayList<>();

        result.add(titles);
        result.add(subTitles);

        return result;

    }


    private static List<String> extractSegments(String introductionStr, char[] introductionChars, char[] startMark, char[] endMark) {
        List<String> segments = new ArrayList<>();


        int startPos = 0;
        int endPos = 0;
        boolean segmentIndicatorFound = false;

        // 1-based count of the start-mark characters matched so far; each char is compared with
        // startMark[isTitleMarkFound - 1].
        int isTitleMarkFound = 1;//标题标记是否找到与匹配

        for (char c : introductionChars) {
            //检查是否找到匹配的特殊字符串
            if(c == startMark[isTitleMarkFound - 1]) {
                isTitleMarkFound++;
                if (isTitleMarkFound > startMark.length) isTitleMarkFound = startMark.length;
            } else {
                // For "<title>Abs<", the seven tag chars push the counter to 8, which is clamped
                // to 7. At 'A' the mismatch with '>' sets startPos to 7, and the '<' at index 10
                // then yields substring(7, 10) = "Abs". Text with no later '<' is not returned.
                if(isTitleMarkFound == startMark.length) {
                    startPos = endPos;
                    segmentIndicatorFound = true;
                }
                isTitleMarkFound = 1;
            }


            //记录提取字符串的收尾位置，注意，这里是按照标题的尾部结束标记来作为标题和小标题的收尾标记的
            if (segmentIndicatorFound && (c == endMark[0])) {

                LogUtils2.log("ParseStringInfo", "startPos = " + startPos + " endPos = " + endPos);

                String segment = introductionStr.substring(startPos, endPos);
                segments.add(segment);

                startPos = 0;
                segmentIndicatorFound = false;
                // The '<' that ends a segment has already advanced the counter as a possible next
                // mark, so the counter is kept whenever that char equals startMark[0].
                if (c != startMark[0]) isTitleMarkFound = 1;
            }

            endPos++;
        }
        return segments;
    }

}
