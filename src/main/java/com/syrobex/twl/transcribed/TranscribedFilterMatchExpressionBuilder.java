/*
 * Defines how the transcribed table's column filters become search Match expressions by giving the
 * generic builder a list of converters, each pairing a table column with a data-model property.
 * Each entry is built by one of the inherited factories exactlyInConverter, containsAnyConverter
 * or equalsConverter. addWireConstraint returns the query untouched, so nothing is added beyond
 * what the converters produce.
 */
package com.syrobex.twl.transcribed;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.twl.transcribed.table.TranscribedColumn;

import java.util.List;

public class TranscribedFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder
{

    /**
     * Uses TimeProvider.DEFAULT. The package-private constructor accepts a different TimeProvider
     * from inside the package.
     */
    public TranscribedFilterMatchExpressionBuilder()
    {
        this(TimeProvider.DEFAULT);
    }

    TranscribedFilterMatchExpressionBuilder(TimeProvider timeProvider)
    {
        // The converter list is passed to super, which must be the first call in the constructor,
        // so it is built in a static method.
        super(createConverters(timeProvider));
    }

    /**
     * Hands back the same Match with no extra constraint.
     */
    @Override
    public Match addWireConstraint(Match originalMatch, MatchConverterLookup matchConverterLookup)
    {
        return originalMatch;
    }

    /**
     * Columns missing from this list, such as the date columns and PATIENT_AGE, get no converter
     * from this builder.
     */
    private static List<ColumnFilterMatchConverter> createConverters(TimeProvider timeProvider)
    {
        return CollectionUtilities.finalList(
                exactlyInConverter(TranscribedColumn.PRIORITY, TranscriptionistWorklistProcedureStep.Priority),
                containsAnyConverter(TranscribedColumn.STUDY_DESCRIPTION,
                        TranscriptionistWorklistProcedure.StudyDescription),
                containsAnyConverter(TranscribedColumn.ORGANIZATION,
                        TranscriptionistOrderMetadata.OrganizationCode),
                exactlyInConverter(TranscribedColumn.MODALITY, TranscriptionistWorklistProcedureStep.Modality),
                containsAnyConverter(TranscribedColumn.REPORTING_DOCTOR,
                        TranscriptionistWorklistItem.DictationAuthorPersonName),
                containsAnyConverter(TranscribedColumn.PATIENT_NAME, TranscriptionistOrderMetadata.PatientName),
                containsAnyConverter(TranscribedColumn.PATIENT_ID, TranscriptionistOrderMetadata.PatientId),
                containsAnyConverter(TranscribedColumn.REFERRING_DOCTOR,
                        TranscriptionistOrderMetadata.ReferringDoctor),
                containsAnyConverter(TranscribedColumn.ENTERING_ORGANIZATION,
                        TranscriptionistOrderMetadata.EnteringOrganization),
                exactlyInConverter(TranscribedColumn.ORGANIZATION, TranscriptionistOrderMetadata.OrganizationCode),
                equalsConverter(TranscribedColumn.ACCESSION_NUMBER, TranscriptionistOrderMetadata.AccessionNumber),
                equalsConverter(TranscribedColumn.LOCK_STATE, TranscriptionistWorklistItem.TranscriptionState)
        );
    }

}
