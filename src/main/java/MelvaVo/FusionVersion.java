/*
 * Parses fusion module version strings through ParsedVersion. The feature version comes from the
 * compiled constant, and the installed version is the first line of version.txt in the fusion
 * directory.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.ParsedVersion;
import Viewer.Gui.Upgrade.VersionFormatException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

final class FusionVersion extends ParsedVersion {
   private static final String FEATURE_VERSION = "CONVERGENT_FUSION-VER-4-2-4-P2";
   private static final String VERSION_FILE_NAME = "version.txt";
      
   private FusionVersion(String versionString) throws VersionFormatException {
      super(versionString);
   }
   
   /**
    * Returns null when the fusion directory does not exist. If the directory exists but reading
    * fails, including a missing version.txt, the IOException is wrapped as the cause of a
    * VersionFormatException. The reader is closed in finally, and errors from closing are ignored.
    */
   static FusionVersion readInstalledVersion() throws VersionFormatException {
      BufferedReader reader = null;
      try {
         File destDir = ImageFusionLauncher.getFusionDirectory();
         if (!destDir.exists()) {
            return null;
         }
         
         File versionFile = new File(destDir, VERSION_FILE_NAME);
         reader = new BufferedReader(new FileReader(versionFile));
         String versionString = reader.readLine();
         return new FusionVersion(versionString);
      } catch (IOException e) {
         VersionFormatException exception = new VersionFormatException("I/O error getting Convergent Fusion version info: " + e.toString());
         exception.initCause(e);
         throw exception;
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               // ignore
            }
         }
      }
   }
    
   /**
    * Builds a new object on each call and throws only if the constant cannot be parsed.
    */
   static FusionVersion getFeatureVersion() throws VersionFormatException {
      return new FusionVersion(FEATURE_VERSION);
   }

   /**
    * Diagnostic dump of the installed version and its parsed parts to standard output; parse
    * failures print a stack trace.
    */
   public static void printInstalledVersion(String[] args) {
      try {
         FusionVersion version = readInstalledVersion();
         if (version == null) {
            System.out.println("Convergent Fusion application is not installed.");
         } else {
            System.out.println(version.toString());
            System.out.println("Major    = " + version.getMajor());
            System.out.println("Minor    = " + version.getMinor());
            System.out.println("Revision = " + version.getRevision());            
            System.out.println("Patch    = " + version.getPatch());
            System.out.println("Branch    = " + version.getBranch());
            System.out.println("Suffix    = " + version.getSuffix());
         }
      } catch (VersionFormatException exception) {
         exception.printStackTrace();
      }
   }
}
