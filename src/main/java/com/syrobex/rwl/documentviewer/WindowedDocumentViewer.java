/*
 * Shows worklist documents in a separate JFrame whose content is a tabbed pane with one CardLayout
 * panel per document type. The constructor builds the frame and the single scanned-document tab,
 * then subscribes to session-ID events. show replaces a tab's content and then uses the ShowType,
 * the roaming preference and the frame's current state to decide whether to deiconify and show the
 * frame. Every visibility change goes through setVisible, which keeps the frame hidden while
 * de-identification is on. Session invalidation hides the frame and renewal shows it again, while
 * dispose empties the tab map and releases the frame.
 */
package com.syrobex.rwl.documentviewer;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.documentviewer.ui.MessageComponent;
import com.syrobex.rwl.workflow.scanneddoc.ui.RenderedComponent;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A document viewer that is shown in it's own window.
 *
 * @see com.syrobex.rwl.documentviewer.WorklistDocumentViewer
 *
 */
public class WindowedDocumentViewer implements WorklistDocumentViewer<JComponent> {

    /**
     * Default size handed to initAndRegister together with the local preferences.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(1024, 768);
    final JFrame mFrame;
    private final JTabbedPane mTabbedPane;
    /**
     * Maps each document type to the CardLayout panel of its tab; createTab fills it and dispose
     * empties it.
     */
    private final Map<DocumentType, JPanel> mDocumentPanels;

    private final SessionIdListener mSessionIdListener;
    private final SessionIdTracker mSessionIdTracker;
    private final PreferenceNodeInterface mRoamingPreferenceNode;
    private boolean mDeIdentified = false;

    /**
     * Creates a new {@link WindowedDocumentViewer}.
     */
    public WindowedDocumentViewer(PreferenceNodeInterface localPrefs, PreferenceNodeInterface roamingPrefs,
            SessionIdTracker sessionIdTracker) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The frame must exist before initFrame configures it, and mDocumentPanels must exist
        // before createTab puts a panel into it.
        mFrame = new JFrame();
        initFrame(localPrefs);
        mRoamingPreferenceNode = roamingPrefs;

        mTabbedPane = new JTabbedPane();
        mFrame.setContentPane(mTabbedPane);
        mDocumentPanels = Maps.newHashMap();

        createTab(DocumentViewerLocalization.getString("WindowedDocumentViewer.ScannedDocuments.Tab.Name"),
                DocumentType.SCANNED_DOC);

        mSessionIdTracker = sessionIdTracker;
        mSessionIdListener = createSessionIdListener();
        // Keeping the listener in a field holds a strong reference to the object passed to
        // addWeakSessionIdListener for as long as this viewer lives.
        mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
    }

    @Override
    public void dispose() {
        // After this the map is empty, so show and clear must not be called again on this viewer.
        mDocumentPanels.clear();
        mFrame.setVisible(false);
        mFrame.dispose();
    }

    @Override
    public void show(UniversalWorkflowItemId key, DocumentType documentType, RenderedComponent<JComponent> component,
            ShowType showType) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // SCANNED_DOC, the only DocumentType, gets its panel in the constructor, so this lookup
        // finds one until dispose.
        JPanel panel = mDocumentPanels.get(documentType);
        // Removing the old content first keeps exactly one card in the panel, so the added
        // component is the one displayed.
        panel.removeAll();
        panel.add(component.getComponent(), documentType.toString());
        panel.revalidate();
        mTabbedPane.revalidate();

        boolean forceFrameToFront;
        switch (showType) {
        case ALWAYS_SHOW:
            forceFrameToFront = true;
            break;
        case FOLLOW_PREFERENCE:
            // When the preference says not to show, control falls through to FOLLOW_CURRENT_STATE:
            // a visible, non-iconified frame is still shown, while an iconified or hidden one is
            // left as it is.
            if (shouldShowDocumentViewerWindow()) {
                forceFrameToFront = true;
                break;
            }
            // Otherwise keep the frame's current state
        case FOLLOW_CURRENT_STATE:
            // True only when the frame is shown and not minimized.
            forceFrameToFront = !GuiUtilities.isIconified(mFrame) && mFrame.isVisible();
            break;
        default:
            throw new IllegalStateException("Unkown show type " + showType);
        }

        if (forceFrameToFront) {
            GuiUtilities.deiconify(mFrame);
            // Going through setVisible means a de-identified viewer stays hidden even for
            // ALWAYS_SHOW, although its content has still been replaced.
            setVisible(true);
        }
        mFrame.repaint();
    }

    @Override
    public void showNoDocuments(DocumentType documentType, String message) {
        // The message replaces the tab's content, and FOLLOW_CURRENT_STATE leaves the frame's
        // visibility unchanged.
        show(null, documentType, new MessageComponent(message), ShowType.FOLLOW_CURRENT_STATE);
    }

    @Override
    public void setVisible(boolean visible) {
        // For example, with de-identification on, setVisible(true) still hides the frame.
        this.mFrame.setVisible(!mDeIdentified && visible);
    }

    @Override
    public boolean isVisible() {
        return mFrame.isVisible();
    }

    @Override
    public void setDeIdentify(boolean deidentify) {
        this.mDeIdentified = deidentify;
        // Re-applies the current visibility under the new flag. Turning de-identification on hides
        // a visible frame, and turning it off does not reopen it, because the frame is already
        // hidden by then.
        setVisible(mFrame.isVisible());
    }

    @Override
    public void clear(DocumentType documentType) {
        JPanel panel = mDocumentPanels.get(documentType);
        panel.removeAll();
        panel.revalidate();
        mFrame.repaint();
    }

    /**
     * Get the wrapped {@link JFrame} which holds the contents of this viewer.
     *
     * @return the {@code JFrame} window holding the document.
     */
    public JFrame getFrame() {
        return mFrame;
    }

    private boolean shouldShowDocumentViewerWindow() {
        return DocumentViewerPreferenceUtils.shouldShowDocumentViewerWindow(mRoamingPreferenceNode);
    }

    private void createTab(String tabName, DocumentType type) {
        JPanel panel = new JPanel(new CardLayout());
        mDocumentPanels.put(type, panel);
        mTabbedPane.addTab(tabName, panel);
    }

    private void initFrame(PreferenceNodeInterface localPrefs) {
        WindowPreferenceUtils.initAndRegister("Windowed Document Viewer", mFrame, DEFAULT_SIZE, localPrefs);

        mFrame.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());
        mFrame.setTitle(DocumentViewerLocalization.getString("WindowedDocumentViewer.DocumentViewer.Frame.Title"));
        // Closing the window only hides it, which keeps the frame and its tabs for later show
        // calls.
        mFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {
            @Override
            public void sessionIdRenewed() {
                // dispose makes a frame non-displayable, so a renewal after dispose does not
                // reopen it.
                if (mFrame.isDisplayable()) {
                    setVisible(true);
                }
            }

            @Override
            public void sessionIdWillInvalidate() {
                setVisible(false);
            }
        };
    }
}
