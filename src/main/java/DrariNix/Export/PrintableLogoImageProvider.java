/*
 * Supplies the logo for printed reports from the server and reports no key images. The logo is
 * fetched on the first getLogoImage call, then cached, including a failed or missing result. Both
 * key-image counts are zero, so callers that loop up to those counts never reach the two accessors
 * that throw.
 */
package DrariNix.Export;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Gives the logo the server publishes for printed reports, and no key images.
 */
public class PrintableLogoImageProvider implements ReportImageProvider
{
    /** Where the server publishes the logo, relative to its base URL. */
    public static final String LOGO_PATH = "/images/printableLogo.png";

    private final URL mServerUrl;
    private Image mLogo;
    /**
     * Set before the read is tried, so a failed read is never retried and later calls return the
     * null logo at once.
     */
    private boolean mLogoLoaded = false;

    public PrintableLogoImageProvider(URL serverUrl)
    {
        mServerUrl = serverUrl;
    }

    /** The logo, read from the server once; null if there is none. */
    @Override
    public synchronized Image getLogoImage()
    {
        if (!mLogoLoaded)
        {
            mLogoLoaded = true;
            if (mServerUrl != null)
            {
                try
                {
                    // LOGO_PATH starts with a slash, so it replaces any path in the server URL
                    // rather than being appended to it.
                    mLogo = ImageIO.read(new URL(mServerUrl, LOGO_PATH));
                }
                catch (IOException e)
                {
                    DebugManager.getDefault().printWarning("No printable logo at " + mServerUrl + LOGO_PATH + ": " + e);
                }
            }
        }
        return mLogo;
    }

    @Override
    public int getKeyImageCount(String studyAccession)
    {
        return 0;
    }

    @Override
    public int getKeyImageSeriesCount(String studyAccession)
    {
        return 0;
    }

    @Override
    public int getImageCountInKeyImageSeries(String studyAccession, int keyImageSeriesIndex)
    {
        // There are never any series, so every index is out of range.
        throw new IndexOutOfBoundsException("No key image series " + keyImageSeriesIndex + " for " + studyAccession);
    }

    @Override
    public Image getKeyImage(String studyAccession, int keyImageSeriesIndex, int keyImageIndex, int width, int height)
    {
        throw new IndexOutOfBoundsException("No key image series " + keyImageSeriesIndex + " for " + studyAccession);
    }
}
