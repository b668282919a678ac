/*
 * Keeps at most one disposable per string key in a concurrent map, and adding under a key first
 * disposes what that key held.
 */
package com.tormedex.reader.gesture;

import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.Disposable;

import logging.ErrorLogger;

/**
 * 按 key 保存订阅，重复添加时先释放旧订阅
 */
public class DisposableManager {

    ConcurrentHashMap<String, Disposable> disposables = new ConcurrentHashMap();

    public void add(String key, Disposable value) {
        dispose(key);
        disposables.put(key, value);
    }

    public void dispose(String key) {
        if (disposables.containsKey(key)) {
            try {
                // A throwing dispose is only logged, and the key is removed either way.
                disposables.get(key).dispose();
            } catch (Throwable th) {
                ErrorLogger.log(th);
            }
            disposables.remove(key);
        }
    }
}
