package com.tormedex.reader.gesture;

import java.nio.CharBuffer;

/**
 * 文本章节
 */
public class TextChunk {
    /**
     * Default charset name when the loader sets none.
     */
    public String charset = "GBK";
    /**
     * The chapter file; images sit beside it.
     */
    public String path;
    public long startPos;
    public long endPos;
    public long totalLength;
    public int  bufferOffset = 0;
    public CharBuffer text = null;
}
