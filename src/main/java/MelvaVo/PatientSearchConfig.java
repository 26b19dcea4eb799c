/*
 * Reads the patient search settings from a control file once, in the constructor, and keeps them
 * in fields that the getters return unchanged. Each loader reads one group of settings. When a key
 * or section is missing or invalid, it logs a warning and uses a default defined here: the default
 * search fields, the study and series column sets, fallback strings and booleans, or the
 * DICOM_COMMA name treatment. The search configuration is an anonymous SearchConfiguration
 * subclass whose hooks supply those defaults and scale column widths. An ID search policy is also
 * built from the same control file.
 */
package MelvaVo;

import GuiUtilities.Util.LabelValuePair;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.patientsearch.lib.DisplayFieldParameters;
import com.syrobex.patientsearch.lib.PatientNameTreatment;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.patientsearch.lib.SearchField;
import com.syrobex.table.lib.TableColumnProperties;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/*
 * All the search field and display column specification defaults are in this file.
 */
public class PatientSearchConfig {

    /**
     * Section that holds the search form keys; only this English section is read, and "en" is
     * passed to SearchConfiguration.
     */
    public static final String SEARCH_FORM_LANGUAGE_KEY = "SEARCH_FORM_ENGLISH";
    public static final String MODALITY_QUERY_SECTION = "MODALITY_QUERY";

    private static final String PATIENT_SEARCH_SECTION = "PATIENT_SEARCH";
    private static final String SEARCHABLE_SOURCE_SECTION = "PATIENT_SEARCHABLE_SOURCE";

    private static final String SERIES_MOVER_KEY = "SERIES_MOVER_SERVLET";
    private static final String BACKSLASH_DELIMITER_KEY = "backslashPatientIdDelimiter";
    private static final String PATIENT_NAME_TREATMENT_KEY = "patientNameTreatment";
    private static final String SEARCHABLE_SOURCE_TYPE_KEY = "SEARCHABLE_SOURCE_TYPE";
    private static final String DICOM_SOURCE_NAME_KEY = "DICOM_SOURCE_NAME";
    private static final String COMMAND_LINE_ARGS_KEY = "commandLineArgs";
    private static final String ORGANIZATIONS_KEY = "organizations";
    private static final String PATIENT_NAME_SEARCH_KEY = "patientNameSearchAllowed";

    /**
     * Field names shared by the default study and series column sets below.
     */
    public static final String PATIENT_NAME_COLUMN = "PName";
    public static final String PATIENT_ID_COLUMN = "PatID";
    public static final String ACCESSION_NUMBER_COLUMN = "AccNum";
    public static final String STUDY_DATE_COLUMN = "StuDate";
    public static final String MODALITY_COLUMN = "Mod";
    public static final String SERIES_COLUMN = "Ser%";
    public static final String STUDY_DESCRIPTION_COLUMN = "StuDes";
    public static final String SERIES_DATE_COLUMN = "SerDate";
    public static final String SERIES_NUMBER_COLUMN = "SerNum";
    public static final String IMAGE_COUNT_COLUMN = "Image%";
    public static final String SERIES_DESCRIPTION_COLUMN = "SerDes";

    /**
     * Applied in customizeColumn to every column width, so the default Patient Name width of 20
     * becomes 240.
     */
    private static final int COLUMN_WIDTH_FACTOR = 12;

    /*package*/ static final SearchField[] defaultSearchFields = new SearchField[] {
        new SearchField("patientId", PatientSearchMessages.localize("SiteConfiguration.PatientID.SearchField.Label"),
                        "B", "StudyLevel.PatParent"),
        new SearchField("patientName", PatientSearchMessages.localize("SiteConfiguration.PatientName.SearchField.Label"),
                        "B", "StudyLevel.GroupName"),
        new SearchField("accessionNumber", PatientSearchMessages.localize("SiteConfiguration.RequisitionNumber.SearchField.Label"),
                        "C", "StudyLevel.AccNum"),
        new SearchField("referringPhysician", PatientSearchMessages.localize("SiteConfiguration.ReferringPhysician.SearchField.Label"),
                        "B", "StudyLevel.RefPhyNam"),
        new SearchField("studyDescription", PatientSearchMessages.localize("SiteConfiguration.StudyDescription.SearchField.Label"),
                        "C", "StudyLevel.StuDes"),
        new SearchField("seriesDescription", PatientSearchMessages.localize("SiteConfiguration.SeriesDescription.SearchField.Label"),
                        "C", "SeriesLevel.SerDes"),
    };

