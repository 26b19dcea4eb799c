/*
 * Fixed set of report formats, each with a key and the extension used to name the report entry in
 * a dictation zip. Both constructors reject a null key or extension.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class ReportType extends TypeSafeEnum<ReportType> {
    public static ReportType CDA = new ReportType("CDA", "cda");
    public static ReportType IMS_HTML = new ReportType("IMS_HTML", "html");
    /**
     * This shares html with IMS_HTML, so both get report.html as their entry name; the REPORT_TYPE
     * metadata value tells them apart.
     */
    public static ReportType RIS_HTML = new ReportType("RIS_HTML", "html");
    public static ReportType STRING = new ReportType("STRING", "txt");
    /**
     * The empty extension makes the default report name report with a trailing dot.
     */
    public static ReportType NO_REPORT = new ReportType("NO_REPORT", "");

    private final String mExtension;

    private ReportType(String key) {
        this(key, "unknown");
    }

    private ReportType(String key, String extension) {
        super(Preconditions.checkNotNull(key));
        mExtension = Preconditions.checkNotNull(extension);
    }

    public String getExtension() {
        return mExtension;
    }

    @Override
    public String toString() {
        return getName();
    }

    public static ReportType fromString(String key) {
        return TypeSafeEnum.fromString(ReportType.class, key);
    }

    public static Map<String, ReportType> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(ReportType.class);
    }
}
