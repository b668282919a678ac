package com.tormedex.reader.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名称管理的后台线程：工作线程执行任务，主线程收尾。
 */
public class BackgroundWorker {
    private final HandlerThread thread;
    /**
     * A concurrent map, so a get outside the lock is safe while another thread puts a new worker.
     */
    private static volatile ConcurrentHashMap<String, BackgroundWorker> instances= new ConcurrentHashMap<>();

    public static BackgroundWorker getDefault(){
        return getInstance("dz-worker");
    }

    public static BackgroundWorker getInstance(String name) {
        BackgroundWorker instance = instances.get(name);
        if (instance == null) {
            // Double check: the name is looked up again under the lock, so two callers never
            // create two threads for one name.
            synchronized (BackgroundWorker.class) {
                instance = instances.get(name);
                if (instance == null) {
                    instance = new BackgroundWorker(name);
                    instances.put(name, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Once these threads quit they are removed from the map, so a later getInstance starts a new
     * thread. Releasing takes the lock that creating does, so no new worker is dropped unquit.
     */
    public static synchronized void releaseAll() {
        for (BackgroundWorker worker : instances.values()) {
            worker.quit();
        }
        instances.clear();
    }

    private final Handler mainHandler;
    private final Handler workerHandler;

    private BackgroundWorker(String name) {
        mainHandler = new Handler(Looper.getMainLooper());
        thread= new HandlerThread(name);
        thread.start();
        // getLooper blocks until the new thread has a looper, so the handler is ready to use once
        // the constructor returns.
        workerHandler = new Handler(thread.getLooper());
    }


    /**
     * 提交到UI线程
     */
    public void postMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 提交后台任务
     */
    public void postWorker(final Runnable runnable) {
        workerHandler.post(runnable);
    }

    public void postWorkerDelayed(final Runnable runnable, long delayMillis) {
        workerHandler.postDelayed(runnable, delayMillis);
    }


    /**
     * 子线程执行任务,UI线程收尾
     */
    public void runThenPost(final Runnable work, final Runnable done) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // If work throws, done is never posted.
                work.run();
                mainHandler.post(done);
            }
        });
    }


    /**
     * 关闭线程
     */
    public void quit() {
        // Quitting drops any tasks still queued, including tasks posted with a delay.
        thread.quit();
    }
}
