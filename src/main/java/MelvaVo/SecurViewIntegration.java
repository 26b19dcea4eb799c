/*
 * Sends login, open-patient and logout messages by writing them as files through a FileDropper.
 * login stores the credentials and drops a login message. Each selected order with a patient ID
 * then drops an open-patient message, and logout drops a logout message. Every drop is skipped
 * while the username or password is blank. dropperFor is called with the stored username as the
 * directory and the password as the file name.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderSelectionListener;
import Viewer.Layout.StudyOrderId;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.file.FileDropper;
import com.syrobex.tools.lib.file.FileDropper.ContentProvider;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class SecurViewIntegration extends OrderSelectionListener {

   /**
    * Static and shared by every instance; it is created again when later calls pass a different
    * directory or file name.
    */
   private static FileDropper fileDropper;
   private static String fileDropperDirectory;
   private static String fileDropperFileName;
   /**
    * Login and open failures go to this handler; logout failures only go to the debug log.
    */
   private final ErrorHandler errorReporter;
   final AuditMessageBuilder messageBuilder;
   /**
    * Set only for StudyOrderId orders, so other orders reuse the last study UID seen.
    */
   String currentStudyUid;
   private String username;
   private String password;

   /**
    * Credentials start empty, so nothing is dropped until login is called with non-blank values.
    */
   SecurViewIntegration(AuditMessageBuilder messageBuilder, ErrorHandler errorReporter) {
      this.messageBuilder = messageBuilder;
      this.username = "";
      this.password = "";
      this.errorReporter = errorReporter;
   }

   @Override
   protected void onOrderSelected(final OrderId orderId) {
      if (hasNoCredentials()) {
         return;
      }
      // acceptOrder runs after the credential check, so currentStudyUid changes only while
      // credentials are set.
      if (!acceptOrder(orderId)) {
         return;
      }

      // The message is built only when the dropper asks for content in outputToFile below, and it
      // reads currentStudyUid at that moment.
      ContentProvider contentProvider = new ContentProvider() {
         @Override
         public byte[] getContent() throws Exception {
            return messageBuilder.buildOpenPatientMessage(
                  orderId.getPatientId(),
                  orderId.getAccessionNumber(),
                  "", currentStudyUid).getBytes();
         }
      };

      try {
         dropperFor(username, password).write(contentProvider);
      } catch (IOException e) {
         errorReporter.report("SecurView open order failed: " + e.getLocalizedMessage());
      }
   }

   @Override
   protected void onOrderDeselected(OrderId orderId) {
   }

   public void login(String username, String password) {
      // Credentials are stored even when blank, so a blank login stops later drops.
      this.username = username;
      this.password = password;
      if (hasNoCredentials()) {
         return;
      }
      ContentProvider contentProvider = new ContentProvider() {
         @Override
         public byte[] getContent() throws Exception {
            return messageBuilder.buildLoginMessage().getBytes();
         }
      };

      try {
         dropperFor(username, password).write(contentProvider);
      } catch (IOException e) {
         errorReporter.report("SecurView login failed: " + e.getLocalizedMessage());
      }
   }

   private boolean hasNoCredentials() {
      return StringCheck.isStringBlank(username) || StringCheck.isStringBlank(password);
   }

   public void logout() {
      // Logout keeps the stored credentials, so later orders still drop files.
      if (hasNoCredentials()) {
         return;
      }
      ContentProvider contentProvider = new ContentProvider() {
         @Override
         public byte[] getContent() throws Exception {
            return messageBuilder.buildLogoutMessage().getBytes();
         }
      };

      try {
         dropperFor(username, password).write(contentProvider);
      } catch (IOException e) {
         DebugUtilities.printError("SecurView logout failed: " + e.getLocalizedMessage());
      }

   }

   /**
    * Synchronized so that concurrent first calls create a single dropper. A new dropper is created
    * when the arguments differ from those of the current one.
    */
   private static synchronized FileDropper dropperFor(final String directory, final String fileName) throws IOException {
      if (fileDropper != null && directory.equals(fileDropperDirectory) && fileName.equals(fileDropperFileName)) {
         return fileDropper;
      }
      fileDropperDirectory = directory;
      fileDropperFileName = fileName;
      // The target directory is not created here; setupTargetDirectory below fails instead when it
      // is missing.
      fileDropper = new FileDropper(new File(directory), fileName, 2000, "SecurView") {
         private final String parentDirectory = directory;
         private final String childName = fileName;

         @Override
         protected void outputToFile(ContentProvider contentProvider, FileOutputStream outFile) throws IOException, Exception {
            PrintStream stream = new PrintStream(outFile, true, "UTF-8");
            // The bytes come from getBytes in the platform default charset, are decoded with that
            // same charset and are then printed as UTF-8.
            String message = new String(contentProvider.getContent());
            stream.print(message);
            DebugUtilities.printTrace("Dropped file for SecurView: " + new File(parentDirectory, childName).getAbsolutePath()
                  + ": \n" + message);
         }

         @Override
         protected void setupTargetDirectory(File targetDirectory) throws IOException {
            if (!targetDirectory.exists()) {
               throw new IOException("directory " + targetDirectory.getAbsolutePath() + " is missing.");
            }
         }
      };

      return fileDropper;
   }

   private boolean acceptOrder(OrderId orderId) {
      // Blank patient IDs are refused with a warning, and no file is dropped.
      if (StringCheck.isStringBlank(orderId.getPatientId())) {
         DebugUtilities.printWarning("SecurView cannot handle studies without patient ID.");
         return false;
      }
      if (orderId instanceof StudyOrderId) {
         this.currentStudyUid = ((StudyOrderId) orderId).getStudyInstanceUid();
      }
      return true;
   }
}
