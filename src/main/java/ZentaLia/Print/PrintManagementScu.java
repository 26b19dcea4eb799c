/*
 * Builds and sends the DIMSE requests of a print management exchange (N-GET, N-CREATE, N-SET,
 * N-ACTION and N-DELETE) over the association held by the Scu base class. Every request goes
 * through sendRequest, which sends the command and any dataset, reads the reply command and sorts
 * its status into success, a recorded warning or a thrown DimseException. It then reads the reply
 * dataset when one is announced. Callers must associate first, pass the film session UID from
 * createFilmSession to createFilmBox, and pass the film box reply to setImageBox. Warnings
 * accumulate for the life of this object.
 */
package ZentaLia.Print;

import ZentaLia.Services.DimseException;
import ZentaLia.Services.DimseMessage;
import ZentaLia.Services.Scu;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.SOPInstance;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.DimseUtil;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.datamodels.dicom.print.DicomPrintColourProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrintManagementScu extends Scu {
   private List mWarnings = new ArrayList();
   /**
    * Copied from the caller's list in the constructor, so later changes to that list do not affect
    * which statuses count as warnings.
    */
   private final List mWarningStatusCodes = new ArrayList();
   private final DicomPrintColourProfile mColourProfile;

   public PrintManagementScu(DicomConnectionParameters params, List warningStatusCodes, DicomPrintColourProfile colourProfile) {
      super(params);
      this.mWarningStatusCodes.addAll(warningStatusCodes);

      this.mColourProfile = colourProfile;
   }

   /**
    * The association is negotiated with the print management value taken from the colour profile.
    */
   protected boolean associate() throws IOException, IllegalValueException, UnknownUIDException {
      return associate(mColourProfile.getPrintManagement());
   }

   @Override
   protected boolean release() throws IOException, IllegalValueException {
      return super.release();
   }

   /**
    * Sends an N-GET with no dataset and returns the reply, including its dataset when the reply
    * announces one.
    */
   DimseMessage getPrinter() throws DicomException, IllegalValueException, IOException, UnknownUIDException,
         DimseException {

      // Write DICOM N-GET-requests Printer instance
      DicomObject header = DimseUtil.createNGetRequest(new Integer(mMessageId), new Integer(4115),
            SOPInstance.getUIDEntry(16387).getValue(), null);

      mDebug.printTrace("Getting Printer Status:");
      return sendRequest(new DimseMessage(header, null));
   }

   /**
    * Each key/value pair of the map becomes an element of the request dataset; the returned reply
    * carries the new session's instance UID that film boxes and the session print must reference.
    */
   DimseMessage createFilmSession(Map attributes) throws DicomException, IllegalValueException, IOException,
         UnknownUIDException, DimseException {
      // Write DICOM N-CREATE-request Film Session instance
      DicomObject header = DimseUtil.createCreateRequest(new Integer(mMessageId), new Integer(4108),
            null, true);

      DicomObject data = new DicomObject();
      copyAttributeValues(data, attributes);

      mDebug.printTrace("Create Film Session:");
      return sendRequest(new DimseMessage(header, data));
   }

   DimseMessage createFilmBox(String filmSessionUID, Map attributes) throws DicomException, IllegalValueException,
         IOException, UnknownUIDException, DimseException {

      // Write DICOM N-CREATE-request Film Box instance
      DicomObject header = DimseUtil.createCreateRequest(new Integer(mMessageId),
            new Integer(4109), null, true);

      DicomObject data = new DicomObject();
      copyAttributeValues(data, attributes);
      // Sequences wraps data itself, so the sequence item written below is part of the dataset
      // that is sent.
      Sequences seqData = new Sequences(data);

      // reference the film session this film box belongs to
      seqData.set(725, 0, 115,
            SOPInstance.getUIDEntry(4108).getValue());

      seqData.set(725, 0, 116, filmSessionUID);

      DimseMessage message = new DimseMessage(header, data);

      mDebug.printTrace("Create Film Box:");

      return sendRequest(message);
   }

   /**
    * box is zero-based. It selects the item of the film box reply's image box sequence whose UID
    * is the target of the N-SET. The caller's data object is changed in place: the position
    * written into it is box + 1, so box 0 becomes position 1.
    */
   DimseMessage setImageBox(DicomObject filmBoxResponse, int box, DicomObject data) throws DicomException,
         IllegalValueException, IOException, UnknownUIDException, DimseException {

      Sequences response = new Sequences(filmBoxResponse);

      String imageBoxUID = response.getS(726, box, 116);

      // Write DICOM N-SET-requests Image Box instance
      DicomObject header = DimseUtil.createSetRequest(new Integer(mMessageId), new Integer(mColourProfile.getImageBox()),
            imageBoxUID);

      data.set(729, new Integer(box + 1));

      mDebug.printTrace("Set image data into image box " + box + ":");
      return sendRequest(new DimseMessage(header, data));
   }

   DimseMessage printFilmBox(String filmBoxUID) throws DicomException, IllegalValueException, IOException,
         UnknownUIDException, DimseException {
      mDebug.printTrace("Printing Film Box " + filmBoxUID);
      return print(4109, filmBoxUID);
   }

   DimseMessage printFilmSession(String filmSessionUID) throws DicomException, IllegalValueException, IOException,
         UnknownUIDException, DimseException {
      mDebug.printTrace("Printing Film Session " + filmSessionUID);
      return print(4108, filmSessionUID);
   }

   /**
    * The N-ACTION carries action id 1 and no dataset, and serves both film box and film session
    * printing, depending on the SOP class passed.
    */
   private DimseMessage print(int requestSOPClassUID, String sopInstanceUID) throws DicomException, IllegalValueException,
         IOException, UnknownUIDException, DimseException {

      // Write DICOM N-ACTION-request Print instance
      DicomObject header = DimseUtil.createActionRequest(new Integer(mMessageId), new Integer(requestSOPClassUID),
            sopInstanceUID, false, new Integer(1));

      return sendRequest(new DimseMessage(header, null));
   }

   DimseMessage deleteFilmSession(String filmSessionUID) throws DicomException, IllegalValueException, IOException,
         UnknownUIDException, DimseException {
      // Write DICOM N-DELETE-request Film Session instance
      DicomObject header = DimseUtil.createDeleteRequest(new Integer(mMessageId), new Integer(4108),
            filmSessionUID);

      mDebug.printTrace("Closing session:");

      return sendRequest(new DimseMessage(header, null));
   }

   /**
    * Unlike the other requests, the reply is discarded; a failing status still throws from
    * sendRequest.
    */
   void deleteFilmBox(String filmBoxUID) throws DicomException, IllegalValueException, IOException, UnknownUIDException,
         DimseException {

      // Write DICOM N-DELETE-request Film Box instance
      DicomObject header = DimseUtil.createDeleteRequest(new Integer(mMessageId), new Integer(4109),
            filmBoxUID);

      mDebug.printTrace("Deleting the film box:");

      sendRequest(new DimseMessage(header, null));
   }

   /**
    * Returns a copy so callers cannot alter the recorded warnings.
    */
   List getWarnings() {
      return new ArrayList(mWarnings);
   }

   /**
    * The status is checked before any reply dataset is read, so a failing status throws and no
    * dataset is received for that reply.
    */
   private DimseMessage sendRequest(DimseMessage message) throws DicomException, IOException, IllegalValueException,
         UnknownUIDException, DimseException {
      mDebug.printTrace(message.toString());

      mAssociation.sendInPresentationContext(this.mPresentationContextId, message.getHeader(), message.getData());

      // Receive the DICOM response to the request
      DicomObject commandSet = mAssociation.receiveCommand();
      // A missing status is null. It matches no warning code unless the list holds null, and it
      // does not equal SUCCESS, so it throws.
      Integer status = (Integer) commandSet.get(9);
      mDebug.printTrace("Response status: " + status);

      handleUnsuccessfulStatus(message, status);

      DimseMessage response = constructResponse(commandSet);
      mDebug.printTrace(response.toString());

      return response;
   }

   private DimseMessage constructResponse(DicomObject commandSet) throws IOException, IllegalValueException, DicomException,
         UnknownUIDException {
      Integer type = (Integer) commandSet.get(8);
      // A dataset is read unless the reply's data set type equals DATASET_TYPE_NO_DATA; a reply
      // with no type element is still treated as carrying data.
      boolean noData = (type != null && DATASET_TYPE_NO_DATA.equals(type));

      return new DimseMessage(commandSet, noData ? null : mAssociation.receiveData());
   }

   /**
    * The warning list is checked before SUCCESS, so a listed status is recorded and returns
    * normally. A listed SUCCESS code would also be recorded as a warning. Any other non-success
    * status throws.
    */
   private void handleUnsuccessfulStatus(DimseMessage message, Integer status) throws DimseException {
      if (mWarningStatusCodes.contains(status)) {
         mWarnings.add(new DimseException(message, status));
         return;
      }

      if (!SUCCESS.equals(status))
         throw new DimseException(message, status);
   }

   /**
    * Keys must be Integer tags or the cast throws ClassCastException. Values are set unchanged,
    * and an empty map leaves data empty.
    */
   private void copyAttributeValues(DicomObject data, Map oldAttributeMap) throws DicomException {
      for (Iterator i = oldAttributeMap.keySet().iterator(); i.hasNext();) {
         Integer tag = (Integer) i.next();
         Object value = oldAttributeMap.get(tag);
         data.set(tag.intValue(), value);
      }
   }

}
