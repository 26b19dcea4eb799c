/*
 * Hosts a key image viewing area under an info panel and keeps its state in a KeyImageFrameState
 * session. When a workflow order closes, buildClosingMetadata checks the collected key images and
 * chooses one of four outcomes: nothing to do, a patient-mismatch prompt, an immediate save, or an
 * unsaved-images prompt. Saving goes through saveKeyImages, which passes the frame to
 * KeyImageComposerHandler's PACS or RIS routine according to the last send location. The prompt
 * commands either call saveKeyImages or clear the images with addKeyImage(false).
 */
package Viewer.KeyImage;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.MainframeToolBar;
import Viewer.Gui.ViewingArea.ImageContextMenu;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

public class KeyImageComposerFrame extends BaseImageFrame {
    /**
     * Read from the session window manager's node and used only by buildClosingMetadata to decide
     * whether to save without asking.
     */
    private final PreferenceNodeInterface preferences;
    private JPanel panel;
    /**
     * Assigned only in removeToolbar, so removeStatusbar and setInteractive dereference it and
     * need that method to have run first.
     */
    private KeyImageInfoPanel headerPanel;

    /**
     * pack sizes the frame to its preferred size, and restoreBounds runs after it so that saved
     * bounds replace the packed size.
     */
    KeyImageComposerFrame(KeyImageFeature feature) {
        super(FrameType.KEY_IMAGE_COMPOSER, feature);
        this.preferences = feature.getSession().getWindowManager().getPreferenceNode();
        this.initFrameExtenders();
        this.initialize();
        this.pack();
        this.restoreBounds();
    }

    @Override
    protected ViewingAreaBase createViewingAreaFactory() {
        // An anonymous subclass whose only change is the name it reports.
        return new KeyImageViewingArea(this) {
            @Override
            protected String getName() {
                return "KeyImage ViewingArea";
            }
        };
    }

    @Override
    protected String getTitlePrefix() {
        return KeyImageMessages.getString("KeyImageFrame.KeyIamgeComposer.Title");
    }

    /**
     * Builds the frame's content: the info panel at the top and the viewing area's panel filling
     * the centre, storing both in fields.
     */
    @Override
    protected Component removeToolbar() {
        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        headerPanel = new KeyImageInfoPanel(this);
        panel.add(BorderLayout.NORTH, headerPanel);
        panel.add(BorderLayout.CENTER, getViewingArea().getPanel());
        return panel;
    }

    @Override
    protected String getIconResource() {
        return "/Viewer/Gui/Icons/key-image-frame-icon.png";
    }

    @Override
    protected ImageContextMenu createDataFilterSupplier() {
        return new MainframeToolBar(this, KeyImageMessages.getString("KeyImageFrame.KeyImageTools.Label"));
    }

    @Override
    protected ViewSessionBase createSession() {
        return new KeyImageFrameState(this);
    }

    /**
     * The cast holds because createSession returns a KeyImageFrameState.
     */
    public KeyImageFrameState getComposerState() {
        return (KeyImageFrameState)getViewerSession();
    }

    /**
     * @return The series description entered in the header panel.
     */
    public String removeStatusbar() {
        return this.headerPanel.getDescription();
    }

    public SeriesView getSelectedSeriesView() {
        return getViewingArea().getSelectedSeriesView();
    }

    @Override
    public void setInteractive(boolean enabled) {
        // The header controls are switched together with the rest of the frame so that no one can
        // edit the description while the frame is not interactive.
        super.setInteractive(enabled);
        headerPanel.setControlsEnabled(enabled);
    }

    /**
     * The checks run in order and the first match wins. An empty series or an invalid order gives
     * an empty list. Patient ids are compared ignoring case, so "ab12" and "AB12" count as a
     * match. With the send-without-prompt preference set, the images are saved at once and no
     * prompt is returned.
     */
    @Override
    public List<ClosingMetadata> buildClosingMetadata(UniversalWorkflowItemId orderId,
            List<Series> seriesList) {
        List<ClosingMetadata> ret;
        KeyImageSeries keyImageSeries = getComposerState().getKeyImageSeries();
        if (keyImageSeries.isEmpty() || !ClosingOrderUtilities.isOrderItemValid(orderId)) {
            ret = Collections.emptyList();
        } else if (!orderId.getPatientId().equalsIgnoreCase(keyImageSeries.getPatientId())) {
            ret = buildPatientMismatchMetadata(orderId, keyImageSeries);
        } else if (ViewerPreferences.getSendKeyImagesWithoutPrompt(preferences)) {
            saveKeyImages();
            ret = Collections.emptyList();
        } else{
            ret = buildUnsavedMetadata(keyImageSeries, orderId);
        }
        return ret;
    }

