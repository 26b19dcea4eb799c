/*
 * Adds offline-study handling to a viewer frame. When a study description panel is created, it
 * shows a busy spinner while the study's images are being retrieved. For loaded studies it starts
 * retrieval of offline images, asking the user first when the preference requires it, and adds a
 * live status panel. Each panel gets at most one NamedStringEvent listener, kept in busyListeners
 * and registered with the frame's event dispatcher. The close callbacks, or the busy listener
 * itself, unregister it. All status queries and retrieval commands go to the frame state's load
 * manager.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.NamedStringEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;
import org.jdesktop.swingx.JXBusyLabel;

/**
 * Provides offline study feature support for the ViewingFrame.
 */
public class MinimalOfflineStudyFrameExtender extends FrameExtender {

    private static final String busyIconTooltip = MinimalOfflineStudyMessages
            .localize("MinimalOfflineStudyFrameExtender.BusyIcon.Tooltip"); //$NON-NLS-1$
    /**
     * Shared with RetrievalRequestListener, which registers studies only for data models matching
     * this predicate.
     */
    static final Predicate testSeriesPredicate = createTestSeriesPredicate();
    private final ViewingFrame mainFrame;
    /**
     * Panel to its one active listener; weak keys let an entry disappear once its panel is no
     * longer strongly referenced.
     */
    private final Map<JComponent, EventListener> busyListeners = new WeakHashMap<>();

    public MinimalOfflineStudyFrameExtender(ViewingFrame mainFrame) {
        super(mainFrame.getSession());
        // Registers the loader before mainFrame is assigned; the listener only keeps a reference
        // to this extender.
        mainFrame.addDicomSearch(new RetrievalRequestListener(this));
        this.mainFrame = mainFrame;
    }

    @Override
    public void extendStudyDescriptionSidePanelForStatusOnCreate(JComponent panel, String studyInstanceUID, Dimension size) {
        // Swing components are added and listeners registered here, so the call must be on the
        // event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        // The spinner is only added while availability is RETRIEVING; other studies get an
        // unchanged panel.
        if (!isRetrieving(studyInstanceUID)) {
            return;
        }

        addBusyIndicator(panel, studyInstanceUID, size);
    }

    boolean isRetrieving(String studyInstanceUID) {
        return getAvailabilityStatus(studyInstanceUID) == ImageAvailabilityStatus.RETRIEVING;
    }

    private ImageAvailabilityStatus getAvailabilityStatus(String studyInstanceUID) {
        return getStudyStatusManager().getImageAvailability(studyInstanceUID);
    }

    private ArchiveStudyRetrievalManager getStudyStatusManager() {
        return mainFrame.getFrameState().getLoadManager();
    }

    @Override
    public void extendStudyDescriptionSidePanelForStatusOnClose(JComponent panel, String studyInstanceUID) {
        removeListenerFor(panel);
    }

    @Override
    public boolean extendStudyDescriptionExtensionPanelOnCreate(String studyInstanceUID, JComponent panel,
            ScaleFactor factor, Color foregroundColor) {
        // Same thread rule as the side panel: it may open a modal dialog and add components.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Returning false tells the caller nothing was added for studies that are not loaded.
        if (!getStudyStatusManager().isStudyLoaded(studyInstanceUID)) {
            return false;
        }

        // Runs before the status panel is built, so the panel shows the state after any pending
        // mark, failure or retrieval start.
        handleOfflineStudy(studyInstanceUID);
        addStatusPanel(studyInstanceUID, panel, factor, foregroundColor);
        return true;
    }

    @Override
    public void extendStudyDescriptionExtensionPanelOnClose(JComponent panel, String studyInstanceUID) {
        removeListenerFor(panel);
    }

    private void addBusyIndicator(JComponent panel, String studyInstanceUID, Dimension size) {
        JXBusyLabel busyLabel = new JXBusyLabel(size);
        busyLabel.setBusy(true);
        busyLabel.getBusyPainter().setBaseColor(Color.DARK_GRAY);
        panel.add(busyLabel);
        busyLabel.setToolTipText(busyIconTooltip);

        // The listener hides the spinner once a NamedStringEvent for this study reports it is no
        // longer retrieving.
        EventListener listener = new StudyBusyLabelListener(this, studyInstanceUID, busyLabel);
        busyListeners.put(panel, listener);
        mainFrame.getEventDispatcher().addListener(NamedStringEvent.class, listener);
    }

