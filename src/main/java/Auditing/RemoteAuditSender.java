/*
 * Hands each audit message to one daemon thread, which posts the messages in the order they were
 * queued. sendMessage returns at once. A post that throws a runtime exception becomes a network
 * notification and never reaches the caller. The factory chooses the client according to whether a
 * base URL is given.
 */
package Auditing;

import Notification.NotificationType;
import Notification.Notifier;

import java.net.URL;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends audit messages to the server one at a time on a thread of its own, so that the caller
 * never waits for the server. A message that cannot be sent is reported to the notifier.
 */
public class RemoteAuditSender {
    private final AuditServletClient mClient;
    private final Notifier mNotifier;
    /**
     * A single worker keeps messages in order. Because it is a daemon thread, it does not hold the
     * JVM open at exit, so messages still queued then are not posted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RemoteAuditSender");
        thread.setDaemon(true);
        return thread;
    });

    RemoteAuditSender(final AuditServletClient client, final Notifier notifier) {
        // Null arguments fail here, at construction, rather than later on the sender thread.
        mClient = Objects.requireNonNull(client);
        mNotifier = Objects.requireNonNull(notifier);
    }

    public static RemoteAuditSender createRemoteAuditSender(final URL baseUrl, final Notifier notifier,
            final String source) {
        // A session without a server (CD or offline) has no audit servlet: its messages are dropped.
        return new RemoteAuditSender(baseUrl == null ? message -> { } : new AuditServletClientImpl(baseUrl, source), notifier);
    }

    public void sendMessage(final AuditMessage message) {
        mExecutor.execute(() -> {
            try {
                mClient.postAuditMessage(message);
            } catch (RuntimeException e) {
                mNotifier.notifyMajorOnlyOnce(e.getClass().getName(),
                        "Cannot send audit message " + message + ": " + Notifier.getContext(e),
                        NotificationType.NETWORK, "IV_AUDIT_1");
            }
        });
    }
}
