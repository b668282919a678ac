/*
 * Wraps the SpeechSynthesizer singleton to read PageSection text aloud for a ReaderView, and
 * manages audio focus for that playback. initialize checks that both model files exist,
 * authenticates, applies speed, speaker, volume, pitch and mix mode, then calls initTts; any
 * failure sets state back to 1. The playback and parameter methods check only that a synthesizer
 * instance exists, not the state field. speak reports an immediate finish to the listener when
 * there is nothing to read, and release stops and frees the engine inside a synchronized block.
 */
package com.tormedex.reader.gesture;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.tormedex.reader.model.Chapter;
import com.tormedex.reader.model.PageSection;
import com.tormedex.reader.model.ReaderSettings;
import com.tormedex.reader.widget.ReaderView;

import listener.SpeechListener;
import logging.ErrorLogger;

import java.io.File;

/**
 * 语音播放器
 */
public class SpeechPlayer {
    //变量区
    // 状态：1 未初始化，2 初始化中，3 就绪
    private int state = 1;

    private SpeechListener listener;
    private SpeechSynthesizer synthesizer;
    private ReaderView readerView;
    private PageSection currentItem;
    private AudioFocusRequest focusRequest;
    
    //基础方法区
    public SpeechPlayer(ReaderView readerView) {
        this.readerView = readerView;
    }

    public int getState() {
        return state;
    }

    //方法区
    // 返回值：0 成功，1 无配置，2 模型文件缺失或授权失败，3 初始化失败
    public int initialize(Chapter mChapter, SpeechListener l) {
        int res = 1;
        listener = l;
        // State is 2 only while this method runs; every branch below leaves it at 1 or 3.
        state = 2;
        if (mChapter == null) {
            state = 1;
        } else {
            // The chapter supplies both model paths, the credentials, the speed and the speaker.
            File textFile = new File(mChapter.textModelFile);
            File speechFile = new File(mChapter.speechModelFile);
            if (!textFile.exists() || !speechFile.exists()) {
                state = 1;
                res = 2;
            } else {

                // The instance is stored before authentication, so it stays in the field even if
                // auth or initTts fails below.
                synthesizer = SpeechSynthesizer.getInstance();
                synthesizer.setContext(readerView.getContext().getApplicationContext());
                synthesizer.setSpeechSynthesizerListener(l);
                synthesizer.setAppId(mChapter.appId);
                synthesizer.setApiKey(mChapter.apiKey, mChapter.secretKey);
                synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mChapter.textModelFile);
                synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mChapter.speechModelFile);

                // Authentication uses MIX mode, the same mode passed to initTts.
                if (!synthesizer.auth(TtsMode.MIX).isSuccess()) {
                    state = 1;
                    res = 2;
                } else {
                    synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, mChapter.speed);
                    synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, mChapter.speaker);
                    // Volume and pitch are fixed at "5"; speed and speaker come from the chapter.
                    synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
                    synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
                    synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);

                    int result = synthesizer.initTts(TtsMode.MIX);
                    // Any nonzero result from initTts becomes return code 3.
                    if (result != 0) {
                        state = 1;
                        res = 3;
                    } else {
                        state = 3;
                        res = 0;
                    }
                }
            }
        }
        return res;
    }

    public void release() {
        // These fields are reset before the lock is taken, so getState already reports 1 while the
        // engine is still stopping.
        currentItem = null;
        state = 1;
        synchronized (this) {
            if (synthesizer != null) {
                // stop runs before release so that playback halts before the engine is freed.
                synthesizer.stop();
                synthesizer.release();
                synthesizer = null;
            }
        }
    }

    public void stopPlayback() {
        if (synthesizer != null) {
            synthesizer.stop();
        }
    }

    public void pausePlayback() {
        if (synthesizer != null) {
            synthesizer.pause();
        }
    }

    public void resumePlayback() {
        if (synthesizer != null) {
            synthesizer.resume();
        }
    }

    public void setSpeaker(int index) {
        if (synthesizer != null) {
            // ReaderSettings.speakerOf maps the index to the speaker string.
            String speaker = ReaderSettings.speakerOf(index);
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        }
    }

    public void loadModel(String textModel, String speechModel) {
        if (synthesizer != null) {
            synthesizer.loadModel(textModel, speechModel);
        }
    }

    public void setSpeed(String speed) {
        if (synthesizer != null) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
        }
    }

    public void speak(PageSection item) {
        currentItem = item;
        if (currentItem == null || synthesizer == null) {
            // A null item or missing synthesizer is reported to the listener as a finish with a
            // null argument.
            this.listener.onSpeechFinish(null);
        } else {
            // The utterance is tagged with the section's id.
            synthesizer.speak(currentItem.getText(), currentItem.getUtteranceId());
        }
    }

    public PageSection getCurrentItem() {
        return currentItem;
    }

    @SuppressWarnings("deprecation")
    public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener onFocusChangeListener) {
        try {
            
            AudioManager am = (AudioManager) readerView.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // On API 26 and later, an AudioFocusRequest is built and kept in focusRequest so
                // that abandonAudioFocus can release the same request. Older versions use the
                // deprecated listener form and ask for transient gain.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    AudioAttributes build = builder.setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(build)
                            .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(onFocusChangeListener, new Handler()).build();
                    am.requestAudioFocus(focusRequest);
                } else {
                    am.requestAudioFocus(onFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
              }
            }

          } catch (Exception e) {
            // Any exception is logged and not rethrown.
            ErrorLogger.log(e);
          }
    }

    @SuppressWarnings("deprecation")
    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener onFocusChangeListener) {
        try {
            AudioManager am = (AudioManager) readerView.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Only a request made by requestAudioFocus is abandoned, and the field is
                    // cleared so a second call does nothing.
                    if (focusRequest != null) {
                        am.abandonAudioFocusRequest(focusRequest);
                        focusRequest = null;
                    }
                } else {
                    am.abandonAudioFocus(onFocusChangeListener);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
