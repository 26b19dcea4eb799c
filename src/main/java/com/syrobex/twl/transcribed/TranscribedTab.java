/*
 * Wraps the transcribed panel in a worklist tab with a counter header, and passes transcription
 * control and session-closed events to that panel. The constructor builds the panel first and then
 * builds the tab around it. The tab itself uses the local transcribed preferences, while the panel
 * inside uses the roaming ones. Its container is named so that it can be found by that name.
 */
package com.syrobex.twl.transcribed;

import GuiUtilities.Icon.IconCache;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.core.TranscriptionistWorklistTab;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.transcriptionlist.ToTranscribePanelInterface;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TranscribedTab {
    private static final String IMAGE_PATH = "/com/syrobex/twl/resources/images/";
    private static final String TRANSCRIBED_TAB__ICON = "transcribed_tab.png";
    private static final String TAB_NAME = TranscribedLocalization
            .getString("TranscribedTab.TabName");
    private static final String TRANSCRIBED_TAB_NAME_PROPERTY = "TranscribedTab";

    private final TranscriptionistWorklistTab mTranscribedTab;
    private final ToTranscribePanelInterface mTranscribedPanel;

    public TranscribedTab(TranscriptionistWorklistPanelBuilderParameters builderParameters) {
        // A null parameter object fails here with a NullPointerException, before any panel or
        // preference work starts.
        mTranscribedPanel = TranscribedPanelBuilder.buildTranscribedPanel(Preconditions.checkNotNull(builderParameters));

        // Despite the variable name, this node comes from the local transcribed preferences, not
        // the roaming ones the panel uses.
        PreferenceNodeInterface roamingPreferenceNode = TranscriptionistWorklistPreferenceUtils
                .getLocalTranscribedPanelPreferences(builderParameters.mRootPreferences);

        mTranscribedTab = new TranscriptionistWorklistTab(mTranscribedPanel, createWorklistTabHeader(), roamingPreferenceNode);

        // Gives the container a fixed component name, "TranscribedTab", so it can be found by
        // name.
        mTranscribedTab.getContainer().setName(TRANSCRIBED_TAB_NAME_PROPERTY);

    }

    public void setTranscriptionControl(TranscriptionControl transcriptionControl) {
        mTranscribedPanel.setTranscriptionControl(transcriptionControl);
    }

    public JComponent getContainer() {
        return mTranscribedTab.getContainer();
    }

    public String getTabName() {
        return TAB_NAME;
    }

    public void handleSessionClosed() {
        mTranscribedPanel.handleSessionClosed();
    }

    /**
     * The header shows TAB_NAME with a counter, plus the tab icon loaded from the classpath image
     * folder.
     */
    private static TabHeader createWorklistTabHeader() {

        CounterTabHeaderModel model = new CounterTabHeaderModel(TAB_NAME);
        model.addModelListener(new TabHeaderModelListener() {
            @Override
            public void modelChanged() {
                model.setCounterValue(model.getCounterValue());
            }
        });

        IconCache iconCache = new IconCache();
        ImageIcon imageIcon = null;
        String path = IMAGE_PATH + TRANSCRIBED_TAB__ICON;
        // If the icon cannot be loaded, the exception is logged and an empty ImageIcon is used, so
        // the header is still built without an image.
        try {
            imageIcon = iconCache.getImageIcon(path);
        } catch (Exception e) {
            DebugUtilities.printException("Cannot load image: " + path, e);
            imageIcon = new ImageIcon();
        }

        return new CounterTabHeader(model, imageIcon);
    }
}
