/*
 * Resolves the distribution channel code and a few device facts. The channel string comes from
 * PackerNg or, when that is empty, from the first line of the raw resource R.raw.uid.
 * getChannelIdInt parses that string to an int, defaulting to 800, and the is...Channel checks
 * compare the int against fixed codes. Nothing is cached, so each check reads the channel again.
 * The commerce id is read from a string resource, and the Wi-Fi check reads the active network.
 */
package com.calnozo.fit.utils;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mcxiaoke.packer.helper.PackerNg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ChannelUtils {

    public static int getChannelIdInt(Context context) {
        String code = getChannelId(context);
        // 800 is returned when the code is null, empty or not a plain integer such as "12a", since
        // Integer.parseInt throws NumberFormatException for all of these.
        int v = 800;
        try {
            v = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            // ignore
        }
        return v;
    }


    public static String getChannelId(Context context) {
        String code = PackerNg.getChannel(context);
        // TextUtils.isEmpty treats both null and "" as missing, so either one falls through to the
        // raw file.
        if (TextUtils.isEmpty(code)) {
            code = readUidFromRaw(context);
        }

        return code;
    }

    public static String readUidFromRaw(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.uid);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String line = "";
        try {
            line = reader.readLine();
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Only the first line of the file is used, trimmed, so a line " 1000 " yields "1000".
        return line.trim();
    }

    public static boolean isSpecialChannel(Context context) {
        int channelId = ChannelUtils.getChannelIdInt(context);
        // Codes 999 and 998 count as special, and 998 alone also satisfies isHiddenChannel and
        // isPartnerChannel.
        return channelId == 999 || channelId == 998;
    }

    public static boolean isHiddenChannel(Context context) {
        int channelId = ChannelUtils.getChannelIdInt(context);
        return channelId == 998;
    }

    public static boolean isPartnerChannel(Context context) {
        int channelId = ChannelUtils.getChannelIdInt(context);
        return channelId == 998;
    }

    public static boolean isChannel1000(Context context){

        return ChannelUtils.getChannelIdInt(context) == 1000;
    }

    public static String getCommerceCid(Context context) {
        return context.getResources().getString(R.string.cfg_commerce_cid);
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network or its type is not Wi-Fi; an exception also
            // ends in false below.
            return info != null && info.getType() == (ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
