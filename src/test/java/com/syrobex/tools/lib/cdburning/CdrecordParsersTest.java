/*
 * Feeds captured text from the cdrecord and mkisofs command-line tools to the burning library's
 * parsers and checks what they extract. Scanbus output becomes device entries. Atip, media-info
 * and prcap output are split by ValueExtractor into feature objects, which CdrecordOpticalDrive
 * combines into an OpticalMedia. Mkisofs and writing output drive BurningListener progress calls.
 * Two tests parse media-info text twice to show that the features from getMediaFeatures can be
 * reused and that a later parse leaves earlier results unchanged.
 */
package com.syrobex.tools.lib.cdburning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CdrecordParsersTest {

   /**
    * Of the three device lines under the bus header, the middle one marks an empty slot with an
    * asterisk; the test expects it to be skipped.
    */
   private static final String SCANBUS =
         "scsibus0:\n"
         + "\t0,0,0\t  0) 'HL-DT-ST' 'DVDRAM GH22NS50' 'TN02' Removable CD-ROM\n"
         + "\t0,1,0\t  1) *\n"
         + "\t1,0,0\t100) 'TSSTcorp' 'CDDVDW SH-S223C ' 'SB02' Removable CD-ROM\n";

   /**
    * Atip text for a blank DVD+R; its driver flags and supported modes end up on the media object.
    */
   private static final String ATIP_DVD =
         "Device type    : Removable CD-ROM\n"
         + "Vendor_info    : 'HL-DT-ST'\n"
         + "Driver flags   : NO-CD DVD MMC-3 SWABAUDIO BURNFREE FORCESPEED\n"
         + "Supported modes: PACKET SAO LAYER_JUMP\n"
         + "book type:       DVD+R, Version 1.0 (1.0)\n"
         + "phys start:      196608 (0x30000)\n"
         + "phys end:        2491711 (0x26053F)\n";

   /**
    * Media-info text whose remaining writable size of 2295104 blocks gives the free space checked
    * below.
    */
   private static final String MINFO_DVD =
         "Vendor_info    : 'HL-DT-ST'\n"
         + "Identifikation : 'DVDRAM GH22NS50'\n"
         + "Revision       : 'TN02'\n"
         + "Mounted media class:      DVD\n"
         + "Mounted media type:       DVD+R\n"
         + "disk status:              empty\n"
         + "  Capacity  Blklen/Sparesz.  Format-type  Type\n"
         + "   2295104         2048       0x00       Unformated or Blank Media\n"
         + "Remaining writable size:            2295104\n";

   @Test
   void scanbusKeepsOnlyDeviceLines() {
      Vector<CdRecordScanbusParser.ScsiDevice> devices = CdRecordScanbusParser.getScsiDevices(new StringReader(SCANBUS));
      // Two devices, not three: the starred empty slot is dropped.
      assertEquals(2, devices.size());
      assertEquals("0,0,0", devices.get(0).getScsiName());
      // The label joins vendor and model with one space; the expected second label shows the
      // trailing space inside the model quote is trimmed.
      assertEquals("HL-DT-ST DVDRAM GH22NS50", devices.get(0).getLabel());
      assertEquals("1,0,0", devices.get(1).getScsiName());
      assertEquals("TSSTcorp CDDVDW SH-S223C", devices.get(1).getLabel());
   }

   @Test
   void blankDvdIsReadFromAtipAndMediaInfo() {
      Vector<ValueExtractor> atip = ValueExtractor.parse(new StringReader(ATIP_DVD), CdrecordAtipParser.getMediaFeatures());
      Vector<ValueExtractor> minfo = ValueExtractor.parse(new StringReader(MINFO_DVD), CdrecordMediaInfoParser.getMediaFeatures());

      OpticalMedia media = CdrecordOpticalDrive.getOpticalMedia(atip, minfo);

      // The type comes from the media-info's mounted media type line, DVD+R.
      assertSame(OpticalMediaType.DVD_PLUS_R, media.getType());
      assertTrue(media.isBlank());
      assertTrue(media.isMediaRecordable());
      assertFalse(media.isFormatted());
      // Free space is blocks times the 2048-byte block length: 2295104 × 2048 = 4700372992 bytes.
      assertEquals(2295104L * 2048, media.getFreeMediaSpace());
      // No session overhead is reserved for this DVD, unlike the CD case further down.
      assertEquals(0L, media.getSessionOverhead());
      assertTrue(media.getDriverFlags().contains("BURNFREE"));
      assertTrue(media.getSupportedModes().contains("SAO"));
      // Only modes named on the Supported modes line count, and TAO is not there.
      assertFalse(media.getSupportedModes().contains("TAO"));
   }

   @Test
   void sharedMediaInfoExtractorsCanParseAgain() {
      // This first result is dropped; the call only puts the shared extractors through one use
      // before the second parse.
      ValueExtractor.parse(new StringReader(MINFO_DVD), CdrecordMediaInfoParser.getMediaFeatures());
      Vector<ValueExtractor> second = ValueExtractor.parse(new StringReader(
            "Mounted media type:       CD-RW\ndisk status:              complete\n"), CdrecordMediaInfoParser.getMediaFeatures());
      assertEquals("CD-RW", ValueExtractor.getFeature(second, CdrecordMediaInfoParser.MediaType.class).getMediaType());
      // A status of complete is read as not blank.
      assertFalse(ValueExtractor.getFeature(second, CdrecordMediaInfoParser.DiskStatus.class).isBlank());
      // The second text has no vendor line, so the vendor feature must be absent rather than keep
      // the value from the first parse.
      assertEquals(null, ValueExtractor.getFeature(second, CdrecordMediaInfoParser.VendorInfo.class));
   }

   @Test
   void mediaInfoOfOneDiscSurvivesTheParseOfTheNext() {
      Vector<ValueExtractor> first = ValueExtractor.parse(new StringReader(MINFO_DVD), CdrecordMediaInfoParser.getMediaFeatures());
      // Parsing again through the same feature list must not change the values already held in the
      // first result.
      ValueExtractor.parse(new StringReader("Mounted media type:       CD-RW\n"), CdrecordMediaInfoParser.getMediaFeatures());
      assertEquals("DVD+R", ValueExtractor.getFeature(first, CdrecordMediaInfoParser.MediaType.class).getMediaType());
   }

   @Test
   void cdWithoutMediaTypeFallsBackToAtipErasability() {
      // Atip text with no media type but an "Is erasable" line, parsed together with an empty
      // media-info list.
      Vector<ValueExtractor> atip = ValueExtractor.parse(new StringReader(
            "Driver flags   : MMC-3 BURNFREE\nSupported modes: TAO PACKET SAO\n  Is erasable\n"),
            CdrecordAtipParser.getMediaFeatures());
      OpticalMedia media = CdrecordOpticalDrive.getOpticalMedia(atip, new Vector<ValueExtractor>());
      // With no media-info type, the erasable line makes the disc a CD-RW.
      assertSame(OpticalMediaType.CD_RW, media.getType());
      // The atip text gives no size, so the 359847 blocks come from the library: 359847 × 2048 =
      // 736966656 bytes.
      assertEquals(359847L * 2048, media.getFreeMediaSpace());
      // CD session overhead is the library's block constant times the 2048-byte block size.
      assertEquals(OpticalMedia.CD_SESSION_OVERHEAD_BLOCKS * 2048, media.getSessionOverhead());
   }

   @Test
   void noDiskErrorGivesEmptyMedia() {
      // Parsed with the error extractors rather than the media features.
      Vector<ValueExtractor> errors = ValueExtractor.parse(new StringReader("cdrecord: No disk / Wrong disk!\n"),
            CdrecordAtipParser.getErrors());
      assertTrue(ValueExtractor.getFeature(errors, CdrecordAtipParser.NotHasDisk.class).noDisk());
      // The no-disk error alone makes getOpticalMedia return the shared EMPTY instance.
      assertSame(OpticalMedia.EMPTY, CdrecordOpticalDrive.getOpticalMedia(errors, new Vector<ValueExtractor>()));
   }

   @Test
   void prcapListsProfilesAndWriteSpeed() {
      // Five lines give three features: the two profile lines and the maximum write speed. The
      // Current line and the read speed line give none.
      Vector<ValueExtractor> features = CdrecordPrcapParser.parse(new StringReader(
            "Current: none\n"
            + "Profile: 0x001B (DVD+R) \n"
            + "Profile: 0x0010 (DVD-ROM) (current)\n"
            + "  Maximum read  speed: 8467 kB/s (CD  48x, DVD  6x)\n"
            + "  Maximum write speed: 7056 kB/s (CD  40x, DVD  5x, BD  2x)\n"));
      assertEquals(3, features.size());
      CdrecordPrcapParser.DriveProfile first = (CdrecordPrcapParser.DriveProfile) features.get(0);
      CdrecordPrcapParser.DriveProfile second = (CdrecordPrcapParser.DriveProfile) features.get(1);
      // DVD+R is recordable and DVD-ROM is not.
      assertTrue(first.isRecordable());
      assertEquals("DVD+R", first.getProfileName());
      assertFalse(second.isRecordable());
      CdrecordPrcapParser.MaxWriteSpeed speed = ValueExtractor.getFeature(features, CdrecordPrcapParser.MaxWriteSpeed.class);
      // Speeds are the multipliers in the parentheses (40, 5 and 2), not the kB/s figure.
      assertEquals(40, speed.getCDSpeed());
      assertEquals(5, speed.getDVDSpeed());
      assertEquals(2, speed.getBDSpeed());
   }

   @Test
   void mediaTypeNamesAreNormalised() {
      // Lookup ignores case and treats a space or slash before DL alike. Extra words after a known
      // name still match, and unknown or null names give UNKNOWN.
      assertSame(OpticalMediaType.DVD_PLUS_R_DL, OpticalMediaType.get("DVD+R DL"));
      assertSame(OpticalMediaType.DVD_PLUS_R_DL, OpticalMediaType.get("dvd+r/dl"));
      assertSame(OpticalMediaType.DVD_PLUS_RW, OpticalMediaType.get("DVD+RW"));
      assertSame(OpticalMediaType.DVD_R, OpticalMediaType.get("DVD-R sequential recording"));
      assertSame(OpticalMediaType.UNKNOWN, OpticalMediaType.get("Removable disk"));
      assertSame(OpticalMediaType.UNKNOWN, OpticalMediaType.get(null));
   }

   @Test
   void writingOutputBecomesProgress() {
      // Each event is the task name with its fraction, or "start" when burning begins.
      final List<String> events = new ArrayList<>();
      AbstractOpticalDrive.BurningListener listener = new AbstractOpticalDrive.BurningListener() {
         @Override
         public boolean shouldBeCancelled() {
            return false;
         }

         @Override
         public void burningSuccess() {
         }

         @Override
         public void burningFailed(String failMessage) {
         }

         @Override
         public void startingToBurn() {
            events.add("start");
         }

         @Override
         public void progress(String task, double percentComplete) {
            events.add(task + "=" + percentComplete);
         }
      };
      // The line "50.00% done" becomes 0.5 under the disc image task; the "Using" line adds no
      // event.
      MkisofsParser.consume(new StringReader("Using FOO.DCM;1\n 50.00% done, estimate finish Mon Dec 14 14:30:00 2026\n"),
            listener, null, 0.0);
      // The first track line ends in a carriage return and must still be read as its own line. "1
      // of 4 MB" gives 0.25 and "4 of 4" gives 1.0. The Starting line raises startingToBurn, and
      // Fixating is reported at 1.0.
      CdrecordWritingParser.consume(new StringReader(
            "Starting to write CD/DVD at speed 4 in real SAO mode for single session.\n"
            + "Track 01:    1 of    4 MB written (fifo 100%) [buf  99%]   4.0x.\r"
            + "Track 01:    4 of    4 MB written (fifo 100%) [buf  99%]   4.0x.\n"
            + "Fixating...\n"), listener, 0.0);
      assertEquals(List.of("Creating disc image=0.5", "start", "Writing track 01=0.25", "Writing track 01=1.0", "Fixating=1.0"),
            events);
   }
}
