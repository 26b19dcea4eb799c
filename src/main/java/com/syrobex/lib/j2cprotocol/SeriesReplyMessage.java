/*
 * Holds the status and text answering a series request. read and write handle the fields in the
 * same order, and getLength matches what write emits. validateMessage accepts it only in
 * ESTABLISHING_REQUEST, the state that State leaves for SERIES_HEADER_TRANSFER when a series reply
 * is handled.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The answer to a {@link SeriesRequestMessage}: a status (an Association status constant; 0 means
 * the series header follows) and a description. Wire format: status as an unsigned short, then the
 * description string.
 */
public class SeriesReplyMessage extends Message {

   private int mStatus;
   private String mDescription;

   public SeriesReplyMessage() {
      // Defaults to Association.NORMAL_STATUS and empty text; read overwrites both.
      this(Association.NORMAL_STATUS, "");
   }

   public SeriesReplyMessage(int status, String description) {
      mStatus = status;
      // A null description is stored as empty, so write and getLength always get a string.
      mDescription = description == null ? "" : description;
   }

   public int getStatus() {
      return mStatus;
   }

   public String getDescription() {
      return mDescription;
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      // The status is read as unsigned, so it always lies in 0 to 65535.
      mStatus = dataInput.readUnsignedShort();
      mDescription = readString(dataInput);
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      dataOutput.writeShort(mStatus);
      writeString(dataOutput, mDescription);
   }

   @Override
   public int getLength() {
      return 2 + writeStringLength(mDescription);
   }

   @Override
   public int getCode() {
      return MessageFactory.SERIES_REPLY_MESSAGE_CODE;
   }

   @Override
   public void validateMessage(State currentState) throws J2cProtocolException {
      validateMessage(currentState, State.ESTABLISHING_REQUEST);
   }

   @Override
   public String toString() {
      return "SeriesReplyMessage[status=" + mStatus + ", " + mDescription + "]";
   }
}
