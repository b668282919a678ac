package mainthread;

import com.tormedex.reader.model.BackgroundWorker;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The main thread as an RxJava scheduler, through BackgroundWorker's main handler.
 */
public class MainSchedulers {

    /**
     * One scheduler for the app, posting each task through the shared worker's main handler.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> BackgroundWorker.getDefault().postMain(command));

    public static Scheduler main() {
        return MAIN;
    }
}
