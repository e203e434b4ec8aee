/*
 * Keeps ad debugging choices in the "sp_ad" preferences, reached through one lazily created
 * instance. showDebugDialog lists PageConstants.adPositionNames with the index from getSavedAdType
 * preselected, and stores each tap at once through saveAdType, so the confirm button only closes
 * the dialog. saveDebugSettings logs each checked type by name and then writes the whole set under
 * the given key.
 */
package com.calnozo.fit.engine.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.entity.PageConstants;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.SafeParser;

import java.util.Set;

public final class AdDebugSettings {
    private AdDebugSettings() {
    }

    public static AdDebugSettings getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on the first getInstance
     * call, and class initialization locking keeps that thread-safe.
     */
    private static final class InstanceHolder {
        private static final AdDebugSettings instance = new AdDebugSettings();
    }

    public void showDebugDialog(Context context) {
        int selectedAdType = getSavedAdType();
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).setSingleChoiceItems(PageConstants.adPositionNames, selectedAdType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved on every selection, before any button is pressed, so closing the dialog
                // keeps the last tapped index.
                saveAdType(which);
            }
        }).setPositiveButton("确定", null)
                .show();

    }

    /**
     * 获取保存的参数
     */
    public int getSavedAdType() {
        PrefsHelper helper = PrefsHelper.get("sp_ad");
        return helper.getInt("key_debug_support_ad_types");
    }

    /**
     * 保存需要测试的广告type
     */
    private void saveAdType(final int adType) {
        PrefsHelper helper = PrefsHelper.get("sp_ad");
        helper.putInt("key_debug_support_ad_types", adType);
    }


    /**
     * 保存支持类型的单个设置
     *
     * @param types         被勾选的广告类型集合
     * @param adTypeStrings 总体的广告类型名表
     * @param keyAdType     key
     */
    final void saveDebugSettings(Set<String> types, String[] adTypeStrings, String keyAdType) {
        SharedPreferences sp = SportApp.getInstance().getSharedPreferences("sp_ad", Context.MODE_PRIVATE);
        if (types.size() > 0) {
            //保存的
            for (String type : types) {
                // Each string in types is parsed as an index into adTypeStrings, e.g. "2" logs
                // adTypeStrings[2]; a parsed value outside the array throws here, before anything
                // is saved.
                LogUtils2.log(AppConstants.appNameRef, "广告测试接口：您的设置：" + adTypeStrings[SafeParser.parseInt(type)]);
            }
        } else {
            //没有勾选任何类型
            LogUtils2.log(AppConstants.appNameRef, "广告测试接口：还原到默认配置");
        }
        //保存该配置
        SharedPreferences.Editor editor = sp.edit();
        // An empty set is stored as well and replaces any earlier selection under keyAdType; apply
        // writes the change asynchronously.
        editor.putStringSet(keyAdType, types);
        editor.apply();
    }
}
