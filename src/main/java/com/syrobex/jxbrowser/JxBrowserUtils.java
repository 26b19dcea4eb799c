package com.syrobex.jxbrowser;

import com.google.common.io.Files;
import com.syrobex.tools.lib.CompressionUtils;
import com.syrobex.tools.lib.Interruptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * Static helpers only, never instantiated.
 */
public class JxBrowserUtils {
   /**
    * No construction.
    */
   private JxBrowserUtils() {}

   /**
    * Unzips the contents of the provided file into a temporary directory.
    * 
    * @param zipFile
    *           the webApp zipFile to unzip.
    * @return the file url of the index.html inside the temporary directory the zipfile was unzipped to.
    * @throws IOException
    *            if any exception occurs while extracting the webApp.
    */
   public static String unzipWebApp(final File zipFile) throws IOException {
      final String buffer = "file://";
      final File outputDirectory = Files.createTempDir();
      // deleteOnExit removes a directory only if it is empty at exit, so the extracted files are
      // not removed by this call.
      outputDirectory.deleteOnExit();
      CompressionUtils.unzip(zipFile, outputDirectory, Interruptor.TRIVIAL_INTERRUPTOR);
      return buffer + Paths.get(outputDirectory.getPath(), "index.html").toString();
   }
}
