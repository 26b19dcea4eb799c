package Viewer.Session;

import DataStructures.Pair;

import com.google.common.base.Function;

import java.awt.Window;

/**
 * Function to extract a {@link Window} from a window-session {@link Pair}.
 */
final class PairToWindowFunction
implements Function<Pair<Window, ViewerSession>, Window> {
    /**
     * Extracts the window.
     * @param pair The pair containing a window.
     * @return The window.
     */
    public Window extractWindow(Pair<Window, ViewerSession> pair) {
        return pair.getFirst();
    }

    /**
     * Supplies the value side when SessionManager groups hidden windows under their owning
     * sessions.
     */
    @Override
    public Window apply(Pair<Window, ViewerSession> pair) {
        return extractWindow(pair);
    }
}
