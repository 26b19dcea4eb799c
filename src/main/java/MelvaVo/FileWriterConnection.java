/*
 * Turns the message-sender connection into file output: connect, flush and close do nothing,
 * readAck returns null, and each write stores the message bytes in the file returned by getFile.
 * The file is opened without append, so each message replaces the file's previous content.
 */
package MelvaVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;

/** A connection that writes each message to a file. */
public class FileWriterConnection extends AbstractMessageSender {
   final File file;

   public FileWriterConnection(String displayName, ThirdPartySessionState settings, MessageBuilder callback,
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
               // getFile is called on every write, so a subclass can send each message to a
               // different file; the bytes use the platform default charset.
               writeBytes(getFile(), message.getBytes());
            } catch (Exception e) {
               // Any exception, runtime ones included, is rethrown as an IOException that keeps
               // its message.
               throw new IOException(e.getMessage(), e);
            }
         }
         public String readAck() throws IOException {
            return null;
         }
         public void close() {
         }
      };
   }

   /** The file that the next message is written to. */
   protected File getFile() {
      return file;
   }

   private static void writeBytes(File file, byte[] bytes) throws IOException {
      File parentDirectory = file.getParentFile();
      // Missing parent directories are created first; a bare file name has no parent and skips
      // this step.
      if (parentDirectory != null && !parentDirectory.exists()) {
         if (!parentDirectory.mkdirs()) {
            throw new IOException("Unable to create the directory " + parentDirectory.getAbsolutePath());
         }
      }
      OutputStream outStream = null;
      try {
         outStream = new FileOutputStream(file);
         outStream.write(bytes);
      } catch (IOException e) {
         throw new IOException("Could not write to file: " + file.getAbsoluteFile(), e);
      } finally {
         if (outStream != null) {
            outStream.close();
         }
      }
   }
}
