/*
 * Holds a proxy status code and a text. read and write handle the same two fields in the same
 * order. getLength counts the 2 status bytes plus the encoded size of the string, which must match
 * what write emits.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A J2C proxy's answer to a {@link ProxyRequestMessage}: status 1 means the relay is set up.
 * Wire format: status as an unsigned short, then the description string (2-byte length and bytes).
 */
public class ProxyReplyMessage extends Message {

   public static final int STATUS_OK = 1;

   private int mStatus;
   private String mDescription;

   public ProxyReplyMessage() {
      // Status 0 and empty text are placeholders that read overwrites.
      this(0, "");
   }

   public ProxyReplyMessage(int status, String description) {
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
      // The status is read as unsigned, so it always comes back in the range 0 to 65535.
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
      // The 2 bytes of the status short plus whatever writeStringLength reports for the
      // description.
      return 2 + writeStringLength(mDescription);
   }

   @Override
   public int getCode() {
      return MessageFactory.PROXY_REPLY_MESSAGE_CODE;
   }

   @Override
   public String toString() {
      return "ProxyReplyMessage[status=" + mStatus + ", " + mDescription + "]";
   }
}
