/*
 * Describes the columns of the DICOM study and series result tables and builds their default
 * column lists. Each SearchColumn pairs a ColumnDescription, which holds the column key and width,
 * with an optional ColumnTransform. getValue reads the key property directly when there is no
 * transform and otherwise delegates to the transform. Column keys are display properties resolved
 * on every build: first a label configured in the search-form preferences through
 * SearchConfiguration, then a built-in localized property, and finally the DICOM attribute itself.
 * Static fields hold the transforms and properties that both column lists share.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Util.MissingPreferenceException;

import Viewer.Preferences.PreferencesManager;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.table.lib.TableColumnProperties;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

public class SearchColumn {

    /**
     * Maps each DICOM attribute to the key under which the search configuration's study or series
     * display field map stores its label. ModalitiesInStudy and Modality share the key "Mod", and
     * attributes absent from this map never get a configured label.
     */
    private static final ImmutableMap<DicomAttribute, String> searchFieldKeys = CollectionUtilities.immutableMap(
            DicomAttribute.PatientID, "PatID",
            DicomAttribute.PatientName, "PName",
            DicomAttribute.AccessionNumber, "AccNum",
            DicomAttribute.StudyDate, "StuDate",
            DicomAttribute.ModalitiesInStudy, "Mod",
            DicomAttribute.NumberOfStudyRelatedSeries, "Ser%",
            DicomAttribute.StudyDescription, "StuDes",
            DicomAttribute.SeriesDate, "SerDate",
            DicomAttribute.Modality, "Mod",
            DicomAttribute.SeriesNumber, "SerNum",
            DicomAttribute.SeriesDescription, "SerDes",
            DicomAttribute.NumberOfSeriesRelatedImages, "Image%");

    /**
     * Holds the column key and width; when no transform is set, the key is also the property that
     * getValue reads.
     */
    private final ColumnDescription columnDescription;
    /**
     * Null means the column shows its key property straight from the model.
     */
    private final ColumnTransform transform;

    /**
     * The first property is the one read from each model and the second becomes the column key;
     * for example, (100, PatientID, studyProperty(PatientID)) reads PatientID but is keyed by its
     * configured or default label.
     */
    public SearchColumn(int width, ModelProperty title, ModelProperty key) {
        this(width, key, new PropertyTransform(title));
    }

    public SearchColumn(int width, ModelProperty key) {
        this(width, key, (ColumnTransform) null);
    }

    /**
     * Passing a null transform gives the same behaviour as the two-argument constructor.
     */
    public SearchColumn(int width, ModelProperty key, ColumnTransform transform) {
        this.transform = transform;

        this.columnDescription = new ColumnDescription(key, width);
    }

    public boolean hasTransform() {
        return transform != null;
    }

    public ModelProperty getColumnKey() {
        return this.columnDescription.getColumnKey();
    }

    public Object getValue(DataModel model) {
        // Without a transform, the column key doubles as the model property. With one, the key
        // only labels the column and the transform alone decides the value.
        if (!hasTransform()) {
            return model.getProperty(columnDescription.getColumnKey());
        } else {
            return transform.transform(model);
        }
    }

    public ColumnDescription getColumnDescription() {
        return columnDescription;
    }

    /**
     * Default display properties, used as column keys when the search configuration gives no
     * label; each has a short header name and a localized description.
     */
    private final static ModelProperty patientNameProperty = new ModelProperty(String.class, "Patient Name",
            DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.PatientName.Description"));
    private final static ModelProperty accessionNumberProperty =
            new ModelProperty(String.class, "Acc. No.", DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.AccountNumber.Description"));
    private final static ModelProperty modalityProperty =
            new ModelProperty(String.class, "Mod", DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.Modality.Description"));
    private final static ModelProperty seriesCountProperty =
            new ModelProperty(String.class, "Series", DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.Series.Description"));
    private final static ModelProperty seriesNumberProperty =
            new ModelProperty(String.class, "Series#", DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.SeriesNumber.Description"));
    private final static ModelProperty imageCountProperty =
            new ModelProperty(String.class, "Images", DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.Images.Description"));
    private final static ModelProperty studyDateProperty = new ModelProperty(Date.class, "Study Date",
            DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.StudyDate.Description"));
    private final static ModelProperty seriesDateProperty = new ModelProperty(Date.class, "Series Date",
            DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.SeriesDate.Description"));
    private final static ModelProperty sourceProperty =
            new ModelProperty(String.class, "Source", DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.Source.Description"));

    /**
     * Key of the location column, and also the property read for its TransferStatus values,
     * because that column has no transform.
     */
    public final static ModelProperty locationProperty = new ModelProperty(TransferStatus.class, "Location",
            DicomSearchLocalization.getLocalizedString("DicomSearchColumnDescription.Location.Description"));

    /**
     * Fallback from attribute to default display property for resolveProperty. ModalitiesInStudy
     * and Modality map to the same property, while PatientID, StudyDescription and
     * SeriesDescription are absent and so resolve to the attribute itself.
     */
    private final static Hashtable attributeProperties;
    static {
        attributeProperties = new Hashtable();
        attributeProperties.put(DicomAttribute.PatientName, patientNameProperty);
        attributeProperties.put(DicomAttribute.AccessionNumber, accessionNumberProperty);
        attributeProperties.put(DicomAttribute.ModalitiesInStudy, modalityProperty);
        attributeProperties.put(DicomAttribute.Modality, modalityProperty);
        attributeProperties.put(DicomAttribute.NumberOfStudyRelatedSeries, seriesCountProperty);
        attributeProperties.put(DicomAttribute.SeriesNumber, seriesNumberProperty);
        attributeProperties.put(DicomAttribute.NumberOfSeriesRelatedImages, imageCountProperty);
        attributeProperties.put(DicomAttribute.StudyDate, studyDateProperty);
        attributeProperties.put(DicomAttribute.SeriesDate, seriesDateProperty);
    }

    /**
     * Stateless transforms shared by every column list built here.
     */
    private static final ColumnTransform patientNameTransform = new PatientNameTransform();
    private static final ColumnTransform sourceTransform = new SourceTransform();
    private static final ColumnTransform modalitiesTransform = new ModalitiesTransform();

    /*
     * Combines a date property and a time property into a single date value.
     */
    public static ColumnTransform createDateTimeTransform(ModelProperty dateProperty, ModelProperty timeProperty) {
        return new DateTimeTransform(dateProperty, timeProperty);
    }

    /*
     * Reads a date property and normalizes it to a date without time.
     */
    public static ColumnTransform createDateTransform(ModelProperty dateProperty) {
        return new DateTransform(dateProperty);
    }

    /**
     * Builds the study columns in display order, hands the still-mutable list to the customizer's
     * onResults, then returns an immutable copy, so changes made by the customizer are kept and
     * callers cannot modify the result. Labels are resolved on each call, so preference changes
     * apply to the next build.
     */
    public static List<SearchColumn> createStudyColumns(DicomSearchListener customizer) {
        // prepare transforms:
        ColumnTransform studyDateTransform =
                createDateTimeTransform(DicomAttribute.StudyDate, DicomAttribute.StudyTime);
        ColumnTransform birthDateTransform = createDateTransform(DicomAttribute.PatientBirthDate);

        List<SearchColumn> columns = new LinkedList<>();

        // The location column has no transform, so it reads locationProperty straight from the
        // model.
        columns.add(new SearchColumn(35 , locationProperty));
        columns.add(new SearchColumn(200, studyProperty(DicomAttribute.PatientName), patientNameTransform));
        // Birth date is keyed by the raw attribute rather than a resolved label, and its value is
        // normalized by the date transform.
        columns.add(new SearchColumn(100, DicomAttribute.PatientBirthDate, birthDateTransform));
        columns.add(new SearchColumn(100, DicomAttribute.PatientID,        studyProperty(DicomAttribute.PatientID)));
        columns.add(new SearchColumn(100, DicomAttribute.AccessionNumber,  studyProperty(DicomAttribute.AccessionNumber)));
        // Study date and study time are merged into one value under the study date label.
        columns.add(new SearchColumn(100, studyProperty(DicomAttribute.StudyDate), studyDateTransform));
        columns.add(new SearchColumn(35 , studyProperty(DicomAttribute.ModalitiesInStudy), modalitiesTransform));
        columns.add(new SearchColumn(35 , DicomAttribute.NumberOfStudyRelatedSeries, studyProperty(DicomAttribute.NumberOfStudyRelatedSeries)));
        columns.add(new SearchColumn(200, DicomAttribute.StudyDescription, studyProperty(DicomAttribute.StudyDescription)));
        columns.add(new SearchColumn(125, sourceProperty, sourceTransform));

        // The customizer must not be null; it sees the columns before they are frozen.
        customizer.onResults(columns);

        // ImmutableList.copyOf rejects null elements, so a null inserted by the customizer throws
        // NullPointerException here.
        return ImmutableList.copyOf(columns);
    }

    /**
     * Series counterpart of createStudyColumns: it uses series attributes and the series display
     * map, drops the accession number column and has no customizer step.
     */
    public static List<SearchColumn> createSeriesColumns() {
        // prepare transforms:
        ColumnTransform seriesDateTransform =
                createDateTimeTransform(DicomAttribute.SeriesDate, DicomAttribute.SeriesTime);
        ColumnTransform birthDateTransform = createDateTransform(DicomAttribute.PatientBirthDate);

        List<SearchColumn> columns = CollectionUtilities.finalList(
            new SearchColumn(35 , locationProperty),
            new SearchColumn(200, seriesProperty(DicomAttribute.PatientName), patientNameTransform),
            new SearchColumn(100, DicomAttribute.PatientBirthDate, birthDateTransform),
            new SearchColumn(100, DicomAttribute.PatientID,        seriesProperty(DicomAttribute.PatientID)),
            new SearchColumn(100, seriesProperty(DicomAttribute.SeriesDate), seriesDateTransform),
            new SearchColumn(35 , DicomAttribute.Modality,         seriesProperty(DicomAttribute.Modality)),
            new SearchColumn(35 , DicomAttribute.SeriesNumber,     seriesProperty(DicomAttribute.SeriesNumber)),
            new SearchColumn(35 , DicomAttribute.NumberOfSeriesRelatedImages, seriesProperty(DicomAttribute.NumberOfSeriesRelatedImages)),
            new SearchColumn(200, DicomAttribute.SeriesDescription, seriesProperty(DicomAttribute.SeriesDescription)),
            new SearchColumn(125, sourceProperty, sourceTransform)
            );

        return columns;
    }

    private static ModelProperty seriesProperty(DicomAttribute attribute) {
        return resolveProperty(attribute, false);
    }

    private static ModelProperty studyProperty(DicomAttribute attribute) {
        return resolveProperty(attribute, true);
    }

    /**
     * Resolution order is the configured label, then the default property from
     * attributeProperties, then the attribute itself, so a non-null attribute never resolves to
     * null. For example, StudyDate with no configured label gives studyDateProperty ("Study
     * Date"), and StudyDescription gives the attribute.
     */
    private static ModelProperty resolveProperty(DicomAttribute attribute, boolean isStudy) {
        ModelProperty result = null;
        result = lookupConfiguredProperty(attribute, isStudy);
        if (result == null) {
            result = attributeProperties.containsKey(attribute) ? (ModelProperty)attributeProperties.get(attribute) : attribute;
        }
        return result;
    }

    /**
     * Reads the search-form preferences anew on each call and builds an English
     * SearchConfiguration from them. It returns null when the attribute has no field key, when the
     * display map lacks that key, or when the preferences cannot be read.
     */
    private static ModelProperty lookupConfiguredProperty(DicomAttribute attribute, boolean isStudy) {
        ModelProperty result = null;
        try {
            Map formPreferences = PreferencesManager.getInstance().getSearchForm();
            SearchConfiguration searchConfiguration = new SearchConfiguration("en", formPreferences);
            // Attributes missing from searchFieldKeys still pay for the preference read above, but
            // always return null.
            Object key = searchFieldKeys.get(attribute);
            if (key != null) {
                TableColumnProperties fieldProperty;
                // Study columns look in the study display map and series columns in the series
                // map, so the shared key "Mod" can yield a different label in each table.
                if (isStudy) {
                    fieldProperty = (TableColumnProperties) searchConfiguration.getStudyDisplayFieldMap().get(key);
                } else {
                    fieldProperty = (TableColumnProperties) searchConfiguration.getSeriesDisplayFieldMap().get(key);
                }

                if (fieldProperty != null) {
                    String name = fieldProperty.getFieldName();
                    // The configured field name serves as both name and description, while the
                    // value class comes from the attribute, so date columns stay typed as Date.
                    result = new ModelProperty(attribute.getValueClass(), name, name);
                }
            }
        } catch (BackingStoreException e) {
            Log.trace("IntelePACS search configuration not found in SystemPreferences. Using default column labels.");
        } catch (MissingPreferenceException e) {
            Log.trace("IntelePACS search configuration not found in SystemPreferences. Using default column labels.");
        } catch (ControlFileException e) {
            Log.trace("IntelePACS column description for "+attribute.getDescription()+" not found. Using default column label.");
        }
        return result;
    }
}
