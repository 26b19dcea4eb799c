/*
 * Moves uncompressed pixel data between a caching image buffer and a pixel file, one slice and
 * channel per call, through a sample sink or source sized by getSampleCount. Encapsulated frames
 * are not handled: isEncapsulated reports false, writeEncapsulatedFrame throws and frame offsets
 * are ignored.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.SampleSource;

import java.io.IOException;
import java.nio.ByteBuffer;

public class PixelFileImageBuffer extends AbstractPixelFileReader {
   public PixelFileImageBuffer(PixelFile pixelFile) {
      super(pixelFile);
   }

   public boolean readImage(CachingImageBuffer imageBuffer, int slice, int channel, PixelFileMetrics metrics)
         throws IOException {
      SampleSink sink = imageBuffer.getSampleSink(getSampleCount());
      pixelFile.readImage(slice, sink, channel, metrics);
      // Reports true after the read; failures surface only as IOException from the pixel file.
      return true;
   }

   public void writeImage(CachingImageBuffer imageBuffer, int slice, int channel, PixelFileMetrics metrics)
         throws IOException, DicomException {
      SampleSource source = imageBuffer.getSampleSource(getSampleCount());
      pixelFile.writeImage(slice, source, channel, metrics);
   }

   public void writeEncapsulatedFrame(ByteBuffer byteBuffer, int frame, PixelFileMetrics metrics)
         throws IOException, DicomException {
      throw new UnsupportedOperationException();
   }

   public boolean isEncapsulated() {
      return false;
   }

   public void setFrameOffsets(ImmutableList<Long> offsets) {
   }
}
