/*
 * Callers record each attempt with recordAttempt and each failure with recordFailure, and check
 * isWaiting and isExhausted before trying again. reset zeroes the counters for a fresh round.
 * Three things can stop the invocation: a fixed cap of five failures, an optional cap on attempts,
 * and an optional finish signal; at least one of the last two is required. Each failure starts a
 * retry interval measured by the TimeProvider. The fifth failure logs a stop message and posts an
 * error report to the user on the event dispatch thread. The getters pass on the ids given at
 * construction and values read from the session.
 */
package MelvaVo;

import TimeUtilities.TimeProvider;

import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.Log;
import com.syrobex.tools.lib.concurrent.rx.RxFunctions;

import java.awt.EventQueue;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Optional;

import rx.Observable;

/**
 * Tracks the upload attempts of secondary capture images and reports to the user once uploading has failed too many
 * times.
 */
public class SecondaryCaptureUploadInvocation {
    /**
     * The limit named in this text is MAX_UPLOAD_ATTEMPTS, the cap on failures. The per-instance
     * maxUploadAttempts caps attempts, not failures.
     */
    private static final String MAX_ATTEMPTS_MESSAGE_TEMPLATE = "We already unsuccessfully attempted to upload the secondary capture images {0} times for this invocation.  We will display the error to the user and stop retrying.";
    /**
     * Used both for the default retry interval and for the logged retry text.
     */
    private static final int RETRY_DELAY_SECONDS = 60;
    static final int MAX_UPLOAD_ATTEMPTS = 5;

    /**
     * Formatted once at class load, so the text reads "Will retry after 60 seconds." It does not
     * follow the interval passed to the test constructor.
     */
    private static final String RETRY_DELAY_MESSAGE = MessageFormat.format("Will retry after {0} seconds.",
            RETRY_DELAY_SECONDS);
    private static final String MAX_ATTEMPTS_MESSAGE = MessageFormat.format(MAX_ATTEMPTS_MESSAGE_TEMPLATE,
            MAX_UPLOAD_ATTEMPTS);

    private final String primaryId;
    private final String secondaryId;
    final ViewerSession session;
    private final Log log;
    private final String imageSource;
    /**
     * When this is absent, only the failure cap and the finish signal can stop the invocation.
     */
    private final Optional<Integer> maxUploadAttempts;
    private final TimeProvider timeProvider;

    /**
     * Set once by the constructor: 60000 ms, unless a test passes its own value.
     */
    private long retryIntervalMillis;

    /**
     * attemptCount counts every recorded attempt, successful or not. failedAttempts counts only
     * failures. Only reset() zeroes them.
     */
    private int attemptCount = 0;
    private int failedAttempts = 0;
    /**
     * Zero only until the first failure; isWaiting ignores it while failedAttempts is zero.
     */
    private long lastFailureTime = 0;

    /**
     * Set once by the first true value of the finish signal. reset() never clears it.
     */
    private boolean invocationFinished = false;

    /**
     * Uses the real clock and a retry interval of 60 * 1000 = 60000 ms.
     */
    public SecondaryCaptureUploadInvocation(final String primaryId, final String secondaryId, final String imageSource,
            final ViewerSession session, final Optional<Integer> maxUploadAttempts,
            final Optional<Observable<Boolean>> invocationFinishedSignal, final Log log) {
        this(primaryId, secondaryId, imageSource, session, maxUploadAttempts, invocationFinishedSignal, log,
                TimeProvider.DEFAULT, RETRY_DELAY_SECONDS * 1000);
    }

    @VisibleForTesting
    SecondaryCaptureUploadInvocation(final String primaryId, final String secondaryId, final String imageSource,
            final ViewerSession session, final Optional<Integer> maxUploadAttempts,
            final Optional<Observable<Boolean>> invocationFinishedSignal, final Log log,
            final TimeProvider timeProvider, final int retryIntervalMillis) {
        // Throws IllegalArgumentException before any field is set if both the attempt limit and
        // the finish signal are absent.
        validateLimits(maxUploadAttempts, invocationFinishedSignal);

        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.imageSource = imageSource;
        this.maxUploadAttempts = maxUploadAttempts;
        this.session = session;
        if (invocationFinishedSignal.isPresent()) {
            // False values are ignored. take(1) ends the subscription after the first true value,
            // so later values cannot change the flag.
            invocationFinishedSignal.get().filter(RxFunctions.IS_TRUE).take(1).subscribe(value -> {
                invocationFinished = true;
            });
        }
        this.log = log;
        this.timeProvider = timeProvider;
        this.retryIntervalMillis = retryIntervalMillis;
    }

