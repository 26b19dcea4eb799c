/*
 * Handles an access-grant error by polling PatientAccessService until access is confirmed, using
 * BackoffSchedule to wait between attempts. onError blocks the calling thread. It returns when
 * access is confirmed or when onDenied has set the cancel flag. It throws AccessGrantException
 * when the schedule runs out, the service call fails or the sleep is interrupted. onGranted clears
 * the flag, so a later onError polls again.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.concurrent.atomic.AtomicBoolean;

public class ManualAccessCallback implements AccessGrantCallback {

   /**
    * Offsets in milliseconds from the start of onError at which checks are aimed. Once more than
    * 32000 ms have passed, the schedule reports -1.
    */
   private static final int[] RETRY_DELAYS_MS = new int[] { 0, 2000, 4000, 8000, 16000, 32000 };
   private static final String ACCESS_ERROR_PREFIX = "An unexpected error occurred while attempting to determine if access was granted to studies for patient ID: ";
   private final PatientAccessService accessConfirmer;
   private AtomicBoolean cancelRequested = new AtomicBoolean(false);

   public ManualAccessCallback(PatientAccessService accessConfirmer) {
      this.accessConfirmer = accessConfirmer;
   }

   @Override
   public void onError(String patientId) throws AccessGrantException {
      BackoffSchedule schedule = new BackoffSchedule(System.currentTimeMillis(), RETRY_DELAYS_MS);
      long timeRemaining = 0;
      // The cancel flag is checked only between attempts. A cancel that arrives during a sleep
      // takes effect only when the sleep ends.
      while (!cancelRequested.get()) {
         long now = System.currentTimeMillis();
         if (confirmAccess(patientId)) {
            return;
         }
         // now is read before the service call, so time spent in the call shortens the wait.
         // Trace: at 0 ms elapsed, indexAt and lastIndexBefore both give 0, the index moves to 1,
         // and 2000 - 0 = 2000 ms is slept. At 2000 ms both give 1, so the index moves to 2 and
         // 4000 - 2000 = 2000 ms is slept.
         timeRemaining = schedule.remainingTime(now);
         if (timeRemaining == -1) {
            throw new AccessGrantException(
                  "Unable to confirm that access has been granted in the alloted time.\nPlease check network status with your PACS admin.\nYou may try searching for the patient at a later time.");
         }
         sleepFor(timeRemaining);
      }
   }

   @Override
   public void onGranted() {
      cancelRequested.set(false);
   }

   @Override
   public void onDenied() {
      cancelRequested.set(true);
   }

   /**
    * A ServiceException ends polling at once and is rethrown with the patient ID and cause
    * message, with no further retry.
    */
   private boolean confirmAccess(String patientId) throws AccessGrantException {
      try {
         DebugUtilities
               .printTrace("Making call to MelvaVoService in an attempt to confirm that break glass access has been granted for patient ID: " + patientId);
         return accessConfirmer.isAccessGranted(patientId);
      } catch (ServiceException e) {
         throw new AccessGrantException(ACCESS_ERROR_PREFIX + patientId + " " + e.getMessage());
      }
   }

   private static void sleepFor(long millis) throws AccessGrantException {
      // Zero or negative waits return at once, so the next check runs without delay.
      if (millis <= 0) {
         return;
      }
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         throw new AccessGrantException(ACCESS_ERROR_PREFIX + e.getMessage());
      }
   }
}
