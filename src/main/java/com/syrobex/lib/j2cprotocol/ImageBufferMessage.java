package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.logging.DebugManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * Abstract superclass of J2C messages that contain a byte buffer containing image-related data.
 */
public abstract class ImageBufferMessage extends ImageMessage {
   /**
    * Held by reference, never copied: read() fills this array in place, so the caller and the
    * message share its contents.
    */
   private byte[] mBuffer;
   /**
    * Count of valid leading bytes in mBuffer; bytes past it are ignored by write() and
    * getLength().
    */
   private int mCurrentBufferLength;

   /**
    * Constructs a new message. The current buffer length will be set to zero (assumes empty buffer)!
    * 
    * @param buffer
    *           Buffer reference for internal storage.
    */
   public ImageBufferMessage(byte[] buffer) {
      // No image index is passed to the superclass here; read() or setImageIndex() sets it later.
      mBuffer = buffer;
      mCurrentBufferLength = 0;
   }
   
   /**
    * Constructs a new initialized message.
    * 
    * @param buffer
    *           Buffer reference for internal storage.
    * @param imageIndex
    *           Image index.
    * @param currentBufferLength
    *           Current length of buffer i.e. up to this length the buffer contains valid data.
    */
   public ImageBufferMessage(byte[] buffer, int imageIndex, int currentBufferLength) {
      super(imageIndex);
      
      mBuffer = buffer;
      mCurrentBufferLength = currentBufferLength;
   }
   
   /**
    * Returns a reference to the buffer managed by this object.
    * 
    * @return Buffer reference.
    */
   public byte[] getBufferReference() {
      return mBuffer;
   }
   
   /**
    * Sets the length of the buffer, i.e. defines up to where (exclusive) we have valid data and beyond that the buffer
    * it is garbage.
    * 
    * @param length
    *           New length.
    */
   public void setCurrentBufferLength(int length) {
      mCurrentBufferLength = length;
   }
   
   /**
    * Returns the length of the buffer, i.e. defines up to where (exclusive) we have valid data and beyond that the
    * buffer it is garbage.
    * 
    * @return Length.
    */
   public int getCurrentBufferLength() {
      return mCurrentBufferLength;
   }
   
   // Javadoc in superclass
   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      int messageLength;
      int imageIndex;
      
      // The following try/catches are for debugging purposes. The messages allow us to associate the exception with a
      // message type.
      try {
         // The length field counts the 4-byte image index plus the payload, not its own 2 bytes,
         // so the largest payload that fits is 65535 - 4 = 65531 bytes.
         messageLength = 0xFFFF & dataInput.readUnsignedShort();
      }
      catch (Exception e) {
         // Each catch logs and then rethrows the same exception, so callers see it unchanged.
         DebugManager.getDefault().printTrace(MessageFormat.format("{0} thrown while reading incoming message length "
            + "for message of type {1}.", e.getClass().getSimpleName(), getClass().getSimpleName()));
         throw e;
      }
      
      // Can't be of length less than 4! (image index).
      if (messageLength < 4) {
         throw new J2cProtocolException("Message length field is invalid (too short)");
      }
      
      try {
         imageIndex = dataInput.readInt();
      }
      catch (Exception e) {
         DebugManager.getDefault().printTrace(MessageFormat.format("{0} thrown while reading incoming image index "
            + "for message of length {1} for message of type {2}.", e.getClass().getSimpleName(), messageLength,
            getClass().getSimpleName()));
         throw e;
      }
      setImageIndex(imageIndex);
      // What remains is payload only, e.g. a field of 100 gives 96 payload bytes.
      messageLength -= 4;
      
      try {
         // The buffer must hold at least messageLength bytes; readFully blocks until all of them
         // arrive and throws EOFException if the stream ends first.
         dataInput.readFully(getBufferReference(), 0, messageLength);
      }
      catch (Exception e) {
         DebugManager.getDefault().printTrace(MessageFormat.format("{0} thrown while reading incoming image buffer "
            + "for message of length {1}, image index {2} for message of type {3}.", e.getClass().getSimpleName(),
            messageLength, imageIndex, getClass().getSimpleName()));
         throw e;
      }
      // Set only after a complete read, so a failed read keeps the old length even though the
      // buffer may already be partly overwritten.
      setCurrentBufferLength(messageLength);
   }
   
   // Javadoc in superclass
   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      int currentBufferLength = getCurrentBufferLength();
      // Mirrors read(): the length field covers the image index and payload but not itself.
      int messageLength = 4 + currentBufferLength;
      
      // The following try/catches are for debugging purposes. The messages allow us to associate the exception with a
      // message type.
      try {
         dataOutput.writeShort(messageLength);
      }
      catch (Exception e) {
         DebugManager.getDefault().printTrace(MessageFormat.format("{0} thrown while writing outgoing message "
            + "length {1} for message of type {2}.", e.getClass().getSimpleName(), messageLength,
            getClass().getSimpleName()));
         throw e;
      }
      
      int imageIndex = getImageIndex();
      try {
         dataOutput.writeInt(imageIndex);
      }
      catch (Exception e) {
         DebugManager.getDefault().printTrace(MessageFormat.format("{0} thrown while writing outgoing image index {1} "
            + "for message of type {2}, messageLength {3}.", e.getClass().getSimpleName(), imageIndex,
            getClass().getSimpleName(), messageLength));
         throw e;
      }
      
      try {
         dataOutput.write(getBufferReference(), 0, currentBufferLength);
      }
      catch (Exception e) {
         DebugManager.getDefault().printTrace(MessageFormat.format("{0} thrown while writing outgoing message buffer "
            + "for message of type {1}, messageLength {2}, imageIndex {3}.", e.getClass().getSimpleName(),
            getClass().getSimpleName(), messageLength, imageIndex));
         throw e;
      }
   }
   
   // Javadoc in superclass
   @Override
   public int getLength() {
      // E.g. a 96-byte payload gives 2 + 4 + 96 = 102 bytes on the wire.
      return 2 + 4 + getCurrentBufferLength(); // message length + image index + buffer length
   }

}
