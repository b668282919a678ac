// Stand-in for the TTS SDK's engine modes (com.baidu.tts.client), not served.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
