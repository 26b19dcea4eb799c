/*
 * Base class for image messages whose body is an image index followed by a list of strings ended
 * by an empty one; subclasses supply the storage through addString, getString and
 * getNumberOfStrings. It repeats GenericMessage's list encoding inline with the index in front, so
 * a change to one encoding needs the same change in the other.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A generic message about one image: the image index (4 bytes), then a list of non-empty strings
 * ended by an empty one, as in {@link GenericMessage}.
 */
public abstract class GenericImageMessage extends ImageMessage {

   protected GenericImageMessage() {
   }

   protected GenericImageMessage(int imageIndex) {
      super(imageIndex);
   }

   protected abstract void addString(String string);

   public abstract String getString(int index);

   public abstract int getNumberOfStrings();

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      setImageIndex(dataInput.readInt());
      // Reads until the empty terminator, so a received list never contains an empty string. An
      // IllegalArgumentException from addString is rethrown as a J2cProtocolException carrying its
      // message.
      for (String string = readString(dataInput); !string.isEmpty(); string = readString(dataInput)) {
         try {
            addString(string);
         } catch (IllegalArgumentException e) {
            throw new J2cProtocolException(e.getMessage());
         }
      }
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      dataOutput.writeInt(getImageIndex());
      for (int i = 0; i < getNumberOfStrings(); i++) {
         writeString(dataOutput, getString(i));
      }
      writeString(dataOutput, "");
   }

   @Override
   public int getLength() {
      // Counts the 4-byte index and the terminator first, so an empty list costs 4 plus one
      // encoded empty string, and each stored string adds its own encoded length.
      int length = 4 + writeStringLength("");
      for (int i = 0; i < getNumberOfStrings(); i++) {
         length += writeStringLength(getString(i));
      }
      return length;
   }
}
