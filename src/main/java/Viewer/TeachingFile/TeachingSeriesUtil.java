/*
 * Classifies series headers. A teaching case series must pass both tests: PR modality and a
 * description equal to "TeachingCase Images", ignoring case.
 */
package Viewer.TeachingFile;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

public class TeachingSeriesUtil 
{
    static public boolean isTeachingCaseImage(SeriesHeader seriesHeader) 
    {
        // Calling equalsIgnoreCase on the literal means a null description gives false instead of
        // throwing.
        return "TeachingCase Images".equalsIgnoreCase(seriesHeader.getSeriesDescription());
    }
    
    static public boolean isPresentationStateSeries(SeriesHeader seriesHeader) 
    {
        return Modality.PR.getModalityString().equals(seriesHeader.getSeriesModality());
    }

    static public boolean isTeachingCaseSeries(SeriesHeader seriesHeader) 
    {
        return isPresentationStateSeries(seriesHeader) 
                && isTeachingCaseImage(seriesHeader);
    }
  
}
