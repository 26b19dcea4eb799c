package Viewer.Session;

import DataStructures.Pair;

import com.google.common.base.Function;

import java.awt.Window;

/**
 * Function to extract a {@link Window} from a window-session {@link Pair}
 * if the session is not locked.
 */
final class VisibleWindowFunction
implements Function<Pair<Window, ViewerSession>, Window> {
    /**
     * Extracts the visible window.
     * @param pair The pair containing a window.
     * @return The window, or null if the session is locked.
     */
    public Window extractVisibleWindow(Pair<Window, ViewerSession> pair) {
        // Null here makes SessionManager.extractWindows drop the pair, so windows of locked
        // sessions stay hidden when frames are shown again.
        if (pair.getSecond().isLocked()) {
            return null;
        } else {
            return pair.getFirst();
        }
    }

    @Override
    public Window apply(Pair<Window, ViewerSession> pair) {
        return extractVisibleWindow(pair);
    }
}
