/*
 * Picks the PixelDataIo for a pixel file: encapsulated transfer syntaxes get
 * EncapsulatedPixelDataIo, and any other gets PixelFileImageBuffer. forDicomFile takes the pixel
 * file and syntax from an existing DICOM file. forRawFile builds a PixelFile over a plain file
 * from explicit image parameters and chooses the reader from the isEncapsulated flag.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomFileException;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PixelDataIO;
import com.syrobex.lib.dicomtools.PixelDataParameters;
import com.syrobex.lib.dicomtools.PixelDataSerializer;
import com.syrobex.lib.dicomtools.PixelFile;

import java.io.File;

public class PixelDataIoFactory {
  static PixelDataIo forDicomFile(DicomFile dicomFile) throws DicomFileException {
    PixelFile pixelFile = dicomFile.getPixelFile();
    // A DICOM file without a pixel file returns null, so callers must handle a missing reader.
    if (pixelFile == null) {
      return null;
    } else if (JdtUtil.isEncapsulatedTransferSyntax(dicomFile.getTransferSyntaxCode())) {
      return new EncapsulatedPixelDataIo(pixelFile, dicomFile.getTransferSyntaxCode());
    } else {
      return new PixelFileImageBuffer(pixelFile);
    }
  }

  static PixelDataIo forRawFile(
      File file,
      int width,
      int height,
      int components,
      int bytesPerComponent,
      boolean isSigned,
      int numberOfFrames,
      boolean isEncapsulated) {
    // The fifth argument is derived as bytesPerComponent * 8; for example, 2 bytes per component
    // gives 16.
    PixelDataParameters pixelDataParameters =
        new PixelDataParameters(
            components,
            width,
            height,
            bytesPerComponent,
            bytesPerComponent * 8,
            isSigned,
            true,
            numberOfFrames,
            8194);

    PixelDataSerializer serializer = new PixelDataSerializer(pixelDataParameters, false, false);

    final PixelFile pixelFile = new PixelFile(file, pixelDataParameters, serializer,
        PixelDataIO.createPixelDataIOFactory(isEncapsulated));
    // Pixel data is read from the very start of the file.
    pixelFile.setPixelDataOffset(0);
    if (isEncapsulated) {
      return new EncapsulatedPixelDataIo(pixelFile, 8196);
    } else {
      return new PixelFileImageBuffer(pixelFile);
    }
  }
}
