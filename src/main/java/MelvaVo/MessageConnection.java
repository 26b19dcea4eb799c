/*
 * Connection contract for AbstractMessageSender: writing messages, reading acknowledgement
 * replies, and closing without checked exceptions.
 */
package MelvaVo;

import java.io.IOException;
import java.net.UnknownHostException;

public interface MessageConnection {
    void connect() throws UnknownHostException, IOException;

    void flush() throws IOException;

    void write(String message) throws IOException;

    String readAck() throws IOException;

    void close();
}
