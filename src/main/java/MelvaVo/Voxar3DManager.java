/*
 * Single shared bridge between the viewer and Voxar 3D. Requests from any thread become work items
 * on a queue served by one Voxar3DProxyWorker thread. The caller blocks until its item is done,
 * then rethrows the item's failure. In the other direction, the same object answers Voxar's
 * callbacks: it serves DICOM data for SOP instance UIDs found in series open in any session, and
 * handles warnings, capture files and exit notices with logging or dialogs.
 */
package MelvaVo;

import DataStructures.WorkQueue;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.archimed.dicom.DicomObject;
import com.syrobex.integration.voxar.VoxarEvents;
import com.syrobex.integration.voxar.VoxarImporter;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

public class Voxar3DManager implements VoxarEvents, VoxarImporter {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static Voxar3DManager instance = null;
    private final WorkQueue workQueue = new WorkQueue();
    /**
     * The worker gets this object as both importer and event target, and is started in the
     * constructor.
     */
    private Voxar3DProxyWorker importer = new Voxar3DProxyWorker(this, this, workQueue);

    private Voxar3DManager() {
        importer.start();
    }

    public static Voxar3DManager getInstance(final String command) {
        if (instance == null) {
            instance = new Voxar3DManager();
        }
        // The command is replaced on every call, even when the instance already exists.
        instance.importer.setCommand(command);
        return instance;
    }

    public void shutdown() throws Throwable {
        // Only queues a stop item; the worker thread itself keeps serving the queue afterwards.
        submit(new VoxarStopWork());
    }

    public void loadImages(final List paths) throws Throwable {
        submit(new VoxarLoadImagesWork(paths));
    }

    public void clearContent() throws Throwable {
        submit(new ClearContentWorkItem());
    }

    private void submit(final VoxarWorkItem item) throws Throwable {
        // The calling thread waits here until the worker marks the item done; if that wait is
        // interrupted, the InterruptedException is recorded as the failure and thrown below.
        workQueue.addWork(item);
        item.awaitCompletion();
        if (item.getFailure() != null) {
            throw item.getFailure();
        }
    }

    private Set getSeriesUids() {
        // UIDs are gathered across every open session, so image lookups are limited to series
        // currently loaded somewhere.
        Set<String> seriesUids = new HashSet<String>();
        for (ViewerSession session : SessionManager.getInstance().getSessions()) {
            for (Series series : session.getSeriesList()) {
                seriesUids.add(series.getSeriesInstanceUid());
            }
        }
        return seriesUids;
    }

    /**
     * Returns null rather than throwing when the image is not among the loaded series or when
     * building or writing the DICOM object fails, logging the reason either way. showPixelData
     * goes straight to getDicomObject; the two image getters differ only in this value.
     */
    private byte[] renderDicom(final String sopInstanceUid, final int showPixelData) {
        try {
            final ImageDataBuilder source = ImageDataBuilder.forSopInstance(getSeriesUids(), sopInstanceUid);
            if (source == null) {
                Log.error("Requested image (" + sopInstanceUid + ") not found in current series set");
                return null;
            }
            DicomObject dicom = source.getDicomObject(null, showPixelData);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            dicom.write(out, true);
            return out.toByteArray();
        } catch (Exception e) {
            Log.logException("Failed to create DicomObject for SOP instance UID " + sopInstanceUid, e);
            return null;
        }
    }

    @Override
    public byte[] getImageWithPixelData(String sopInstanceUid) throws Exception {
        return renderDicom(sopInstanceUid, 2);
    }

    @Override
    public byte[] getImageWithoutPixelData(String sopInstanceUid) throws Exception {
        return renderDicom(sopInstanceUid, 1);
    }

    @Override
    public String getImageFileName(String sopInstanceUid) {
        Log.error("Voxar3D called getImageFileName() unexpectedly for SOP instance UID = " + sopInstanceUid);
        return null;
    }

    @Override
    public boolean onWarning(long warningCode, String warning) {
        Log.error("Voxar3D sent warning (" + warningCode + "): " + warning);
        // Returns true only when OK is pressed.
        return MultiMonitorOptionDialog.showConfirmDialog(null, warning, "Voxar 3D Warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    @Override
    public void onCapture(byte[] data, boolean selectionState) {
        // The capture data is not kept: the user sees a warning dialog and the same message is
        // logged.
        String msg = "Voxar3D sent capture file (size = " + data.length + ", isSelectionStateFile = " + selectionState + ") -- ignoring.";
        MultiMonitorOptionDialog.showMessageDialog(null, msg, "Ignoring Capture File", JOptionPane.WARNING_MESSAGE);
        Log.error(msg);
    }

    @Override
    public void onExiting(int exitCode) {
        Log.trace("Voxar3D is exiting with exit code = " + exitCode);
    }

}
