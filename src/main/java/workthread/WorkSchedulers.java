package workthread;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler for file and layout work off the main thread.
 */
public class WorkSchedulers {

    public static Scheduler background() {
        return Schedulers.io();
    }
}
