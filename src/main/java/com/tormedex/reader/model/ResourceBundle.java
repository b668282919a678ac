/*
 * Named, versioned bundle of ResourceFile entries; isValid needs non-null, non-empty name, url and
 * version, and ignores files.
 */
package com.tormedex.reader.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 资源包模型。
 */
public class ResourceBundle {
    public String name;
    public String url;
    public String version;
    public ArrayList<ResourceFile> files;

    public boolean isValid() {
        return !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(version);
    }
}
