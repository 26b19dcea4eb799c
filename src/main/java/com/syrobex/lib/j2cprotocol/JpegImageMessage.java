/*
 * Carries one whole JPEG image in a length-prefixed body after the image index. read allocates a
 * buffer of the announced length and fills it completely, while write and getLength use the stored
 * array's length.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A whole JPEG-compressed image. Body: image index (int), data length (int), data.
 */
public class JpegImageMessage extends ImageMessage {

   /**
    * Starts empty rather than null, so write and getLength work on a message built without data.
    */
   private byte[] mImageData = new byte[0];

   public JpegImageMessage() {
   }

   public JpegImageMessage(int imageIndex, byte[] imageData) {
      super(imageIndex);
      // The array is stored as given, and getImageData returns the same array, so later changes to
      // it show in the message.
      mImageData = imageData;
   }

   public byte[] getImageData() {
      return mImageData;
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      setImageIndex(dataInput.readInt());
      int length = dataInput.readInt();
      // A negative length cannot size an array, so it is rejected as a protocol error before
      // allocation. readFully then waits until all length bytes arrive, or throws at end of
      // stream.
      if (length < 0) {
         throw new J2cProtocolException("Invalid JPEG image length: " + length);
      }
      mImageData = new byte[length];
      dataInput.readFully(mImageData);
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      dataOutput.writeInt(getImageIndex());
      dataOutput.writeInt(mImageData.length);
      dataOutput.write(mImageData);
   }

   @Override
   public int getLength() {
      // Two ints plus the data, so a 1000-byte image gives 1008.
      return 4 + 4 + mImageData.length;
   }

   @Override
   public int getCode() {
      return MessageFactory.JPEG_IMAGE_MESSAGE_CODE;
   }
}
