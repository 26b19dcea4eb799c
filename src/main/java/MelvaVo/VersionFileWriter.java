/*
 * Command-line tool that writes the feature version as a single line to the given file. That is
 * the first line readInstalledVersion parses back. It exits with status 1 on a wrong argument
 * count or any failure.
 */
package MelvaVo;

import Viewer.Gui.Upgrade.VersionFormatException;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class VersionFileWriter {

   public static void main(String[] args)   {
      if (args.length != 1) {        
         System.out.println("Arguments: version.txt");
         System.exit(1);
      }
        
      try {
         writeVersionFile(args[0]);
      }
      catch (Exception e) {
         e.printStackTrace();
         System.exit(1);
      }
   }
    
   /**
    * Creates the file or truncates an existing one; close flushes the buffered line to disk.
    */
   private static void writeVersionFile(String fileName) throws IOException, VersionFormatException {
      PrintWriter writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fileName)));
      writer.println(FusionVersion.getFeatureVersion().toString());
      writer.close();
   }
}
