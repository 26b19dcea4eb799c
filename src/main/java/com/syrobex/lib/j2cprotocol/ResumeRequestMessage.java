/*
 * A request with no body whose processing calls the association's resume handler. It does not
 * implement AnswerableMessage, so unlike the pause request no reply is built for it.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Lets a paused peer send data again. It has no body.
 */
public class ResumeRequestMessage extends Message {

   @Override
   public void read(DataInputStream dataInput) throws IOException, J2cProtocolException {
   }

   @Override
   public void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException {
   }

   @Override
   public int getLength() {
      return 0;
   }

   @Override
   public int getCode() {
      return MessageFactory.RESUME_REQUEST_MESSAGE_CODE;
   }

   @Override
   public void process(Association association) throws J2cProtocolException {
      // This only dispatches; the resume logic lives in Association.
      association.handleResumeRequest();
   }
}
