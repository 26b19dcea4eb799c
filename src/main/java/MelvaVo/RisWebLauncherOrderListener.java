/*
 * Reacts to order selection by posting order and user details to the owning session's URL. It
 * collects the patient ID, accession number, login name and the user's DICOM person name, and has
 * the owner build the encoded query. It then logs a trace of what is sent and posts through the
 * owner's launcher. Deselection does nothing.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderSelectionListener;
import Viewer.Util.DicomUtil;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.OrderId;

import java.io.UnsupportedEncodingException;

class RisWebLauncherOrderListener extends OrderSelectionListener {

   final RisWebLauncherSession owner;

   RisWebLauncherOrderListener(RisWebLauncherSession owner) {
      this.owner = owner;
   }

   @Override
   protected void onOrderSelected(OrderId orderId) {
      String patientId = orderId.getPatientId();
      String accessionNumber = orderId.getAccessionNumber();
      String username = owner.mSession.getUsername();
      String fullUsername = DicomUtil.createPerson(owner.mSession.getUser()).toDICOMString();
      // When the DICOM name is the same as the login name, the full name is sent empty rather than
      // twice.
      if (fullUsername.equals(username)) {
         fullUsername = "";
      }

      try {
         String query = owner.buildQuery(patientId, accessionNumber, username, fullUsername);
         // Parts with a blank key name are left out of the trace, as they are from the query;
         // secretValue is shown only as a marker, or as empty brackets when it is blank.
         DebugManager.getDefault().printTrace("Launching external URL (" + owner.baseUrl + ") with"
               + (StringCheck.isStringBlank(owner.patientIdKey) ? ""
               : " patientIdKey (" + owner.patientIdKey + ") = [" + patientId + "],")
               + (StringCheck.isStringBlank(owner.accessionNumberKey) ? ""
               : " accessionNumberKey (" + owner.accessionNumberKey + ") = [" + accessionNumber + "],")
               + (StringCheck.isStringBlank(owner.usernameKey) ? ""
               : " usernameKey (" + owner.usernameKey + ") = [" + username + "],")
               + (StringCheck.isStringBlank(owner.fullUsernameKey) ? ""
               : " fullUsernameKey (" + owner.fullUsernameKey + ") = [" + fullUsername + "],")
               + " secretKey (" + owner.secretKey + ") = ["
               + (StringCheck.isStringBlank(owner.secretValue) ? "" : "**HIDDEN**") + "]");
         owner.launcher.post(owner.baseUrl, query);
      } catch (UnsupportedEncodingException e) {
         // Only URL encoding throws this; UTF-8 is required on every Java platform, and on failure
         // nothing is posted.
         DebugManager.getDefault().printError("Encoding: " + RisWebLauncherSession.ENCODING + " is not supported, cannot post.");
      }
   }

   @Override
   protected void onOrderDeselected(OrderId orderId) {
   }
}
