/*
 * Defines the serialization protocol for TranscriptionistWorklistServices2 and holds it in a
 * single instance built when the class is initialized. The private constructor registers the
 * transfer object class for each model type and the two service exception types. Compared with
 * TranscriptionistWorklistProtocol1, it maps TranscriptionistWorklistItem to
 * TranscriptionistWorklistItemTransferObject2 and adds the signing level and signing user types.
 * getServiceApi and getMinorVersion report which interface and revision string this mapping
 * serves, and getInstance is the only way to reach it.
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
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionStateTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistOrderMetadataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistItemTransferObject2;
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

public class TranscriptionistWorklistProtocol2 extends AbstractApplicationProtocol<TranscriptionistWorklistServices2> {
   /**
    * Revision string for this protocol alone. It is not tied to the value in
    * TranscriptionistWorklistProtocol1 or TranscriptionistWorklistProtocol3.
    */
   private static final String MINOR_VERSION = "3";
   /**
    * Eagerly created, so the constructor's registrations are complete before any caller of
    * getInstance sees the object.
    */
   private static final TranscriptionistWorklistProtocol2 mInstance = new TranscriptionistWorklistProtocol2();

   /**
    * Private, which keeps mInstance the only instance so the registrations run once.
    */
   private TranscriptionistWorklistProtocol2() {
      this.addTransferClass(DictationType.class, DictationTypeTransferObject1.class);
      // Maps DictationTypeTransferObject1 to a class name under the transcriptionistworklist
      // transferobject package rather than the worklistcommon package it is imported from. The
      // call comes right after that class is registered on the line above.
      this.setNewClassName(DictationTypeTransferObject1.class, "com.syrobex.datamodels.transcriptionistworklist.transferobject.DictationTypeTransferObject1");
      this.addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
      this.addTransferClass(TranscriptionistOrderMetadata.class, TranscriptionistOrderMetadataTransferObject1.class);
      this.addTransferClass(TranscriptionistQueryResult.class, TranscriptionistQueryResultTransferObject1.class);
      // The worklist item uses the second revision of its transfer object here, while procedures,
      // procedure steps and order metadata keep their first revision.
      this.addTransferClass(TranscriptionistWorklistItem.class, TranscriptionistWorklistItemTransferObject2.class);
      this.addTransferClass(TranscriptionistWorklistProcedure.class, TranscriptionistWorklistProcedureTransferObject1.class);
      this.addTransferClass(TranscriptionistWorklistProcedureStep.class, TranscriptionistWorklistProcedureStepTransferObject1.class);
      this.addTransferClass(TranscriptionState.class, TranscriptionStateTransferObject1.class);
      this.addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
      this.addTransferClass(Report.class, ReportTransferObject1.class);
      // SigningLevel and SigningUser come from the resident workflow model and are registered with
      // their own transfer objects. TranscriptionistWorklistProtocol1 has no entry for either.
      this.addTransferClass(SigningLevel.class, SigningLevelTransferObject1.class);
      this.addTransferClass(SigningUser.class, SigningUserTransferObject1.class);
      // The search framework types are registered because the inherited query and getItemCount
      // methods take Match expressions and return MatchResult values.
      this.addTransferClass(Clause.class, ClauseTransferObject1.class);
      this.addTransferClass(Match.class, MatchTransferObject1.class);
      this.addTransferClass(MatchResult.class, MatchResultTransferObject1.class);
      this.addTransferClass(Term.class, TermTransferObject1.class);
      // Registers both service exception types, the same pair found in the other protocol classes.
      this.addException(TranscriptionistUnsupportedQueryServiceException.class);
      this.addException(TranscriptionistWorklistServiceException.class);
   }

   @Override
   public String getMinorVersion() {
      return MINOR_VERSION;
   }

   @Override
   public Class<TranscriptionistWorklistServices2> getServiceApi() {
      return TranscriptionistWorklistServices2.class;
   }

   /**
    * Returns the one shared instance, so repeated calls return the same object.
    */
   public static TranscriptionistWorklistProtocol2 getInstance() {
      return mInstance;
   }
}
