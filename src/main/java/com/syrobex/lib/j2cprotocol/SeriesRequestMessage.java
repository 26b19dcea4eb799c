/*
 * The body is a single encoded string, the series UID. The message is accepted only in
 * ESTABLISHING_REQUEST. Handling it there moves State on to SERIES_HEADER_TRANSFER.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for a series to be streamed: its series instance UID, as one string.
 */
public class SeriesRequestMessage extends Message {

   private String mSeriesUid;

   public SeriesRequestMessage() {
      // An empty UID is a placeholder that read overwrites.
      this("");
   }

   public SeriesRequestMessage(String seriesUid) {
      // A null UID is stored as empty, so write and getLength always get a string.
      mSeriesUid = seriesUid == null ? "" : seriesUid;
   }

   public String getSeriesUid() {
      return mSeriesUid;
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      mSeriesUid = readString(dataInput);
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      writeString(dataOutput, mSeriesUid);
   }

   @Override
   public int getLength() {
      // The body is just the encoded UID and has no other fields.
      return writeStringLength(mSeriesUid);
   }

   @Override
   public int getCode() {
      return MessageFactory.SERIES_REQUEST_MESSAGE_CODE;
   }

   @Override
   public void validateMessage(State currentState) throws J2cProtocolException {
      validateMessage(currentState, State.ESTABLISHING_REQUEST);
   }

   @Override
   public String toString() {
      return "SeriesRequestMessage[" + mSeriesUid + "]";
   }
}
