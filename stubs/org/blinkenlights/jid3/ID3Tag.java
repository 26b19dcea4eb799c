/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): an ID3 tag of a media file (v1 or v2.3).
 */
package org.blinkenlights.jid3;

public abstract class ID3Tag {

    protected ID3Tag() {
    }
}
