/*
 * Combo box that hands each ResultListener result to a ComponentEnabler, so its enabled state
 * follows the result only while the selector's fallback is enabled.
 */
package MelvaVo;

import Viewer.Preferences.ResultListener;

import javax.swing.JComboBox;

class PreferenceComboBox extends JComboBox implements ResultListener {
    private ComponentEnabler enabler;

    PreferenceComboBox(WindowLevelSelector wlSelector) {
        enabler = new ComponentEnabler(wlSelector, this);
    }

    @Override
    public void handleResult(boolean showPred) {
        enabler.updateEnabled(showPred);
    }
}
