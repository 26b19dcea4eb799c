package MelvaVo;

import GuiUtilities.Util.SwingWorker;

import Viewer.Util.DicomHeaderDumper;

import com.syrobex.lib.logging.DebugManager;

/**
 * Extracts the DICOM header into text and displays it in the dialog.
 */
public class DicomHeaderWorker extends SwingWorker
{
    /** Retrieves the DICOM Headers. */
    private DicomHeaderDumper headerLoader;

    /** The actual dialog. */
    private HeaderInfoDialog dialog;


    /**
     * Retrieve DICOM header into dialog.
     * @param caller Dialog displaying the DICOM header.
     * @param headerInfoLoader Retrieves the active DICOM headers.
     */
    public DicomHeaderWorker(HeaderInfoDialog caller, DicomHeaderDumper headerInfoLoader)
    {
        dialog = caller;
        headerLoader = headerInfoLoader;
    }


    /**
     * Main worker thread that dumps the DICOM header for the current image.
     * @return Always returns null.
     */
    @Override
    public Object construct()
    {
        // The header is fetched inside construct() rather than in finished().
        headerLoader.retrieveHeader();
        return null;
    }


    /**
     * Thread is complete.  Now display DICOM header.
     */
    @Override
    public void finished()
    {
        // If the loader still reports loading after retrieval returns, this is treated as a
        // failure.
        if (headerLoader.isLoading())
        {
            dialog.showError("The DICOM header could not be retrieved.");
        }
        else
        {
            dialog.showMessage(headerLoader.getHeaderDump());
        }
        dialog.setRefreshEnabled(true);
    }


    /**
     * Outputs an error message and prints the reason for the failed thread.
     * @param e Exception that caused the thread to fail.
     */
    @Override
    public void failed(Exception e)
    {
        // The series instance UID is included so the message and the log show which series failed.
        String error = "The DICOM header could not be retrieved for series: " +  //$NON-NLS-2$
            headerLoader.getSeriesInfo().getSeriesInstanceUid();
        dialog.showMessage(error);
        DebugManager.getDefault().printException(error, e);
    }
}
