/*
 * Base class for messages whose whole body is a string list. The static readStrings, writeStrings
 * and stringsLength do the work through the abstract accessors, so subclasses only store strings.
 * write always appends the empty terminator, so a subclass must never hold an empty string, or the
 * receiver would end the list at that point.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message carrying a list of non-empty strings. On the wire each string is written as by
 * {@link Message#writeString}, and an empty string ends the list, so a receiver can read any
 * generic message, even of a code it does not know.
 */
public abstract class GenericMessage extends Message {

   protected abstract void addString(String string);

   public abstract String getString(int index);

   public abstract int getNumberOfStrings();

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      readStrings(dataInput, this);
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      writeStrings(dataOutput, this);
   }

   @Override
   public int getLength() {
      return stringsLength(this);
   }


   static void readStrings(DataInputStream dataInput, GenericMessage message) throws IOException,
         J2cProtocolException {
      // Stops at the first empty string. If addString rejects a value with an
      // IllegalArgumentException, that is reported as a protocol error carrying the same message.
      for (String string = readString(dataInput); !string.isEmpty(); string = readString(dataInput)) {
         try {
            message.addString(string);
         } catch (IllegalArgumentException e) {
            throw new J2cProtocolException(e.getMessage());
         }
      }
   }

   static void writeStrings(DataOutputStream dataOutput, GenericMessage message) throws IOException,
         J2cProtocolException {
      for (int i = 0; i < message.getNumberOfStrings(); i++) {
         writeString(dataOutput, message.getString(i));
      }
      // The terminator is written even for an empty list, so the receiver always finds an end
      // marker.
      writeString(dataOutput, "");
   }

   static int stringsLength(GenericMessage message) {
      // Starts from the terminator's length, so an empty list still costs one encoded empty
      // string.
      int length = writeStringLength("");
      for (int i = 0; i < message.getNumberOfStrings(); i++) {
         length += writeStringLength(message.getString(i));
      }
      return length;
   }
}
