/*
 * Static lookups into the session's per-modality layout protocol: each call asks the session
 * preferences for the modality's current layout, then reads a series view or a grid from it.
 */
package Viewer.Layout;

import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;

public class LayoutPreferences {

    private LayoutPreferences() {

    }

    public static SeriesViewDescription getLayoutForModality(SessionPreferences viewerPreferences, final Modality modality) {
        return getFirstLayout(viewerPreferences, ModalityRegistry.forModality(modality));
    }

    public static SeriesViewDescription getFirstLayout(SessionPreferences viewerPreferences, final LogicalModality modality) {
        // The series view at index 0 is taken as the modality's layout.
        return getModalityPreferences(viewerPreferences, modality).getSeriesView(0);
    }

    public static Grid getDefaultGrid(SessionPreferences viewerPreferences) {
        // The grid is read from the UNKNOWN modality's protocol, which serves here as the default.
        return getModalityPreferences(viewerPreferences, LogicalModality.UNKNOWN).getGrid();
    }

    private static LayoutProtocol getModalityPreferences(SessionPreferences viewerPreferences, final LogicalModality modality) {
        return viewerPreferences.forModality(modality).getCurrentLayout();
    }

}
