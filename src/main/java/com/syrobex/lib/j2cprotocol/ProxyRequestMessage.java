/*
 * Carries the requester's id and the server to relay to. They are written in a fixed order: sender
 * string, host string, then the port as a short. read mirrors that order, and getLength adds the
 * same three parts. Only write validates, checking the port before any byte goes out, so a bad
 * port leaves no partial body on the stream.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sent to a J2C proxy before the association: who is asking and which server to relay to. Wire
 * format: sender id and destination host as strings, then the port as an unsigned short.
 */
public class ProxyRequestMessage extends Message {

   private String mSenderIdentification;
   private String mDestinationHost;
   private int mDestinationPort;

   public ProxyRequestMessage() {
      // Empty strings and port 0 are placeholders that read overwrites.
      this("", "", 0);
   }

   public ProxyRequestMessage(String senderIdentification, String destinationHost, int destinationPort) {
      // Null strings become empty, so writeString and writeStringLength never receive null.
      mSenderIdentification = senderIdentification == null ? "" : senderIdentification;
      mDestinationHost = destinationHost == null ? "" : destinationHost;
      mDestinationPort = destinationPort;
   }

   public String getSenderIdentification() {
      return mSenderIdentification;
   }

   public String getDestinationHost() {
      return mDestinationHost;
   }

   public int getDestinationPort() {
      return mDestinationPort;
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      mSenderIdentification = readString(dataInput);
      mDestinationHost = readString(dataInput);
      // An unsigned short always lies in 0 to 65535, so a port that was read passes the check in
      // write.
      mDestinationPort = dataInput.readUnsignedShort();
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      // writeShort keeps only the low 16 bits, so without this check 65536 would go out as 0 and
      // -1 as 65535.
      if (mDestinationPort < 0 || mDestinationPort > 65535) {
         throw new J2cProtocolException("Invalid destination port: " + mDestinationPort);
      }
      writeString(dataOutput, mSenderIdentification);
      writeString(dataOutput, mDestinationHost);
      dataOutput.writeShort(mDestinationPort);
   }

   @Override
   public int getLength() {
      // The two encoded strings plus 2 for the port short.
      return writeStringLength(mSenderIdentification) + writeStringLength(mDestinationHost) + 2;
   }

   @Override
   public int getCode() {
      return MessageFactory.PROXY_REQUEST_MESSAGE_CODE;
   }

   @Override
   public String toString() {
      return "ProxyRequestMessage[" + mSenderIdentification + " -> " + mDestinationHost + ":" + mDestinationPort + "]";
   }
}
