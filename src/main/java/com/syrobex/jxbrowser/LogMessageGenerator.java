package com.syrobex.jxbrowser;

import java.text.MessageFormat;

/**
 * 
 * {@link LogMessageGenerator} is a functional interface that defines a contract which allows consumers to add and
 * manipulate messages with additional context. It does not add a datetime stamp.
 */
@FunctionalInterface
public interface LogMessageGenerator {
   /**
    * Limit applies to the message body only. The bracketed prefix is not counted.
    */
   static final int MAX_MESSAGE_LENGTH = 1000;

   /**
    * Generates a message with the given context.
    * 
    * @param message
    *           the message to add context to.
    * @return the message with context added.
    */
   String generateMessage(String message);

   /**
    * @param caller
    *           the class that will create log messages.
    * @param senderName
    *           the senderName of the calling object.
    * @return a log message generator which attaches: [SenderName-CallingClass] MESSAGE_CONTENT to the beginning of every
    *         message created.
    */
   static LogMessageGenerator createDefaultMessageGenerator(final Class<?> caller, final String senderName) {
      // Produces e.g. "[viewer-JxBrowserEventBus] Sending: ...". The message is passed as an
      // argument, so quotes and braces in it are not treated as pattern syntax.
      return message -> MessageFormat.format("[{0}-{1}] {2}", senderName, caller.getSimpleName(), truncateMessage(message));
   }

   /**
    * Truncates the given message if its size is greater than {@link #MAX_MESSAGE_LENGTH}
    * 
    * @param message
    *           the message to truncate.
    * @return the truncated message or the message if below {@link #MAX_MESSAGE_LENGTH}.
    */
   static String truncateMessage(final String message) {
      // A 1500-character message becomes "TRUNCATED [" plus its first 1000 characters plus "...]".
      // A null message throws NullPointerException.
      return (message.length() > MAX_MESSAGE_LENGTH) ? "TRUNCATED [" + message.substring(0, MAX_MESSAGE_LENGTH)
            + "...]" : message;
   }
}
