/*
 * Wraps one TextToSpeech engine whose onInit callback decides, through the ready flag, whether
 * speakOut may talk; call init first and destroy when done.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks texts through the device's TextToSpeech engine. Text given before the engine is ready is
 * not spoken.
 */
public class CuraSpeaker implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private boolean ready = false;

    /**
     * Starts (or restarts) the engine.
     */
    public void init(Context context) {
        // Shuts down any previous engine and clears ready, so nothing speaks until the new
        // engine's onInit.
        destroy();
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && tts != null) {
            int result = tts.setLanguage(Locale.UK);
            // Missing or unsupported UK English voice data keeps the speaker silent.
            ready = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
        } else {
            ready = false;
        }
    }

    public void speakOut(String text) {
        if (!ready || tts == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(text))
            return;
        // QUEUE_FLUSH cuts off anything still being spoken.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "CuraSpeaker");
    }

    public void destroy() {
        ready = false;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
