/*
 * Gives each Structured Report series a unique display name and pairs it with its series date as a
 * ReportKey. The key maps either to the series itself or to its rendered HTML. A name comes from
 * the series description and falls back to "SR Document" when blank. Repeats are numbered " - 1",
 * " - 2" and so on, in date order. Both entry points share keyByDescription, so one input yields
 * the same names in either map.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to convert list of Structured Reports DICOM files into HTML
 * file name and the default description of report if
 * SeriesDescription (0008, 103E) is not present in DICOM file
 */
public class ReportKeyBuilder
{
    static final String DEFAULT_DESCRIPTION = "SR Document";
    private static final String SEPARATOR = " - ";

    static Map <ReportKey, ReportSeries> indexReports(Collection <ReportSeries> reports)
    {
        Map <String, ReportSeries> reportsByDescription = keyByDescription(reports);
        Map <ReportKey, ReportSeries> result = new HashMap <ReportKey, ReportSeries> ();
        for (String key : reportsByDescription.keySet())
        {
            ReportSeries report = reportsByDescription.get(key);
            result.put(new ReportKey(key, seriesDateOf(report)), report);
        }
        return result;
    }

    /**
     * Get the name of the report and HTML content
     *
     * @param reports List of DICOM files which should be indexed by name
     * @return Map of names with associated HTML contents
     * rendered from DICOM file
     */
    static Map <ReportKey, String> describeReports(Collection <ReportSeries> reports)
    {
        Map <String, ReportSeries> reportsByDescription = keyByDescription(reports);
        Map <ReportKey, String> result = new HashMap <ReportKey, String> ();
        for (String key : reportsByDescription.keySet())
        {
            ReportSeries report = reportsByDescription.get(key);
            result.put(new ReportKey(key, seriesDateOf(report)), report.getHtml());
        }
        return result;
    }

    private static Map <String, ReportSeries> keyByDescription(Collection <ReportSeries> reports)
    {
        // Every raw description is gathered first, so a generated suffix never takes a name that
        // another report, even one not yet processed, already has.
        Set <String> predefinedKeys = new HashSet <String> ();
        for (ReportSeries report : reports)
        {
            predefinedKeys.add(seriesDescriptionOf(report));
        }
        Map <String, ReportSeries> result = new HashMap <String, ReportSeries> ();
        List <ReportSeries> orderedReports = new ArrayList <ReportSeries> (reports);
        // Sorting by ReportSeries.dateComparator decides which report keeps the plain description:
        // the first in that order gets it and later ones get suffixes.
        Collections.sort(orderedReports, ReportSeries.dateComparator());
        for (ReportSeries sr : orderedReports)
        {
            String description = seriesDescriptionOf(sr);
            result.put(uniqueKey(predefinedKeys, result.keySet(), description), sr);
        }
        return result;
    }

    private static String uniqueKey(Set <String> predefinedKeys, Set <String> occupiedKeys, String proposedName)
    {
        String uniqueName = proposedName;
        // Suffixes start only on a real clash; e.g. with "CT" taken and another report literally
        // named "CT - 1", a second "CT" skips 1 and becomes "CT - 2".
        if (occupiedKeys.contains(uniqueName))
        {
            int suffixNumber = 0;
            while (occupiedKeys.contains(uniqueName) || predefinedKeys.contains(uniqueName))
            {
                suffixNumber++;
                uniqueName = withIndexSuffix(proposedName, suffixNumber);
            }
        }
        return uniqueName;
    }

    private static String seriesDescriptionOf(ReportSeries report)
    {
        String description = null;
        try
        {
            // Element 97 of the DICOM object is read as the description text.
            description = report.getDicomObject().getS(97);
        }
        catch (DicomException ex)
        {
            DebugManager.getDefault().printException("Unable to get SeriesDescription", ex);
        }
        // A read error is logged and, like blank text, falls back to the default, so the result is
        // never null or blank.
        return StringCheck.isStringBlank(description) ? DEFAULT_DESCRIPTION : description;
    }

    private static Date seriesDateOf(ReportSeries report)
    {
        return DicomUtils.getSeriesDateTime(report.getDicomObject());
    }

    static String withIndexSuffix(String description, int order)
    {
        return description + SEPARATOR + order;
    }
}
