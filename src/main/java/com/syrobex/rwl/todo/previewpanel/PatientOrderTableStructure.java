/*
 * Defines the eleven columns of the patient order table and the filters applied to it. The
 * constructor registers each column in display order through a chain of private createColumn
 * overloads. Property-based overloads wrap the property in an order extractor, and all of them end
 * in one that adds the shared cell renderer, the default width and no editor. RELEVANT_PRIOR alone
 * calls the inherited createColumn directly, supplying a mutator, its own renderer and an editor;
 * this matches the table model, which allows editing only in that column. PatientOrderColumn
 * supplies the column identifiers and filter classes.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.RadWorklistToDoLocalization;
import com.syrobex.rwl.todo.previewpanel.filtering.PatientOrderFilters;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.extractors.BodyPartExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OrderStateExtractor;
import com.syrobex.rwl.util.extractors.RelevancyExtractor.RelevancyExtractorFactory;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.rwl.util.mutators.RelevancyMutator.RelevancyMutatorFactory;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Date;
import java.util.Map;

/**
 * The structure (columns) of the table represented by {@link PatientOrdersModel}.
 */
public class PatientOrderTableStructure extends GenericTableStructure<PatientOrdersModel, WorklistOrder> {
    /**
     * Built from the mode maps and body part provider at construction, then exposed unchanged
     * through getFilters.
     */
    private final PatientOrderFilters mPatientOrderTableFilters;
    private final DateTimeFormatter mDateTimeFormatter;
    /**
     * Every column here starts with this width, through createColumnDefault.
     */
    private static final int DEFAULT_COLUMN_WIDTH = 70;

    public PatientOrderTableStructure(final Map<String, String> modeMaps, final BodyPartProvider bodyPartProvider,
            final SiteConfiguration siteConfiguration, final ImmutableList<WorklistOrderStateMatcher> stateMatchers,
            final DateTimeFormatter dateTimeFormatter) {
        mPatientOrderTableFilters = new PatientOrderFilters(modeMaps, bodyPartProvider);
        // Assigned before the first createColumn call, since the bottom overload reads it to build
        // each column's renderer.
        mDateTimeFormatter = dateTimeFormatter;

        // The relevance column takes Boolean values from a relevancy extractor and writes them
        // back through a relevancy mutator, with a dedicated renderer and editor. It is the
        // primary sort key, descending, and has no tooltip.
        createColumn(PatientOrderColumn.RELEVANT_PRIOR,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.Rel.Column.Name"), // $NON-NLS-1$
                Boolean.class,
                new RelevancyExtractorFactory(),
                new RelevancyMutatorFactory(),
                new RelevantColumnRenderer(),
                new RelevantColumnEditor(),
                createColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.FIRST_DESCENDING),
                null);

        // The study date column's tooltip depends on the site's study date source, and the column
        // is the second sort key, descending.
        var studyDateSource = siteConfiguration.getStudyDateSource();
        createColumn(PatientOrderColumn.STUDY_DATE,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.StudyDate.Column.Name"), // $NON-NLS-1$
                Date.class,
                new StudyDateExtractor(),
                DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.SECOND_DESCENDING,
                TooltipProvider.getStudyDateTooltip(studyDateSource));

        // Modality comes from the scheduled procedure step and is the third sort key, ascending.
        // No column registered after it takes part in default sorting.
        createColumn(PatientOrderColumn.MODALITY,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.Modality.Column.Name"), // $NON-NLS-1$
                WorklistScheduledProcedureStep.Modality, DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.THIRD_ASCENDING);

        // Study description reads a requested procedure property, in reverse order when the site
        // configuration asks for it; the normalized columns below always pass false.
        createColumn(PatientOrderColumn.STUDY_DESCRIPTION,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.StudyDescription.Column.Name"), // $NON-NLS-1$
                WorklistRequestedProcedure.StudyDescription, DefaultColumnVisibility.VISIBLE,
                TernarySortOrder.NOT_SORTED,
                siteConfiguration.getRequestedProceduresReverseOrder());

        // State values come as WorklistOrderState from an extractor built on the given state
        // matchers.
        createColumn(PatientOrderColumn.STATE,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.State.Column.Name"), // $NON-NLS-1$
                WorklistOrderState.class,
                new OrderStateExtractor(stateMatchers),
                DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED);

        // This column and every one below it start hidden; the five registered above start
        // visible.
        createColumn(PatientOrderColumn.BODY_PART,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.BodyPart.Column.Name"), // $NON-NLS-1$
                String.class,
                new BodyPartExtractor(),
                DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED);

        // Each of the three date columns takes its value class from a scheduled-step property and
        // uses an extractor built from that same property.
        createColumn(PatientOrderColumn.OBSERVATION_DATE,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.ObservationDate.Column.Name"), // $NON-NLS-1$
                WorklistScheduledProcedureStep.ObservationDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.ObservationDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);

        createColumn(PatientOrderColumn.COMPLETED_DATE,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.CompletedDate.Column.Name"), // $NON-NLS-1$
                WorklistScheduledProcedureStep.CompletionDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.CompletionDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);

