/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): an ID3v2.3 tag: user-defined text frames
 * (TXXX), and as read, the title (TIT2) and year (TYER).
 */
package org.blinkenlights.jid3.v2;

import java.util.ArrayList;
import java.util.List;
import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;

public class ID3V2_3_0Tag extends ID3Tag {

    private final List<TXXXTextInformationID3V2Frame> mTxxx = new ArrayList<>();
    private final String mTitle;
    private final String mYear;

    public ID3V2_3_0Tag() {
        this(null, null);
    }

    /**
     * Title and year are fixed here when the tag is read, while JID3's tag has no such constructor
     * and sets them through setters such as setTIT2TextInformationFrame, which this stub lacks.
     */
    public ID3V2_3_0Tag(String title, String year) {
        mTitle = title;
        mYear = year;
    }

    /** Adds the frame; a frame with the same description is replaced (descriptions are unique in a tag). */
    public void addTXXXTextInformationFrame(TXXXTextInformationID3V2Frame frame) {
        mTxxx.removeIf(existing -> existing.getDescription().equals(frame.getDescription()));
        mTxxx.add(frame);
    }

    public TXXXTextInformationID3V2Frame[] getTXXXTextInformationFrames() {
        return mTxxx.toArray(new TXXXTextInformationID3V2Frame[0]);
    }

    public TIT2TextInformationID3V2Frame getTIT2TextInformationFrame() {
        return mTitle == null ? null : new TIT2TextInformationID3V2Frame(mTitle);
    }

    public int getYear() throws ID3Exception {
        if (mYear == null) {
            throw new ID3Exception("No year in this tag");
        }
        try {
            return Integer.parseInt(mYear.trim().substring(0, Math.min(4, mYear.trim().length())));
        } catch (NumberFormatException e) {
            throw new ID3Exception("Year is not a number: " + mYear);
        }
    }
}
