/*
 * Builds search match expressions for the to-transcribe worklist. Construction registers one
 * filter converter per filterable entry, linking a table column to a worklist field with exact-in,
 * contains-any or equals matching. Before a match is sent, addWireConstraint adds a term to all of
 * its clauses, limiting results to items in the transcribable, reserved or transcribing state. It
 * returns the same match object it received.
 */
package com.syrobex.twl.totranscribe;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.twl.totranscribe.table.ToTranscribeColumn;

import java.util.List;

public class ToTranscribeFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {
    
    public ToTranscribeFilterMatchExpressionBuilder() {
        this(TimeProvider.DEFAULT);
    }
    
    ToTranscribeFilterMatchExpressionBuilder(TimeProvider timeProvider) {
        super(createConverters(timeProvider));
    }
    
    @Override
    public Match addWireConstraint(Match incomingMatch, MatchConverterLookup converterLookup) {
        addToTranscribeConstraint(incomingMatch, converterLookup);
        return incomingMatch;
    }
    
    static void addToTranscribeConstraint(Match incomingMatch, MatchConverterLookup converterLookup) {        
        // A fresh term is built on each call and added to every clause, so no clause can match
        // items outside the three states.
        MatchUtilities.addTermToAllClauses(incomingMatch, buildTranscribableTerm());
    }

    private static Term buildTranscribableTerm() {
        // The three state names are joined into a single operand, which the EXACTLYIN operator
        // checks against the item's transcription-state field.
        String term = Operator.joinOperand(
                CollectionUtilities.finalList(TranscriptionState.TRANSCRIBABLE.getName(), 
                        TranscriptionState.RESERVED.getName(), TranscriptionState.TRANSCRIBING.getName()));
        return new Term(TranscriptionistWorklistItem.TranscriptionState.getName(),
                Operator.EXACTLYIN, term);
    }
    
    private static List<ColumnFilterMatchConverter> createConverters(TimeProvider timeProvider) {
        // Free-text columns such as study description, names and entering organization use
        // contains-any. Coded columns such as priority, modality and site code use exact-in.
        // Accession number, lock owner and lock state use equals.
        return CollectionUtilities.finalList(
            exactlyInConverter(ToTranscribeColumn.PRIORITY, TranscriptionistWorklistProcedureStep.Priority),
            containsAnyConverter(ToTranscribeColumn.STUDY_DESCRIPTION,
                    TranscriptionistWorklistProcedure.StudyDescription),
            containsAnyConverter(ToTranscribeColumn.ORGANIZATION, TranscriptionistOrderMetadata.OrganizationCode),
            exactlyInConverter(ToTranscribeColumn.MODALITY, TranscriptionistWorklistProcedureStep.Modality),
            containsAnyConverter(ToTranscribeColumn.REPORTING_DOCTOR,
                    TranscriptionistWorklistItem.DictationAuthorPersonName),
            containsAnyConverter(ToTranscribeColumn.PATIENT_NAME, TranscriptionistOrderMetadata.PatientName),
            containsAnyConverter(ToTranscribeColumn.PATIENT_ID, TranscriptionistOrderMetadata.PatientId),
            containsAnyConverter(ToTranscribeColumn.REFERRING_DOCTOR, TranscriptionistOrderMetadata.ReferringDoctor),
            containsAnyConverter(ToTranscribeColumn.ENTERING_ORGANIZATION,
                    TranscriptionistOrderMetadata.EnteringOrganization),
            exactlyInConverter(ToTranscribeColumn.SITE_CODE, TranscriptionistOrderMetadata.SiteCode),
            exactlyInConverter(ToTranscribeColumn.ORGANIZATION, TranscriptionistOrderMetadata.OrganizationCode),
            equalsConverter(ToTranscribeColumn.ACCESSION_NUMBER, TranscriptionistOrderMetadata.AccessionNumber),
            equalsConverter(ToTranscribeColumn.LOCK_OWNER, TranscriptionistWorklistItem.TranscriptionOwnerPersonName),
            equalsConverter(ToTranscribeColumn.LOCK_STATE, TranscriptionistWorklistItem.TranscriptionState));
    }
    
}
