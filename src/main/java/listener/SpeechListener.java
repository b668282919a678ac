package listener;

import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 朗读监听：语音合成的开始、进度与完成（onSpeechFinish）。
 */
public interface SpeechListener extends SpeechSynthesizerListener {
}
