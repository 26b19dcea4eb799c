package Viewer.Util;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;

import Viewer.Load.DicomObjectSupplierLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Helper class to retrieve the header dump for a DICOM object.
 */
public class DicomHeaderDumper
{

    private final ViewerSession session;

    private final Series seriesInfo;

    private final String imageNumber;

    private String headerDump;

    private boolean loading;

    /**
     * Create a DicomHeaderDumper to retrieve the required header.
     * 
     * @param session
     *            The viewer session.
     * @param seriesInfo
     *            The series containing the image.
     * @param imageNumber
     *            The image number.
     */
    public DicomHeaderDumper(final ViewerSession session, final Series seriesInfo, final String imageNumber)
    {
        this.session = session;
        this.seriesInfo = seriesInfo;
        this.imageNumber = imageNumber;

        headerDump = null;
        loading = false;
    }

    /**
     * @return The series info.
     */
    public Series getSeriesInfo()
    {
        return seriesInfo;
    }

    /**
     * @return The header dump, or null.
     */
    public String getHeaderDump()
    {
        return headerDump;
    }

    /**
     * Whether the object is currently loading.
     */
    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Begin loading the DICOM header.
     */
    public void retrieveHeader()
    {
        // The previous dump is cleared first, so a failed retrieval leaves getHeaderDump returning
        // null.
        headerDump = null;

        // loading goes back to false only on success. After an empty list or an exception it stays
        // true.
        loading = true;

        Log.trace("Retreiving DICOM header from server <" + session.getServerHost() + "> for series " + seriesInfo.getDataSource().getDataSource().getName() + " image " + imageNumber
                + " by contacting WaveletServer. Look in /var/log/PACS/WaveletServer.log-" + session.getUsername() + ".log for more info");
        try
        {
            final List<DicomObjectSupplier> objectList = DicomObjectSupplierLoader.getSuppliers(
                    session, seriesInfo, imageNumber, DicomObjectSupplierListProducerFactory.create());
            // Only the first supplier is used. A null list, an empty list or a null first entry
            // logs an error and returns.
            if (objectList == null || objectList.size() <= 0 || objectList.get(0) == null)
            {
                Log.error("Got null or empty DICOM object list" + " for series " + seriesInfo.getSeriesInstanceUid() + " image " + imageNumber);
                return;
            }

            final DicomObject dicom = objectList.get(0).get();

            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            dicom.dumpVRs(outputStream);
            // new String(byte[]) decodes with the platform default charset.
            headerDump = new String(outputStream.toByteArray());

            loading = false;
        }
        catch (final Exception e)
        {
            // Any exception is logged and swallowed, leaving headerDump null.
            Log.logException("Error retrieving DICOM Header dump" + " for series " + seriesInfo.getSeriesInstanceUid() + " image " + imageNumber + ": " + e.getMessage(), e);
        }
    }
}
