/*
 * Labelled time span; getDuration returns endTime minus startTime.
 */
package com.tormedex.reader.model;

public class ReadRecord {
    public String key;
    public String label;
    public long startTime;
    public long endTime;

    public long getDuration() {
        return endTime - startTime;
    }
}
