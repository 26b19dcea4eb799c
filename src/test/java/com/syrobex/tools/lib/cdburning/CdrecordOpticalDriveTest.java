/*
 * Runs CdrecordOpticalDrive through probing and a full burn with shell scripts named cdrecord and
 * mkisofs, written into a temporary folder before each test. The drive class's static PATH_TO_EXES
 * field is pointed at that folder through reflection and restored after the test, so the before
 * and after steps must always bracket a test that uses the shared field. Building the drive probes
 * the bus and the media. The burn then runs mkisofs to build an image and cdrecord to write it.
 * The test compares the arguments the scripts logged and the events a listener recorded with what
 * the drive is expected to ask for and report.
 */
package com.syrobex.tools.lib.cdburning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.tools.lib.cdburning.OpticalMedia.OpticalMediaType;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/**
 * A disc burn runs mkisofs and cdrecord from the viewer's directory. Here they are two small shell
 * scripts that log their arguments and answer as the tools do for a drive holding a blank DVD+R.
 */
@EnabledOnOs(OS.LINUX)
class CdrecordOpticalDriveTest {

   /**
    * Each call appends its arguments to cdrecord.log beside the script, then the case picks an
    * answer by the option it sees. Any call without a known option is taken as the write itself
    * and prints two track lines and Fixating. The -eject call prints nothing.
    */
   private static final String CDRECORD = "#!/bin/sh\n"
         + "echo \"$@\" >> \"$(dirname \"$0\")/cdrecord.log\"\n"
         + "case \"$*\" in\n"
         + "*-scanbus*) printf \"scsibus1:\\n\\t1,0,0\\t100) 'ACME' 'DVDRW 22' '1.0' Removable CD-ROM\\n\";;\n"
         + "*-prcap*) printf 'Profile: 0x001B (DVD+R) \\n  Maximum write speed: 7056 kB/s (CD  40x, DVD  5x)\\n';;\n"
         + "*-atip*) printf 'Driver flags   : NO-CD DVD MMC-3 BURNFREE\\nSupported modes: PACKET SAO\\n"
         + "book type:       DVD+R, Version 1.0 (1.0)\\n';;\n"
         + "*-media-info*) printf 'Mounted media type:       DVD+R\\ndisk status:              empty\\n"
         + "  Capacity  Blklen/Sparesz.  Format-type  Type\\n   2295104         2048       0x00       Unformated or Blank Media\\n';;\n"
         + "*-eject*) ;;\n"
         + "*) printf 'Starting to write CD/DVD at speed 5 in real SAO mode for single session.\\n"
         + "Track 01:    1 of    2 MB written (fifo 100%%)\\nTrack 01:    2 of    2 MB written (fifo 100%%)\\nFixating...\\n';;\n"
         + "esac\n";

   /**
    * The loop shifts arguments until -output, so $2 is then the output path, where a file is
    * written so an image exists for the write step. The 50% line goes to standard error, and the
    * expected events include it as 0.5.
    */
   private static final String MKISOFS = "#!/bin/sh\n"
         + "echo \"$@\" >> \"$(dirname \"$0\")/mkisofs.log\"\n"
         + "while [ \"$1\" != \"-output\" ]; do shift; done\n"
         + "echo ' 50.00% done, estimate finish Mon Dec 14 14:30:00 2026' >&2\n"
         + "echo image > \"$2\"\n";

   @TempDir
   Path tools;

   /**
    * Holds the field's value from before the test so it can be put back; it is an Object because
    * it is read through reflection.
    */
   private Object savedPath;

   @BeforeEach
   void installTools() throws Exception {
      write("cdrecord", CDRECORD);
      write("mkisofs", MKISOFS);
      // getDeclaredField with setAccessible reaches the field even if it is private, and get and
      // set take null because the field is static.
      Field path = CdrecordOpticalDrive.class.getDeclaredField("PATH_TO_EXES");
      path.setAccessible(true);
      savedPath = path.get(null);
      path.set(null, tools.toString() + File.separator);
   }

   @AfterEach
   void restoreTools() throws Exception {
      Field path = CdrecordOpticalDrive.class.getDeclaredField("PATH_TO_EXES");
      path.setAccessible(true);
      // Restoring the value keeps later tests in the same JVM from running against a deleted
      // temporary folder.
      path.set(null, savedPath);
   }

