/*
 * Runs one DICOM print job over a single association. It associates, creates a film session, then
 * creates and fills film boxes image by image, then prints, deletes the session and releases.
 * print is the entry point and the only method that opens and closes the association; printImages
 * and fillImageBox run inside it and share the cancel flag that cancelPrintJob sets. Collate mode
 * decides whether each film box is printed as soon as it is filled or the whole session is printed
 * once at the end. Progress goes to the meter as a fraction that reaches 1.0 after printing.
 */
package ZentaLia.Print;

import ZentaLia.Services.DimseException;
import ZentaLia.Services.DimseMessage;
import ZentaLia.Services.Scu;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintColourProfile;
import com.syrobex.datamodels.dicom.print.DicomPrintConstants;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.datamodels.dicom.print.PrintJob;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DicomPrintJobController {
   private final PrintManagementScu mScu;
   private final PrintJob mPrintJob;
   /**
    * Volatile so a cancel set from another thread is seen by the running loops. It is checked only
    * between films and between image boxes, so a request already sent still completes.
    */
   private volatile boolean mCancelOperation = false;

   /**
    * The SCU gets the job's connection parameters, the status codes to treat as warnings rather
    * than failures, and the colour profile of the job's protocol.
    */
   public DicomPrintJobController(PrintJob printJob, List warningStatusCodes) {
      mPrintJob = printJob;

      mScu = new PrintManagementScu(mPrintJob.getConnectionParameters(), warningStatusCodes,
            printJob.getProtocol().getColourProfile());
   }

   public void print(PrintProgressMeter meter) throws DicomException {
      Debug debug = DebugManager.getDefault();      
      mScu.setDebug(debug);

      try {
         String jobPrefix = "Printing to " + mPrintJob.getPrinter() + ": ";

         debug.printTrace(jobPrefix + "Creating association");

         // A refused association is reported through DicomException before any film session
         // exists, so there is nothing to clean up.
         if (!mScu.associate()) {
            debug.printTrace(jobPrefix + "Could not make association: " + mScu.getErrorDetails());
            throw new DicomException("Could not make association: " + mScu.getErrorDetails());
         }
         debug.printTrace(jobPrefix + "Successfully associated");

         // Everything sent after a successful associate sits in this try so that release runs even
         // when a request fails.
         try {
            DimseMessage response = mScu.createFilmSession(getFilmSessionAttributes());

            boolean collate = mPrintJob.collate();
            printImages(meter, response.getAffectedInstanceUid(), collate);

            // In collate mode each film box was already printed inside printImages, so the session
            // is printed here only when not collating and not cancelled.
            if (!mCancelOperation && !collate) {
               debug.printTrace(jobPrefix + "Printing films");
               mScu.printFilmSession(response.getAffectedInstanceUid());
            }

            // The meter is set to 1.0 even after a cancel, so the caller sees the job as finished
            // either way.
            meter.advanceMeter(1.0);

            // The film session is deleted whether the job ran to the end or was cancelled.
            mScu.deleteFilmSession(response.getAffectedInstanceUid());

         }
         finally {
            // Exceptions from release are swallowed so they cannot replace an exception already
            // thrown by a request.
            try {
               debug.printTrace(jobPrefix + "Releasing association");
               mScu.release();
            }
            catch (Exception e) {
               // Ignore exceptions on release
            }
         }

      }
      catch (IllegalValueException e) {
         // Each checked exception from the SCU layer is handed to Scu.throwDicomException; a
         // DicomException itself is not caught and propagates unchanged.
         Scu.throwDicomException(e);
      }
      catch (DimseException e) {
         Scu.throwDicomException(e);
      }
      catch (IOException e) {
         Scu.throwDicomException(e);
      }
      catch (UnknownUIDException e) {
         Scu.throwDicomException(e);
      }
   }

   public void cancelPrintJob() {
      mCancelOperation = true;
   }

   /**
    * Returns the statuses the SCU recorded as warnings during the exchange rather than throwing
    * for.
    */
   public List getWarnings() {
      return mScu.getWarnings();
   }

   private Map getFilmSessionAttributes() {
      return mPrintJob.getPrinter().getConfiguration().getModule(DicomPrintConstants.getBasicFilmSessionPresentationModule(),
            mPrintJob.getProtocol());
   }

   private Map getFilmBoxAttributes(float width) {
      return mPrintJob.getPrinter().getConfiguration().getModule(DicomPrintConstants.getBasicFilmBoxPresentationModule(),
            mPrintJob.getProtocol());
   }

   /**
    * Each loop pass creates one film box and fills as many image boxes as it offers, so the number
    * of films follows from the image count and the film box layout.
    */
   private void printImages(PrintProgressMeter meter, String filmSessionUid, boolean collate)
         throws DicomException, IllegalValueException, IOException, UnknownUIDException, DimseException {
      DicomPrintImageProvider imageProvider = mPrintJob.getImageProvider();
      int imageCount = imageProvider.getNumberOfImages();
      // The divisor is one or two steps larger than the image count, so the meter stays below 1.0
      // while images load. With 4 images it ends at 4/5 = 0.8 when collating and 4/6 ≈ 0.67 when
      // not, and the final advanceMeter(1.0) in print closes the gap.
      double imageLoops = (double) imageCount + (collate ? 1 : 2);

      for (int image = 0, filmCount = 0; image < imageCount && !mCancelOperation;) {
         DicomPrintImage sampleImage = imageProvider.getImage(image);
         DimseMessage filmBoxResponse = mScu.createFilmBox(filmSessionUid,
               getFilmBoxAttributes((float) sampleImage.getWidth()));

         // image advances by the number of boxes filled, so the next film box starts at the first
         // image not yet placed.
         int fillCount = fillImageBox(filmBoxResponse.getData(), imageProvider, image);
         image += fillCount;

         // When collating, the film box is printed and deleted right after filling; otherwise film
         // boxes stay in the session until the session is printed.
         if (collate && !mCancelOperation) {
            DebugManager.getDefault().printTrace("Printing film " + ++filmCount);
            mScu.printFilmBox(filmBoxResponse.getAffectedInstanceUid());
            mScu.deleteFilmBox(filmBoxResponse.getAffectedInstanceUid());
         }

         meter.advanceMeter(image / imageLoops);
      }
   }

   /**
    * Returns how many images this film box takes: its image box count capped at the remaining
    * images. With 3 images left and 4 boxes it returns 3. The count is returned even if a cancel
    * stops the loop early, and the caller then leaves its loop because of the same flag.
    */
   private int fillImageBox(DicomObject filmBoxResponse, DicomPrintImageProvider imageProvider, int startImage)
         throws DicomException, IllegalValueException, IOException, UnknownUIDException, DimseException {
      // number of image boxes in the film box, limited to the remaining images
      int maxImages = Math.min(filmBoxResponse.getSize(726),
            imageProvider.getNumberOfImages() - startImage);

      for (int j = 0; j < maxImages && !mCancelOperation; j++) {
         DicomPrintImage image = imageProvider.getImage(startImage + j);
         DicomObject imageDicomObject = image.getDicomObject();

         DicomObject imageAttributes = new DicomObject();
         // True-size requests give the image width as the requested size and ask for cropping.
         if (mPrintJob.getProtocol().isTrueSize()) {
            imageAttributes.set(DicomAttribute.RequestedImageSize.getJdtDname(), new Float(image.getWidth()));
            imageAttributes.set(DicomAttribute.RequestedDecimateCropBehavior.getJdtDname(), "CROP");
         }

         // Sequences wraps the same imageAttributes object, so the copied image values land nested
         // inside the object that is sent.
         copyImageValues(imageDicomObject, new Sequences(imageAttributes));

         // j is the position within this film box, which setImageBox uses to find the matching
         // image box in the film box response.
         mScu.setImageBox(filmBoxResponse, j, imageAttributes);
      }

      return maxImages;
   }

   private void copyImageValues(DicomObject source, Sequences targets) throws DicomException {
      DicomPrintColourProfile colourProfile = mPrintJob.getProtocol().getColourProfile();

      // copy the image attributes into the preformatted image sequence
      copyValue(colourProfile, source, targets, 461);
      copyValue(colourProfile, source, targets, 462);
      copyValue(colourProfile, source, targets, 466);
      copyValue(colourProfile, source, targets, 467);
      copyPixelAspectRatio(colourProfile, source, targets);
      copyValue(colourProfile, source, targets, 475);
      copyValue(colourProfile, source, targets, 476);
      copyValue(colourProfile, source, targets, 477);
      copyValue(colourProfile, source, targets, 478);
      copyValue(colourProfile, source, targets, 1184);
      copyValue(colourProfile, source, targets, 463);
   }

   private void copyValue(DicomPrintColourProfile profile, DicomObject source, Sequences target, int tag)
         throws DicomException {
      target.set(profile.getPreformattedImageSequence(), 0, tag, source.get(tag));
   }

   /**
    * Both values of the multi-valued element are copied together. If either one is missing, both
    * are replaced, so a source with only a first value of 2 still yields 1 and 1.
    */
   private void copyPixelAspectRatio(DicomPrintColourProfile profile, DicomObject source, Sequences target)
         throws DicomException {
      Object firstValue = source.get(473, 0);
      Object secondValue = source.get(473, 1);

      // fall back to a 1:1 ratio when either value is missing
      if (firstValue == null || secondValue == null) {
         firstValue = new Integer(1);
         secondValue = new Integer(1);
      }

      target.set(profile.getPreformattedImageSequence(), 0, 473, firstValue, 0);
      target.set(profile.getPreformattedImageSequence(), 0, 473, secondValue, 1);
   }

}
