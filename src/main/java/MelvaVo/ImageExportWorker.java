package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.SwingWorker;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Util.Log;

import javax.swing.JOptionPane;

/**
 * A worker thread for saving images.
 */
public class ImageExportWorker extends SwingWorker
{
    /** Handle to main frame for which images will be exported. */
    private AbstractMainframe exporter;

    /** Image exporter that does the saving. */
    private AbstractImageExporter progressDialog;

    /** Window showing export progress. */
    private ExportProgressWindow progressDialog2;

    /** Did image exporting fail? */
    private boolean failed;


    /**
     * Create an image export worker thread.
     * @param exporter Current mainframe.
     * @param progressWindow Image exporter that will do the saving.
     */
    public ImageExportWorker(AbstractMainframe exporter, AbstractImageExporter progressWindow)
    {
        // progressDialog holds the exporter. progressDialog2 is the progress window built around
        // it.
        this.exporter = exporter;
        progressDialog = progressWindow;
        progressDialog2 = new ExportProgressWindow(exporter, progressWindow);
        GuiUtilities.centerWindowOnParent(exporter, progressDialog2);
        failed = false;
    }


    /**
     * Main thread to export the set of saved images.
     * @return Always returns null; failures are recorded in the failed flag.
     */
    @Override
    public Object construct()
    {
        // The window is shown before exporting. Its timer is stopped in finally, whichever way the
        // export ends.
        progressDialog2.show();
        try
        {
            progressDialog.export();
        }
        catch (Exception e)
        {
            // Every exception is logged and recorded in the failed flag so finished() can tell the
            // user.
            Log.logException("Error exporting images: " + e, e);  // NON-NLS
            failed = true;
            return null;
        }
        finally
        {
            progressDialog2.stopTimer();
        }
        return null;
    }


    /**
     * Alert to user that the image save was completed.
     */
    @Override
    public void finished()
    {
        // The progress window is closed before any error dialog or status message appears.
        progressDialog2.dispose();

        if (failed)
        {
            String errorMessage = ExportLocalization.localize(
                "ImageExportWorker.ErrorExportingImages1.ConfirmationDialog.Message") +  // NON-NLS
                ExportLocalization.localize(
                "ImageExportWorker.ErrorExportingImages2.ConfirmationDialog.Message") +  // NON-NLS
                ExportLocalization.localize(
                "ImageExportWorker.ErrorExportingImages3.ConfirmationDialog.Message");  // NON-NLS
            MultiMonitorOptionDialog.showConfirmDialog(exporter, errorMessage, ExportLocalization
                .localize("ImageExportWorker.ErrorExportingImages.ConfirmationDialog.Title"),  // NON-NLS
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // When nothing was exported, no status message is shown.
            if (progressDialog.getExportedCount() > 0)
            {
                String message;
                // Picks the plural or singular message key. A count of 0 never reaches this point.
                if (progressDialog.getExportedCount() != 1)
                {
                    message = String.format(ExportLocalization.localize(
                        "ImageExportWorker.ExportedXImages.Message"),  // NON-NLS
                        progressDialog.getExportedCount(),
                        progressDialog.getOutputDirectory());
                }
                else
                {
                    message = String.format(ExportLocalization.localize(
                        "ImageExportWorker.ExportedXImage.Message"),  // NON-NLS
                        progressDialog.getExportedCount(),
                        progressDialog.getOutputDirectory());
                }
                exporter.getStatusbar().setStatusMessage(message);
            }
        }
    }


    /**
     * Returns a handle to the export worker object.
     * @return The export worker object.
     */
    public AbstractImageExporter getExporter()
    {
        return progressDialog;
    }


    /**
     * Did the export operation fail?
     * @return True, if the exporting failed.
     */
    public boolean getFailed()
    {
        return failed;
    }
}