    /*package*/ static final TableColumnProperties[] studyColumns = new TableColumnProperties[] {
        new TableColumnProperties("Patient Name", 20, PATIENT_NAME_COLUMN),
        new TableColumnProperties("Patient ID",   14, PATIENT_ID_COLUMN),
        new TableColumnProperties("Acc. No.",     12, ACCESSION_NUMBER_COLUMN),
        new TableColumnProperties("Study Date",   18, STUDY_DATE_COLUMN),
        new TableColumnProperties("Mod",           5, MODALITY_COLUMN),
        new TableColumnProperties("Series",        7, SERIES_COLUMN),
        new TableColumnProperties("Study Description", 30, STUDY_DESCRIPTION_COLUMN),
    };

    /*package*/ static final TableColumnProperties[] seriesColumns = new TableColumnProperties[] {
        new TableColumnProperties("Patient Name", 20, PATIENT_NAME_COLUMN),
        new TableColumnProperties("Patient ID",   14, PATIENT_ID_COLUMN),
        new TableColumnProperties("Series Date",  18, SERIES_DATE_COLUMN),
        new TableColumnProperties("Mod",           5, MODALITY_COLUMN),
        new TableColumnProperties("Series #",      8, SERIES_NUMBER_COLUMN),
        new TableColumnProperties("Images",        8, IMAGE_COUNT_COLUMN),
        new TableColumnProperties("Series Description", 30, SERIES_DESCRIPTION_COLUMN),
    };

    /**
     * Compared case-sensitively with the searchable source type, so only the exact value DICOM
     * marks the source as DICOM.
     */
    private static final String DICOM_VALUE = "DICOM";
    /**
     * Equal to the number of entries in defaultSearchFields; not read anywhere in this class.
     */
    public static final int defaultColumnCount = 6;

    private ControlFile controlFile;
    private com.syrobex.viewer.patientsearch.client.search.ModalityQuery modalityQuery;
    private SearchConfiguration searchConfiguration;

    private String searchableSourceName;
    private boolean searchableSourceIsDicom;
    private String patientSearchServletUrl;
    private String patientIdDelimiter;
    private PatientNameTreatment patientNameTreatment;
    private List<String> commandLineArgs;
    private List<String> organizationNames;
    private boolean patientNameSearchAllowed;

    private final PatientIdSearchPolicy searchConnectionHolder;

    /**
     * controlFile must be assigned before the loaders, since they all read it. Each loader sets
     * only its own fields and none reads a field set by another.
     */
    public PatientSearchConfig(ControlFile controlFile) {
        this.controlFile = controlFile;

        loadModalityQuery();
        loadSearchConfiguration();
        loadSeriesMoverUrl();
        loadSearchableSource();
        loadPatientIdDelimiter();
        loadPatientNameTreatment();
        loadSessionSettings();

        // Built last, from the same control file; getSearchConnectionHolder returns it.
        searchConnectionHolder = AlternatePatientIdPolicyFactory.createPolicy(controlFile);
    }

    public List getModalityList() {
        return modalityQuery.getModalities();
    }

    public List getSiteDefaultModalities() {
        return modalityQuery.getSiteDefaultModalities();
    }
    
    /**
     * Index numbering follows SearchConfiguration. A field number with no key and beyond the six
     * defaults was answered with null by the hook in loadSearchConfiguration.
     */
    public SearchField getSearchField(int index) {
        return searchConfiguration.getSearchField(index);
    }

    //actually the name of the DICOM source
    public String getSearchableSourceName() {
        // Falls back to "External PACS" when DICOM_SOURCE_NAME is missing or empty.
        return searchableSourceName;
    }

    public boolean isSearchableSourceDicom() {
        return searchableSourceIsDicom;
    }

    public String getSeriesMoverServletUrl() {
        return patientSearchServletUrl;
    }

    public Map getStudyDisplayFields() {
        return searchConfiguration.getStudyDisplayFieldMap();
    }

    public Map getSeriesDisplayFields() {
        return searchConfiguration.getSeriesDisplayFieldMap();
    }

