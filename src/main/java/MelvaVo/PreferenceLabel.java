/*
 * Label that hands each ResultListener result to a ComponentEnabler, so its enabled state follows
 * the result only while the selector's fallback is enabled.
 */
package MelvaVo;

import Viewer.Preferences.ResultListener;

import javax.swing.JLabel;

class PreferenceLabel extends JLabel implements ResultListener {
    private ComponentEnabler enabler;

    public PreferenceLabel(WindowLevelSelector wlSelector, String text) {
        super(text);
        enabler = new ComponentEnabler(wlSelector, this);
    }

    @Override
    public void handleResult(boolean result) {
        enabler.updateEnabled(result);
    }
}
