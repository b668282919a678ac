/*
 * Names one resource file; isAvailable needs a non-empty title, key and path, and only then checks
 * on disk that the path exists.
 */
package com.tormedex.reader.model;

import android.text.TextUtils;

import java.io.File;

/**
 * 单个资源文件记录。
 */
public class ResourceFile {
    public String resourceKey;
    public String title;
    public String filePath;

    public boolean isAvailable() {
        return !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(resourceKey)
                && !TextUtils.isEmpty(filePath)
                && new File(filePath).exists();
    }
}
