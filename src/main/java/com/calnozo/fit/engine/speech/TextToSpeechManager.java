/*
 * Process-wide wrapper around Android TextToSpeech. init creates the engine, which reports back
 * asynchronously. A successful onInit picks either English or the device locale and sets ready.
 * Until then speak only logs and drops the text. speakResource resolves both the localized and the
 * English form of a string and says the one matching the chosen locale. shutdown releases the
 * engine and clears ready, so init must run again before anything can be spoken.
 */
package com.calnozo.fit.engine.speech;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.speech.tts.TextToSpeech;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.LocaleResources;
import com.calnozo.fit.utils.LogUtils2;

import java.util.Locale;

public class TextToSpeechManager {

    /**
     * Set only after a successful onInit. It gates both speak and shutdown.
     */
    private boolean ready;
    /**
     * True when the device language does not match the supported_language resource. It switches
     * both the engine locale and the text passed to speak over to English.
     */
    private boolean useEnglish;
    private TextToSpeech textToSpeech;

    public static TextToSpeechManager getInstance() {
        return InstanceHolder.instance;
    }

    private TextToSpeechManager() {
    }

    /**
     * Each call replaces the engine reference. Until onInit reports SUCCESS, speak only logs "not
     * ready", and on ERROR ready stays false.
     */
    public void init() {
        textToSpeech = new TextToSpeech(SportApp.getInstance(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            checkLanguage();
                        } else if (status == TextToSpeech.ERROR) {
                            LogUtils2.log("TextToSpeech", "error");
                        }
                    }
                });
    }

    private void checkLanguage() {
        //多语言添加验证
        if (SportApp.getInstance().getString(R.string.supported_language).equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            LogUtils2.log("TextToSpeechManager", "对应语音有string.xml文件");
            useEnglish = false;
        } else {
            LogUtils2.log("TextToSpeechManager", "对应语音没有string.xml文件");
            useEnglish = true;
        }
        // A failure in setLanguage is only logged; ready is still set to true on the next line, so
        // speech proceeds with whatever locale the engine keeps.
        setLanguage(useEnglish ? Locale.ENGLISH : Locale.getDefault());
        ready = true;
    }

    /**
     * Both strings are looked up on every call, and speakLocalized then picks one of them based on
     * useEnglish.
     */
    public void speakResource(int resId) {
        speakLocalized(SportApp.getInstance().getString(resId), LocaleResources.getEnglishString(resId));
    }

    private void speakLocalized(String text, String fallbackForUnimplementedDynamicContent) {
        speak(useEnglish ? fallbackForUnimplementedDynamicContent : text);
    }

    private void setLanguage(Locale locale) {
        try {
            textToSpeech.setLanguage(locale);
        } catch (Exception e) {
            LogUtils2.log("TextToSpeech", "设置语言失败 e = " + e);
        }
    }

    public void speak(String text) {
        if (ready) {
            LogUtils2.log("speak", text);
            // QUEUE_FLUSH drops any utterance still playing or queued, so the newest text always
            // interrupts the previous one.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            LogUtils2.log("speak", "not ready");
        }
    }

    public void shutdown() {
        if (ready) {
            textToSpeech.shutdown();
            textToSpeech = null;
            ready = false;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created then and never before.
     */
    private static class InstanceHolder {
        private static final TextToSpeechManager instance = new TextToSpeechManager();
    }
}
