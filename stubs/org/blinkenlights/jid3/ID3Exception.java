/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): a tag that cannot be read or written.
 */
package org.blinkenlights.jid3;

public class ID3Exception extends Exception {

    public ID3Exception(String message) {
        super(message);
    }

    public ID3Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
