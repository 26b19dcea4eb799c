/*
 * Supplies the series monitor layout policy from the session's preference node. It reads the node
 * again on every get, so callers see later preference changes.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Preferences.SeriesMonitorLayoutPolicy;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Preferences.SessionPreferences;

import com.google.common.base.Supplier;

final class SeriesMonitorLayoutPolicySupplier implements Supplier<SeriesMonitorLayoutPolicy> {
    final SessionPreferences preferences;

    SeriesMonitorLayoutPolicySupplier(SessionPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public SeriesMonitorLayoutPolicy get() {
        return getLayoutPolicy();
    }

    public SeriesMonitorLayoutPolicy getLayoutPolicy() {
        return ViewerPreferences.getSeriesMonitorLayoutPolicy(preferences.getPreferenceNode());
    }

}
