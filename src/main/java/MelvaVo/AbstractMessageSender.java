/*
 * Sends a message built from a patient ID and accession number to a remote party and, when an
 * AckBuilder is present, checks the reply against the expected acknowledgement. send wraps the
 * work in a task for a static executor shared by every sender instance. That task runs
 * sendAndAwaitAck, which builds the message, opens a connection through the subclass's
 * openConnection, writes and retries, then closes the connection. Retry count and wait come as
 * strings from ThirdPartySessionState preferences, and any failure, including an unparsable
 * setting, ends in reportFailure.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

public abstract class AbstractMessageSender {

    /**
     * Defaults are strings because they serve as preference defaults that sendAndAwaitAck parses.
     */
    public static final String DEFAULT_RETRY_COUNT = "1";
    public static final String DEFAULT_WAIT_MILLIS = "0";

    public static final String RETRY_KEY = "Retry";
    public static final String WAIT_RETRY_MILLIS_KEY = "WaitRetryMillisec";

    private static final Executor executor = new BoundedExecutor(1);

    protected final String remoteName;
    protected final ThirdPartySessionState sessionState;
    protected final MessageBuilder messageBuilder;
    protected final AckBuilder ackBuilder;

    public AbstractMessageSender(final String remoteName, final ThirdPartySessionState sessionState,
            final MessageBuilder messageBuilder, final AckBuilder ackBuilder) {
        this.remoteName = remoteName;
        this.sessionState = sessionState;
        this.messageBuilder = messageBuilder;
        this.ackBuilder = ackBuilder;
    }

    /**
     * The result is written to directly, with no connect call here, so it must come back ready for
     * writing.
     */
    protected abstract MessageConnection openConnection() throws UnknownHostException, IOException;

    public final void send(final String patientId, final String accessionNumber) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                sendAndAwaitAck(patientId, accessionNumber);
            }
        };
        executor.execute(task);
    }

    /**
     * The user sees only the throwable's message, posted to the session's error reporter through
     * the event queue utilities; the given message goes to the debug log with the exception.
     */
    protected void reportFailure(final String message, final Throwable throwable) {
        EventQueueUtilities.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.getInstance().reportMessage(sessionState.getSession(), throwable.getMessage());
            }
        });
        DebugUtilities.printException(message, throwable);
    }

    protected void sendAndAwaitAck(final String patientId, final String accessionNumber) {
        // Using this indirection, enables setting a meaningful message if buildMessage throws
        String errorMessage = "Error building message.";
        MessageConnection connection = null;
        try {
            final String message = messageBuilder.buildMessage(patientId, accessionNumber);
            // From here on, a failure is logged with the built message text instead of the
            // default.
            errorMessage = message;
            DebugUtilities.printTrace("Sending message to " + remoteName + ": " + message);

            connection = openConnection();

            // A null AckBuilder means no reply is read: the loop writes once and stops.
            String expectedAck = (null != ackBuilder) ? ackBuilder.createExpectedAck(patientId, accessionNumber) : null;
            int retryCount = Integer.valueOf(sessionState.getRetryCount());
            final long waitRetryMillis = Long.valueOf(sessionState.getWaitRetryMillis());

            // A setting of zero or less still gives one attempt.
            if (retryCount <= 0) {
                retryCount = 1;
            }

            // With Retry set to 3 the loop writes up to three times; a matching ack breaks out
            // with retryCount at 2, 1 or 0, while three misses leave it at -1, which the check
            // below reports.
            while (--retryCount >= 0) {
                connection.write(message);

                if (null == expectedAck) {
                    break; // No acknowledgement expected
                }

                final String ack = connection.readAck();
                if (null != ack && expectedAck.equals(ack)) {
                    DebugUtilities.printTrace("Acknowledged " + accessionNumber);
                    break;
                }
                DebugUtilities.printError("Received wrong ack: " + (null == ack ? "" : ack));

                // The wait follows every wrong or missing ack, the last one included.
                Thread.sleep(waitRetryMillis);
            }

            if (retryCount < 0) {
                DebugUtilities.printError("Failed to get an acknowledgement for " + accessionNumber);
            }
        } catch (Throwable e) {
            // Any Throwable, including a NumberFormatException from the retry settings, is
            // reported here rather than escaping the task.
            reportFailure(errorMessage, e);
        } finally {
            // The connection is still null when building the message or opening the connection
            // failed.
            if (null != connection) {
                connection.close();
            }
        }
    }
}
