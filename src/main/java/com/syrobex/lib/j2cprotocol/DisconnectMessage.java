/*
 * Carries the status and text that end an association. Receiving one stores it on the association
 * through setDisconnectMessage, and sending one makes the association stop servicing.
 * validateMessage never rejects it, so either side can end the session from any state.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ends an association: a status (see the Association status constants, 0 being normal) and a
 * description. Wire format: status as an unsigned short, then the description string. Valid in
 * every state.
 */
public class DisconnectMessage extends Message {

   private int mStatus;
   private String mDescription;

   public DisconnectMessage() {
      this(Association.NORMAL_STATUS, "");
   }

   public DisconnectMessage(int status, String description) {
      mStatus = status;
      // A null description is stored as empty, so write and getLength always have a string to
      // encode.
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
      // The status is read as unsigned, so values 0 to 65535 round-trip; writeShort keeps only the
      // low 16 bits, so a status of 65537 is read back as 1.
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
      // Two status bytes plus the encoded description, matching write.
      return 2 + writeStringLength(mDescription);
   }

   @Override
   public int getCode() {
      return MessageFactory.DISCONNECT_MESSAGE_CODE;
   }

   /** A received disconnect is recorded and echoed, which ends the association. */
   @Override
   public void updateAssociationOnInput(Association association) throws J2cProtocolException {
      association.setDisconnectMessage(this);
   }

   /** Once a disconnect is sent the association stops. */
   @Override
   public void updateAssociationOnOutput(Association association) throws J2cProtocolException {
      association.stopServicing();
   }

   @Override
   public void validateMessage(State currentState) {
      // A disconnect may come at any time.
   }

   @Override
   public String toString() {
      return "DisconnectMessage[status=" + mStatus + ", " + mDescription + "]";
   }
}
