package Viewer.Session;

import DataStructures.Pair;

import com.google.common.base.Function;

import java.awt.Window;

/**
 * Function to extract a {@link ViewerSession} from a window-session {@link Pair}.
 */
final class PairToSessionFunction
implements Function<Pair<Window, ViewerSession>, ViewerSession> {
    /**
     * Extracts the session.
     * @param pair The pair containing a session.
     * @return The session.
     */
    public ViewerSession extractSession(Pair<Window, ViewerSession> pair) {
        return pair.getSecond();
    }

    /**
     * Key function when SessionManager.buildFrameOwnerMap groups window-session pairs by their
     * owning session.
     */
    @Override
    public ViewerSession apply(Pair<Window, ViewerSession> pair) {
        return extractSession(pair);
    }
}
