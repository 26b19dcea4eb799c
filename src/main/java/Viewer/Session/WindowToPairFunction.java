package Viewer.Session;

import DataStructures.Pair;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.awt.Window;

/**
 * Pairs a Window to its Session using the Map<{@link Window},
 * {@link ViewerSession}> provided in the ctor.
 */
final class WindowToPairFunction
implements Function<Window, Pair<Window, ViewerSession>> {
    /**
     * Raw map from window to owning session. Values are cast to ViewerSession on lookup.
     */
    final ImmutableMap windowSessions;
    /** Constructs a WindowToPairFunction. */
    WindowToPairFunction(ImmutableMap windowSessions) {
        this.windowSessions = windowSessions;
    }
    /**
     * Pairs the given Window with its session.
     * @param window The Window to pair with its session.
     * @return The pair.
     */
    public Pair<Window, ViewerSession> pairWithSession(Window window) {
        // Every window passed in must be a key of the map, or IllegalStateException is thrown.
        // SessionManager.hideFrames derives the windows from the same map's key set.
        Preconditions.checkState(windowSessions.containsKey(window));
        return new Pair<Window, ViewerSession>(window, (ViewerSession)windowSessions.get(window));
    }

    @Override
    public Pair<Window, ViewerSession> apply(Window window) {
        return pairWithSession(window);
    }
}
