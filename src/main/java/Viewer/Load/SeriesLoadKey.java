/*
 * Immutable study UID, series UID and expected image count identifying one series load, built from
 * explicit values or from a DataModel's DICOM attributes.
 */
package Viewer.Load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

class SeriesLoadKey
{
    private final String studyUid;
    private final String seriesUid;
    /**
     * May be null; DicomLoadTracker then has no count to compare against and relies on its
     * timeout.
     */
    private final Integer imageCount;

    public SeriesLoadKey(String studyUid, String seriesUid, Integer imageCount)
    {
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
        this.imageCount = imageCount;
    }

    public SeriesLoadKey(DataModel object)
    {
        studyUid = (String)object.getProperty(DicomAttribute.StudyInstanceUID);
        seriesUid = (String)object.getProperty(DicomAttribute.SeriesInstanceUID);
        // The cast requires the property to be an Integer or null; any other type throws
        // ClassCastException.
        imageCount = (Integer)object.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
    }

    public String getStudyUid()
    {
        return studyUid;
    }

    public String getSeriesUid()
    {
        return seriesUid;
    }

    public Integer getImageCount()
    {
        return imageCount;
    }
}
