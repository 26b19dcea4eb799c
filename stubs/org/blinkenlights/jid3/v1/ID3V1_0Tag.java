/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): an ID3v1 tag, as read.
 */
package org.blinkenlights.jid3.v1;

import org.blinkenlights.jid3.ID3Tag;

public class ID3V1_0Tag extends ID3Tag {

    private final String mTitle;

    public ID3V1_0Tag(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
