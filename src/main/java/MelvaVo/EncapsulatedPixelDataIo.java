/*
 * Reads and writes compressed frames in a PixelFile. A read hands the stored bytes to the buffer
 * undecoded, together with the decoder chosen from the transfer syntax. Writes go one frame at a
 * time through writeEncapsulatedFrame and need setFrameOffsets to have been called first;
 * whole-image writeImage is not supported.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.EncapsulatedFrameOffsetInfo;
import com.syrobex.lib.dicomtools.EncapsulatedPixelDataReadHandler;
import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncapsulatedPixelDataIo extends AbstractPixelFileReader {
  /**
   * Chosen once from the transfer syntax and passed to the buffer with the compressed bytes, not
   * used here.
   */
  private final PixelDataDecoder decoder;
  /**
   * Null until setFrameOffsets is called; writeEncapsulatedFrame throws IllegalStateException
   * while it is null.
   */
  private EncapsulatedFrameOffsetInfo frameOffsets = null;

  public EncapsulatedPixelDataIo(PixelFile pixelFile, int transferSyntax) {
    super(pixelFile);
    this.decoder = PixelDataDecoding.getPixelDataDecoder(transferSyntax);
  }

  @Override
  public boolean readImage(
      CachingImageBuffer buffer, int frame, int index, PixelFileMetrics metrics)
      throws IOException {
    EncapsulatedPixelDataReadHandler handler = new EncapsulatedPixelDataReadHandler();

    pixelFile.readImage(frame, handler, index, metrics);

    ByteBuffer dataBuffer = handler.getDataBuffer();
    // A null data buffer means the handler received no frame data; returning false tells the
    // caller nothing was set on the buffer.
    if (dataBuffer == null) {
      return false;
    }

    // Sample count, sample size, byte order and signedness come from the pixel file, so the buffer
    // can interpret the data once it is decoded.
    buffer.setCompressedData(
        dataBuffer,
        decoder,
        pixelFile.getNumberOfSamples(),
        pixelFile.getBytesPerSample(),
        pixelFile.isLittleEndian(),
        pixelFile.isSigned());
    return true;
  }

  @Override
  public void writeImage(CachingImageBuffer buffer, int frame, int index, PixelFileMetrics metrics)
      throws IOException, DicomException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void writeEncapsulatedFrame(ByteBuffer pixelData, int index, PixelFileMetrics metrics)
      throws IOException, DicomException {
    if (frameOffsets == null) {
      throw new IllegalStateException("Missing frame offset info.");
    }
    pixelFile.writeEncapsulatedImage(pixelData, index, frameOffsets, metrics);
  }

  @Override
  public void setFrameOffsets(ImmutableList<Long> offsets) {
    // Each call replaces the earlier offsets, and later frame writes use the newest ones.
    frameOffsets = new EncapsulatedFrameOffsetInfo(offsets);
  }

  @Override
  public boolean isEncapsulated() {
    return true;
  }
}
