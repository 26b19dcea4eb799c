package com.syrobex.rwl.todo.table;

import static com.syrobex.datamodels.worklist.WorklistOrder.OrganizationCode;
import static com.syrobex.datamodels.worklist.WorklistOrder.ReadingGroups;
import static com.syrobex.datamodels.worklist.WorklistOrder.SiteCode;
import static com.syrobex.datamodels.worklist.WorklistPatient.PatientId;
import static com.syrobex.datamodels.worklist.WorklistPatient.PatientInsuranceType;
import static com.syrobex.datamodels.worklist.WorklistPatient.PatientSex;
import static com.syrobex.datamodels.worklist.WorklistRequestedProcedure.StudyDescription;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.CompletionDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.Modality;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ObservationDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.RequestedDateTime;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepPriority;
import static com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility.NOT_VISIBLE;
import static com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility.VISIBLE;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.NOT_SORTED;
import static com.syrobex.rwl.todo.CommonColumnsLocalization.getString;
import static com.syrobex.rwl.todo.table.ColumnBuilder.DEFAULT_COLUMN_SORT_ORDER;
import static com.syrobex.rwl.todo.table.ColumnBuilder.DEFAULT_COLUMN_VISIBILITY;

import DateUtilities.DicomAgeString;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.table.renderers.ImpressionCellRenderer;
import com.syrobex.rwl.todo.table.renderers.StateCellRenderer;
import com.syrobex.rwl.util.ImpressionState;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderStateMatcher;
import com.syrobex.rwl.util.extractors.CCPhysicianExtractor;
import com.syrobex.rwl.util.extractors.ImpressionStateExtractor;
import com.syrobex.rwl.util.extractors.LocalImageCountExtractor;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.OrderPriorityExtractor;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.OrderStateExtractor;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.util.extractors.PatientClassExtractor;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientLocationExtractor;
import com.syrobex.rwl.util.extractors.PatientPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientSexExtractor;
import com.syrobex.rwl.util.extractors.ReadingGroupPropertyExtractor;
import com.syrobex.rwl.util.extractors.ReferringDoctorExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.rwl.util.extractors.TechnicianExtractor;
import com.syrobex.worklist.integration.extractors.PatientAgeExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.util.Date;
import java.util.LinkedHashMap;

public class TodoTableCommonColumnFactory {

    /**
     * Each constant matches one create method in this factory, for example IMPRESSION with
     * createImpressionColumn and CC_PHYSICIAN with createCCPhysicianColumn.
     */
    public enum CommonColumn {
        STATE, PRIORITY, ORGANIZATION, ENTERING_ORGANIZATION, SITE_CODE, MODALITY, STUDY_DESCRIPTION, PATIENT_NAME,
        PATIENT_CLASS, PATIENT_LOCATION, ACCESSION_NUMBER, IMAGE_COUNT, PATIENT_ID, READING_GROUP, PATIENT_AGE,
        DATE_OF_BIRTH, REFERRING_DOCTOR, REQUESTED_DATE_TIME, PATIENT_INSURANCE_TYPE, IMPRESSION, PATIENT_GENDER,
        OBSERVATION_DATE, COMPLETED_DATE, STUDY_DATE, TECHNICIAN, CC_PHYSICIAN
    }

    /**
     * Every column this factory builds is registered here, so the structure collects the columns
     * in the order the caller invokes the create methods.
     */
    private final TodoTableStructure mTodoTableStructure;
    /**
     * Used only to build StudyDateCellRenderer instances for the date of birth, requested,
     * observation, completed and study date columns.
     */
    private final DateTimeFormatter mDateTimeFormatter;

    public TodoTableCommonColumnFactory(TodoTableStructure todoTableStructure, DateTimeFormatter dateTimeFormatter) {
        mTodoTableStructure = todoTableStructure;
        mDateTimeFormatter = dateTimeFormatter;
    }

    /**
     * Patient class column, holding String values, hidden and unsorted by default. The
     * customPatientClass map is not read here and goes unchanged to PatientClassExtractor.
     */
    public void createPatientClassColumn(GenericTableColumn column,
            LinkedHashMap<String, WorklistPropertyKey> customPatientClass) {

        ColumnBuilder<GenericTableColumn> builder = new ColumnBuilder<>(column, getString(
            "TodoTableCommonColumnFactory.PatientClass.Column.Name")).setValueClass(String.class)
                    .setColumnDefault(NOT_VISIBLE, NOT_SORTED);
        PatientClassExtractor extractor = new PatientClassExtractor(customPatientClass);
        mTodoTableStructure.createColumn(builder.setExtractor(extractor));
    }

