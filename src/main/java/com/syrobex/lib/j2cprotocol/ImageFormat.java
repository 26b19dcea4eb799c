/*
 * Lists the compressions a streamed image can use, each tied to a transfer syntax constant, with
 * UNKNOWN carrying -1 rather than a real constant.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The compression of a streamed image: Kakadu (JPEG 2000) wavelet increments or a JPEG image.
 */
public enum ImageFormat {
   KAKADU(8225),
   JPEG(8196),
   UNKNOWN(-1);

   private final int mDicomTransferSyntax;

   private ImageFormat(int dicomTransferSyntax) {
      mDicomTransferSyntax = dicomTransferSyntax;
   }

   /**
    * The DICOM transfer syntax constant of the compressed data; -1 when unknown.
    */
   public int getDicomTransferSyntax() {
      return mDicomTransferSyntax;
   }
}
