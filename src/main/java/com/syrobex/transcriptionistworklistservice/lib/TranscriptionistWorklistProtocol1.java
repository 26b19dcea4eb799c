/*
 * Defines the serialization protocol for the TranscriptionistWorklistServices1 API and holds it in
 * a single instance built when the class is initialized. The private constructor registers, once,
 * the transfer object class used for each worklist, search and report model type, and the two
 * service exception types this protocol carries. getServiceApi and getMinorVersion report which
 * interface this mapping serves and its revision string. Callers reach it only through
 * getInstance.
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
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistItemTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistProcedureStepTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistProcedureTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistUnsupportedQueryServiceException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorklistServiceException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.TranscriptionistQueryResultTransferObject1;

public class TranscriptionistWorklistProtocol1 extends AbstractApplicationProtocol<TranscriptionistWorklistServices1> {
   /**
    * Revision string returned by getMinorVersion. It belongs to this protocol alone and is
    * separate from the values in TranscriptionistWorklistProtocol2 ("3") and
    * TranscriptionistWorklistProtocol3 ("1").
    */
   private static final String MINOR_VERSION = "4";
   /**
    * Created during class initialization, so every registration in the constructor has run before
    * getInstance can hand the object out. MINOR_VERSION is a compile-time constant, so field order
    * does not matter for it.
    */
   private static final TranscriptionistWorklistProtocol1 mInstance = new TranscriptionistWorklistProtocol1();

   /**
    * Private so that mInstance stays the only instance and the registrations below run just once.
    */
   private TranscriptionistWorklistProtocol1() {
      this.addTransferClass(DictationType.class, DictationTypeTransferObject1.class);
      // The name given here lies under the transcriptionistworklist transferobject package, while
      // the class itself is imported from worklistcommon.dictationdata.transferobject. The call
      // comes right after that same class is registered on the line above.
      this.setNewClassName(DictationTypeTransferObject1.class, "com.syrobex.datamodels.transcriptionistworklist.transferobject.DictationTypeTransferObject1");
      this.addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
      this.addTransferClass(TranscriptionistOrderMetadata.class, TranscriptionistOrderMetadataTransferObject1.class);
      // TranscriptionistQueryResult and Report, further down, are types from this package that
      // TranscriptionistWorklistServices1 uses as return types of query and getReport.
      this.addTransferClass(TranscriptionistQueryResult.class, TranscriptionistQueryResultTransferObject1.class);
      // The worklist item is paired with the first revision of its transfer object in this
      // protocol.
      this.addTransferClass(TranscriptionistWorklistItem.class, TranscriptionistWorklistItemTransferObject1.class);
      this.addTransferClass(TranscriptionistWorklistProcedure.class, TranscriptionistWorklistProcedureTransferObject1.class);
      this.addTransferClass(TranscriptionistWorklistProcedureStep.class, TranscriptionistWorklistProcedureStepTransferObject1.class);
      this.addTransferClass(TranscriptionState.class, TranscriptionStateTransferObject1.class);
      this.addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
      this.addTransferClass(Report.class, ReportTransferObject1.class);
      // The search framework types Clause, Match, MatchResult and Term are registered because
      // query and getItemCount take Match arguments and return MatchResult values.
      this.addTransferClass(Clause.class, ClauseTransferObject1.class);
      this.addTransferClass(Match.class, MatchTransferObject1.class);
      this.addTransferClass(MatchResult.class, MatchResultTransferObject1.class);
      this.addTransferClass(Term.class, TermTransferObject1.class);
      // Registers the two service exception types as part of what this protocol can carry.
      this.addException(TranscriptionistUnsupportedQueryServiceException.class);
      this.addException(TranscriptionistWorklistServiceException.class);
   }

   @Override
   public String getMinorVersion() {
      return MINOR_VERSION;
   }

   /**
    * Binds this protocol to TranscriptionistWorklistServices1, the same type given as the type
    * argument to AbstractApplicationProtocol.
    */
   @Override
   public Class<TranscriptionistWorklistServices1> getServiceApi() {
      return TranscriptionistWorklistServices1.class;
   }

   /**
    * Returns the shared instance built at class initialization, so every call gives back the same
    * object.
    */
   public static TranscriptionistWorklistProtocol1 getInstance() {
      return mInstance;
   }
}