    /**
     * Same shape as the patient class column, except that the caller picks the default visibility
     * and the map holds plain String values.
     */
    public void createPatientLocationColumn(GenericTableColumn column, LinkedHashMap<String, String> customPatientLocation,
            DefaultColumnVisibility isDefaultVisible) {

        ColumnBuilder<GenericTableColumn> builder = new ColumnBuilder<>(column, getString(
            "TodoTableCommonColumnFactory.PatientLocation.Column.Name")).setValueClass(String.class).
                setColumnDefault(isDefaultVisible, NOT_SORTED);
        PatientLocationExtractor extractor = new PatientLocationExtractor(customPatientLocation);
        mTodoTableStructure.createColumn(builder.setExtractor(extractor));
    }

    /**
     * State column with a StateCellRenderer built without a predicate.
     */
    public void createOrderStateColumn(GenericTableColumn column,
            ImmutableList<WorklistOrderStateMatcher> stateStyleFunctions) {

        createOrderStateColumn(column, stateStyleFunctions, new StateCellRenderer());
    }

    /**
     * The predicate is given to the StateCellRenderer, so which WorklistOrderState values it
     * treats specially is decided by the caller.
     */
    public void createOrderStateColumn(GenericTableColumn column,
            ImmutableList<WorklistOrderStateMatcher> stateStyleFunctions,
            Predicate<WorklistOrderState> predicate) {

        createOrderStateColumn(column, stateStyleFunctions, new StateCellRenderer(predicate));
    }

    /**
     * Shared body of both public state-column methods. The header is a single space instead of a
     * localized name, so the column has no visible title, and values are WorklistOrderState
     * objects produced by an OrderStateExtractor built from the matchers.
     */
    private void createOrderStateColumn(GenericTableColumn column,
            ImmutableList<WorklistOrderStateMatcher> stateStyleFunctions,
            StateCellRenderer stateRenderer) {

        mTodoTableStructure.createColumn(column, " ", WorklistOrderState.class,
                new OrderStateExtractor(stateStyleFunctions), stateRenderer);
    }

