/*
 * Carries out the key image composer's toolbar commands and holds the static routines that send
 * key images. executeAction routes each action command to a local method or to sendToPacs or
 * sendToRis. sendToPacs builds DICOM objects from the selected series view, can add a measurement
 * report, and uploads them on a worker; a callback then clears the images quietly and hides the
 * frame, or shows it again if the upload failed. sendToRis checks the export configuration and
 * folder, then exports JPEGs and clears and hides the frame when the export finishes. Every path
 * reads and changes the frame's KeyImageFrameState.
 */
package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Worker.WorkerController;

import MelvaVo.DicomObjectSender;
import MelvaVo.ImageExportWorker;
import MelvaVo.MeasurementReportBuilder;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Handler.BaseActionHandler;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesKey;
import Viewer.Util.DicomUtil;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.presentation.PresentationStateFeature;
import com.syrobex.viewer.presentation.PresentationUtils;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

public class KeyImageComposerHandler extends BaseActionHandler {
    private KeyImageComposerFrame frame;

    public KeyImageComposerHandler(KeyImageComposerFrame frame) {
        this.frame = frame;
    }

    /**
     * Matches on the exact action command string; any other command is ignored.
     */
    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("REMOVE-KEY-IMAGE")) {
            removeKeyImage();
        } else if (e.getActionCommand().equals("REMOVE-ALL-KEY-IMAGES")) {
            removeAllKeyImages();
        } else if (e.getActionCommand().equals("SEND-KEY-IMAGE-TO-PACS")){
            sendToPacs(this.frame, false);
        } else if (e.getActionCommand().equals("SEND-KEY-IMAGE-TO-RIS")){
            sendToRis(this.frame);
        }
    }

    /**
     * Hides the frame and keeps its bounds, with no other refresh.
     */
    public void refresh() {
        frame.saveBoundsAndHide();
    }

    /**
     * Works on the current image of the selected series view. When that image is valid, it sets
     * the KEY_IMAGE flag on its id through the frame state and returns the state's result;
     * otherwise it returns false. executeAction does not use the return value.
     */
    private boolean removeKeyImage() {
        SliceRenderer render = frame.getViewingArea().getSelectedSeriesView().getCurrentImageView().getSliceDisplay();
        if (render.hasValidImage()) {
            return frame.getComposerState().setKeyImageFlag(render.getCurrentImageId(), FlagType.KEY_IMAGE);
        } else {
            return false;
        }
    }

    private void removeAllKeyImages() {
        // Passes the whole job to the state's no-argument addKeyImage.
        frame.getComposerState().addKeyImage();
    }

    /**
     * Generates a DICOM Structured Report object for measurements encountered in
     * a key image series. This method can safely be called if the reporting
     * feature has not yet been enabled (it will quietly return). Report objects
     * will be uploaded to the session's DICOM repository.
     *
     * @param keySeriesObjects key image DICOM objects
     * @param session current session
     * @param series image series
     * @param keySeries key image series
     */
    private static void generateStructuredReport(final List<DicomObject> keySeriesObjects, ViewerSession session,
            SeriesView series, KeyImageSeries keySeries) {
        if (!PresentationUtils.isEnabledForSession(session)) {
            return;
        }

        //meta data for the SR object
        Person author = DicomUtil.createPerson(session.getUser());
        String accession = keySeries.getAccessionNumber();

        //find the selected image
        List<SliceRenderer> selection = Arrays.asList(series.getImageView(0).getSliceDisplay());

        //total images
        int seriesInstances = keySeries.getImageCount();

        //object for this image
        Map<SeriesKey, DicomObject> seriesKeyObjectMap = mapImagesToObjects(getDisplayedSlices(series), keySeriesObjects);

        //generate the object
        MeasurementReportBuilder builder = new MeasurementReportBuilder(author.toDICOMString(), accession,
                keySeries.getSeriesHeader(), selection, seriesKeyObjectMap, seriesInstances);
        // Errors while building or sending the report are printed and not rethrown, so the key
        // image upload in sendToPacs still goes ahead.
        try {
            DicomObject structuredReport = builder.getDicomObject();
            if (structuredReport != null) {
                DicomObjectSender.send(session, structuredReport);
            }
        } catch (Exception e) {
            DebugManager.getDefault().printException(
                    "There was an exception while generating a Structured Report for the Key Image", e);
        }
    }

    /**
     * Pairs slices and objects by position, up to the shorter list. For example, 4 slices and 3
     * objects give at most 3 entries. When two slices share a series key, the later object
     * replaces the earlier one.
     */
    private static Map<SeriesKey, DicomObject> mapImagesToObjects(List<SliceRenderer> sliceDisplays, List<DicomObject> objects) {
        Map<SeriesKey, DicomObject> seriesKeyObjectMap = new HashMap<SeriesKey, DicomObject>();
        int loopMax = Math.min(sliceDisplays.size(), objects.size());
        for (int i = 0; i < loopMax; i++) {
            SliceRenderer sliceDisplay = sliceDisplays.get(i);
            SeriesKey displaySeriesKey = sliceDisplay.getCurrentImageDataset().getSeriesKey();
            seriesKeyObjectMap.put(displaySeriesKey, objects.get(i));
        }
        return seriesKeyObjectMap;
    }

    /**
     * Keeps the order of getImageViews, because mapImagesToObjects pairs this list with the key
     * image objects by position.
     */
    private static List<SliceRenderer> getDisplayedSlices(SeriesView series) {
        List<SliceRenderer> displayedSlices = new LinkedList<SliceRenderer>();
        ImageView[] sliceViews = series.getImageViews();
        for (ImageView sliceView : sliceViews) {
            displayedSlices.add(sliceView.getSliceDisplay());
        }
        return displayedSlices;
    }

    /**
     * Must be called on the event dispatch thread. The series description is set before the key
     * image objects and the report are built. With waitForCompletion false the call returns once
     * the worker has started.
     */
    static void sendToPacs(final KeyImageComposerFrame frame, boolean waitForCompletion) {
        EventQueueUtilities.ensureEventDispatcherThread();
        final ViewerSession session = frame.getSession();
        final KeyImageSeries series = frame.getComposerState().getKeyImageSeries();
        series.setPresentationDescription(prepareSeriesDescription(frame));
        try {
            SeriesView seriesView = frame.getSelectedSeriesView();
            ViewingAreaUtils.refreshKeyImages(seriesView);
            List<DicomObject> keySeriesObjects = ViewingAreaUtils.createKeyImageObjects(series, seriesView);
            generateStructuredReport(keySeriesObjects, session, seriesView, series);
            final DicomUploadClient client = KeyImageUploadFactory.create(
                    session.getBaseUrl(), session.getUsername(), session.getSessionId(), "key_image_series",
                    keySeriesObjects.toArray(new DicomObject[keySeriesObjects.size()]));
            final UploadCompletionCallback callback = new UploadCompletionCallback() {
                @Override
                public void complete() {
                    if(client.isSuccessful()) {
                        final KeyImageFrameState state = (KeyImageFrameState) frame.getViewerSession();
                        state.addKeyImageSilently();
                        frame.saveBoundsAndHide();
                    } else {
                        frame.setVisible(true);
                    }
                }
            };
            // When waiting, the worker gets no callback; instead the callback runs in the finally
            // block after get. It therefore runs once on this thread, even if get throws. When not
            // waiting, the worker calls it.
            WorkerController controller = PacsUploadWorker.sendWithCallback(frame, client, waitForCompletion ? null : callback);
            controller.start();
            if (waitForCompletion) {
                try {
                    controller.get();
                } catch (Exception e) {
                    Log.warning("KeyImageComposerHandler.sendToPacs: " + e.getMessage());
                } finally {
                    callback.complete();
                }
            }
        } catch (DicomException ex) {
            Log.logException("Error sending key images", ex);
            MultiMonitorOptionDialog.showConfirmDialog(frame, KeyImageMessages
                    .getString("KeyImageComposerHandler.ErrorUploadingKeyImage.ConfirmationDialog.Message"),
                    KeyImageMessages.getString("KeyImageComposerHandler.ErrorUploadingKeyImage.ConfirmationDialog.Title"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The trimmed description is checked, but unless it is rewritten the untrimmed original is
     * returned. A description equal to "TeachingCase Images" in any case, or one that matches a
     * presentation-state series, is put into the message template and the user is told of the
     * change.
     */
    private static String prepareSeriesDescription(KeyImageComposerFrame frame) {
        String description = frame.removeStatusbar();
        String trimmedDescription = StringUtils.trimToEmpty(description);
        if ("TeachingCase Images".equalsIgnoreCase(trimmedDescription)
                || PresentationStateFeature.matchesSeries(Modality.PR.getModalityString(), trimmedDescription)) {
            description = String.format(KeyImageMessages.getString("KeyImageComposerHandler.SeriesDescription.Message"),
                    trimmedDescription);
            MultiMonitorOptionDialog.showMessageDialog(frame, String.format(KeyImageMessages
                    .getString("KeyImageComposerHandler.SeriesDescriptionModified.MessageDialog.Message"), description),
                    KeyImageMessages.getString("KeyImageComposerHandler.SeriesDescriptionModified.MessageDialog.Title"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
        return description;
    }

    static void sendToRis(final KeyImageComposerFrame keyImageComposerFrame) {
        KeyImageFrameState state = keyImageComposerFrame.getComposerState();
        JpegExportConfig config = state.getExportConfig();
        // The send date is recorded before the configuration checks, so it is stored even when the
        // export is refused below.
        state.recordRisSendDate();
        if (config == null) {
            MultiMonitorOptionDialog.showMessageDialog(keyImageComposerFrame,
                    KeyImageMessages.getString("KeyImageComposerHandler.InvalidConfiguration.MessageDialog.Message"),
                    KeyImageMessages.getString("KeyImageComposerHandler.InvalidConfiguration.MessageDialog.Title"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!state.hasExportFolder()) {
            String message = "";
            // Picks the message: the output path does not exist, or it exists but is not a usable
            // export folder.
            if (!config.getOutputFile().exists()) {
                message = KeyImageMessages.getString("KeyImageComposerHandler.ExportPathDoesNotExist.MessageDialog.Message");
            } else {
                message = KeyImageMessages.getString("KeyImageComposerHandler.ExportPathInvalid.MessageDialog.Message");
            }

            MultiMonitorOptionDialog.showMessageDialog(keyImageComposerFrame, message,
                    KeyImageMessages.getString("KeyImageComposerHandler.InvalidLocation.MessageDialog.Title"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        KeyImageJpegExporter exporter = new KeyImageJpegExporter(keyImageComposerFrame, config);
        ImageExportWorker exportSaver = new ImageExportWorker(keyImageComposerFrame, exporter) {
            @Override
            public void finished() {
                super.finished();
                // The state is cleared and the frame hidden only after an export that neither
                // failed nor was cancelled; otherwise the images and the frame stay as they are.
                if (!this.getFailed() && !getExporter().isCancelled()) {
                    KeyImageFrameState state = keyImageComposerFrame.getComposerState();
                    state.addKeyImageSilently();
                    keyImageComposerFrame.saveBoundsAndHide();
                }
            }
        };
        exportSaver.start();
    }

}
