/*
 * Defines the serialization protocol for TranscriptionistWorklistServices3 and holds it in one
 * instance built at class initialization. The private constructor registers a transfer object
 * class for every model, search and report type the API exchanges, along with the two service
 * exception types. Compared with TranscriptionistWorklistProtocol2, it moves the worklist item to
 * TranscriptionistWorklistItemTransferObject3 and adds report section item ids and the
 * transcription edit state. getServiceApi and getMinorVersion name the interface and revision
 * string, and getInstance hands out the single instance.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchResultTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistReportSectionItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionEditState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistReportSectionItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionEditStateTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionStateTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistOrderMetadataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistItemTransferObject3;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistProcedureStepTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistProcedureTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningLevelTransferObject1;
import com.syrobex.datamodels.worklistcommon.residentworkflow.transferobject.SigningUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistUnsupportedQueryServiceException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorklistServiceException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.TranscriptionistQueryResultTransferObject1;

public class TranscriptionistWorklistProtocol3 extends AbstractApplicationProtocol<TranscriptionistWorklistServices3> {
   /**
    * Revision string local to this protocol. TranscriptionistWorklistProtocol1 and
    * TranscriptionistWorklistProtocol2 carry their own, unrelated values.
    */
   private static final String MINOR_VERSION = "1";
   /**
    * Built during class initialization, so every registration in the constructor is in place
    * before getInstance returns it.
    */
   private static final TranscriptionistWorklistProtocol3 mInstance = new TranscriptionistWorklistProtocol3();

   /**
    * Private so the registrations below run only for mInstance.
    */
   private TranscriptionistWorklistProtocol3() {
      this.addTransferClass(DictationType.class, DictationTypeTransferObject1.class);
      // Gives DictationTypeTransferObject1 a fully qualified name under the
      // transcriptionistworklist transferobject package, unlike the worklistcommon package it is
      // imported from. The call comes after that class is registered on the previous line.
      this.setNewClassName(DictationTypeTransferObject1.class, "com.syrobex.datamodels.transcriptionistworklist.transferobject.DictationTypeTransferObject1");
      this.addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
      // Report section item ids get their own transfer object beside the plain
      // PacsTranscriptionistItemId. Neither of the other protocol classes registers this type.
      this.addTransferClass(PacsTranscriptionistReportSectionItemId.class, PacsTranscriptionistReportSectionItemIdTransferObject1.class);
      this.addTransferClass(TranscriptionistOrderMetadata.class, TranscriptionistOrderMetadataTransferObject1.class);
      this.addTransferClass(TranscriptionistQueryResult.class, TranscriptionistQueryResultTransferObject1.class);
      // The worklist item uses its third transfer object revision here, while procedures, steps
      // and order metadata stay on their first.
      this.addTransferClass(TranscriptionistWorklistItem.class, TranscriptionistWorklistItemTransferObject3.class);
      this.addTransferClass(TranscriptionistWorklistProcedure.class, TranscriptionistWorklistProcedureTransferObject1.class);
      this.addTransferClass(TranscriptionistWorklistProcedureStep.class, TranscriptionistWorklistProcedureStepTransferObject1.class);
      this.addTransferClass(TranscriptionState.class, TranscriptionStateTransferObject1.class);
      // TranscriptionEditState is registered next to TranscriptionState, each with its own
      // transfer object.
      this.addTransferClass(TranscriptionEditState.class, TranscriptionEditStateTransferObject1.class);
      this.addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
      // Report is returned by both the inherited getReport and the added getReportByAccessions in
      // the service interface.
      this.addTransferClass(Report.class, ReportTransferObject1.class);
      this.addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
      this.addTransferClass(SigningUser.class, SigningUserTransferObject1.class);
      // The search framework types are still registered because query and getItemCount, inherited
      // from TranscriptionistWorklistServices1, take Match arguments and return MatchResult
      // values.
      this.addTransferClass(Clause.class, ClauseTransferObject1.class);
      this.addTransferClass(Match.class, MatchTransferObject1.class);
      this.addTransferClass(MatchResult.class, MatchResultTransferObject1.class);
      this.addTransferClass(Term.class, TermTransferObject1.class);
      // Registers the two service exception types this protocol carries.
      this.addException(TranscriptionistUnsupportedQueryServiceException.class);
      this.addException(TranscriptionistWorklistServiceException.class);
   }

   @Override
   public String getMinorVersion() {
      return MINOR_VERSION;
   }

   @Override
   public Class<TranscriptionistWorklistServices3> getServiceApi() {
      return TranscriptionistWorklistServices3.class;
   }

   /**
    * Returns the one instance shared by all callers.
    */
   public static TranscriptionistWorklistProtocol3 getInstance() {
      return mInstance;
   }
}
