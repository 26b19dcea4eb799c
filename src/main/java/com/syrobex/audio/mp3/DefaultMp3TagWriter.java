/*
 * Writes user-defined key/value tags into an MP3 file with the jid3 library, and offers a console
 * main that prints the tags of a fixed file. writeTags turns every map entry into one ID3v2.3 TXXX
 * frame, attaches the tag to the file and syncs it to disk, wrapping ID3Exception in TagException
 * together with the file's path. main walks each tag on the file and, for ID3v1.0 or ID3v2.3 tags,
 * prints the title, and for v2.3 also every TXXX description and value and the year.
 */
package com.syrobex.audio.mp3;

import java.io.File;
import java.util.Map;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;
import org.blinkenlights.jid3.MP3File;
import org.blinkenlights.jid3.MediaFile;
import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;
import org.blinkenlights.jid3.v2.TXXXTextInformationID3V2Frame;

public class DefaultMp3TagWriter implements Mp3TagWriter {

    /**
     * Each map key becomes a frame description and each value its information text. An empty map
     * still attaches and syncs a tag with no TXXX frames. A null value throws NullPointerException
     * inside the loop, before anything is written.
     */
    @Override
    public void writeTags(File audioFile, Map<String, String> tagValues) throws TagException {

        MediaFile lMediaFile = new MP3File(audioFile);

        // The tag is built new here, so it holds only the frames added below and none read from
        // the file.
        ID3V2_3_0Tag lId3v2_3_0Tag = new ID3V2_3_0Tag();

        try {
            // Add one TXXX frame per tag value
            for(Map.Entry<String, String> entry : tagValues.entrySet()) {
                // Don't attempt to write an empty string for tag content.
                String value = entry.getValue().isEmpty() ? " " : entry.getValue();
                // Example: the entry ("Reader", "") is written with description Reader and
                // information text of a single space.
                lId3v2_3_0Tag.addTXXXTextInformationFrame(new TXXXTextInformationID3V2Frame(entry.getKey(), value));
            }

            // Attach the tag to the file
            lMediaFile.setID3Tag(lId3v2_3_0Tag);

            // Sync changes
            lMediaFile.sync();
        }
        catch (ID3Exception lEx) {
            // Only ID3Exception is wrapped; runtime exceptions from the loop or the library pass
            // through unchanged.
            throw new TagException("Tagging of file " + audioFile.getAbsolutePath() + " failed.", lEx); 
        }
    }


    /**
     * Manual dump of the tags on a hard-coded file; it does not call writeTags.
     */
    public static void main(String[] pArgs) throws Exception {

        File f = new File("/home/user/testfile.mp3");

        MediaFile lMediaFile = new MP3File(f);

        ID3Tag[] lId3Tags = lMediaFile.getTags();

        for (int i = 0; i < lId3Tags.length; i++) {

            // Tags that are neither ID3v1.0 nor ID3v2.3 match no branch and are skipped without
            // output.
            if (lId3Tags[i] instanceof ID3V1_0Tag) {

                ID3V1_0Tag lId3v1_0Tag = (ID3V1_0Tag) lId3Tags[i];

                if (lId3v1_0Tag.getTitle() != null) {
                    System.out.println("Title = " + lId3v1_0Tag.getTitle());
                }
            }

            else
                if (lId3Tags[i] instanceof ID3V2_3_0Tag) {

                    ID3V2_3_0Tag lId3v2_3_0Tag = (ID3V2_3_0Tag) lId3Tags[i];

                    // The v2.3 title comes from the TIT2 frame and is printed only when that frame
                    // exists.
                    if (lId3v2_3_0Tag.getTIT2TextInformationFrame() != null) {
                        System.out.println("Title = " + lId3v2_3_0Tag.getTIT2TextInformationFrame().getTitle());
                    }

                    //If there are frames available in the object,
                    //then display them
                    if (lId3v2_3_0Tag.getTXXXTextInformationFrames() != null){
                        TXXXTextInformationID3V2Frame[] lTxxx = lId3v2_3_0Tag.getTXXXTextInformationFrames();
                        String lTxxxName;
                        String lTxxxInfo;

                        //Cycle through every TXXX frame in the v2.3 tag
                        for (int j=0;j<lTxxx.length;j++) {
                            lTxxxName = lTxxx[j].getDescription();
                            lTxxxInfo = lTxxx[j].getInformation();
                            System.out.println();
                            System.out.println("Description: "+lTxxxName);
                            System.out.println("Info: "+lTxxxInfo);
                        }
                    }

                    // Reading the year can throw ID3Exception; catching it here lets the loop go
                    // on to the next tag.
                    try {

                        System.out.println("Year = " + lId3v2_3_0Tag.getYear());

                    }
                    catch (ID3Exception lEx) {
                        System.out.println("Could get read year from tag: " + lEx.toString());
                    }
                }
        }
    }
}
