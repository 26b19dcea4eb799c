/*
 * Writes reports to a PDF file; the include and print-all setters are called before export, whose
 * implementations throw I/O or PDF errors.
 */
package DrariNix.Export;

import java.io.File;

/**
 * Writes reports to a PDF file.
 */
public interface ReportExporter
{
    void setIncludeHistory(boolean includeHistory);

    void setIncludeImpressions(boolean includeImpressions);

    void setIncludeKeyImages(boolean includeKeyImages);

    /** Exports every report of the patient rather than the selected one alone. */
    void setPrintAll(boolean printAll);

    void export(File pdfFile) throws Exception;
}
