package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime's ThrowableExtension (not served by any registry): the app
 * calls only printStackTrace, which prints the throwable as the platform does.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    /**
     * Prints as the platform does, without the desugar runtime's handling of suppressed throwables
     * on older platforms.
     */
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
