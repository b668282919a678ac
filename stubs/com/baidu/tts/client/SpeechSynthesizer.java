// Stand-in for the TTS SDK's synthesizer (com.baidu.tts.client), which is not served. It makes no
// sound: auth needs an app id and both keys, initTts needs both model files on disk, and speak
// reports the utterance's start, progress and finish to the listener on the main thread, taking
// a time that grows with the text and shrinks with PARAM_SPEED. pause and resume hold and
// release the finish; stop drops it.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private boolean ready;
    private Runnable pendingFinish;
    private long finishAt;
    private long remaining = -1;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /** The result of auth. */
    public static class AuthResult {
        private final boolean success;

        AuthResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** The value of a parameter set so far, or null. */
    public String getParam(String key) {
        return params.get(key);
    }

    public AuthResult auth(TtsMode mode) {
        return new AuthResult(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey));
    }

    public int initTts(TtsMode mode) {
        ready = context != null && exists(params.get(PARAM_TTS_TEXT_MODEL_FILE))
                && exists(params.get(PARAM_TTS_SPEECH_MODEL_FILE));
        return ready ? 0 : -1;
    }

    public int loadModel(String textModelFile, String speechModelFile) {
        if (!exists(textModelFile) || !exists(speechModelFile)) {
            return -1;
        }
        params.put(PARAM_TTS_TEXT_MODEL_FILE, textModelFile);
        params.put(PARAM_TTS_SPEECH_MODEL_FILE, speechModelFile);
        return 0;
    }

    public int speak(final String text, final String utteranceId) {
        if (!ready || listener == null) {
            return -1;
        }
        stop();
        final SpeechSynthesizerListener target = listener;
        handler.post(() -> {
            target.onSpeechStart(utteranceId);
            target.onSpeechProgressChanged(utteranceId, text.length());
        });
        pendingFinish = () -> {
            pendingFinish = null;
            target.onSpeechFinish(utteranceId);
        };
        long duration = text.length() * 1000L / (parseSpeed() + 5);
        finishAt = SystemClock.uptimeMillis() + duration;
        handler.postDelayed(pendingFinish, duration);
        return 0;
    }

    public int pause() {
        if (pendingFinish != null && remaining < 0) {
            handler.removeCallbacks(pendingFinish);
            remaining = Math.max(0, finishAt - SystemClock.uptimeMillis());
        }
        return 0;
    }

    public int resume() {
        if (pendingFinish != null && remaining >= 0) {
            finishAt = SystemClock.uptimeMillis() + remaining;
            handler.postDelayed(pendingFinish, remaining);
            remaining = -1;
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        pendingFinish = null;
        remaining = -1;
        return 0;
    }

    public void release() {
        stop();
        ready = false;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }

    private int parseSpeed() {
        try {
            return Math.max(0, Integer.parseInt(params.get(PARAM_SPEED)));
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }
}
