package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomUtils;

import java.util.Comparator;
import java.util.Date;

/**
 * A structured report series as loaded: its DICOM object, its rendering as HTML, and when it was
 * loaded.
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
        this.seriesInstanceUid = dicomObject.getS(426);
        this.html = html;
        this.loadedAtMillis = loadedAtMillis;
    }

    public DicomObject getDicomObject()
    {
        return dicomObject;
    }

    public String getHtml()
    {
        return html;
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
                return Long.compare(first.getLoadedAtMillis(), second.getLoadedAtMillis());
            }
        };
    }
}