    private List<ClosingMetadata> buildPatientMismatchMetadata(UniversalWorkflowItemId orderId, KeyImageSeries keyImageSeries) {
        List<ClosingMetadata> ret;
        // The four message parts are joined into a single format string, and its two arguments are
        // the key image patient id followed by the order's patient id.
        final String mismatchMessage = String.format(KeyImageMessages.getString(
                "KeyImageFrame.KeyImagesDifferentPatientId1.Error.Message")
                + KeyImageMessages.getString("KeyImageFrame.KeyImagesDifferentPatientId2.Error.Message")
                + KeyImageMessages.getString("KeyImageFrame.KeyImagesDifferentPatientId3.Error.Message")
                + KeyImageMessages.getString("KeyImageFrame.KeyImagesDifferentPatientId4.Error.Message"),
                keyImageSeries.getPatientId(),
                orderId.getPatientId());
        // close discards the key images, cancelWithAction shows the frame again so the user can
        // review them, and cancel does nothing. The three labels are listed in that order.
        final ReadyToCloseCommand command = new ReadyToCloseCommand() {
            @Override
            public void close() {
                KeyImageFrameState state = getComposerState();
                state.addKeyImage(false);
            }
            @Override
            public void cancelWithAction() {
                setVisible(true);
            }
            @Override
            public void cancel() {}
            @Override
            public String[] getDialogOptionLabels() {
                return new String[] {
                    KeyImageMessages.getString("KeyImageFrame.DiscardAndContinue.Button.Text"),
                    KeyImageMessages.getString("KeyImageFrame.ViewKeyImages.Button.Text"),
                    KeyImageMessages.getString("KeyImageFrame.CancelClosing.Button.Text")};
            }
        };
        List<ClosingMetadata> metadataList = new ArrayList<ClosingMetadata>();
        metadataList.add(ClosingMetadata.createNonReadyToCloseMedatadata(ClosingMetadata.ClosingContext.KEY_IMAGE, mismatchMessage, command));
        ret = metadataList;
        return ret;
    }

    /**
     * Both actions are passed to invokeNowOrLater so they run on the event dispatch thread, which
     * sendToPacs requires.
     */
    private List<ClosingMetadata> buildUnsavedMetadata(KeyImageSeries keyImageSeries,
            final UniversalWorkflowItemId orderId) {
        final CloseCommand command = new CloseCommand() {
            @Override
            public void save() {
                DebugUtilities.printTrace("Saving key images through CloseCommand for " + orderId);
                EventQueueUtilities.invokeNowOrLater(new Runnable() {
                    @Override
                    public void run() {
                        saveKeyImages();
                    }
                });
            }
            @Override
            public void discard() {
                DebugUtilities.printTrace("Discarding key images through CloseCommand for " + orderId);
                EventQueueUtilities.invokeNowOrLater(new Runnable() {
                    @Override
                    public void run() {
                        KeyImageFrameState state = getComposerState();
                        state.addKeyImage(false);
                    }
                });
            }

            @Override
            public void cancel() {}
        };
        List<ClosingMetadata> metadataList = new ArrayList<ClosingMetadata>();
        // The count chooses the wording. For example, 3 images gives the plural "UnsavedImages"
        // key and 1 gives the singular key. The count is also passed into the message.
        String messageKey = (keyImageSeries.getImageCount() > 1) ? "KeyImage.ConfirmClosing.UnsavedImages"
                : "KeyImage.ConfirmClosing.UnsavedImage";
        String message = KeyImageMessages.getFormattedString(messageKey, keyImageSeries.getImageCount());
        metadataList.add(new ClosingMetadata(ClosingMetadata.ClosingContext.KEY_IMAGE, message, command));
        return metadataList;
    }

    /**
     * PACS sends are made with waitForCompletion true, so this call waits for the upload before
     * returning. Any location other than the two known strings is only logged, and nothing is
     * saved.
     */
    final void saveKeyImages() {
        String location = getComposerState().getLastSendLocation();
        if (location.equals("Send To PACS")) {
            KeyImageComposerHandler.sendToPacs(this, true);
        } else if (location.equals("Send To RIS")) {
            KeyImageComposerHandler.sendToRis(this);
        } else {
            Log.error("Unknown key image save location: " + location);
        }
    }
}