    private void addStatusPanel(String studyUID, JComponent panel, ScaleFactor factor, Color foregroundColor) {

        StudyStatusPanel statusPanel = new StudyStatusPanel(studyUID, getStudyStatusManager(), factor, foregroundColor);
        panel.add(statusPanel.getPanel());
        mainFrame.getEventDispatcher().addListener(NamedStringEvent.class, statusPanel);

        // put returns any listener already stored for this panel, for example a busy listener. It
        // is unregistered so only the status panel keeps listening.
        EventListener previousListener = busyListeners.put(panel, statusPanel);
        if (previousListener != null) {
            mainFrame.getEventDispatcher().removeListener(NamedStringEvent.class, previousListener);
            Log.warning("Found un-removed EventListener for study: " + studyUID);
        }
    }

    private void handleOfflineStudy(String studyInstanceUID) {
        // Only retrievable studies are confirmed. The study is marked pending while the dialog is
        // open. Declining marks it failed, which also stops the retrieval check below.
        if (getStudyStatusManager().canRetrieve(studyInstanceUID)) {
            getStudyStatusManager().markPending(studyInstanceUID);
            boolean approveRetrieval = confirmRetrieval(mainFrame, studyInstanceUID);
            if (!approveRetrieval) {
                getStudyStatusManager().markFailed(studyInstanceUID);
                return;
            }
        }

        // Runs after an approval, or when canRetrieve was false. Retrieval starts only if the
        // study is not failed and still OFFLINE.
        if (isOfflineNotBeingRetrieved(studyInstanceUID)) {
            getStudyStatusManager().retrieveStudy(studyInstanceUID);
        }
    }

    private boolean isOfflineNotBeingRetrieved(String studyInstanceUID) {
        // Both must hold: a study marked failed is skipped even when it is still OFFLINE.
        return !getStudyStatusManager().isFailed(studyInstanceUID)
                && getAvailabilityStatus(studyInstanceUID) == ImageAvailabilityStatus.OFFLINE;
    }

    /**
     * Safe to call twice or for panels that never had a listener: a null panel or a missing entry
     * does nothing.
     */
    void removeListenerFor(JComponent panel) {
        if (panel == null) {
            return;
        }

        EventListener listener = busyListeners.remove(panel);
        if (listener != null) {
            mainFrame.getEventDispatcher().removeListener(NamedStringEvent.class, listener);
        }
    }

    private static Predicate createTestSeriesPredicate() {
        return new TestSeriesPredicate();
    }

    /**
     * Determines if the frame can preform the retrieval of the offline study.
     * 
     * @return <code>true</code> if the retrieval should proceed;
     *         <code>false</code> otherwise
     */
    private static boolean confirmRetrieval(ViewingFrame frame, String studyUID) {
        // With confirmation turned off in preferences, retrieval goes ahead without a dialog.
        if (!frame.getPreferences().isConfirmOfflineRetrieval()) {
            return true;
        }

        // Study details come from the local study cache for the dialog text.
        StudyRecord studyRecord = frame.getFrameState().getLocalStudyCache().getStudy(studyUID);

        String message = describeStudy(studyRecord);
        String messageSingleStudy = MinimalOfflineStudyMessages.localize("ArchiveRetrievalManager.ImagesAreOffline.SingleStudy.Dialog.Message.FirstPart"); //$NON-NLS-1$
        // The first-part text and the study description form one string. It is then passed as
        // argument {0} to the last-part pattern below.
        String combinedMessage = messageSingleStudy + message;

        int choice = MultiMonitorOptionDialog.showConfirmDialog(frame, MessageFormat.format(MinimalOfflineStudyMessages
                .localize("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Message.LastPart"), combinedMessage), MinimalOfflineStudyMessages //$NON-NLS-1$
                .localize("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Title"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
                JOptionPane.WARNING_MESSAGE);

        // Only an explicit Yes approves; No or closing the dialog counts as a refusal.
        return JOptionPane.YES_OPTION == choice;
    }

    private static String describeStudy(final StudyRecord studyRecord) {
        // The pattern receives the description, date-time and accession number as arguments {0},
        // {1} and {2}.
        return MessageFormat.format(MinimalOfflineStudyMessages.localize("ArchiveRetrievalManager.ImagesAreOffline.StudyInfo.Dialog.Message.Partial"), //$NON-NLS-1$
            studyRecord.getStudyDescription(), studyRecord.getStudyDateTime(), studyRecord.getAccessionNumber());
    }
}
