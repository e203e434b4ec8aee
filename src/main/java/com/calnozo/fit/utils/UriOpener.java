/*
 * Opens a URI string in whatever activity handles a view intent and returns whether one was
 * started. Null input returns false. The new-task flag lets a non-activity context start the
 * activity. Any exception from the launch is printed and reported as false.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class UriOpener {
    public static boolean openUrl(Context context, String uri) {
        boolean started = false;
        if (uri != null) {
            Uri parsedUri = Uri.parse(uri);
            if (parsedUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    started = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return started;
    }
}
