package com.syrobex.lib.dicomtools;

import java.io.File;
import java.io.IOException;

/**
 * Names the file an exported DICOM instance is written to.
 */
public interface FilenameProvider {

   /**
    * @param sopInstanceUid the instance to write
    * @return the file to write it to
    * @throws IOException when no file can be provided (for example a directory cannot be made)
    */
   File getFilename(String sopInstanceUid) throws IOException;
}
