/*
 * A request for the DICOM objects of a series or of one instance, written as two strings. Null
 * UIDs are stored as empty strings, so read, write and getLength never see null, and
 * getSopInstanceUid turns the empty instance UID back into null for callers.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the DICOM objects of a series, or of one instance of it: the series UID and the SOP
 * instance UID (empty for all), as two strings. Answered by a {@link DicomReplyMessage}.
 */
public class DicomRequestMessage extends Message {

   private String mSeriesUid;
   private String mSopInstanceUid;

   public DicomRequestMessage() {
      // The no-argument form builds an empty request that read then fills from the wire.
      this("", null);
   }

   public DicomRequestMessage(String seriesUid, String sopInstanceUid) {
      mSeriesUid = seriesUid == null ? "" : seriesUid;
      mSopInstanceUid = sopInstanceUid == null ? "" : sopInstanceUid;
   }

   public String getSeriesUid() {
      return mSeriesUid;
   }

   /** Null when all instances of the series are asked for. */
   public String getSopInstanceUid() {
      // An empty UID read from the wire also maps to null here, which means the whole series is
      // requested.
      return mSopInstanceUid.isEmpty() ? null : mSopInstanceUid;
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      mSeriesUid = readString(dataInput);
      mSopInstanceUid = readString(dataInput);
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      writeString(dataOutput, mSeriesUid);
      writeString(dataOutput, mSopInstanceUid);
   }

   @Override
   public int getLength() {
      // Sums the encoded sizes of both strings in the order write emits them; an empty UID still
      // costs one encoded empty string.
      return writeStringLength(mSeriesUid) + writeStringLength(mSopInstanceUid);
   }

   @Override
   public int getCode() {
      return MessageFactory.DICOM_REQUEST_MESSAGE_CODE;
   }

   @Override
   public void validateMessage(State currentState) throws J2cProtocolException {
      // Delegates to the two-argument check with ESTABLISHING_REQUEST as the expected state.
      validateMessage(currentState, State.ESTABLISHING_REQUEST);
   }
}
