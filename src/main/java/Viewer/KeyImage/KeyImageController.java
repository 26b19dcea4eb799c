package Viewer.KeyImage;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/** Controls a {@link KeyImageComposerFrame}. */
public class KeyImageController implements KeyImageComposerView {
    final ViewingFrame frame;
    final KeyImageComposerFrame composerFrame;

    /** Listens to workflow events. */
    private final WorkflowEventListener workflowListener;

    private final AnchorPoints messageDisplay;

    /** Constructor. */
    public KeyImageController(final ViewingFrame frame, final KeyImageFeature keyImageFeature) {
        // The default constructor shows real dialogs through ImageStatistics; the package-private
        // constructor lets tests substitute the display.
        this(frame, keyImageFeature, new ImageStatistics());
    }

    /** Constructor for unit testing providing a mock display service. */
    @VisibleForTesting
    KeyImageController(final ViewingFrame frame, final KeyImageFeature keyImageFeature,
            AnchorPoints messageDisplay) {
        this.frame = frame;
        this.messageDisplay = messageDisplay;
        this.composerFrame = new KeyImageComposerFrame(keyImageFeature);
        // The composer frame is registered here and removed again in frameClosedListener.
        frame.getSession().addDialog(composerFrame);

        // add the workflow event listener
        this.workflowListener = createWorkflowListener();
        frame.getSession().getWorkflowEvents().addWorkflowListener(workflowListener);
        // frameClosedListener is a field initializer, so it is already set when the constructor
        // body runs.
        frame.addFrameClosedListener(frameClosedListener);
    }

    /** @see Viewer.KeyImage.KeyImageComposerView#getFrame() */
    @Override
    public KeyImageComposerFrame getFrame() {
        return composerFrame;
    }

    /** @see Viewer.KeyImage.KeyImageComposerView#getClosingMetadata() */
    @Override
    public List<ClosingMetadata> getClosingMetadata() {
        // The frame state's workflow item id is read on every call, not cached.
        return getFrame().buildClosingMetadata(frame.getFrameState().getWorkflowItemId(), Collections.EMPTY_LIST);
    }

    /**
     * @see Viewer.KeyImage.KeyImageComposerView#openKeyImageFrame()
     * @see KeyImageComposerView#openKeyImageFrame()
     */
    @Override
    public void openKeyImageFrame() {
        composerFrame.bringToFront();
    }

    /** Adds the current image. */
    @Override
    public void addKeyImage() {
        // check if dataset is empty or animated
        SeriesView fromSeriesView = frame.getViewingArea().getSelectedSeriesView();

        // Do nothing if no images are presentable
        if (fromSeriesView.getDataset().isEmpty() || fromSeriesView.getDataset().isAnimated()) {
            return;
        }

        // Alert if the image belongs to another study than the key image series
        final ImageView clickedImageView = fromSeriesView.getCurrentImageView();
        final Series series = clickedImageView.getViewingArea().getSeriesInfo();
        String uid = series.getStudy().getStudyInstanceUid();

        AbstractMainframe mainframe = clickedImageView.getViewingArea().getViewingArea().getMainFrame();
        KeyImageSeries imageSeries = getFrame().getComposerState().getKeyImageSeries();

        // An empty key image series accepts an image from any study.
        if ((!imageSeries.isEmpty()) && (!uid.equals(imageSeries.getStudyInstanceUid()))) {
            messageDisplay.showMessage(mainframe,
                    KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImages.MessageDialog.Message"),
                    KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImages.MessageDialog.Title"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Alert if patient IDs do not match
        String modalityPatientId = series.getStudy().getPatient().getPatientId();
        String workflowPatientId = frame.getFrameState().getWorkflowItemId().getPatientId();
        // The comparison ignores case. A null workflow patient id never matches, and the image is
        // rejected.
        if (!modalityPatientId.equalsIgnoreCase(workflowPatientId)) {
            String errMessage = String.format(
                    KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImage.MessageDialog.Message"),
                    modalityPatientId,
                    workflowPatientId);
            Log.warning(errMessage);
            messageDisplay.showMessage(mainframe, errMessage,
                    KeyImageMessages.getString("ViewerKeyImageController.CannotAddKeyImage.MessageDialog.Title"),
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        // Not operating on an Animated or Empty dataset, continue.
        // Add a flash highlight to the ImageView.
        clickedImageView.flashHighlight();

        // queue the addition of the key image on the GUI thread
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getFrame().getComposerState().markKeyImage(clickedImageView);
            }
        });
    }

    /** Listens to the {@link ViewingFrame}. */
    private final FrameClosedListener frameClosedListener = new FrameClosedListener() {
        @Override
        public void frameClosed(ViewingFrame frameClosed) {
            // This listener belongs to the frame given to the constructor, and a call for any
            // other frame is an error.
            if (frame != frameClosed) {
                throw new IllegalStateException("Removing listener from wrong parent ViewingFrame.");
            }

            // remove the composer frame as a session listener
            frameClosed.getSession().removeDialog(composerFrame);

            // close our KeyImageComposerFrame
            getFrame().close();

            // remove the composer frame as a session listener
            frameClosed.getSession().removeDialog(composerFrame);
        }
    };

    /** Creates a new {@link WorkflowEventListener}. */
    private WorkflowEventListener createWorkflowListener() {
        return new WorkflowEventListener() {
            @Override
            public void onActivate(WorkflowItemEvent event) {
                // if focused WorkflowItem is unrelated to KeyImages, hide the KeyImageComposerFrame
                if (!isRelatedItem(event.getWorkflowItemId())) {
                    if (getFrame().isShowing()) {
                        getFrame().setVisible(false);
                    }
                }
            }

            /** Returns true if the {@link KeyImageSeries} matches the WorkflowItem's metadata. */
            private boolean isRelatedItem(UniversalWorkflowItemId itemId) {
                KeyImageSeries imageSeries = getFrame().getComposerState().getKeyImageSeries();
                // An empty series is never related, so the composer is hidden on any activation
                // while it has no images.
                if (imageSeries.isEmpty()) {
                    return false;
                }
                UniversalWorkflowItemId frameItemId = frame.getFrameState().getWorkflowItemId();

                String accessionNumber = imageSeries.getAccessionNumber();
                String patientId = imageSeries.getPatientId();

                // All three must hold: the same item as this frame, and matching patient id and
                // accession number. Here the patient id comparison is case-sensitive, unlike the
                // one in clearImages.
                return itemId.equals(frameItemId) && itemId.getPatientId().equals(patientId) &&
                        itemId.getAccessionNumber().equals(accessionNumber);
            }
        };
    }
}
