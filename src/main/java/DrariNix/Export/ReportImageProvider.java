/*
 * Images printed with reports: an optional logo and key images addressed by study accession,
 * series index and image index, with the counts bounding the indices.
 */
package DrariNix.Export;

import java.awt.Image;

/**
 * The images printed with reports: the site's logo, and the key images of each study.
 */
public interface ReportImageProvider
{
    /** The logo printed at the top of reports, or null for none. */
    Image getLogoImage();

    int getKeyImageCount(String studyAccession);

    int getKeyImageSeriesCount(String studyAccession);

    int getImageCountInKeyImageSeries(String studyAccession, int keyImageSeriesIndex);

    /** The key image scaled to fit the width and height. */
    Image getKeyImage(String studyAccession, int keyImageSeriesIndex, int keyImageIndex, int width, int height);
}
