/*
 * Builds the column set and row highlighters for the table of already-transcribed worklist items,
 * on top of the shared transcription-list table structure. The constructor fills the columns
 * first, through a common column factory plus one locally defined transcription-date column, and
 * only then builds the highlighters, which refer back to the finished structure. The highlighter
 * list is built once and returned unchanged on every call to getHighlighters.
 */
package com.syrobex.twl.transcribed.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.transcribed.TranscribedLocalization;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableCommonColumnFactory;
import com.syrobex.twl.transcriptionlist.TranscriptionListTableStructure;
import com.syrobex.twl.transcriptionlist.table.TranscriptionHighlighter;
import com.syrobex.twl.transcriptionlist.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;
import com.syrobex.twl.util.extractors.DatePropertyExtractor;

import java.util.List;
import java.util.Set;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class TranscribedTableStructure extends TranscriptionListTableStructure {

  /**
   * Resolved once, when the class is loaded, and shared by every instance as the accession-number
   * column tooltip.
   */
  private static final String ACC_COLUMN_TOOLTIP = TranscribedLocalization.getString("TranscribedTableStructure.AccessionNumberColumnTooltip");

  private final ImmutableList<Highlighter> mHighlighters;

  public TranscribedTableStructure(
      TranscriptionistWorklistSiteConfiguration worklistConfig,
      LocalTranscriptionStateTracker localStateTracker,
      WorkflowTranscriptionStateProducer workflowStateProducer,
      String nonEditableMessage,
      DateTimeFormatter dateTimeFormatter) {
    configureColumns(worklistConfig, localStateTracker, workflowStateProducer, dateTimeFormatter);
    // Runs after configureColumns, so the PRIORITY column that the priority highlighter refers to
    // has already been added when `this` is handed over.
    mHighlighters = createHighlighters(this, worklistConfig, nonEditableMessage, localStateTracker);
  }

  @Override
  public List<Highlighter> getHighlighters() {
    // Returns the same Guava ImmutableList each time, so callers cannot add or remove
    // highlighters; mutation attempts throw UnsupportedOperationException.
    return mHighlighters;
  }

  @Override
  protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
    // Builds a new mutable set on every call, holding only the addendum and state columns.
    return Sets.newHashSet(TranscribedColumn.ADDENDUM, TranscribedColumn.STATE);
  }

  private void configureColumns(
      TranscriptionistWorklistSiteConfiguration worklistConfig,
      LocalTranscriptionStateTracker localStateTracker,
      WorkflowTranscriptionStateProducer workflowStateProducer,
      DateTimeFormatter dateTimeFormatter) {
    // The factory is bound to this structure and to the date/time formatter, and each add call
    // below registers one column on this structure. The columns are therefore added in the order
    // of these calls.
    final TranscriptionListTableCommonColumnFactory factory =
        new TranscriptionListTableCommonColumnFactory(this, dateTimeFormatter);

    factory.addAddendumColumn(TranscribedColumn.ADDENDUM);
    factory.addStateColumn(TranscribedColumn.STATE, workflowStateProducer);
    // The lock-state column is driven by the item's TranscriptionEditState property.
    factory.addLockStateColumn(TranscribedColumn.LOCK_STATE, TranscriptionistWorklistItem.TranscriptionEditState);
    factory.addLocalStateColumn(TranscribedColumn.LOCAL_STATE, localStateTracker);
    factory.addLockOwnerColumn(TranscribedColumn.LOCK_OWNER);
    factory.addPatientNameColumn(TranscribedColumn.PATIENT_NAME);
    // Columns passed NOT_VISIBLE start hidden; calls without a visibility argument leave the
    // choice to the factory.
    factory.addEnteringOrganizationColumn(TranscribedColumn.ENTERING_ORGANIZATION, DefaultColumnVisibility.NOT_VISIBLE);
    factory.addModalityColumn(TranscribedColumn.MODALITY);
    factory.addStudyDescriptionColumn(TranscribedColumn.STUDY_DESCRIPTION);
    factory.addDictatedByColumn(TranscribedColumn.REPORTING_DOCTOR);
    factory.addAccessionColumn(TranscribedColumn.ACCESSION_NUMBER, DefaultColumnVisibility.VISIBLE, ACC_COLUMN_TOOLTIP);
    // Called right after the accession column is added, and pairs that column with ascending
    // order.
    addPermanentlySortedColumn(TranscribedColumn.ACCESSION_NUMBER, SortOrder.ASCENDING);
    factory.addPatientIdColumn(TranscribedColumn.PATIENT_ID, DefaultColumnVisibility.VISIBLE);
    factory.addPatientAgeColumn(TranscribedColumn.PATIENT_AGE);
    factory.addReferringPhysicianColumn(TranscribedColumn.REFERRING_DOCTOR, DefaultColumnVisibility.NOT_VISIBLE);
    factory.addDictatedDateColumn(TranscribedColumn.REPORTED_DATE_TIME);
    // The only column that the common factory does not provide, so it is built by the private
    // helper below.
    addTranscribedDateColumn(TranscribedColumn.TRANSCRIPTION_DATE, dateTimeFormatter);
    factory.addObservationDateColumn(TranscribedColumn.ACTUAL_OBSERVATION_DATE, DefaultColumnVisibility.NOT_VISIBLE);
    factory.addCompletedDateColumn(TranscribedColumn.COMPLETED_DATE);
    factory.addRequestedDateColumn(TranscribedColumn.REQUESTED_DATE_TIME);
    // Priority values are shown through the site configuration's priority key map.
    factory.addPrioritycolumn(TranscribedColumn.PRIORITY, worklistConfig.getPriorityKeyMap());
    factory.addOrganizationColumn(TranscribedColumn.ORGANIZATION, worklistConfig);
  }

  private void addTranscribedDateColumn(GenericTableColumn column, DateTimeFormatter dateTimeFormatter) {
    // Adds a visible, initially unsorted column whose values come from the item's
    // TranscriptionDate property and are drawn with the shared date renderer, so they follow the
    // user's date/time formatting. The last argument is passed as null.
    this.addColumn(column,
        TranscribedLocalization.getString("TranscribedTableStructure.TranscriptionDateColumnLabel"),
        TranscriptionistWorklistItem.TranscriptionDate.getValueClass(),
        new DatePropertyExtractor(TranscriptionistWorklistItem.TranscriptionDate),
        DefaultColumnVisibility.VISIBLE,
        TernarySortOrder.NOT_SORTED,
        StudyDateCellRenderer.createDateCellRender(dateTimeFormatter), null);
  }

  /**
   * Static, with the structure passed in explicitly, because it is called from the constructor to
   * initialise a final field.
   */
  private static ImmutableList<Highlighter> createHighlighters(
      TranscribedTableStructure tableStrucure,
      TranscriptionistWorklistSiteConfiguration config,
      String nonEditableMessage,
      LocalTranscriptionStateTracker localStateTracker) {
    final ImmutableList.Builder<Highlighter> highlightersBuilder = ImmutableList.builder();

    // The priority highlighter is added first and the non-editable one second; the built list
    // keeps that order.
    addPriorityHighlighter(tableStrucure, config, highlightersBuilder, TranscribedColumn.PRIORITY);

    // Highlight the non-editable items.
    highlightersBuilder.add(TranscriptionHighlighter.createNonEditableHighlter(nonEditableMessage, localStateTracker));

    return highlightersBuilder.build();
  }
}
