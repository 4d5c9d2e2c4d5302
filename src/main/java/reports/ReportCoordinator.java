package reports;

/**
 * Sends queued crash reports on.
 */
public final class ReportCoordinator {
}
