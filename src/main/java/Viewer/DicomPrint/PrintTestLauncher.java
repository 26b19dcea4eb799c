/*
 * Sends one test-pattern image to a chosen printer in the background. printTestPattern builds a
 * PrintJob from the printer's default protocol, fixed to one copy, a single-image display format,
 * no true size and greyscale, and sets the calling AE title. An inline image provider reads the
 * pattern from a zipped icon resource whenever the job asks for the image. A job controller built
 * with the known warning codes runs inside PrintTestWorker under a cancellable progress
 * controller. The progress display is anchored to the given window and starts with a localized
 * message naming the printer.
 */
package Viewer.DicomPrint;

import GuiUtilities.Worker.WorkerControllerUtilities;

import ZentaLia.Print.DicomPrintJobController;

import MelvaVo.Icons;

import Viewer.DicomPrint.Composer.PrintTestWorker;
import Viewer.Session.ViewerSession;
import Viewer.Util.ApplicationEntityTitle;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DimseStatusRepository;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;

import java.awt.Window;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public class PrintTestLauncher {
   /**
    * Starts a cancellable print of a test pattern to the given printer, using a
    * partially hardcoded PrintJob. Progress is shown for the provided window.
    */
   public static void printTestPattern(Printer printer, Window dialogAnchor, ViewerSession session) {
      PrintJob printJob = new PrintJob();
      printJob.setPrinter(printer);

      PrintProtocol protocol = new PrintProtocol(printer.getConfiguration().getDefaultProtocol());
      protocol.setProperty(DicomAttribute.NumberOfCopies, new Integer(1));
      // The Java escape yields a single backslash, so the value is STANDARD\1,1: one column by one
      // row in the DICOM standard format.
      protocol.setProperty(DicomAttribute.ImageDisplayFormat, "STANDARD\\1,1");
      protocol.setTrueSize(false);
      protocol.setColourPrint(false);
      printJob.setProtocol(protocol);

      printJob.setCallingAeTitle(ApplicationEntityTitle.getAeTitle());

      DicomPrintImageProvider imageProvider = new DicomPrintImageProvider() {
         @Override
         public int getNumberOfImages() {
            // Only one image exists, so getImage ignores its index.
            return 1;
         }

         @Override
         public DicomPrintImage getImage(int index) throws DicomException {
            DicomObject dicomObject = new DicomObject();
            ZipInputStream zipInputStream = null;
            try {
               // The zip is opened again and read again on every call; nothing is cached between
               // calls.
               zipInputStream = new ZipInputStream(Icons.openIconStream("dicom-test-pattern.zip"));
               // Only the first entry is read, and the stream must be positioned on it before the
               // DICOM object is parsed from it.
               zipInputStream.getNextEntry();
               dicomObject.read(zipInputStream);
            } catch (IOException e) {
               // getImage may only throw DicomException, so the IOException is wrapped, with the
               // original kept as its cause.
               DicomException e1 = new DicomException("Couldn't read dicom test pattern.");
               e1.initCause(e);
               throw e1;
            } finally {
               try {
                  zipInputStream.close();
               } catch (Exception e) {
                  // Ignore this error
               }
            }
            return new DicomPrintImage(dicomObject, 200.0);
         }

         @Override
         public void dispose() {
         }
      };
      printJob.setImageProvider(imageProvider);

      DicomPrintJobController controller = new DicomPrintJobController(printJob, DimseStatusRepository.getWarningCodes());
      // start() launches the worker; the method returns without waiting for the print to finish.
      WorkerControllerUtilities.createCancellableProgressController(new PrintTestWorker(session, controller, imageProvider), dialogAnchor,
            Icons.getIcon("send-to-networked-printer.png"),
            DicomPrintStrings.localize("DicomPrintUtilities.PrintingTestImageTo.InitialMessage") + printer.getName()).start();
   }
}
