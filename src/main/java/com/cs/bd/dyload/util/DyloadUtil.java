package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.ReflectUtil;

import java.lang.reflect.Field;

public class DyloadUtil {
    private static String sProcessName = "";
    
    /**
     * 简单混淆，返回传入的字符串的hash值
     * @param str
     * @return
     */
    public static String simpleEncryption(String str) {
    	String encrypted;
        if (str == null) {
            encrypted = "" + str;
        } else {
            encrypted = "" + str.hashCode();
        }
        return encrypted;
    }

    /**
     * 获取当前进程名称
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(sProcessName)) {
            sProcessName = AppUtils.getCurrProcessName(context);
        }
        return sProcessName;
    }

    /**
     * 判断当前进程是否是主进程
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * 统一设置Intent的ClassLoader
     *
     * 除了Extras的{@link Bundle}，还通过反射强制set到Intent的mExtras里面
     *
     */
    public static void setIntentClassLoader(Intent intent, ClassLoader classLoader) {
        if (intent != null && intent.getExtras() != null) {
            intent.getExtras().setClassLoader(classLoader);
            try {
                Object mExtras = ReflectUtil.getValue(intent, "mExtras");
                Field f = ReflectUtil.getField(Bundle.class, "mClassLoader");
                f.setAccessible(true);
                f.set(mExtras, classLoader);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * 统一设置Bundle的ClassLoader
     */
    public static void setBundleClassLoader(Bundle bundle, ClassLoader classLoader) {
        if (bundle != null) {
            bundle.setClassLoader(classLoader);
            try {
                Field fMap = ReflectUtil.getField(Bundle.class, "mClassLoader");
                fMap.setAccessible(true);
                fMap.set(bundle, classLoader);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public boolean hasMethod(Class cls, String methodName, Class ...params){
        boolean result = false;
        try{
            if(cls != null && cls.getMethod(methodName, params) != null){
                result = true;
            }
        }catch(NoSuchMethodException e){
            e.printStackTrace();
        }
        return result;
    }
}
