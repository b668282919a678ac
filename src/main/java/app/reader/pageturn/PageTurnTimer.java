/*
 * Handler-based repeating tick. Each message 1 redraws the animation unless paused, then reposts
 * itself after interval ms. pause only suppresses the redraws, while stop clears the pending
 * message and ends the loop until start is called again.
 */
package app.reader.pageturn;

import android.os.Handler;
import android.os.Message;

public class PageTurnTimer extends Handler {
    PageAnimation animation;
    int interval;
    private boolean paused;

    public PageTurnTimer(PageAnimation animation, int interval) {
        this.animation = animation;
        this.interval = interval;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (!paused) {
                    animation.refresh();
                }
                // keep ticking even while paused
                removeMessages(1);
                sendEmptyMessageDelayed(1, interval);
                break;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        paused = false;
        // Clearing pending ticks first keeps a repeated start from running two loops at once.
        removeMessages(1);
        sendEmptyMessageDelayed(1, interval);
    }

    public void stop() {
        paused = true;
        removeMessages(1);
    }
}
