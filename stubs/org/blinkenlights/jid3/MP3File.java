/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): an MP3 file. Reading and writing the
 * tags hands on to jaudiotagger (served).
 */
package org.blinkenlights.jid3;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;
import org.blinkenlights.jid3.v2.TXXXTextInformationID3V2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v23Frame;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;

public class MP3File extends MediaFile {

    private final File mFile;
    private ID3V2_3_0Tag mTag;

    public MP3File(File file) {
        mFile = file;
    }

    @Override
    public ID3Tag[] getTags() throws ID3Exception {
        org.jaudiotagger.audio.mp3.MP3File mp3 = open();
        List<ID3Tag> tags = new ArrayList<>();
        ID3v1Tag v1 = mp3.getID3v1Tag();
        if (v1 != null) {
            // Only the title of an ID3v1 tag is kept, while JID3's v1 tag also carries the artist,
            // album and other fields.
            tags.add(new ID3V1_0Tag(v1.getFirstTitle()));
        }
        AbstractID3v2Tag v2 = mp3.getID3v2Tag();
        if (v2 != null) {
            ID3V2_3_0Tag tag = new ID3V2_3_0Tag(emptyToNull(v2.getFirst("TIT2")), emptyToNull(v2.getFirst("TYER")));
            for (Iterator<Object> frames = v2.getFrameOfType("TXXX"); frames.hasNext();) {
                Object frame = frames.next();
                for (Object one : frame instanceof List ? (List<?>) frame : java.util.Collections.singletonList(frame)) {
                    if (one instanceof AbstractID3v2Frame && ((AbstractID3v2Frame) one).getBody() instanceof FrameBodyTXXX) {
                        FrameBodyTXXX body = (FrameBodyTXXX) ((AbstractID3v2Frame) one).getBody();
                        tag.addTXXXTextInformationFrame(new TXXXTextInformationID3V2Frame(body.getDescription(), body.getText()));
                    }
                }
            }
            tags.add(tag);
        }
        return tags.toArray(new ID3Tag[0]);
    }

    @Override
    public void setID3Tag(ID3Tag tag) {
        // Only ID3v2.3 tags are accepted here, while JID3 also takes an ID3v1 tag.
        if (!(tag instanceof ID3V2_3_0Tag)) {
            throw new IllegalArgumentException("Only ID3v2.3 tags are written");
        }
        mTag = (ID3V2_3_0Tag) tag;
    }

    @Override
    public void sync() throws ID3Exception {
        if (mTag == null) {
            return;
        }
        org.jaudiotagger.audio.mp3.MP3File mp3 = open();
        // A new tag with only the TXXX frames replaces the file's ID3v2 tag, so the title, year
        // and any other frames are dropped on save, while JID3 writes every frame of the given
        // tag.
        ID3v23Tag tag = new ID3v23Tag();
        try {
            for (TXXXTextInformationID3V2Frame txxx : mTag.getTXXXTextInformationFrames()) {
                ID3v23Frame frame = new ID3v23Frame("TXXX");
                frame.setBody(new FrameBodyTXXX(encoding(txxx), txxx.getDescription(), txxx.getInformation()));
                tag.addFrame(frame);
            }
            mp3.setID3v2Tag(tag);
            mp3.save();
        } catch (Exception e) {
            throw new ID3Exception("Cannot write the ID3 tag of " + mFile + ": " + e.getMessage(), e);
        }
    }

    private org.jaudiotagger.audio.mp3.MP3File open() throws ID3Exception {
        try {
            return new org.jaudiotagger.audio.mp3.MP3File(mFile);
        } catch (Exception e) {
            throw new ID3Exception("Cannot read " + mFile + ": " + e.getMessage(), e);
        }
    }

    /** ISO-8859-1 (0) where it holds the text, else UTF-16 (1). */
    private static byte encoding(TXXXTextInformationID3V2Frame frame) {
        String text = frame.getDescription() + frame.getInformation();
        return (byte) (java.nio.charset.StandardCharsets.ISO_8859_1.newEncoder().canEncode(text) ? 0 : 1);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

}
