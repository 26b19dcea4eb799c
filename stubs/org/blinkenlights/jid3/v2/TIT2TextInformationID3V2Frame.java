/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): the title frame (TIT2) of an ID3v2 tag.
 */
package org.blinkenlights.jid3.v2;

public class TIT2TextInformationID3V2Frame {

    private final String mTitle;

    public TIT2TextInformationID3V2Frame(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
