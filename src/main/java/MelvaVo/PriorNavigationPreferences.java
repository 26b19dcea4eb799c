/*
 * Reads and writes the keep-current-views flag in a preference node, default false. It also offers
 * a supplier that reads the flag from a frame's mammography preferences on each call.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.google.common.base.Supplier;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public final class PriorNavigationPreferences {

    private static final String keepCurrentViewsKey = "KeepCurrentViewsUnchanged";

    static boolean isKeepCurrentViewsUnchanged(PreferenceNodeInterface preferenceNode) {
        // A node without the key reads as false, meaning discard.
        return preferenceNode.getBoolean(keepCurrentViewsKey, false);
    }

    static void setKeepCurrentViewsUnchanged(boolean isEnabled, PreferenceNodeInterface preferenceNode) {
        // The third argument is the value stored before this write.
        preferenceNode.putBoolean(keepCurrentViewsKey, isEnabled, isKeepCurrentViewsUnchanged(preferenceNode));
    }

    public static Supplier<Boolean> keepCurrentViewsSupplier(final ViewingFrame viewingFrame) {
        // Nothing is cached: each get() looks up the node again and reads the latest stored value.
        return new Supplier<Boolean>() {
            public Boolean get() {
                return isKeepCurrentViewsUnchanged(getPreferenceNode(viewingFrame));
            }
        };
    }

    private static PreferenceNodeInterface getPreferenceNode(final ViewingFrame viewingFrame) {
        // The mammography preference node of the frame's session is used, whatever the frame is
        // showing.
        return viewingFrame.getSession().getPreferences().forModality(LogicalModality.MAMMOGRAPHY).getPreferences();
    }

    private PriorNavigationPreferences() {
    }

}