   private void write(String name, String script) throws Exception {
      File file = tools.resolve(name).toFile();
      Files.write(file.toPath(), script.getBytes(StandardCharsets.US_ASCII));
      // Without the execute bit the drive could not start the script, which is exactly the failure
      // the second test produces by deleting a script.
      file.setExecutable(true);
   }

   private String log(String name) throws Exception {
      return new String(Files.readAllBytes(tools.resolve(name)), StandardCharsets.US_ASCII);
   }

   @Test
   void blankDvdIsBurntFromTheImageOfTheFolder() throws Exception {
      File image = tools.resolve("burnFolder").toFile();
      image.mkdir();
      // A one-byte file gives the folder some content to put into the image.
      Files.write(new File(image, "DICOMDIR").toPath(), new byte[] {1});
      final List<String> events = new ArrayList<>();
      AbstractOpticalDrive.BurningListener listener = new AbstractOpticalDrive.BurningListener() {
         @Override
         public boolean shouldBeCancelled() {
            return false;
         }

         @Override
         public void burningSuccess() {
            events.add("success");
         }

         @Override
         public void burningFailed(String failMessage) {
            events.add("failed " + failMessage);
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

      // Constructing the drive already calls the cdrecord script with -scanbus and the media
      // probes, so the name and media type are ready right after.
      CdrecordOpticalDrive drive = new CdrecordOpticalDrive(false);
      assertTrue(drive.isRecorder());
      // The name holds the vendor and model quoted in the -scanbus answer.
      assertEquals("ACME DVDRW 22(1)", drive.getName());
      assertSame(OpticalMediaType.DVD_PLUS_R, drive.getOpticalMediaInDrive().getType());
      // A successful burn returns 1, while the failure case below returns -1.
      assertEquals(1, drive.burn("PATIENT_CD", image, listener, 0, 0));

      // The trace starts with mkisofs at 50% giving 0.5 before start. cdrecord's "1 of 2 MB" then
      // gives 0.5 and "2 of 2 MB" gives 1.0, and Fixating reports 1.0 before success.
      assertEquals(List.of("Creating disc image=0.5", "start", "Writing track 01=0.5", "Writing track 01=1.0",
            "Fixating=1.0", "success"), events);
      String path = image.getAbsolutePath();
      // The image goes next to the folder as its absolute path plus .iso, and mkisofs gets the
      // volume id given to burn.
      assertEquals("-verbose -J -volid PATIENT_CD -output " + path + ".iso " + path + "\n", log("mkisofs.log"));
      // Only the last logged call is the write, since the probe calls before it are logged too.
      String[] cdrecord = log("cdrecord.log").split("\n");
      // speed=5 equals the DVD write speed in the -prcap answer, and burnfree matches the BURNFREE
      // driver flag in the -atip answer.
      assertEquals("dev=1,0,0 driveropts=burnfree -verbose speed=5 -gracetime 0 -dao " + path + ".iso",
            cdrecord[cdrecord.length - 1]);
   }

   @Test
   void burnReportsFailureWhenMkisofsCannotBeStarted() throws Exception {
      File image = tools.resolve("burnFolder").toFile();
      image.mkdir();
      // Removing mkisofs makes the image step fail to start, so cdrecord's write is never run and
      // only the failure event is recorded.
      Files.delete(tools.resolve("mkisofs"));
      final List<String> events = new ArrayList<>();
      AbstractOpticalDrive.BurningListener listener = new AbstractOpticalDrive.BurningListener() {
         @Override
         public boolean shouldBeCancelled() {
            return false;
         }

         @Override
         public void burningSuccess() {
            events.add("success");
         }

         @Override
         public void burningFailed(String failMessage) {
            events.add("failed " + failMessage);
         }

         @Override
         public void startingToBurn() {
            events.add("start");
         }

         // Progress is ignored here so that the list holds only outcome events.
         @Override
         public void progress(String task, double percentComplete) {
         }
      };

      assertEquals(-1, new CdrecordOpticalDrive(false).burn("PATIENT_CD", image, listener, 0, 0));
      assertEquals(List.of("failed Cannot create disk image."), events);
   }
}
