/*
 * Builds an ExportConfiguration from the ReportViewerExport section of a control file. It starts
 * from a fresh configuration and returns it unchanged when no file is given. When the section is
 * missing, the exception is caught, a warning is logged and no values are read. Otherwise each key
 * is read with its own default, logging a warning whenever a missing or bad number or boolean
 * falls back. Header fields for each column are pipe-separated names turned into HeaderFieldType
 * values, and label lists are matched to those parsed fields by position.
 */
package MelvaVo;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.ExportConfiguration.HeaderColumnType;
import DrariNix.Export.ExportConfiguration.HeaderFieldType;
import DrariNix.Export.ExportConfiguration.InvalidHeaderFieldTypeException;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportExportConfigReader
{
    private static final String LEFT_MARGIN_KEY = "leftMargin";
    private static final String RIGHT_MARGIN_KEY = "rightMargin";
    private static final String TOP_MARGIN_KEY = "topMargin";
    private static final String BOTTOM_MARGIN_KEY = "bottomMargin";
    private static final String FOOTER_MARGIN_KEY = "footerMargin";
    private static final String INCLUDE_LOGO_KEY = "includeLogo";
    private static final String INCLUDE_HEADER_KEY = "includeHeader";
    private static final String REPEAT_HEADER_KEY = "repeatHeader";
    private static final String REPORT_TITLE_KEY = "reportTitle";
    private static final String INCLUDE_HEADER_SEPARATOR_KEY = "includeHeaderSeparator";
    private static final String PROMINENT_FIELD_KEY = "prominentField";
    private static final String COLUMN1_LABEL_LIST_KEY = "column1LabelList";
    private static final String COLUMN2_LABEL_LIST_KEY = "column2LabelList";
    private static final String COLUMN1_FIELD_LIST_KEY = "column1FieldList";
    private static final String COLUMN2_FIELD_LIST_KEY = "column2FieldList";
    private static final String EXPORTER_ID_KEY = "exporterId";
    
    /**
     * The reader keeps no per-call state, so one shared instance serves every caller.
     */
    private static final ReportExportConfigReader INSTANCE = new ReportExportConfigReader();

    private static final String REPORT_VIEWER_SECTION = "ReportViewerExport";
    
    private ReportExportConfigReader()
    {
        super();
    }
    
    public static ReportExportConfigReader getInstance()
    {
        return INSTANCE;
    }
    
    public ExportConfiguration readExportConfiguration(ControlFile configFile)
    {
        ExportConfiguration exportConfig = new ExportConfiguration();
        if (configFile == null) {
            return exportConfig;
        }
        try {
            // A missing section throws here, which jumps straight to the catch and skips every
            // read below.
            configFile.requireSection(REPORT_VIEWER_SECTION);
            exportConfig.setLeftMargin(readFloat(configFile, LEFT_MARGIN_KEY, 0.5F));
            exportConfig.setRightMargin(readFloat(configFile, RIGHT_MARGIN_KEY, 0.25F));
            exportConfig.setTopMargin(readFloat(configFile, TOP_MARGIN_KEY, 0.5F));
            exportConfig.setBottomMargin(readFloat(configFile, BOTTOM_MARGIN_KEY, 0.5F));
            exportConfig.setFooterMargin(readFloat(configFile, FOOTER_MARGIN_KEY, 0.25F));
            exportConfig.setIncludeLogo(readBoolean(configFile, INCLUDE_LOGO_KEY, true));
            exportConfig.setIncludeHeader(readBoolean(configFile, INCLUDE_HEADER_KEY, true));
            exportConfig.setIncludeLineSeparator(readBoolean(configFile, INCLUDE_HEADER_SEPARATOR_KEY, 
                                                            false));
            exportConfig.setRepeatHeader(readBoolean(configFile, REPEAT_HEADER_KEY, true));
            exportConfig.setReportTitle(readString(configFile, REPORT_TITLE_KEY, ""));
            
            // Read without readString so absence and blankness differ: a missing key yields the
            // default column fields, while an empty value yields an empty list from
            // parseFieldList.
            String column1FieldList = configFile.GetStringValue(REPORT_VIEWER_SECTION, COLUMN1_FIELD_LIST_KEY);
            List column1Fields = parseColumn1Fields(column1FieldList);
            exportConfig.setHeaderFields(column1Fields, HeaderColumnType.FIRST_COLUMN);
            
            String column2FieldList = configFile.GetStringValue(REPORT_VIEWER_SECTION, COLUMN2_FIELD_LIST_KEY);
            List column2Fields = parseColumn2Fields(column2FieldList);
            exportConfig.setHeaderFields(column2Fields, HeaderColumnType.SECOND_COLUMN);
            
            String column1Labels = readString(configFile, COLUMN1_LABEL_LIST_KEY, "");
            // Labels are paired with the parsed field list, not the raw names, so the label order
            // must follow the fields that survived parsing.
            Map column1FieldLabelMap = parseFieldLabels(column1Labels, column1Fields);
            exportConfig.setHeaderFieldLabels(column1FieldLabelMap);
            
            String column2Labels = readString(configFile, COLUMN2_LABEL_LIST_KEY, "");
            Map column2FieldLabelMap = parseFieldLabels(column2Labels, column2Fields);
            exportConfig.setHeaderFieldLabels(column2FieldLabelMap);
            
            String exporterId = readString(configFile, EXPORTER_ID_KEY, "LocalExporter");
            exportConfig.setExporterId(exporterId);

            // A null default means an absent or blank key leaves the configuration's own prominent
            // field untouched; only a name that fails to parse falls back to
            // DEFAULT_PROMINENT_FIELD.
            String prominentFieldName = readString(configFile, PROMINENT_FIELD_KEY, null);
            if (prominentFieldName != null) {
                HeaderFieldType field = ReportExportConfigReader.parseHeaderFieldType(prominentFieldName);
                if (field == null) {
                    Log.warning("Using default prominent field since [" + prominentFieldName + "] does not exist.");
                    field = ExportConfiguration.DEFAULT_PROMINENT_FIELD;
                }
                exportConfig.setProminentHeaderField(field);
            }
        }
        catch (ControlFileException e) {
            Log.warning("Unable to find section [" + REPORT_VIEWER_SECTION + "]. "
                         + "Using default values for exported reports.");
            Log.debug("Error details: " + e.toString()); 
        }
        
        return exportConfig;
    }

    /**
     * An absent column-1 list is replaced by the default fields as a fixed-size list backed by the
     * defaults array.
     */
    private List parseColumn1Fields(String column1FieldList)
    {
        if (column1FieldList == null) {
            Log.warning("[" + COLUMN1_FIELD_LIST_KEY + "] not defined in [" + REPORT_VIEWER_SECTION + "] section."
                         + "Using using default fields for column 1.");
            return Arrays.asList(ExportConfiguration.DEFAULT_COLUMN_1_FIELDS);
        }
        return parseFieldList(column1FieldList);
    }

    /**
     * Same fallback as column 1, using the column-2 defaults.
     */
    private List parseColumn2Fields(String column2FieldList)
    {
        if (column2FieldList == null) {
            Log.warning("[" + COLUMN2_FIELD_LIST_KEY + "] not defined in [" + REPORT_VIEWER_SECTION + "] section."
                         + "Using using default fields for column 2");
            return Arrays.asList(ExportConfiguration.DEFAULT_COLUMN_2_FIELDS);
        }
        return parseFieldList(column2FieldList);
    }

    /**
     * Splits on the escaped pipe, because split takes a regex. An empty string splits to a single
     * empty element, which returns the shared empty list. Each name is trimmed and parsed, and
     * names that fail to parse are dropped, so "A | X | B" with X unknown gives [A, B].
     */
    private List parseFieldList(String fieldList)
    {
        List fields = new ArrayList();
        String[] splitFields = fieldList.split("\\|");
        if (splitFields.length == 1 && splitFields[0].length() == 0) {
            return Collections.EMPTY_LIST;
        }
        for (int i = 0; i < splitFields.length; i++) {
            HeaderFieldType headerField = ReportExportConfigReader.parseHeaderFieldType(splitFields[i].trim());
            if (headerField != null) {
                fields.add(headerField);
            }
        }
        return fields;
    }

    /**
     * Label i goes to field i; blank labels are skipped and labels past the end of the field list
     * are ignored. For labels "Name||Date" and three fields, the first field maps to "Name" and
     * the third to "Date". If a field name was dropped during parsing, the labels after it shift
     * onto the following fields.
     */
    private Map parseFieldLabels(String labels, List fields)
    {
        Map fieldLabelMap = new HashMap();
        String[] splitLabels = labels.split("\\|");
        for (int i = 0; i < splitLabels.length; i++) {
            String label = splitLabels[i].trim();
            if (!label.equals("") && i < fields.size()) {
                fieldLabelMap.put(fields.get(i), label);
            }
        }
        return fieldLabelMap;
    }
    
    /**
     * Returns null for null input or an unknown name, logging the unknown name, so callers either
     * skip the field or substitute a default.
     */
    private static HeaderFieldType parseHeaderFieldType(String fieldName)
    {
        if (fieldName == null) {
            return null;
        }
        HeaderFieldType field;
        try {
            field = HeaderFieldType.getInstance(fieldName);
        }
        catch (InvalidHeaderFieldTypeException e) {
            Log.warning("Error parsing report export configuration: ignoring [" + fieldName + "] header field");
            field = null;
        }

        return field;
    }

    /**
     * The double from the file is narrowed to float. A missing or unparsable key logs a warning
     * and returns the given default.
     */
    private float readFloat(ControlFile configFile, String key, float defaultValue)
    {
        float value;
        try {
            value = (float)configFile.requireDouble(REPORT_VIEWER_SECTION, key);
        }
        catch (ControlFileException e) {
            Log.warning("Missing or invalid float value found for key " + key  + " in [" + REPORT_VIEWER_SECTION + "]" 
                         + " (using default value: " + defaultValue + ")");
            value = defaultValue;
        }

        return value;
    }

    /**
     * Any ControlFileException, whether from a missing or an unparsable value, results in the
     * supplied default plus a logged warning.
     */
    private boolean readBoolean(ControlFile configFile, String key, boolean defaultValue)
    {
        boolean value;
        try {
            value = configFile.requireBoolean(REPORT_VIEWER_SECTION, key);
        }
        catch (ControlFileException e) {
            Log.warning("Missing or invalid boolean value found for key " + key  + " in [" + REPORT_VIEWER_SECTION + "]"
                         + " (using default value: " + defaultValue + ")");
            value = defaultValue;
        }

        return value;
    }

    /**
     * Blank values count as absent and return the default, which may itself be null, as it is for
     * the prominent field.
     */
    private String readString(ControlFile configFile, String key, String defaultValue)
    {
        String value = configFile.GetStringValue(REPORT_VIEWER_SECTION, key);
        if (StringCheck.isStringBlank(value)) {
            value = defaultValue;
        }

        return value;
    }
}
