/*
 * Adds no behavior to DexClassLoader; the constructor passes all four arguments through unchanged.
 */
package com.cs.bd.dyload.core;

import dalvik.system.DexClassLoader;

/**
 * 插件的类加载器
 */
public class DyClassLoader extends DexClassLoader {

    public DyClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
                         ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
