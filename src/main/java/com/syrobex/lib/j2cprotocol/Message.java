package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Abstract superclass of all J2C protocol messages.
 */
public abstract class Message {   
   /**
    * Reads this message's data from the given stream.
    *  
    * @param dataInput
    *           Stream to read from.
    * @throws IOException
    *            If an I/O error occurs.
    * @throws J2cProtocolException
    *            If the data read is invalid.
    */
   public abstract void read(DataInputStream dataInput) throws IOException, J2cProtocolException;
   
   /**
    * Writes this message's data to the given stream.
    *  
    * @param dataOutput
    *           Stream to write to.
    * @throws IOException
    *            If an I/O error occurs.
    * @throws J2cProtocolException
    *            If the message cannot be written.
    */
   public abstract void write(DataOutputStream dataOutput) throws IOException, J2cProtocolException;
   
   /**
    * Returns the length in bytes of this message's data once written to the network, i.e. in serialized form.
    * 
    * @return Length in bytes.
    */
   public abstract int getLength();
   
   /**
    * Returns number of bytes actually used when writing this message to the network. By default this is
    * {@link #getLength()}.
    * 
    * @return Length in bytes
    */
   public int getWrittenBytes() {
      // Subclasses override this when the bytes actually sent differ from getLength().
      return getLength();
   }
   
   /**
    * Returns this message's protocol code.
    * 
    * @return The code.
    */
   public abstract int getCode();
   
   /**
    * Processes this message.
    * 
    * @param association
    *           Association which initiated the process request.
    * @throws J2cProtocolException if an exception occurs while processing.
    */
   public void process(Association association) throws J2cProtocolException {
      // Default: nothing.
   }
   
   /**
    * Updates the given {@link Association} accordingly to it being read.
    *  
    * @param association
    *           Association to update.
    * @throws J2cProtocolException
    *            If the {@link Association} cannot be updated (e.g. message received out of order).
    */
   public void updateAssociationOnInput(Association association) throws J2cProtocolException {
      // Default: nothing.
   }
   
   /**
    * Updates the given {@link Association} accordingly to it being written.
    *  
    * @param association
    *           Association to update.
    * @throws J2cProtocolException
    *            If the {@link Association} cannot be updated (e.g. message written out of order).
    */
   public void updateAssociationOnOutput(Association association) throws J2cProtocolException {
      // Default: nothing.
   }
   
   /**
    * Writes given string to data output stream.
    * 
    * @param dataOutput Stream to write string to.
    * @param string String to write.
    * 
    * @throws IOException If an I/O error occurs.
    * @throws J2cProtocolException If string is too long to be sent (max 65535 bytes).
    */
   protected static void writeString(DataOutputStream dataOutput, String string) throws IOException,
         J2cProtocolException {
      // Encodes with the platform default charset; the limit below counts these bytes, not
      // characters, so a short string of multibyte characters can still be too long.
      byte[] data = string.getBytes();
      
      // The length travels as an unsigned 16-bit field, so 65535 is the largest count readString()
      // can get back.
      if (data.length > 65535) {
         throw new J2cProtocolException("String too long for protocol");
      }
      
      // writeShort writes the low 16 bits, which hold any count up to 65535 exactly.
      dataOutput.writeShort(data.length);
      dataOutput.write(data);
   }
   
   /**
    * Returns number of bytes written for the string by {@link #writeString(DataOutputStream, String)} (plus bytes [2]
    * needed to hold its length).
    * 
    * @param string String to compute length for.
    * 
    * @return Length of string.
    */
   protected static int writeStringLength(String string) {
      // Must encode the same way as writeString() so the computed length matches the bytes
      // written; e.g. "abc" gives 2 + 3 = 5.
      return 2 + string.getBytes().length;
   }
   
   /**
    * Reads string from data input stream.
    * 
    * @param dataInput Stream to read string from.
    * 
    * @return String from stream.
    * 
    * @throws IOException If an I/O error occurs.
    */
   protected static String readString(DataInputStream dataInput) throws IOException {
      // 0..65535; a zero length yields the empty string without reading further.
      int numBytes = dataInput.readUnsignedShort();
      
      byte[] bytes = new byte[numBytes];
      // Blocks until all bytes arrive; throws EOFException if the stream ends first.
      dataInput.readFully(bytes);
      
      // Decodes with the platform default charset, which round-trips writeString() only when both
      // ends share it.
      return new String(bytes);
   }
   
   /**
    * Validates the message to ensure it is within the right state (current state). Requires association to be in the
    * {@link State#DATA_EXCHANGE}.
    * <p/>
    * Throws an exception in the case the message is being validated outside of it's valid state.
    * 
    * @param currentState Current state of the association.
    * 
    * @throws J2cProtocolException If the message is being validated outside of it's valid state.
    */
   public void validateMessage(State currentState) throws J2cProtocolException {
      // Default for messages valid only during data exchange; a type with another valid state
      // calls the two-argument form.
      validateMessage(currentState, State.DATA_EXCHANGE);
   }
   
   /**
    * Validates the message to ensure it is within the right state (current state). Requires association to be in the
    * given valid state.
    * <p/>
    * Throws an exception in the case the message is being validated outside of it's valid state.
    * 
    * @param currentState Current state of the association.
    * @param validState Expected state for this message to be executed on.
    * 
    * @throws J2cProtocolException If the message is being validated outside of it's valid state.
    */
   protected void validateMessage(State currentState, State validState) throws J2cProtocolException {
      // An exact match is required; no other state is accepted.
      if (currentState != validState) {
         throw new J2cProtocolException("Association not in expected state for this message type (" + this
            + "). Current state = [" + currentState + "], expected state = [" + validState + "]");
      }
   }

   /**
    * Returns a human-friendly description of the message. Useful to insert in debugging and logging messages or to
    * make sense of received/sent data.
    * 
    * @return Description (the class name).
    */
   @Override
   public String toString() {
      // Also what the validateMessage error text shows for this message.
      return getClass().getName();
   }
   
   /**
    * Creates the message sent back to the client after an exception.
    * @param messageBeingProcessed Message that caused exception.
    * @param causeMessageCode Message code that "caused" thrown exception.
    * @param exception Exception thrown.
    * @return Message to send back to client.
    */
   public static DisconnectMessage createDisconnectMessage(String messageBeingProcessed, int causeMessageCode,
         Exception exception) {
      // The exception's toString() carries its class name and message into the text sent back to
      // the client.
      return new DisconnectMessage(causeMessageCode, "Error occured while processing message " + messageBeingProcessed
         + ". " + exception.toString());
   }
}
