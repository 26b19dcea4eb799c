/*
 * Opens socket connections for RIS messages and validates port text. openConnection connects a
 * fresh RisSocketConnection. Only when an ack builder is set does it call flush, which opens the
 * reader that acknowledgements need.
 */
package MelvaVo;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * Sends messages to a RIS over a socket connection.
 */
public class RisConnection extends AbstractMessageSender {
    public RisConnection(String name, RisPreferences sessionState, MessageBuilder messageBuilder,
            AckBuilder ackBuilder) {
        super(name, sessionState, messageBuilder, ackBuilder);
    }

    @Override
    protected MessageConnection openConnection() throws UnknownHostException, IOException {
        MessageConnection sink = newSocketConnection();
        sink.connect();
        if (null != ackBuilder) {
            sink.flush();
        }
        return sink;
    }

    /**
     * Subclasses may override this to supply another MessageConnection.
     */
    protected MessageConnection newSocketConnection() {
        return new RisSocketConnection(this);
    }

    public static int parsePort(String portStr) {
        // Only ASCII digits pass, so 8080 gives 8080. An empty string, a sign or spaces throw
        // NumberFormatException with one of the two messages below, and digits beyond int range
        // make parseInt throw its own NumberFormatException.
        if (Pattern.compile("^[0-9]+$").matcher(portStr).matches()) {
            return Integer.parseInt(portStr);
        } else {
            String msg = portStr.isEmpty() ? "Host port must not be empty." : "Host port must be a number.";
            throw new NumberFormatException(msg);
        }
    }
}