    private void validateLimits(final Optional<Integer> maxUploadAttempts,
            final Optional<Observable<Boolean>> invocationFinishedSignal) {
        Preconditions.checkArgument(maxUploadAttempts.isPresent() || invocationFinishedSignal.isPresent(),
                "At least one of maxUploadAttempts or invocationFinished must be present.");
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public URL getUrl() {
        return session.getBaseUrl();
    }

    public String getSessionId() {
        return session.getUsername();
    }

    public String getSessionLabel() {
        return session.getSessionId();
    }

    /**
     * Checks run in this order: the failure cap, then the attempt limit, then the finish signal.
     * After the first failure, the finish signal no longer stops retries; only the two caps do.
     */
    public boolean isExhausted() {
        // Worked examples: with maxUploadAttempts 3, three recorded attempts exhaust the
        // invocation even with one failure. With no attempt limit and the signal fired, zero
        // failures means exhausted, one failure means not exhausted, and five failures means
        // exhausted again.
        if (failedAttempts >= MAX_UPLOAD_ATTEMPTS) {
            return true;
        }

        if (maxUploadAttempts.isPresent() && attemptCount >= maxUploadAttempts.get()) {
            return true;
        }

        // If none of the above methods tell us to stop, then keep going if the invocationFinished flag is still false.
        if (failedAttempts == 0) {
            return invocationFinished;
        }

        return false;
    }

    /**
     * Raises only attemptCount; a failed attempt also needs recordFailure to count toward the
     * five-failure cap.
     */
    public void recordAttempt() {
        ++attemptCount;
    }

    /**
     * Leaves invocationFinished as it is, so a finished invocation still reports exhausted after a
     * reset.
     */
    public void reset() {
        // After this, isWaiting is false and both caps count from zero again.
        attemptCount = 0;
        failedAttempts = 0;
        lastFailureTime = 0;
    }

    /**
     * True for retryIntervalMillis after the last failure. For example, a failure at t=1000 with
     * an interval of 60000 waits while t < 61000. With no failures it is never waiting.
     */
    public boolean isWaiting() {
        if (failedAttempts > 0 && (timeProvider.getCurrentTime() - lastFailureTime) < retryIntervalMillis) {
            return true;
        }
        return false;
    }

    /**
     * Every call from the fifth failure on logs the stop message and notifies the user again.
     */
    public void recordFailure() {
        ++failedAttempts;
        // Taken before logging and notifying, so the wait in isWaiting is measured from the
        // failure itself.
        lastFailureTime = timeProvider.getCurrentTime();

        // For example, failures one to four log the 60-second retry text; the fifth logs the stop
        // text, with 5 in it, and reports to the user.
        final boolean exhausted = failedAttempts >= MAX_UPLOAD_ATTEMPTS;
        log.printError(primaryId + ": Error uploading secondary capture data; " + failedAttempts + " failed attempt(s). "
                + (exhausted ? MAX_ATTEMPTS_MESSAGE : RETRY_DELAY_MESSAGE));

        if (exhausted) {
            notifyUserOfFailure();
        }
    }

    /**
     * invokeLater posts the report to the event dispatch thread, so this can be called from any
     * thread.
     */
    private void notifyUserOfFailure() {
        // The message is built on the calling thread; only the report itself runs on the event
        // dispatch thread.
        final String message = "Error uploading secondary capture images from " + imageSource;
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // ErrorReporter.getInstance() is looked up when the task runs, not when it is
                // posted.
                ErrorReporter.getInstance().reportMessage(session, message);
            }
        });
    }

}
