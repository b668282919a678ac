/*
 * Plain data with no behaviour: every field is a public string, null until set.
 */
package com.tormedex.reader.model;

/**
 * 朗读配置：语音模型文件、授权信息、语速与发音人。
 */
public class Chapter {
    public String textModelFile;
    public String speechModelFile;
    public String appId;
    public String apiKey;
    public String secretKey;
    public String speed;
    public String speaker;
}
