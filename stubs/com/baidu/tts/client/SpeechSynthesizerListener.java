// Stand-in for the TTS SDK's listener (com.baidu.tts.client), not served: the start, progress and
// finish of an utterance.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);
}
