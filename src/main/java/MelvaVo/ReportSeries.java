/*
 * Holds one loaded structured report: its DICOM object, the path of its rendered HTML and its load
 * time, all fixed at construction. The series instance UID is read from the DICOM object once, in
 * the constructor, and kept. dateComparator orders reports by the series date and time that
 * DicomUtils reads from each DICOM object, and falls back on load time.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomUtils;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

/**
 * A structured report series as loaded: its DICOM object, the path of the HTML file it was
 * rendered to, and when it was loaded.
 */
public class ReportSeries
{
    private final DicomObject dicomObject;
    private final String html;
    private final long loadedAtMillis;
    private final String seriesInstanceUid;

    public ReportSeries(DicomObject dicomObject, String html, long loadedAtMillis) throws DicomException
    {
        this.dicomObject = dicomObject;
        // If getS throws DicomException, construction fails and no half-built ReportSeries is
        // returned.
        this.seriesInstanceUid = dicomObject.getS(426);
        this.html = html;
        this.loadedAtMillis = loadedAtMillis;
    }

    public DicomObject getDicomObject()
    {
        return dicomObject;
    }

    /**
     * The path of the rendered HTML file, which the report viewer opens.
     */
    public String getHtml()
    {
        return html;
    }

    /**
     * The rendered HTML file, deleted when the reports are dropped.
     */
    public File getFile()
    {
        // Each call makes a new File from the stored path; nothing is cached, and the file is not
        // checked for existence.
        return new File(html);
    }

    public long getLoadedAtMillis()
    {
        return loadedAtMillis;
    }

    public String getSeriesInstanceUid()
    {
        return seriesInstanceUid;
    }

    /**
     * Oldest series first; a series without a date comes first, and equal dates keep the order
     * in which the reports were loaded.
     */
    public static Comparator<ReportSeries> dateComparator()
    {
        return new Comparator<ReportSeries>()
        {
            @Override
            public int compare(ReportSeries first, ReportSeries second)
            {
                // The dates are read from the DICOM objects on every comparison rather than being
                // stored.
                Date firstDate = DicomUtils.getSeriesDateTime(first.getDicomObject());
                Date secondDate = DicomUtils.getSeriesDateTime(second.getDicomObject());
                if (firstDate != null && secondDate != null && !firstDate.equals(secondDate))
                {
                    return firstDate.compareTo(secondDate);
                }
                if (firstDate == null && secondDate != null)
                {
                    return -1;
                }
                if (firstDate != null && secondDate == null)
                {
                    return 1;
                }
                // Reached when both dates are equal or both are missing; for example, two undated
                // reports loaded at 500 and 200 ms sort with the one loaded at 200 first.
                return Long.compare(first.getLoadedAtMillis(), second.getLoadedAtMillis());
            }
        };
    }
}