    public String getPatientIdDelimiter() {
        return patientIdDelimiter;
    }

    public PatientNameTreatment getPatientNameTreatment() {
        return patientNameTreatment;
    }

    /**
     * The arguments the search frame hands to its session, separated by spaces in the control
     * file; empty when the key is missing.
     */
    public List<String> getCommandLineArgs() {
        return commandLineArgs;
    }

    /**
     * The organizations a search can be limited to; empty when the key is missing.
     */
    public List<String> getOrganizationNames() {
        return organizationNames;
    }

    public boolean isPatientNameSearchAllowed() {
        return patientNameSearchAllowed;
    }

    private void loadModalityQuery() {
        Map pairs = controlFile.GetSectionOrdered(MODALITY_QUERY_SECTION);
        // A missing MODALITY_QUERY section gives the no-argument modality query with its built-in
        // defaults; otherwise the section's ordered key/value map seeds it.
        if (pairs == null) {
            // use default set of modality settings
            modalityQuery = new com.syrobex.viewer.patientsearch.client.search.ModalityQuery();
            DebugUtilities.printTrace(MODALITY_QUERY_SECTION + " section not found. Setting default modalities.");
        } else {
            modalityQuery = new com.syrobex.viewer.patientsearch.client.search.ModalityQuery(pairs);
            DebugUtilities.printTrace("Found " + pairs.size() + " site default keys in section " + MODALITY_QUERY_SECTION + ":");

            // Unchecked cast of the raw list; each site default modality's label is traced on its
            // own line.
            for (LabelValuePair pair : (List<LabelValuePair>) modalityQuery.getSiteDefaultModalities()) {
                DebugUtilities.printTrace("    Found key " + pair.getLabel());
            }
        }
    }

    private void loadSearchConfiguration() {


        try {
            // We are always using English and that's what we pass to the SearchConfiguration
            Map sectionMap = controlFile.GetSectionOrdered(SEARCH_FORM_LANGUAGE_KEY);

            // The overridden hooks keep missing keys from failing. A missing search field falls
            // back to defaultSearchFields or is dropped, and missing display fields fall back to
            // the study or series columns. sectionMap may be null when the section is absent. A
            // ControlFileException thrown despite the hooks is rethrown as an
            // IllegalStateException.
            searchConfiguration = new SearchConfiguration("en", sectionMap) {
                
                @Override
                protected SearchField handleSearchFieldNotFound( int fieldNumber) throws ControlFileException {
                    String key = SearchField.getConfigKey(fieldNumber);
                    // Defaults cover field numbers 0 to 5. A missing field 2 yields the
                    // accessionNumber default, while a missing field 6 yields null, which the
                    // warning says means the field is ignored.
                    if (fieldNumber < defaultSearchFields.length) {
                        DebugUtilities.printWarning("Did not find search field key '" + key + "' in section '" + SEARCH_FORM_LANGUAGE_KEY + "'. Using default value.");
                        return defaultSearchFields[fieldNumber];
                    } else {
                        DebugUtilities.printWarning("Did not find search field key '" + key + "' in section '" + SEARCH_FORM_LANGUAGE_KEY + "'. We don't have a default value, so we will just ignore this field.");
                        return null;
                    }
                }

                @Override
                protected List handleDisplayFieldsNotFound( boolean studyLevel) throws ControlFileException {
                    String keyPrefix = DisplayFieldParameters.getConfigKeyPrefix(studyLevel);
                    DebugUtilities.printWarning("Did not find any display field keys (starting with " + keyPrefix + ") in section '" + SEARCH_FORM_LANGUAGE_KEY + "'. Using default values.");
                    // Arrays.asList gives a fixed-size list backed by the shared static array, so
                    // setting an element would change the defaults for every later use.
                    return Arrays.asList(studyLevel ? studyColumns : seriesColumns);
                }   

                // Returns a new object rather than changing the given one. Widths scale by 12, so
                // Study Description's 30 becomes 360 and Mod's 5 becomes 60.
                @Override
                protected TableColumnProperties customizeColumn( TableColumnProperties properties) {
                    // modify column width
                    return new TableColumnProperties(properties.getKey(), properties.getColumnWidth() * COLUMN_WIDTH_FACTOR, properties.getFieldName());
                }                
            };
        } catch (ControlFileException e) {
            // this error is never expected when using an inner sub-class implementation of this abstract class!!
            throw new IllegalStateException("SearchFields initialization should never have thrown a ControlFileException since we catch missing fields and use default values!");
        }

    }

