package com.syrobex.lib.j2cprotocol;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * The exception thrown in case of connection failures. The associated cause (throwable) may be of
 * the <code>java.net</code> package and contain more detailed info.
 */
public class J2cProtocolConnectException extends J2cProtocolException {
   private final String mHost;
   private final int mPort;
   
   private String mOriginalMessage;
   
   /**
    * Not supported; always throws an {@link IllegalArgumentException}.
    * 
    * @param message The exception's message.
    */
   public J2cProtocolConnectException(String message) {
      super(message);
      
      // Throwing here is what lets this constructor leave the final host and port fields unset;
      // every usable instance therefore comes from the four-argument constructor.
      throw new IllegalArgumentException("Do not call this constructor");
   }
   
   /**
    * Creates new {@link J2cProtocolConnectException} with the given <code>message</code> and <code>cause</code> set.
    * 
    * @param message The exception's message.
    * @param host Host name.
    * @param port Port number.
    * @param cause The cause. May be <code>null</code>.
    */
   public J2cProtocolConnectException(String message, String host, int port, IOException cause) {
      super(message, cause);
      
      mHost = host;
      mPort = port;
      
      // With no cause, mOriginalMessage stays null and getMessage() ends after the port.
      if (cause != null) {
         if (cause instanceof UnknownHostException) {
            mOriginalMessage = "Unknown host: " + cause.getMessage();
         }
         else {
            mOriginalMessage = cause.getMessage();
         }
      }
   }
   
   /**
    * Returns the original message with host/port info being appended to it.
    */
   @Override
   public String getMessage() {
      // E.g. message "Connect failed", host "h" and port 80 give "Connect failed: host h, port
      // 80", followed by ": " and the cause text when one was kept.
      String msg = super.getMessage() + ": " + "host " + mHost + ", port " + mPort;
      
      if (mOriginalMessage != null) {
         msg += ": " + mOriginalMessage;
      }
      
      return msg;
   }
   
}
