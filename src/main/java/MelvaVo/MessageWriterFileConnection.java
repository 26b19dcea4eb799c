/*
 * Sends messages by handing each one to MessageWriter.writeMessage for the fixed file; connect,
 * flush and close do nothing and readAck returns null, so no acknowledgement is read here.
 */
package MelvaVo;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import com.syrobex.tools.lib.file.MessageWriter;

public class MessageWriterFileConnection extends AbstractMessageSender {
   final File file;

   public MessageWriterFileConnection(String displayName, ThirdPartySessionState settings, MessageBuilder callback,
                                      AckBuilder listener, File file) {
      super(displayName, settings, callback, listener);
      this.file = file;
   }

   @Override
   protected MessageConnection openConnection() throws UnknownHostException, IOException {
      return new MessageConnection() {
         public void connect() throws UnknownHostException, IOException {
         }
         public void flush() throws IOException {
         }
         public void write(String message) throws IOException {
            try {
               // Bytes are taken in the platform default charset.
               MessageWriter.writeMessage(file, message.getBytes());
            } catch (Exception e) {
               // Any exception is wrapped; IOException(Throwable) uses the cause's toString as its
               // message.
               throw new IOException(e);
            }
         }
         public String readAck() throws IOException {
            return null;
         }
         public void close() {
         }
      };
   }

}
