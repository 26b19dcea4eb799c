/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): a user-defined text frame (TXXX) of an
 * ID3v2 tag: a description and its text.
 */
package org.blinkenlights.jid3.v2;

public class TXXXTextInformationID3V2Frame {

    private final String mDescription;
    private final String mInformation;

    public TXXXTextInformationID3V2Frame(String description, String information) {
        mDescription = description;
        mInformation = information;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getInformation() {
        return mInformation;
    }
}
