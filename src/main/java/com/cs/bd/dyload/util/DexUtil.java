package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.cs.bd.dyload.core.DyClassLoader;
import com.cs.bd.dyload.core.proxy.activity.DyResources;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public class DexUtil {
    
    
    /**
     * 创建Dex类加载器
     */
    public static DexClassLoader createDexClassLoader(Context context, String dexOutputPath, String dexPath) {
        DexClassLoader classloader = null;

        File dexOutputDir = new File(dexOutputPath);
        if (!dexOutputDir.isDirectory()) {
            dexOutputDir.delete();
        }

        if (!dexOutputDir.exists()) {
            dexOutputDir.mkdirs();
        }
        if (dexOutputDir.exists() && dexOutputDir.isDirectory()) {
            try {
                classloader = new DyClassLoader(dexPath, dexOutputPath, null, context.getClassLoader());
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return classloader;
    }
    
    
    /**
     * 获取Dex内的PackageInfo
     */
    public static PackageInfo getDexPackageInfo(Context context, String dexPath) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageArchiveInfo(dexPath, PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
        } catch (Throwable e) {
        }
        return pi;
    }
    
    
    /**
     * 创建自定义资源
     */
    public static Resources createResource(Context context, String dexPath) {
        Resources resources = null;
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method am_addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            am_addAssetPath.invoke(assetManager, dexPath);
            // 得到宿主App端的资源的对象
            Resources r = context.getResources();
            // 你插件中的资源
            resources = new DyResources(r, assetManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

}
