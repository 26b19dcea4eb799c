/*
 * Converts ReportMetaData to and from Java Properties and builds a DataStore that keeps each entry
 * as a properties file. Serializing writes the properties to a new temp file prefixed "IVWL-" and
 * returns that file. Deserializing loads a file and rebuilds the object, checks for the report
 * text key and normalizes the report type so that older values still load.
 */
package com.syrobex.rwl.dictation.transfermanager;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

public class ReportMetaDataUtils {

    private static final String REPORT_TEXT = "Report Text";
    private static final String REPORT_TYPE = "Report Type";
    private static final String ORGANIZATION_CODE = "Organization Code";

    private static final StoreSerializer<ReportMetaData> TRANSFER_DATA_PROPERTIES_SERIALIZER =
        new StoreSerializer<ReportMetaData>() {
            @Override
            public File serialize(ReportMetaData object) throws IOException {
                final Properties properties = createProperties(object);
                // A null suffix gives the temp file Java's default ".tmp" ending.
                final File file = File.createTempFile("IVWL-", null);
                MetaDataStoreUtils.saveMetaData(properties, file,
                    MetaDataStoreUtils.buildPropertiesFileComment(ReportMetaData.class.getClass()));
                return file;
            }

            @Override
            public ReportMetaData deserialize(File file) throws ParseException, IOException {
                final Properties properties = MetaDataStoreUtils.loadProperties(file);
                return createReportMetaData(properties);
            }
        };

    public static DataStore<ReportMetaData> createMetaDataStore(String rootFolder, String pacsIdentifier,
        String userName, String folderPrefix) {

        return new DataStore<ReportMetaData>(TRANSFER_DATA_PROPERTIES_SERIALIZER, rootFolder, pacsIdentifier, userName,
            "properties", folderPrefix);
    }

    @VisibleForTesting
    static ReportMetaData createReportMetaData(Properties properties) throws ParseException {

        // Only the report text key is checked here. Report type and organization code may be
        // missing, in which case they fall back to IMS_HTML and an empty string.
        MetaDataStoreUtils.validateExpectedKeys(properties, REPORT_TEXT);
        final ReportType reportType = ensureReportTypeCompatibility(properties.getProperty(REPORT_TYPE));

        // Basic metadata and diagnostic codes are read from the same properties through
        // MetaDataStoreUtils, mirroring how createProperties writes them.
        return new ReportMetaData(MetaDataStoreUtils.createBasicMetaData(properties), new ReportContent(
            Strings.nullToEmpty(properties.getProperty(REPORT_TEXT)), reportType),
            Strings.nullToEmpty(properties.getProperty(ORGANIZATION_CODE)),
            MetaDataStoreUtils.extractDiagnosticCodes(properties));
    }

    /**
     * Maps a blank report type or the legacy "HTML" value to IMS_HTML; any other value is parsed as is.
     */
    @VisibleForTesting
    static ReportType ensureReportTypeCompatibility(String reportTypeString) {
        if (StringCheck.isStringBlank(reportTypeString)) {
            return ReportType.IMS_HTML;
        }
        // For example, "HTML" yields IMS_HTML, while any other non-blank name goes to
        // ReportType.fromString, which decides what happens to an unknown name.
        return "HTML".equals(reportTypeString) ? ReportType.IMS_HTML : ReportType.fromString(reportTypeString);
    }

    static Properties createProperties(ReportMetaData object) {
        final Properties properties = new Properties();

        MetaDataStoreUtils.insertBasicMetaData(properties, object.getBasicMetaData());
        // These keys must match the ones read in createReportMetaData. The report type is saved by
        // its name, which ensureReportTypeCompatibility later parses back.
        properties.setProperty(REPORT_TEXT, object.getReportText());
        properties.setProperty(REPORT_TYPE, object.getReportType().getName());
        properties.setProperty(ORGANIZATION_CODE, object.getOrganizationCode());
        MetaDataStoreUtils.insertDiagnosticCodes(properties, object.getNewDiagnosticCodes());

        return properties;
    }

}
