package reports;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskHelper {
    /** The thread that report tasks run on. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
