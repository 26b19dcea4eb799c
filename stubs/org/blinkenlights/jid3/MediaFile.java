/*
 * Stand-in for the JID3 ID3 tag library (org.blinkenlights.jid3): a media file whose ID3 tags are read
 * and written.
 */
package org.blinkenlights.jid3;

public abstract class MediaFile {

    /** The tags the file holds (ID3v1 and ID3v2.3). */
    public abstract ID3Tag[] getTags() throws ID3Exception;

    /** The tag to write on sync(), replacing the file's ID3v2 tag. */
    public abstract void setID3Tag(ID3Tag tag);

    /** Writes the tag set with setID3Tag to the file. */
    public abstract void sync() throws ID3Exception;
}
