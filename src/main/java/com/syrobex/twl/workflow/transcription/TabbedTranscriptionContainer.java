/*
 * Manages TranscriptionPanel tabs in a JTabbedPane and reports tab selections and removals to a
 * single TabbedTranscriptionContainerListener. showPanel and removePanel set mDoNotFireEvent
 * around their own tab changes, so the change and container listeners installed in the constructor
 * stay silent for them. New panels are inserted after the last tab that holds some other kind of
 * component. Open panels are counted and logged by walking the tabs.
 */
package com.syrobex.twl.workflow.transcription;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedTranscriptionContainer implements TranscriptionContainer {
    JTabbedPane mTabbedPane;
    TabbedTranscriptionContainerListener mTranscriptionContainerListener;
    /**
     * True only while showPanel or removePanel is changing the tabs; both listeners skip their
     * callbacks while it is set.
     */
    boolean mDoNotFireEvent = false;

    public TabbedTranscriptionContainer(JTabbedPane tabPane) {
        this.mTabbedPane = tabPane;
        // The container listener is used without a null check, so
        // setTabbedTranscriptionContainerListener must be called before any tab selection or
        // removal; only selections of TranscriptionPanel tabs are reported.
        tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!mDoNotFireEvent) {
                    if (mTabbedPane.getSelectedComponent() instanceof TranscriptionPanel) {
                        mTranscriptionContainerListener.
                                tabSelected((TranscriptionPanel) mTabbedPane.getSelectedComponent());
                    }
                }
            }
        });

        tabPane.addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                // Do nothing
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                // Reports removals that happen outside removePanel, for example removals made
                // directly on the pane.
                if (!mDoNotFireEvent && e.getChild() instanceof TranscriptionPanel) {

                    mTranscriptionContainerListener.tabRemoved((TranscriptionPanel) e.getChild());
                }
            }
        });
    }

    /**
     * When removing a panel, we want to do so without firing a selection changed event
     */
    @Override
    public void removePanel(TranscriptionPanel ofWork) {
        // Setting the flag around the removal keeps both the resulting selection change and
        // componentRemoved from reaching the listener.
        mDoNotFireEvent = true;
        mTabbedPane.remove(ofWork);
        mDoNotFireEvent = false;

        DebugManager.getDefault().printTrace("Patient record tab removed: " + ofWork.getAssociatedTranscriptionistItemId());
        printOpenedTabs();
    }

    @Override
    public void showPanel(TranscriptionPanel ofWork) {
        // The flag is set at this point only if showPanel or removePanel is still on the stack, so
        // a nested call is rejected rather than clearing the flag early.
        if (mDoNotFireEvent) {
            throw new IllegalStateException("Recursive call to showPanel() detected. "
                    + "Are you calling viewOrder from within a viewOrder call?");
        }
        mDoNotFireEvent = true;
        // An index of -1 means the panel is not yet a tab; an existing panel skips straight to
        // selection.
        if (mTabbedPane.indexOfComponent(ofWork) == -1) {
            // Not already in the panel

            int orderInsertPosition = getTranscriptionPanelInsertionIndex();

            // The index is looked up again after insertion so the custom header replaces the
            // default title on the new tab.
            mTabbedPane.insertTab(ofWork.getIntialTabName(), null, ofWork, null, orderInsertPosition);
            mTabbedPane.setTabComponentAt(mTabbedPane.indexOfComponent(ofWork), new TranscriptionTabHeader(
                    ofWork,
                    ofWork.getIntialTabName(), null));

            DebugManager.getDefault().printTrace("Patient record tab created: " + ofWork.getAssociatedTranscriptionistItemId());
            printOpenedTabs();

            // Adding a tab makes the owning window visible if it is hidden.
            Window windowAncestor = SwingUtilities.getWindowAncestor(mTabbedPane);
            if (windowAncestor != null && !windowAncestor.isVisible()) {
                windowAncestor.setVisible(true);
            }
        }

        // The selection is made while the flag is still set, so the listener hears only about
        // selections the user makes.
        mTabbedPane.setSelectedComponent(ofWork);
        ofWork.setFocusInEditor();
        mDoNotFireEvent = false;
    }

    /**
     * With tabs [other, T1, other, T2], the last non-transcription index is 2, so the new panel
     * goes in at 3; an empty pane yields 0.
     */
    private int getTranscriptionPanelInsertionIndex() {
        if (mTabbedPane.getTabCount() == 0) {
            return 0;
        }
        int lastIndexOfNonTranscriptionPanel = 0;
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            if (!(mTabbedPane.getComponentAt(i) instanceof TranscriptionPanel)) {
                lastIndexOfNonTranscriptionPanel = i;
            }
        }
        return lastIndexOfNonTranscriptionPanel + 1;
    }

    @Override
    public void setTabbedTranscriptionContainerListener(TabbedTranscriptionContainerListener listener) {
        mTranscriptionContainerListener = listener;
    }

    @Override
    public int getNumberOfOpenPanels() {
        // Only TranscriptionPanel tabs are counted; other tabs are ignored.
        return getAllTranscriptionistItemIds().size();
    }

    private void printOpenedTabs() {
        // The tab state is read on the event dispatch thread, and this call checks that
        // requirement first.
        EventQueueUtilities.ensureEventDispatcherThread();
        List<TranscriptionistItemId> transcriptionistItemIds = getAllTranscriptionistItemIds();
        DebugManager.getDefault().printTrace("Number of transcription tabs opened: " + transcriptionistItemIds.size()
                + (transcriptionistItemIds.isEmpty() ? "" : (" -> " + transcriptionistItemIds)));

    }

    private List<TranscriptionistItemId> getAllTranscriptionistItemIds() {
        List<TranscriptionistItemId> allTranscriptionistItemIds = new ArrayList<TranscriptionistItemId>();
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            Component componentAt = mTabbedPane.getComponentAt(i);
            if (componentAt instanceof TranscriptionPanel) {
                // The component is a TranscriptionPanel
                TranscriptionPanel panel = (TranscriptionPanel)componentAt;
                allTranscriptionistItemIds.add(panel.getAssociatedTranscriptionistItemId());
            }
        }
        return allTranscriptionistItemIds;
    }

    /**
     * Callbacks for tab changes the user makes, as filtered by the listeners in the constructor.
     */
    public interface TabbedTranscriptionContainerListener {
        void tabSelected(TranscriptionPanel panel);
        void tabRemoved(TranscriptionPanel panel);

    }
}