        createColumn(PatientOrderColumn.REQUESTED_DATE_TIME,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.RequestedDate.Column.Name"), // $NON-NLS-1$
                WorklistScheduledProcedureStep.RequestedDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.RequestedDateTime),
                DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);

        // Normalized modality and normalized code are requested procedure properties, read without
        // reversal.
        createColumn(PatientOrderColumn.NORMALIZED_MODALITY,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.NormalizedModality.Column.Name"), // $NON-NLS-1$
                WorklistRequestedProcedure.NormalizedModality,
                DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED,
                false);

        createColumn(PatientOrderColumn.NORMALIZED_CODE,
                RadWorklistToDoLocalization.getString("PatientOrderTableStructure.NormalizedCode.Column.Name"), // $NON-NLS-1$
                WorklistRequestedProcedure.NormalizedProcedureCode,
                DefaultColumnVisibility.NOT_VISIBLE,
                TernarySortOrder.NOT_SORTED,
                false);
    }

    /**
     * Every column gets the same width, so only visibility and initial sort differ between them.
     */
    private static ColumnDefault createColumnDefault(final DefaultColumnVisibility visibility,
            final TernarySortOrder sortOrder) {
        return new ColumnDefault(visibility, sortOrder, DEFAULT_COLUMN_WIDTH);
    }

    /**
     * For requested procedure properties, the value class comes from the property and the
     * extractor wraps the property with the reverse flag; no tooltip is set.
     */
    private void createColumn(final GenericTableColumn column, final String name,
            final RequestedProcedureProperty property,
            final DefaultColumnVisibility visibility,
            final TernarySortOrder sortOrder, final boolean reverse) {
        createColumn(column, name, property.getValueClass(),
                     new RequestedProcedurePropertyOrderExtractor(property, reverse),
                     visibility, sortOrder, null);
    }

    /**
     * For scheduled step properties, the value class comes from the property and a step-property
     * extractor is used, with no tooltip. Unlike the requested procedure overload, there is no
     * reverse flag.
     */
    private void createColumn(final GenericTableColumn column, final String name,
            final ScheduledProcedureStepProperty property,
            final DefaultColumnVisibility visibility,
            final TernarySortOrder sortOrder) {
        createColumn(column, name, property.getValueClass(),
                     new ScheduledProcedureStepPropertyOrderExtractor(property),
                     visibility, sortOrder, null);
    }

    /**
     * A shortcut without a tooltip for a value class and an extractor. The state, body part and
     * three date columns use it.
     */
    private void createColumn(final GenericTableColumn column, final String name, final Class<?> valueClass,
            final WorklistOrderComparableExtractor extractor,
            final DefaultColumnVisibility visibility,
            final TernarySortOrder sortOrder) {
        createColumn(column, name, valueClass, extractor, visibility, sortOrder, null);
    }

    /**
     * The bottom of the chain wraps the extractor in an IdentityExtractorFactory and passes no
     * mutator and no editor. The renderer is a PatientOrderTableCellRenderer built with the stored
     * formatter.
     */
    private void createColumn(final GenericTableColumn column, final String name, final Class<?> valueClass,
            final WorklistOrderComparableExtractor extractor,
            final DefaultColumnVisibility visibility,
            final TernarySortOrder sortOrder, final String tooltip) {
        createColumn(column, name, valueClass, new IdentityExtractorFactory(extractor), null,
                     new PatientOrderTableCellRenderer(mDateTimeFormatter),
                     null, createColumnDefault(visibility, sortOrder), tooltip);
    }

    public PatientOrderFilters getFilters() {
        return mPatientOrderTableFilters;
    }

    /**
     * The columns of the patient order table, each with the class of value it is filtered on.
     * Extensions add their own columns through create, under this class.
     */
    public static final class PatientOrderColumn implements GenericTableColumn {
        /**
         * Each constant pairs an identifier, equal to the constant's name, with the class its
         * column is filtered on.
         */
        public static final PatientOrderColumn RELEVANT_PRIOR = new PatientOrderColumn("RELEVANT_PRIOR", Boolean.class);
        public static final PatientOrderColumn STUDY_DATE = new PatientOrderColumn("STUDY_DATE", Date.class);
        public static final PatientOrderColumn MODALITY = new PatientOrderColumn("MODALITY", String.class);
        public static final PatientOrderColumn STUDY_DESCRIPTION = new PatientOrderColumn("STUDY_DESCRIPTION", String.class);
        /**
         * Shown as a state icon, but filtered on the state's name.
         */
        public static final PatientOrderColumn STATE = new PatientOrderColumn("STATE", String.class);
        public static final PatientOrderColumn BODY_PART = new PatientOrderColumn("BODY_PART", String.class);
        public static final PatientOrderColumn OBSERVATION_DATE = new PatientOrderColumn("OBSERVATION_DATE", Date.class);
        public static final PatientOrderColumn COMPLETED_DATE = new PatientOrderColumn("COMPLETED_DATE", Date.class);
        public static final PatientOrderColumn REQUESTED_DATE_TIME = new PatientOrderColumn("REQUESTED_DATE_TIME", Date.class);
        public static final PatientOrderColumn NORMALIZED_MODALITY = new PatientOrderColumn("NORMALIZED_MODALITY", String.class);
        public static final PatientOrderColumn NORMALIZED_CODE = new PatientOrderColumn("NORMALIZED_CODE", String.class);

        private final String mIdentifier;
        private final Class<?> mColumnClass;

        /**
         * The constructor is private, so new columns come only from these constants and from
         * create.
         */
        private PatientOrderColumn(String identifier, Class<?> columnClass) {
            mIdentifier = identifier;
            mColumnClass = columnClass;
        }

        public static GenericTableColumn create(String name) {
            return GenericTableColumn.create(PatientOrderColumn.class, name);
        }

        /**
         * This is the filter class, which can differ from the value class the structure gives the
         * column, as STATE shows.
         */
        public Class<?> getColumnClass() {
            return mColumnClass;
        }

        @Override
        public String getIdentifier() {
            return mIdentifier;
        }

        /**
         * Prints the identifier, for example STUDY_DATE.
         */
        @Override
        public String toString() {
            return mIdentifier;
        }
    }
}
