/*
 * Carries a numeric failure code: 1 load, 2 layout, 3 missing description.
 */
package com.tormedex.reader.gesture;

/**
 * 阅读器异常
 */
public class ReaderException extends Exception {

    public int code;


    public ReaderException(int code) {
        this.code = code;
    }
}
