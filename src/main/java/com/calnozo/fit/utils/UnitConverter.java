package com.calnozo.fit.utils;

import android.content.Context;

public class UnitConverter {

    /*
     * 将厘米数转换成英尺+英寸数 例如： 157.48 厘米（在取整的情况下） 可以转换为 5英尺 2英寸。
     * 输入的是厘米，返回的结果则是按照英尺这个单位来取整之后的英尺值和英寸值（英寸是取完整英尺之后剩余的英寸部分）。
     */

    public static class FeetInches {
        public int feet;
        public int inches;
    }
    /**
     * cm ==> 5' 2"
     * @param cm
     * @return
     */
    public static FeetInches cmToFeetInches(float cm) {
        FeetInches feetInches = new FeetInches();
        // Rounds to whole inches before splitting, so 157.48 cm gives 62 inches, which is 5 feet 2
        // inches. For non-negative input the remainder is always 0..11.
        int inches = roundToInt(cm/2.54f);
        feetInches.feet = inches/12;
        feetInches.inches = inches%12;
        return feetInches;
    }

    /**
     * 英寸转换成厘米
     * @param inches
     * @return 所以厘米数为浮点型
     */
    public static float inchesToCm(int inches){
        return inches*2.54f;
    }

    /**
     * 计算视图尺寸
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp){
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density+0.5f);
    }

    /**
     * 千克转磅
     * @param kg
     * @return
     */
    public static int kgToPounds(float kg) {
        // 70 kg gives 154 pounds.
        int pounds = roundToInt(kg*2.2f);
        return pounds;
    }

    /**
     * 磅转千克
     * @param pounds
     * @return
     */
    public static float poundsToKg(int pounds){
        return pounds*0.4535924f;
    }


    /**
     * 四舍五入
     * @param value
     * @return
     */
    public static int roundToInt(float value){
        // Adds 0.5 and then truncates toward zero, so halves round up only for non-negative
        // values; -1.7 gives -1.
        return (int)(value+0.5f);
    }

}
