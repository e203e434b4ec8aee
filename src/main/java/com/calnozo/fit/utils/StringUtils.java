/*
 * Offers a blank check, a test for characters outside 0x00-0xFF, and a truncate that shortens long
 * text for display with "...".
 */
package com.calnozo.fit.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String truncate(String text){
        String regex = "[^\\x00-\\xff]";
        if(containsWideChar(text)) {
            if(text.length() > 10){
                Pattern r = Pattern.compile(regex);
                StringBuilder wrapper = new StringBuilder();
                int maxLength = 20;
                int length = 0;
                // Wide characters count as 2 units and others as 1, and the loop stops right after
                // the count passes 20. Twelve wide chars therefore keep 11 (22 units). Text of 10
                // chars or fewer is returned whole.
                for(int i = 0; i < text.length() && length <= maxLength; i++){
                    String char1 = text.substring(i, i + 1);
                    Matcher m = r.matcher(char1);
                    if(m.find()){
                        length += 2;
                    }  else {
                        length += 1;
                    }
                    wrapper.append(char1);
                }
                return wrapper.toString().trim() + "...";
            }
        } else if(text != null && text.length() > 20) {
            // Text with only narrow characters that is over 20 chars keeps its first 20, so 25
            // letters become 20 plus "...". Null text is returned as null.
            return text.substring(0, 20) + "...";
        }
        return text;
    }

    public static boolean containsWideChar(String str) {
        if(isBlank(str)) return false;
        String regex = "[^\\x00-\\xff]";
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(str);
        return m.find();
    }


    public static boolean isBlank(String str){
        return str == null || str.trim().length() == 0;
    }

}
