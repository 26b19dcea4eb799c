/*
 * Per-frame extension that adds the Cerner VDI button to the RIS toolbar and supplies the
 * preference pages. The constructor builds the action and registers a ToolBarButtonEnabler as the
 * launcher's callback, so order selection later enables or disables the button. The button starts
 * disabled and shows a connection error tooltip when CernerVdiSupport is not connected when the
 * toolbar is built.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferenceKeys;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
 * Adds the Cerner VDI toolbar button and preference panes.
 */
public class CernerVdiFrameExtender extends FrameExtender {

    private static final String CONNECTION_ERROR_TOOLTIP = "Cerner RadiologyDesktop: Could not connect to Cerner VDI. Please verify VDI configuration.";
    private CernerVdiAction action;
    private CernerVdiLauncher launcher;
    /**
     * Package-private so ToolBarButtonEnabler can toggle it; stays null until extendToolBar runs
     * for the RIS category, and that enabler's Guava checkNotNull throws if it fires earlier.
     */
    AbstractButton button;

    public CernerVdiFrameExtender(
            ViewingFrame frame,
            CernerVdiLauncher launcher) {
        super(frame.getSession());
        action = new CernerVdiAction(frame, launcher);
        this.launcher = launcher;
        this.launcher.setCallback(new ToolBarButtonEnabler(this));
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        PreferenceNodeInterface pni = launcher.getSession().getWindowManager().getUserPreferences();
        return ImmutableList.<PreferencePane>of(new CernerVdiPreferencesPage(pni, launcher));
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolbar) {

        // Only the RIS toolbar gets the button; every other category is left unchanged.
        if (category != ToolBarCategory.RIS) {
            return false;
        }

        button = action.createButton();
        if (button == null) {
            return false;
        }

        // Starts disabled until the launcher callback reports a launchable order.
        button.setEnabled(false);

        // Checked only once, when the toolbar is built; a later connection does not clear the
        // tooltip.
        if(!CernerVdiSupport.isConnected()) {
            button.setToolTipText(CONNECTION_ERROR_TOOLTIP);
        }

        toolbar.add(button);
        return true;
    }

    @Override
    public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(
            Category category, PreferenceNodeInterface prefs) {
        // Only the general category gets the Cerner page in the template editor; others fall back
        // to the superclass.
        if (category != PreferenceKeys.generalCategory) {
            return super.getTemplateEditorPreferencePanes(category, prefs);
        }

        return ImmutableList.<PreferencePane>of(new CernerVdiPreferencesPage(prefs, launcher));
    }

    static class AccessConstructorTag {
    }
}
