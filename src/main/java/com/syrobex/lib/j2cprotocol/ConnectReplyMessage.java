/*
 * Serializes the server's connect answer and applies it to the Association. On receipt it sizes
 * the buffers and then checks version compatibility; on sending it only sizes the buffers.
 * Defaults come from Association's constants, so a freshly built reply advertises the local
 * version and the default buffer length. read consumes fields in the order write emits them, and
 * getLength must match write's byte count.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The server's answer to a {@link ConnectRequestMessage}: the largest message body it sends (the
 * receiver sizes its buffers for it) and its protocol version. Wire format: buffer length (int),
 * major and minor version (shorts).
 */
public class ConnectReplyMessage extends Message {

   private int mMaximumBufferLength;
   private int mMajorVersion = Association.MAJOR_VERSION_NUMBER;
   private int mMinorVersion = Association.MINOR_VERSION_NUMBER;

   public ConnectReplyMessage() {
      this(Association.DEFAULT_BUFFER_LENGTH);
   }

   public ConnectReplyMessage(int maximumBufferLength) {
      mMaximumBufferLength = maximumBufferLength;
   }

   public int getMaximumBufferLength() {
      return mMaximumBufferLength;
   }

   public int getMajorVersionNumber() {
      return mMajorVersion;
   }

   public int getMinorVersionNumber() {
      return mMinorVersion;
   }

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
      // All three fields are read before the check, so the whole body is consumed even when the
      // length is rejected; a zero or negative length throws because no buffer can be sized from
      // it.
      mMaximumBufferLength = dataInput.readInt();
      mMajorVersion = dataInput.readShort();
      mMinorVersion = dataInput.readShort();
      if (mMaximumBufferLength <= 0) {
         throw new J2cProtocolException("Invalid maximum buffer length: " + mMaximumBufferLength);
      }
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
      dataOutput.writeInt(mMaximumBufferLength);
      dataOutput.writeShort(mMajorVersion);
      dataOutput.writeShort(mMinorVersion);
   }

   @Override
   public int getLength() {
      // One int plus two shorts, 4 + 2 + 2 = 8 bytes, matching write.
      return 4 + 2 + 2;
   }

   @Override
   public int getCode() {
      return MessageFactory.CONNECT_REPLY_MESSAGE_CODE;
   }

   @Override
   public void updateAssociationOnInput(Association association) throws J2cProtocolException {
      // Buffers are sized before the version check, so they are already set up if
      // checkVersionCompatibility throws.
      association.setupBuffers(mMaximumBufferLength);
      association.checkVersionCompatibility(mMajorVersion, mMinorVersion);
   }

   @Override
   public void updateAssociationOnOutput(Association association) throws J2cProtocolException {
      association.setupBuffers(mMaximumBufferLength);
   }

   @Override
   public void validateMessage(State currentState) throws J2cProtocolException {
      // Delegates to the two-argument check with ESTABLISHING_CONNECTION as the expected state.
      validateMessage(currentState, State.ESTABLISHING_CONNECTION);
   }
}
