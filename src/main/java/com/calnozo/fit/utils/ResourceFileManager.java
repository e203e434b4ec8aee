/*
 * Locates downloaded course resources and exercise videos under a resource folder in the app's
 * files directory. A downloaded resource lives in a directory named by the uppercase hex MD5 of
 * its url, inside a folder for the resource name. createResourceDir and isResourceDownloaded must
 * therefore receive the same name and url. getVideoPath prefers a downloaded .mp4 and falls back
 * to a bundled raw video. isUrlUpToDate checks a url against a fixed table of course ids.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.net.Uri;

import com.calnozo.fit.SportApp;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ResourceFileManager {


    /**
     * Uppercase digits, so toHex turns the byte 10 into "0A".
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * The known download url for each course id. The static block fills it once, and afterwards
     * isUrlUpToDate only reads it.
     */
    private static final Map<String, String> resourceUrls = new HashMap<>();

    static {
        resourceUrls.put("tr1k2_leg_t_day_1_le1", "http://resource.cdn.example/ca16-2018-10-17-15-26-35/soft/fitmanage/c9wIdgJD.zip");
        resourceUrls.put("tr1k2_full_body_t_day_1_le1", "http://resource.cdn.example/9f0b-2018-10-17-15-26-28/soft/fitmanage/QSZAYtO1.zip");
        resourceUrls.put("tr1k2_full_body_f_day_1_le1", "http://resource.cdn.example/d9e5-2018-10-17-15-26-14/soft/fitmanage/eVt06gMv.zip");
        resourceUrls.put("tr1k2_butt_t_day_1_le1", "http://resource.cdn.example/89ac-2018-10-17-15-26-19/soft/fitmanage/4SJRPjG0.zip");
        resourceUrls.put("tr1k2_back_t_day_1_le1", "http://resource.cdn.example/dbc0-2018-10-17-15-26-43/soft/fitmanage/VeuB8SdP.zip");
        resourceUrls.put("tr1k2_arm_t_day_1_le1", "http://resource.cdn.example/f450-2018-10-17-15-26-45/soft/fitmanage/MgfQDaGg.zip");
        resourceUrls.put("tr1k2_abs_t_day_1_le1", "http://resource.cdn.example/9306-2018-10-17-15-26-21/soft/fitmanage/wtmjJntx.zip");

        resourceUrls.put("tr1k1_leg_t_day_1_le1", "http://resource.cdn.example/8878-2018-09-04-15-55-04/soft/fitmanage/ck0O7TVN.zip");
        resourceUrls.put("tr1k1_full_body_t_day_1_le1", "http://resource.cdn.example/1937-2018-09-04-15-50-37/soft/fitmanage/jCXFjN8v.zip");
        resourceUrls.put("tr1k1_full_body_f_day_1_le1", "http://resource.cdn.example/196e-2018-09-04-15-51-44/soft/fitmanage/Vifqq56F.zip");
        resourceUrls.put("tr1k1_butt_t_day_1_le1", "http://resource.cdn.example/e023-2018-09-04-15-56-14/soft/fitmanage/oIc4Y1WC.zip");
        resourceUrls.put("tr1k1_back_t_day_1_le1", "http://resource.cdn.example/30cf-2018-09-04-15-49-36/soft/fitmanage/VCpAkXKx.zip");
        resourceUrls.put("tr1k1_arm_t_day_1_le1", "http://resource.cdn.example/1dce-2018-09-04-15-54-02/soft/fitmanage/Ho4GaI4f.zip");
        resourceUrls.put("tr1k1_abs_t_day_1_le1", "http://resource.cdn.example/983b-2018-09-04-15-52-48/soft/fitmanage/sIbksa6K.zip");
    }

    public static String getResourceDir() {
        // The path ends with a slash, so callers append a name directly, as in
        // <filesDir>/resource/abs.mp4.
        return SportApp.getInstance().getFilesDir().getPath() + "/resource/";
    }

    public static boolean isResourceDownloaded(String fileName, String url) {
        // The path takes the form <resource dir><fileName>/<MD5 of url>, so a new url for the same
        // name points to a different directory.
        File resFile = new File(getResourceDir() + fileName, md5(url));
        return resFile.exists();
    }

    public static boolean isFileInResourceDir(String resourceKey) {
        File dir = new File(getResourceDir());
        File samplePic = new File(dir, resourceKey);
        return samplePic.exists();
    }

    private static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(string.getBytes());
            string = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }

    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0..255. For 0xAB, the high nibble 10
            // gives 'A' and the low nibble 11 gives 'B'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static void createResourceDir(String dir, String url) {
        File resFile = new File(getResourceDir() + dir, md5(url));
        // mkdirs also creates the resource dir and the name folder when they are missing.
        resFile.mkdirs();
    }

    public static String getVideoPath(String actionName) {
        String videoPath;
        // A downloaded file takes precedence; it is named <actionName>.mp4 and sits directly in
        // the resource dir.
        File actionVideo = new File(ResourceFileManager.getResourceDir() + actionName + ".mp4");
        if (actionVideo.exists()) {
            videoPath = actionVideo.getPath();
        } else {
            Context context = SportApp.getInstance();
            String packageName = context.getPackageName();
            int resourceId = getRawResourceId(actionName);
            if (resourceId != 0) {
                // Builds an android.resource uri from the package name and the numeric raw id.
                videoPath = Uri.parse("android.resource://" + packageName + "/" + resourceId).toString();
            } else {
                // An empty string means neither a downloaded nor a bundled video was found.
                videoPath = "";
            }
        }
        return videoPath;
    }

    public static int getRawResourceId(String actionName) {
        Context context = SportApp.getInstance();
        // Hyphens become underscores because Android resource names cannot contain '-', so
        // "jump-squat" looks up raw/action_video_jump_squat.
        actionName = actionName.replaceAll("-", "_");
        // getIdentifier returns 0 when no such raw resource exists.
        return context.getResources().getIdentifier("action_video_" + actionName, "raw", context.getPackageName());
    }


    /**
     * 判断url是否与记录的原始url一致
     */
    public static boolean isUrlUpToDate(String courseId, String url) {
        if (courseId == null || url == null) {
            return false;
        }

        String originalUrl = resourceUrls.get(courseId);
        LogUtils2.log("resourceUpdate", "course id: " +courseId+ " original url: " + originalUrl + " expected url："+url);
        // False for an unknown course id as well as for a different url.
        return originalUrl != null && originalUrl.equals(url);
    }

}
