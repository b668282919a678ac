package com.tormedex.bean;

import java.io.Serializable;

/**
 * Plain holder pairing an index with a file name; the constructor stores count as index.
 */
public class VoiceType implements Serializable {

    /**
     * VoiceType
     *
     * @param count    count
     * @param filename filename
     */
    public VoiceType(int count, String filename) {
        this.index = count;
        this.fileName = filename;
    }

    public int index;
    public String fileName;

}
