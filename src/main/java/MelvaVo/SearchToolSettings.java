/*
 * Groups constant strings for the search tool's stored settings: preference paths, key names, mode
 * values, default search field specs and modality codes. As interface fields they are implicitly
 * public, static and final, and the interface has no methods.
 */
package MelvaVo;

/**
 * Defines various settings for the MelvaVo Patient Search Tool,
 * along with possible and default values.
 */
public interface SearchToolSettings {
    /**
     * Each path begins with a slash; the short tool path equals the last segment of the full one.
     */
    public static final String patientSearchToolPath = "/Syrobex Medical Systems/Patient Search Tool";
    public static final String patientSearchToolShortPath = "/Patient Search Tool";
    public static final String clinicalViewerPath = "/Syrobex Medical Systems/Clinical Viewer";
    public static final String usersPath = "/Users";
    public static final String siteUserDefaultPath = "/Site User Default";
    public static final String guiPath = "/Gui";

    // keys
    public static final String mainWindowXKey = "Main Window X";
    public static final String mainWindowYKey = "Main Window Y";
    public static final String mainWindowWidthKey = "Main Window Width";
    public static final String mainWindowHeightKey = "Main Window Height";
    public static final String mainWindowMaximizedKey = "Main Window Maximized";
    public static final String dividerLocationKey = "Divider Location";
    public static final String searchModeKey = "Search Mode";
    public static final String advancedMode = "Advanced";
    public static final String basicMode = "Basic";
    public static final String searchServletUrlKey = "Search Servlet URL";
    public static final String seriesMoverServletUrlKey = "Series Mover Servlet URL";
    public static final String dicomSearchableSourceKey = "DICOM Searchable Source";
    public static final String dicomSourceAeTitleKey = "DICOM Source AE Title";
    public static final String dicomSourceNameKey = "DICOM Source Name";
    /**
     * Each spec joins a label, a code and a field name with "|". The codes and field names match
     * the entries in PatientSearchConfig.defaultSearchFields; for example, the patient ID uses B
     * and StudyLevel.PatParent in both places.
     */
    public static final String patientIdFieldSpec = "Patient ID|B|StudyLevel.PatParent";
    public static final String patientNameFieldSpec = "Patient Name|B|StudyLevel.GroupName";
    public static final String requisitionNumberFieldSpec = "Requisition Number|C|StudyLevel.AccNum";
    public static final String referringPhysicianFieldSpec = "Referral Physican|B|StudyLevel.RefPhyNam";
    public static final String studyDescriptionFieldSpec = "Study Description|C|StudyLevel.StuDes";
    public static final String seriesDescriptionFieldSpec = "Series Description|C|SeriesLevel.SerDes";
    public static final String availableModalitiesKey = "Available Modalities";
    /**
     * There are twelve codes, so modalityCount, at 3, is not the length of this array.
     */
    public static final String [] modalityCodes = {"CR", "CT", "DM", "DX", "ES", "LP", "MR", "MG", "NM", "RF", "US", "XA"};
    public static final int modalityCount = 3;
    public static final String versionKey = "Version";
}
