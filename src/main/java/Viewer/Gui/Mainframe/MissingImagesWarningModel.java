/*
 * Holds the details of a series with missing images, fixed at construction and exposed through
 * getters, and renders them as localized multi-line warning text. The text covers series
 * description, available and missing counts, location and series instance UID. Protocol name,
 * study instance UID and accession number are reachable only through their getters.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.Messages;

import Viewer.Util.PluralFormatter;

class MissingImagesWarningModel
{
    private final String protocolName;
    private final String studyInstanceUid;
    private final String accessionNumber;
    private final String seriesDescription;
    private final int availableImageCount;
    private final int missingImageCount;
    private final String seriesLocation;
    private final String seriesInstanceUid;

    MissingImagesWarningModel(String protocolName, String studyInstanceUid, String accessionNumber, String seriesDescription,
                                     int availableImageCount, int missingImageCount, String seriesLocation, String seriesInstanceUid)
    {
        this.protocolName = protocolName;
        this.studyInstanceUid = studyInstanceUid;
        this.accessionNumber = accessionNumber;
        this.seriesDescription = seriesDescription;
        this.availableImageCount = availableImageCount;
        this.missingImageCount = missingImageCount;
        this.seriesLocation = seriesLocation;
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public String getProtocolName()
    {
        return protocolName;
    }

    public String getSeriesDescription()
    {
        return seriesDescription;
    }

    public int getAvailableImageCount()
    {
        return availableImageCount;
    }

    public int getMissingImageCount()
    {
        return missingImageCount;
    }

    public String getSeriesLocation()
    {
        return seriesLocation;
    }

    public String getSeriesInstanceUid()
    {
        return seriesInstanceUid;
    }

    public String getStudyInstanceUid()
    {
        return studyInstanceUid;
    }

    public String getAccessionNumber()
    {
        return accessionNumber;
    }

    @Override
    public String toString()
    {
        // Labels are looked up in Messages on each call, so the text follows the current
        // localization.
        final String inSeriesLabel = Messages.getString("MissingImagesWarningModel.InSeries.Label");
        final String numberOfAvailableImagesLabel = Messages.getString("MissingImagesWarningModel.NumberOfAvailableImages.Label");
        final String numberOfMissingImagesLabel = Messages.getString("MissingImagesWarningModel.NumberOfMissingImages.Label");
        final String seriesLocationLabel = Messages.getString("MissingImagesWarningModel.SeriesLocation.Label");
        final String seriesInstanceUidLabel = Messages.getString("MissingImagesWarningModel.SeriesInstanceUid.Label");
        // A value pattern rather than a label; PluralFormatter receives it together with the
        // missing count.
        final String missingImagesInSeriesCountValue = Messages.getString("MissingImagesWarningModel.MissingImagesInSeriesCount.Value");

        StringBuilder stringBuilder = new StringBuilder();
        // Each entry is written as label, colon and value on its own line, and the result ends
        // with a newline. Example: an availableImageCount of 40 gives a second line of the
        // available-images label followed by ": 40".
        stringBuilder.append(inSeriesLabel + ": " + getSeriesDescription());
        stringBuilder.append("\n");
        stringBuilder.append(numberOfAvailableImagesLabel + ": " + getAvailableImageCount());
        stringBuilder.append("\n");
        stringBuilder.append(numberOfMissingImagesLabel + ": " + PluralFormatter.formatImageCount(missingImagesInSeriesCountValue,
                getMissingImageCount()));
        stringBuilder.append("\n");
        stringBuilder.append(seriesLocationLabel + ": " + getSeriesLocation());
        stringBuilder.append("\n");
        stringBuilder.append(seriesInstanceUidLabel + ": " + getSeriesInstanceUid());
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }
}
