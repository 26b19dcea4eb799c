/*
 * Answers two tags from two strings given at construction. Any other tag yields null, and getTags
 * lists exactly those two tags in a fixed order.
 */
package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * The Request Attributes Sequence item from the series header: requested procedure id and
 * scheduled procedure step id (either may be null).
 */
class RequestAttributeValueAccessor implements DicomValueAccessor {

   static final int REQUESTED_PROCEDURE_ID = 3001;
   static final int SCHEDULED_PROCEDURE_STEP_ID = 3002;

   private final String mRequestedProcedureId;
   private final String mScheduledProcedureStepId;

   RequestAttributeValueAccessor(String requestedProcedureId, String scheduledProcedureStepId) {
      mRequestedProcedureId = requestedProcedureId;
      mScheduledProcedureStepId = scheduledProcedureStepId;
   }

   @Override
   public Object getElementValue(int tag) {
      if (tag == REQUESTED_PROCEDURE_ID) {
         return mRequestedProcedureId;
      }
      if (tag == SCHEDULED_PROCEDURE_STEP_ID) {
         return mScheduledProcedureStepId;
      }
      return null;
   }

   @Override
   public int[] getTags() {
      return new int[] {REQUESTED_PROCEDURE_ID, SCHEDULED_PROCEDURE_STEP_ID};
   }
}
