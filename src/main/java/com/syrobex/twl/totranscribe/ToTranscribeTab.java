/*
 * Wraps the to-transcribe panel in a worklist tab with a counter header. The constructor builds
 * the panel, then registers a listener on the shared local transcription state tracker that
 * refreshes the panel when an item becomes DONE or TRANSCRIBING. It picks the tab name and icon by
 * whether the data service returns a third worklist service, then creates the tab container.
 * handleSessionClosed removes the listener and closes the panel's session; until it runs, the
 * tracker holds the listener and, through it, this tab.
 */
package com.syrobex.twl.totranscribe;

import GuiUtilities.Icon.IconCache;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.core.TranscriptionistWorklistTab;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ToTranscribeTab {

    private static final String IMAGE_PATH = "/com/syrobex/twl/resources/images/";
    private static final String TRANSCRIPTIONIST_TAB_ICON = "transcriptionist_tab.png";
    private static final String TRANSCRIPTIONIST_WL_TAB_NAME = "Transcriptionist Worklist";
    private static final String DICTATED_TAB_ICON = "dictated_tab.png";
    /**
     * Localized name, used only when getTranscriptionistWorklistService3 returns a non-null
     * service.
     */
    private static final String DICTATED_TAB_NAME;
    static {
		DICTATED_TAB_NAME = ToTranscribeLocalization.getString("ToTranscribeTab.Dictated.Tab.Name");
	};
	
    /**
     * Set as the container's component name so the tab can be found by name.
     */
    private static final String TRANSCRIPTIONIST_WORKLIST_TAB_NAME_PROPERTY = "TranscriptionistWorklistTab";

    private final TranscriptionistWorklistTab mToTranscribeTab;
	/**
	 * Read by the listener's inner class, which calls refreshResults on it.
	 */
	final ToTranscribePanelInterface mToTranscribePanel;
	private final LocalTranscriptionStateTracker mTracker;
    private final LocalStateListener<TranscriptionistItemId, LocalTranscriptionState> mListener;
    private final String mTabName;

    public ToTranscribeTab(final TranscriptionistWorklistPanelBuilderParameters buildParameters,
            final TranscriptionNextItemCommand navigationControl) {
        super();

        // Built before the listener is created and registered, so any state event refreshes a
        // panel that already exists.
        mToTranscribePanel = ToTranscribePanelBuilder.buildToTranscribePanel(buildParameters, navigationControl);

        mTracker = buildParameters.mTracker;

        mListener = createLocalStateListener();
        mTracker.addListener(mListener);
        // Local, not roaming, preferences; they go to the tab container only.
        PreferenceNodeInterface localToTranscribePanelPrefs = TranscriptionistWorklistPreferenceUtils
                .getLocalToTranscribePanelPreferences(buildParameters.mRootPreferences);

        String tabIconPath;
        
        // A null third service selects the plain "Transcriptionist Worklist" name and icon; any
        // non-null service selects the localized Dictated name and icon.
        if (buildParameters.mTranscriptionistDataService.getTranscriptionistWorklistService3() == null) {
        	mTabName = TRANSCRIPTIONIST_WL_TAB_NAME;
        	tabIconPath = IMAGE_PATH + TRANSCRIPTIONIST_TAB_ICON;
        } else {
        	mTabName = DICTATED_TAB_NAME;
        	tabIconPath = IMAGE_PATH + DICTATED_TAB_ICON;
        }
        
		TabHeader tabHeader = createWorklistTabHeader(mTabName, tabIconPath);
        
        mToTranscribeTab = new TranscriptionistWorklistTab(mToTranscribePanel, tabHeader,
                localToTranscribePanelPrefs);
        mToTranscribeTab.getContainer().setName(TRANSCRIPTIONIST_WORKLIST_TAB_NAME_PROPERTY);
    }

    private LocalStateListener<TranscriptionistItemId, LocalTranscriptionState> createLocalStateListener() {
        return new LocalStateListener<TranscriptionistItemId, LocalTranscriptionState>() {

            @Override
            public void stateChanged(
                LocalStateEvent<TranscriptionistItemId, LocalTranscriptionState> localStateEvent) {
                // Only DONE and TRANSCRIBING trigger a refresh; changes to any other state leave
                // the current results as they are.
                if (localStateEvent.getLocalState() == LocalTranscriptionState.DONE
                        || localStateEvent.getLocalState() == LocalTranscriptionState.TRANSCRIBING) {
                    mToTranscribePanel.refreshResults();
                }
            }
        };
    }

    public void setTranscriptionControl(final TranscriptionControl transcriptionControl) {
        mToTranscribePanel.setTranscriptionControl(transcriptionControl);
    }

    public JComponent getContainer() {
        return mToTranscribeTab.getContainer();
    }

    public String getTabName() {
        return mTabName;
    }

    /**
     * The listener is removed before the panel's session closes, so later tracker events no longer
     * reach the panel.
     */
    public void handleSessionClosed() {
        mTracker.removeListener(mListener);
        mToTranscribePanel.handleSessionClosed();
    }
    
    /**
     * Builds a counter header with the given name and the icon loaded from the given resource
     * path.
     */
    private static TabHeader createWorklistTabHeader(String tabName, String iconPath) {
        final CounterTabHeaderModel model = new CounterTabHeaderModel(tabName);
        model.addModelListener(new TabHeaderModelListener() {
    
            @Override
            public void modelChanged() {
                model.setCounterValue(model.getCounterValue());
            }
        });
    
        IconCache cache = new IconCache();
        ImageIcon icon = null;
        
        // Any exception while loading is logged, and an empty ImageIcon takes the icon's place so
        // the header is still built.
        try {
        	icon = cache.getImageIcon(iconPath);
        } catch (Exception e) {
            DebugUtilities.printException("Cannot load image: " + iconPath, e);
            icon = new ImageIcon();
        }
        
    
        return new CounterTabHeader(model, icon);
    }
       
}
