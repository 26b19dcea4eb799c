/*
 * Defines the column layout and row highlighting of the to-transcribe worklist table. The
 * constructor first registers the columns through a column factory bound to this structure, then
 * builds an immutable highlighter list that getHighlighters returns unchanged. Columns are added
 * in a fixed sequence, and the accession number column is also registered as permanently sorted in
 * ascending order. The base structure is told that the state and addendum columns are always
 * visible.
 */
package com.syrobex.twl.totranscribe.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.residentworkflow.ResidentWorkflowConfiguration;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableCommonColumnFactory;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableStructure;
import com.syrobex.twl.transcriptionlist.table.TranscriptionHighlighter;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class ToTranscribeTableStructure extends TranscriptionListTableStructure {

    /**
     * Passed only as the tooltip argument when the accession number column is added.
     */
    private static final String NO_TOOLTIP = "";
    /**
     * Built once in the constructor and returned as-is by getHighlighters; being an ImmutableList,
     * it cannot be changed by callers.
     */
    private final ImmutableList<Highlighter> mHighlighters;

    public ToTranscribeTableStructure(TranscriptionistWorklistSiteConfiguration siteConfiguration,
                                      LocalTranscriptionStateTracker transcriptionStateTracker,
                                      WorkflowTranscriptionStateProducer transcriptionStateChecker,
                                      String editedLabel,
                                      ResidentWorkflowConfiguration residentWorkflowConfiguration,
                                      DateTimeFormatter dateTimeFormatter) {
        super();
        // Columns are registered before the highlighters are built, so the PRIORITY column that
        // createHighlighters refers to already exists on this structure when the priority
        // highlighter is created.
        configureColumns(siteConfiguration, transcriptionStateTracker, transcriptionStateChecker,
                residentWorkflowConfiguration, dateTimeFormatter);
        mHighlighters = createHighlighters(this, siteConfiguration, editedLabel, transcriptionStateTracker);
    }

    @Override
    public List<Highlighter> getHighlighters() {
        return mHighlighters;
    }

    @Override
    protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
        // A new mutable HashSet is created on each call, so a caller that changes the returned set
        // does not affect later calls.
        return Sets.<GenericTableColumn>newHashSet(ToTranscribeColumn.STATE, ToTranscribeColumn.ADDENDUM);
    }

    private void configureColumns(TranscriptionistWorklistSiteConfiguration siteConfiguration,
                                  LocalTranscriptionStateTracker transcriptionStateTracker,
                                  WorkflowTranscriptionStateProducer transcriptionStateChecker,
                                  ResidentWorkflowConfiguration residentWorkflowConfiguration,
                                  DateTimeFormatter dateTimeFormatter) {
        // The factory is bound to this structure, so each add call below registers its column
        // here; the date-time formatter is given to the factory once instead of to each date
        // column.
        TranscriptionListTableCommonColumnFactory columnFactory =
                new TranscriptionListTableCommonColumnFactory(this, dateTimeFormatter);

        // The order of these calls is the order in which columns are added to the structure.
        columnFactory.addAddendumColumn(ToTranscribeColumn.ADDENDUM);

        columnFactory.addStateColumn(ToTranscribeColumn.STATE, transcriptionStateChecker);
        columnFactory.addLockStateColumn(ToTranscribeColumn.LOCK_STATE, TranscriptionistWorklistItem.TranscriptionState);
        columnFactory.addLocalStateColumn(ToTranscribeColumn.LOCAL_STATE, transcriptionStateTracker);
        columnFactory.addLockOwnerColumn(ToTranscribeColumn.LOCK_OWNER);

        columnFactory.addPatientNameColumn(ToTranscribeColumn.PATIENT_NAME);

        columnFactory.addEnteringOrganizationColumn(ToTranscribeColumn.ENTERING_ORGANIZATION,
                DefaultColumnVisibility.VISIBLE);

        columnFactory.addModalityColumn(ToTranscribeColumn.MODALITY);

        columnFactory.addStudyDescriptionColumn(ToTranscribeColumn.STUDY_DESCRIPTION);

        columnFactory.addDictatedByColumn(ToTranscribeColumn.REPORTING_DOCTOR);

        // The accession number is hidden by default, but it is still added so that the permanent
        // sort on the next line has a column to sort by.
        columnFactory.addAccessionColumn(ToTranscribeColumn.ACCESSION_NUMBER,
                DefaultColumnVisibility.NOT_VISIBLE, NO_TOOLTIP);
        // Rows stay ordered by accession number ascending, whether or not the column is visible.
        this.addPermanentlySortedColumn(ToTranscribeColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);

        columnFactory.addPatientIdColumn(ToTranscribeColumn.PATIENT_ID, DefaultColumnVisibility.NOT_VISIBLE);

        columnFactory.addPatientAgeColumn(ToTranscribeColumn.PATIENT_AGE);

        columnFactory.addReferringPhysicianColumn(ToTranscribeColumn.REFERRING_DOCTOR, DefaultColumnVisibility.VISIBLE);

        columnFactory.addDictatedDateColumn(ToTranscribeColumn.REPORTED_DATE_TIME);
        columnFactory.addObservationDateColumn(ToTranscribeColumn.ACTUAL_OBSERVATION_DATE,
                DefaultColumnVisibility.VISIBLE);

        columnFactory.addCompletedDateColumn(ToTranscribeColumn.COMPLETED_DATE);
        columnFactory.addRequestedDateColumn(ToTranscribeColumn.REQUESTED_DATE_TIME);

        // Priority values are shown using the site's priority key map, which is read once here
        // while the table is set up.
        columnFactory.addPrioritycolumn(ToTranscribeColumn.PRIORITY, siteConfiguration.getPriorityKeyMap());

        columnFactory.addOrganizationColumn(ToTranscribeColumn.ORGANIZATION, siteConfiguration);

        // The reviewers indicator column is visible by default and is driven by the resident
        // workflow configuration.
        columnFactory.addResidentWorkflowColumn(ToTranscribeColumn.REVIEWERS_INDICATOR, DefaultColumnVisibility.VISIBLE,
                residentWorkflowConfiguration);
    }

    /**
     * Static, and receives the structure explicitly, because it is called from the constructor to
     * initialise a final field. The builder keeps insertion order, so the priority highlighter
     * comes before the non-transcribable highlighter in the returned list.
     */
    private static ImmutableList<Highlighter> createHighlighters(ToTranscribeTableStructure woque,
                                                                 TranscriptionistWorklistSiteConfiguration site,
                                                                 String editedLabel,
                                                                 LocalTranscriptionStateTracker transcriptionStateTracker) {
        ImmutableList.Builder<Highlighter> highlighters = ImmutableList.<Highlighter>builder();
        // Appends a highlighter keyed to the PRIORITY column and the site configuration to the
        // builder.
        addPriorityHighlighter(woque, site, highlighters, ToTranscribeColumn.PRIORITY);
        // Needs the edited label and the local state tracker to mark rows that cannot be
        // transcribed.
        highlighters.add(TranscriptionHighlighter.createNonTranscribableHighlter(editedLabel, transcriptionStateTracker));
        return highlighters.build();
    }

}
