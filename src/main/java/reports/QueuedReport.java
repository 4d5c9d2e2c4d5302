package reports;

import java.io.File;

/**
 * A crash report of one session, waiting in its file to be sent.
 */
public final class QueuedReport {
    private final String sessionId;

    private final File file;

    public QueuedReport(final String sessionId, final File file) {
        this.sessionId = sessionId;
        this.file = file;
    }

    public String sessionId() {
        return sessionId;
    }

    public File file() {
        return file;
    }
}
