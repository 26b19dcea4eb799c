/*
 * Reads and writes the pixel data of a file frame by frame. isEncapsulated tells callers whether
 * they hold a compressed-frame implementation, which takes frame offsets through setFrameOffsets
 * and writes through writeEncapsulatedFrame.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface PixelDataIo {
  boolean readImage(CachingImageBuffer buffer, int frameNumber, int length, PixelFileMetrics metrics)
      throws IOException;

  void writeImage(CachingImageBuffer buffer, int frameNumber, int length, PixelFileMetrics metrics)
      throws IOException, DicomException;

  void setFrameOffsets(ImmutableList<Long> frameStarts);

  void writeEncapsulatedFrame(ByteBuffer pixelData, int frameNumber, PixelFileMetrics metrics)
      throws IOException, DicomException;

  void close() throws IOException;

  boolean isEncapsulated();
}
