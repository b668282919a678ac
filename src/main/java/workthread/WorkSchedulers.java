package workthread;

import com.tormedex.reader.model.BackgroundWorker;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The reader's worker thread (BackgroundWorker's default) as an RxJava scheduler.
 */
public class WorkSchedulers {

    /**
     * Built once; each task is handed to BackgroundWorker's default instance only when the
     * scheduler runs it.
     */
    private static final Scheduler BACKGROUND = Schedulers.from(command -> BackgroundWorker.getDefault().postWorker(command));

    public static Scheduler background() {
        return BACKGROUND;
    }
}