    /**
     * Any value StringCheck deems empty counts as missing, and then the default is returned and
     * logged. The default may itself be null, and the warning then prints "null".
     */
    private String getStringOrDefault( String section, String key, String defaultVal)
    {
        String retVal = controlFile.GetStringValue( section, key);

        if( !StringCheck.isStringEmpty( retVal))
            return retVal;

        DebugUtilities.printWarning( "No value found for key " + key + " in [" + section + "] (using default value: " + defaultVal + ")");
        return defaultVal;
    }

    /**
     * A missing or unparsable value surfaces as NumberFormatException and yields the default. Any
     * other exception from the control file propagates to the constructor.
     */
    private boolean getBooleanOrDefault( String section, String key, boolean defaultValue)
    {
        try
        {
            return controlFile.GetBooleanValue( section, key);
        }
        catch( NumberFormatException ex)
        {
            DebugUtilities.printWarning( "Missing or invalid boolean value found for key " + key + " in [" + section + "] (using default value: " + defaultValue + ")");
            return defaultValue;
        }
    }

    private void loadSeriesMoverUrl() {
        // There is no default, so the URL stays null when the key is absent or empty.
        patientSearchServletUrl = getStringOrDefault( PATIENT_SEARCH_SECTION, SERIES_MOVER_KEY, null);
    }

    private void loadSearchableSource() {
        // A missing type falls back to null, and DICOM_VALUE.equals(null) is false.
        searchableSourceIsDicom = DICOM_VALUE.equals( getStringOrDefault( SEARCHABLE_SOURCE_SECTION, SEARCHABLE_SOURCE_TYPE_KEY, null));
        searchableSourceName = getStringOrDefault( SEARCHABLE_SOURCE_SECTION, DICOM_SOURCE_NAME_KEY, "External PACS");
    }

    private void loadPatientIdDelimiter() {
        boolean useBackslash = getBooleanOrDefault( PATIENT_SEARCH_SECTION, BACKSLASH_DELIMITER_KEY, false);
        // The delimiter string itself comes from SearchConfiguration, chosen by the backslash
        // flag, which defaults to false.
        patientIdDelimiter = SearchConfiguration.getPatientIdDelimiter(useBackslash);
        DebugUtilities.printTrace("Using '" + patientIdDelimiter + "' as a patient ID delimiter in PACS searches.");
    }

    private void loadPatientNameTreatment() {
        PatientNameTreatment defaultTreatment = PatientNameTreatment.DICOM_COMMA;

        // A null result from getInstance, which the warning ties to an absent key or an
        // unrecognized name, selects DICOM_COMMA, so the field is non-null from here on.
        patientNameTreatment = PatientNameTreatment.getInstance( getStringOrDefault( PATIENT_SEARCH_SECTION, PATIENT_NAME_TREATMENT_KEY, null));
        if( patientNameTreatment == null)
        {
            DebugUtilities.printWarning( "Did not find key " + PATIENT_NAME_TREATMENT_KEY + " in [" + PATIENT_SEARCH_SECTION + "], or the value is invalid.  Will use default.");
            patientNameTreatment = defaultTreatment;
        }

        DebugUtilities.printTrace( "Using patient name treatment: " + patientNameTreatment.getName());
    }

    private void loadSessionSettings() {
        // Arguments are split on spaces and organization names on commas.
        commandLineArgs = controlFile.getStringList( PATIENT_SEARCH_SECTION, COMMAND_LINE_ARGS_KEY, " ");
        organizationNames = controlFile.getStringList( PATIENT_SEARCH_SECTION, ORGANIZATIONS_KEY, ",");
        // Patient name search stays allowed unless the key holds a valid false value.
        patientNameSearchAllowed = getBooleanOrDefault( PATIENT_SEARCH_SECTION, PATIENT_NAME_SEARCH_KEY, true);
    }

    public PatientIdSearchPolicy getSearchConnectionHolder() {
        return searchConnectionHolder;
    }

}