    public void createOrderPriorityColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.Priority.Column.Name"),
                ScheduledProcedureStepPriority.getValueClass(), new OrderPriorityExtractor());
    }

    /**
     * Hidden by default.
     */
    public void createEnteringOrganizationColumn(GenericTableColumn column) {
        createEnteringOrganizationColumn(column, NOT_VISIBLE);
    }

    /**
     * setOrderProperty names the EnteringOrganization property instead of giving an explicit
     * extractor and value class. Sorting uses DEFAULT_COLUMN_SORT_ORDER rather than the NOT_SORTED
     * used by the plain ColumnBuilder columns.
     */
    public void createEnteringOrganizationColumn(GenericTableColumn column, DefaultColumnVisibility isDefaultVisible) {
        ColumnBuilder<GenericTableColumn> builder =  new WorklistOrderColumnBuilder(column,
            getString("TodoTableCommonColumnFactory.EnteringOrganization.Column.Name")).
                setOrderProperty(WorklistOrder.EnteringOrganization).setColumnDefault(isDefaultVisible, DEFAULT_COLUMN_SORT_ORDER);
        mTodoTableStructure.createColumn(builder);
    }

    /**
     * The value class is taken from the OrganizationCode key, while the cell values come from an
     * OrganizationNameExtractor built from siteConfiguration.
     */
    public void createOrganizationColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.Organization.Column.Name"),
                OrganizationCode.getValueClass(), new OrganizationNameExtractor(siteConfiguration));
    }

    /**
     * This overload takes the SiteCode property key itself instead of a value class and extractor.
     */
    public void createSiteCodeColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.Site.Column.Name"), SiteCode);
    }

    public void createReadingGroupColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.ReadingGroup.Column.Name"),
                ReadingGroups.getValueClass(), new ReadingGroupPropertyExtractor());
    }

    /**
     * Hidden by default.
     */
    public void createPatientAgeColumn(GenericTableColumn column, boolean doNotDisplayAge) {
        createPatientAgeColumn(column, doNotDisplayAge, NOT_VISIBLE);
    }

    /**
     * doNotDisplayAge is handed to PatientAgeExtractor, and values are typed as DicomAgeString.
     */
    public void createPatientAgeColumn(GenericTableColumn column, boolean doNotDisplayAge, DefaultColumnVisibility isDefaultVisible) {

        ColumnBuilder<GenericTableColumn> builder = new ColumnBuilder<>(column, getString(
            "TodoTableCommonColumnFactory.PatientAge.Column.Name")).setValueClass(DicomAgeString.class)
                .setColumnDefault(isDefaultVisible, NOT_SORTED);
        PatientAgeExtractor extractor = new PatientAgeExtractor(doNotDisplayAge);

        mTodoTableStructure.createColumn(builder.setExtractor(extractor));
    }

    /**
     * Unlike most columns here, date of birth is visible by default.
     */
    public void createDateOfBirthColumn(GenericTableColumn column) {
        createDateOfBirthColumn(column, VISIBLE);
    }

    /**
     * The renderer comes from createDoBCellRender with the shared formatter. The trailing null
     * fills the slot that createStudyDateColumn uses for a tooltip, so this column gets none.
     */
    public void createDateOfBirthColumn(GenericTableColumn column, DefaultColumnVisibility isDefaultVisible) {

        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.DateOfBirth.Column.Name"),
                Date.class, new PatientDobComparableExtractor(), isDefaultVisible, NOT_SORTED,
                StudyDateCellRenderer.createDoBCellRender(mDateTimeFormatter), null);
    }

    /**
     * Default visibility is ColumnBuilder's DEFAULT_COLUMN_VISIBILITY.
     */
    public void createReferringDoctorColumn(GenericTableColumn column) {
        createReferringDoctorColumn(column, DEFAULT_COLUMN_VISIBILITY);
    }

    public void createReferringDoctorColumn(GenericTableColumn column, DefaultColumnVisibility isDefaultVisible) {
         ColumnBuilder<GenericTableColumn> builder = new WorklistOrderColumnBuilder(column, getString(
            "TodoTableCommonColumnFactory.ReferringPhysician.Column.Name")).setValueClass(String.class).setExtractor(
                new ReferringDoctorExtractor()).setColumnDefault(isDefaultVisible, DEFAULT_COLUMN_SORT_ORDER);
         mTodoTableStructure.createColumn(builder);
    }

    public void createVisiblePatientNameColumn(GenericTableColumn column) {
        createPatientNameColumn(column, VISIBLE);
    }

    public void createPatientNameColumn(GenericTableColumn column, DefaultColumnVisibility isDefaultVisible) {

        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.PatientName.Column.Name"),
                String.class, new PatientNameExtractor(), isDefaultVisible, NOT_SORTED);
    }

    /**
     * Both the value class and the extractor use the Modality key, so the declared type matches
     * what the ScheduledProcedureStepPropertyOrderExtractor reads.
     */
    public void createModalityColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.Modality.Column.Name"),
                Modality.getValueClass(),
                new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality));
    }

    /**
     * Visible and unsorted. The site's getRequestedProceduresReverseOrder setting is passed
     * through to the structure along with the StudyDescription key, and siteConfiguration is
     * dereferenced, so it must not be null.
     */
    public void createStudyDescriptionColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.StudyDescription.Column.Name"),
                StudyDescription, VISIBLE, NOT_SORTED, siteConfiguration.getRequestedProceduresReverseOrder());
    }

    /**
     * Hidden and unsorted. Values are the patient's PatientId, read through
     * PatientPropertyComparableExtractor.
     */
    public void createPatientIdColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.PatientId.Column.Name"), PatientId.getValueClass(),
                new PatientPropertyComparableExtractor(PatientId), NOT_VISIBLE, NOT_SORTED);
    }

    /**
     * Returns the builder from newColumnBuilder rather than a finished column;
     * createAccessionNumColumn shows the follow-up step of handing it to createColumn. Values come
     * from WorklistOrder.AccessionNumber, hidden and unsorted.
     */
    public ColumnBuilder<GenericTableColumn> createAccessionNumberColumnBuilder(GenericTableColumn column) {
         return mTodoTableStructure.newColumnBuilder(column, getString(
                "TodoTableCommonColumnFactory.AccessionNumber.Column.Name"), WorklistOrder.AccessionNumber.getValueClass(),
                new OrderPropertyComparableExtractor(WorklistOrder.AccessionNumber), NOT_VISIBLE, NOT_SORTED);
    }

    public void createAccessionNumColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(createAccessionNumberColumnBuilder(column));
    }

    /**
     * Counts come from the given LocalImageCountProvider through LocalImageCountExtractor. Hidden
     * and unsorted.
     */
    public void createImageCountColumn(GenericTableColumn column, LocalImageCountProvider localImageCountProvider) {

        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.ImageCount.Column.Name"),
            ImageCount.class, new LocalImageCountExtractor(localImageCountProvider), NOT_VISIBLE, NOT_SORTED);
    }

    /**
     * Hidden and unsorted, with a date renderer and no tooltip. The extractor is built by
     * extractorFromScheduledStep for the RequestedDateTime key.
     */
    public void createRequestedDateColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.RequestDate.Column.Name"),
                RequestedDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(RequestedDateTime),
                NOT_VISIBLE, NOT_SORTED, StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter), null);
    }

    /**
     * Same setup as the requested date column, but for ObservationDateTime.
     */
    public void createObservationDateColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.ObservationDate.Column.Name"),
                ObservationDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(ObservationDateTime),
                NOT_VISIBLE, NOT_SORTED, StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter), null);
    }

    public void createCompletedDateColumn(GenericTableColumn column) {
        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.CompletedDate.Column.Name"),
                CompletionDateTime.getValueClass(),
                OldestDateTimeOrderExtractor.extractorFromScheduledStep(CompletionDateTime),
                StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter));
    }

    /**
     * When patientInsuranceFlag is false, nothing is registered and the column is left untouched.
     */
    public void createPatientInsuranceTypeColumn(GenericTableColumn column, boolean patientInsuranceFlag) {
          if (patientInsuranceFlag) {
                mTodoTableStructure.createColumn(column, getString(
                    "TodoTableCommonColumnFactory.PatientInsuranceType.Column.Name"), PatientInsuranceType.getValueClass(),
                    new PatientPropertyComparableExtractor(PatientInsuranceType), NOT_VISIBLE, NOT_SORTED);
            }
    }

    /**
     * Impression values are ImpressionState objects drawn by a dedicated ImpressionCellRenderer.
     */
    public void createImpressionColumn(GenericTableColumn column) {

        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.Impression.Column.Name"),
                ImpressionState.class, new ImpressionStateExtractor(), new ImpressionCellRenderer());
    }

    public void createPatientGenderColumn(GenericTableColumn column) {

        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.PatientGender.Column.Name"),
                PatientSex.getValueClass(), new PatientSexExtractor(), NOT_VISIBLE, NOT_SORTED);
    }

    /**
     * Always visible. The caller supplies the initial sort order, and the tooltip is chosen from
     * the site's configured study date source.
     */
    public void createStudyDateColumn(GenericTableColumn column, TernarySortOrder ternarySortOrder,
            SiteConfiguration siteConfiguration) {

        mTodoTableStructure.createColumn(column, getString("TodoTableCommonColumnFactory.StudyDate.Column.Name"), Date.class,
                new StudyDateExtractor(), VISIBLE, ternarySortOrder,
                StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter),
                TooltipProvider.getStudyDateTooltip(siteConfiguration.getStudyDateSource()));
    }

    /**
     * The header is the site-configured technician label instead of a localized string. The column
     * is hidden and uses DEFAULT_COLUMN_SORT_ORDER.
     */
    public void createTechnicianColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
        String technicianLabel = siteConfiguration.getTechnicianLabel();
        ColumnBuilder<GenericTableColumn> builder = new WorklistOrderColumnBuilder(column, technicianLabel)
            .setValueClass(String.class).setExtractor(new TechnicianExtractor())
            .setColumnDefault(NOT_VISIBLE, DEFAULT_COLUMN_SORT_ORDER);
        mTodoTableStructure.createColumn(builder);
    }

    /**
     * Same layout as the technician column, with the site's result-copies-to label as header and
     * CCPhysicianExtractor supplying values.
     */
    public void createCCPhysicianColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
        String resultCopiesToLabel = siteConfiguration.getResultCopiesToLabel();
        ColumnBuilder<GenericTableColumn> builder = new WorklistOrderColumnBuilder(column, resultCopiesToLabel)
            .setValueClass(String.class).setExtractor(new CCPhysicianExtractor())
            .setColumnDefault(NOT_VISIBLE, DEFAULT_COLUMN_SORT_ORDER);
        mTodoTableStructure.createColumn(builder);
    }
}
