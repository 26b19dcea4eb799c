/*
 * Frame extender whose only preference pane is a RisHostPane for the given name and preferences. A
 * new pane is created on each call to getPreferencePanes, so its fields are read from the
 * preferences again each time.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

/**
 * Adds hostname and port preferences to Melvavo application.
 */
class RisPreferenceExtender extends FrameExtender {
    private final RisPreferences preferences;
    private final String name;

    public RisPreferenceExtender(String name, ViewerSession session, RisPreferences preferences) {
        super(session);
        this.name = name;
        this.preferences = preferences;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        return ImmutableList.of(new RisHostPane(name, preferences));
    }
}
