/*
 * Builds and coordinates the Swing tabs of the transcriptionist worklist. There is always a To
 * Transcribe tab, and a Transcribed tab exists only when the data service returns a version 3
 * worklist service. Both tabs are built from one shared parameter object. Each public method acts
 * on the To Transcribe tab and, if present, the Transcribed tab, so callers need not check which
 * tabs exist. The selectors returned here only have an effect after prependTabs has put the tabs
 * into a JTabbedPane, because selecting looks up the enclosing tabbed pane.
 */
package com.syrobex.twl.core;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.totranscribe.ToTranscribeTab;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.transcribed.TranscribedTab;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import java.awt.Component;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TranscriptionistWorklist {

    private final ToTranscribeTab mToTranscribeTab;
    private final Optional<TranscribedTab> mTranscribedTab;

    public TranscriptionistWorklist(TranscriptionistDataService aTranscriptionistDataService,
                                  ReservationManager<Transcriptionist, TranscriptionistWorklistItem> aReservationManager,
                                  LocalTranscriptionStateTracker aLocalStateTracker, PreferenceNodeInterface aPreferenceNode,
                                  UserPreferenceProvider aUserPreferenceProvider, SessionIdTracker aSessionIdTracker,
                                  TranscriptionNextItemCommand aTranscriptionNextItemCommand,
                                  boolean aIsShowSetTemplateButton) {

        TranscriptionistWorklistPanelBuilderParameters parameters =
                new TranscriptionistWorklistPanelBuilderParameters(aTranscriptionistDataService, aReservationManager,
                                                             aPreferenceNode, aUserPreferenceProvider, aSessionIdTracker,
                                                             aLocalStateTracker, aIsShowSetTemplateButton);
        mToTranscribeTab = new ToTranscribeTab(parameters, aTranscriptionNextItemCommand);

        mTranscribedTab = createTranscribedTab(parameters);
    }

    public WorklistTabSelector getToTranscribeTabSelector() {

        return () -> selectTab(mToTranscribeTab.getContainer(), mToTranscribeTab.getTabName());
    }

    public WorklistTabSelector getTranscribedTabSelector() {

        if(!mTranscribedTab.isPresent()) {
            // With no Transcribed tab the selector does nothing, so callers can run it without
            // checking.
            return  () -> { };
        }

        return () -> selectTab(mTranscribedTab.get().getContainer(), mTranscribedTab.get().getTabName());
    }

    public void handleSessionClosed() {

        mToTranscribeTab.handleSessionClosed();
        mTranscribedTab.ifPresent(TranscribedTab::handleSessionClosed);
    }

    public void setTranscriptionControls(TranscriptionControl aToTranscribeControl, TranscriptionControl aTranscribedControl) {

        mToTranscribeTab.setTranscriptionControl(aToTranscribeControl);
        // aTranscribedControl is dropped when there is no Transcribed tab.
        mTranscribedTab.ifPresent(tab -> tab.setTranscriptionControl(aTranscribedControl));
    }

    public void prependTabs(JTabbedPane aTabContainer) {

        // Inserting at index 0 and then 1 places the tabs ahead of existing ones, in order: with
        // tabs A and B already present, the result is To Transcribe, Transcribed, A, B.
        prependTab(mToTranscribeTab.getContainer(), mToTranscribeTab.getTabName(), 0, aTabContainer);
        mTranscribedTab.ifPresent(tab -> prependTab(tab.getContainer(), tab.getTabName(), 1, aTabContainer));

        // To Transcribe now sits at index 0, so it becomes the visible tab.
        aTabContainer.setSelectedIndex(0);
    }

    private static void prependTab(Component aContainer, String aTabName, int aIndex, JTabbedPane aTabContainer) {

        aTabContainer.insertTab(aTabName, null, aContainer, null, aIndex);
    }

    private static void selectTab(JComponent aComponent, String aTabName) {

        // If the component has no JTabbedPane ancestor yet, for example before prependTabs, the
        // result is null and the selection is skipped.
        JTabbedPane parent = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, aComponent);
        if (parent == null) {
            return;
        }

        parent.setSelectedComponent(aComponent);
        DebugUtilities.printTrace("Selecting the " + aTabName + " tab");
    }

    private static Optional<TranscribedTab> createTranscribedTab(TranscriptionistWorklistPanelBuilderParameters aParameters) {

        // A null version 3 worklist service leaves the Transcribed tab out.
        if (aParameters.mTranscriptionistDataService.getTranscriptionistWorklistService3() == null) {

            return Optional.empty();
        }

        return Optional.of(new TranscribedTab(aParameters));
    }
}
