package Viewer.Session;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.MemoryDiagnostics;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Window;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The <code>SessionManager</code> keeps track of the different sessions
 * <i>(site/user pairs)</i> that are in memory. It provides all the
 * functions needed to add a session, close a session, query what sessions
 * are there, and find matches for particular sessions.
 * The <code>closeAllSessions</code> function should be called on shutdown
 * to shut down gracefully.
 */
public class SessionManager {

    /**
     * This Singleton instance.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * Returns this Singleton instance.
     */
    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** The list of managed sessions. */
    private final List<ViewerSession> sessions = new ArrayList<ViewerSession>();

    /**
     * The first session added to an empty manager. Set back to null when that session closes and
     * never reassigned, even if other sessions remain.
     */
    private ViewerSession primarySession = null;
    /**
     * Present only while frames are hidden. Holds the hidden windows with their owning sessions,
     * in the order they were hidden. Only hideFrames and showFrames write it, and both require the
     * event dispatch thread.
     */
    private Optional<ImmutableList<Pair<Window, ViewerSession>>> hiddenFrames;

    /**
     * This is a Singleton class, constructed using getInstance().
     */
    private SessionManager() {
        hiddenFrames = Optional.absent();
    }

    /**
     * Adds a new session to the Manager.
     * @param s The session to add.
     */
    public synchronized void addSession(ViewerSession s) {
        if (sessions.isEmpty()) {
            primarySession = s;
        }
        sessions.add(s);
    }

    /**
     * Returns the list of all managed sessions.
     */
    public synchronized List<ViewerSession> getSessions() {
        // A copy, so callers can iterate while sessions are added or closed.
        return new ArrayList<ViewerSession>(sessions);
    }

    /**
     * Returns an iterator over all managed sessions.
     */
    public synchronized Iterator<ViewerSession> sessionIterator() {
        return getSessions().iterator();
    }

    /**
     * Closes a session. This removes it from the Manager's list of sessions
     * as well.
     * @param s The session to close.
     */
    public void closeSession(final ViewerSession s) {
        try {
            // Runs on the event thread without holding this monitor, so event-thread code calling
            // synchronized methods here cannot deadlock with this wait. The session is removed
            // below even if closing fails.
            EventQueueUtilities.invokeAndWaitFromAnyThread(
                new CloseSessionTask(this, s));
        } catch (Exception e) {
            DebugManager.getDefault().printException("Error on closing session", e);
        }
        synchronized (this) {
            if (s == primarySession) {
                primarySession = null;
            }
            sessions.remove(s);
        }
    }

    /**
     * Returns the number of managed sessions.
     */
    public synchronized int getSessionCount() {
        return sessions.size();
    }

    /**
     * Checks if there are any managed sessions.
     */
    public synchronized boolean hasSessions() {
        return !sessions.isEmpty();
    }

    /**
     * Checks if a session is the primary session.
     */
    public synchronized boolean isPrimarySession(final ViewerSession s) {
        return s != null && s == primarySession;
    }

    /**
     * Returns a subset of managed sessions defined by the filters
     * supplied as parameters.
     * @param host The hostname of the desired sessions. If null, this
     * places no restrictions on the session's hosts.
     * @param username The name of the user in the desired sessions. If null,
     * this places no restrictions on the session's usernames.
     */
    public synchronized List findSessions(String host, String username) {
        final List list = new ArrayList();
        for (ViewerSession s : sessions) {
            // Hosts match by resolved address, so a name and its IP literal are equal. A host that
            // fails to resolve never matches. Lookups run while holding the lock.
            final boolean h = host == null || sameHost(s.getServerHost(), host);
            final boolean u = username == null || s.getUsername().equals(username);
            if (h && u) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Checks if a host name and a url have the same IP address.
     */
    private static boolean sameHost(final String hostname, final String url) {
        try {
            return InetAddress.getByName(hostname).equals(InetAddress.getByName(url));
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * Closes all of the sessions before an Exit or Shutdown, ensuring
     * that all of the data is properly cleaned up.
     */
    public void closeAllSessions() {
        DebugManager.getDefault().printTrace("Closing all sessions");
        MemoryDiagnostics.dumpAll("EXIT MELVAVO");

        // Iterates a copy, since closeSession removes each session from the list.
        Iterator i = sessionIterator();
        while (i.hasNext()) {
            closeSession((ViewerSession) i.next());
        }
    }

    /**
     * Returns the most recently used session.
     */
    public synchronized ViewerSession getMostRecentSession() {
        ViewerSession session = null;
        long bestTime = 0;
        Iterator iter = sessionIterator();
        while (iter.hasNext()) {
            ViewerSession capt = (ViewerSession)iter.next();
            long time = capt.getLastFocusTime();
            // bestTime == 0 lets the first session win even with a zero timestamp. Example: times
            // 0, 5, 3 pick the session with 5. No sessions gives null.
            if (time > bestTime || bestTime == 0) {
                session = capt;
                bestTime = time;
            }
        }
        return session;
    }

    /**
     * Show any of the previously hidden frames.
     * Only frames that are currently invisible and belong to non-locked
     * sessions will be shown. If there are previously non-visible frames
     * that were from <b>locked sessions</b> those will remain hidden.
     */
    public void showFrames() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!hiddenFrames.isPresent()) {
            DebugUtilities.printTrace("Could not show frames, frames are already shown.");
            return;
        }
        // Hidden windows are raised relative to the windows that are visible now. Windows of
        // locked sessions are left out by extractWindows and stay hidden.
        ImmutableList<Window> current = WindowActivator.getSortedVisibleWindows(getSessionWindowMap().keySet());
        WindowActivator.bringToFront(extractWindows(hiddenFrames.get()), current);
        // Must run before hiddenFrames is cleared, since updateFrameOwners reads it.
        updateFrameOwners();

        hiddenFrames = Optional.absent();
    }

    /**
     * Restore frame ownership knowledge based on current visibility
     * on windows and current locking state of sessions.
     */
    private void updateFrameOwners() {
        ImmutableListMultimap<ViewerSession, Window> sessionFrameMap =
            buildFrameOwnerMap(hiddenFrames.get());
        for (ViewerSession session : getSessions()) {
            // Sessions with no hidden windows get an empty list from the multimap.
            session.getSessionLockController().lockFrames(sessionFrameMap.get(session));
        }
    }

    /**
     * Build a map from session to it's windows from a set of Window-Session pairs.
     * The method assumes that pair information is still relevant, sessions
     * described by them have not changed their lock status.
     */
    private static ImmutableListMultimap<ViewerSession, Window>
            buildFrameOwnerMap(ImmutableList<Pair<Window, ViewerSession>> windowPairs) {
        return CollectionUtilities.createListMultiMap(
            windowPairs,
            new PairToSessionFunction(),
            new PairToWindowFunction());
    }

    /**
     * Returns a list of windows owned by sessions that are not locked.
     */
    private static ImmutableList<Window> extractWindows(
            ImmutableList<Pair<Window, ViewerSession>> frames) {
        return ImmutableList.copyOf(
            CollectionUtilities.collectIgnoreNull(frames, new VisibleWindowFunction()));
    }

    /**
     * Hide all of the frames.
     */
    public void hideFrames() {
        EventQueueUtilities.ensureEventDispatcherThread();
        ImmutableList.Builder<Pair<Window, ViewerSession>> hidden = ImmutableList.builder();
        // A second call appends newly visible windows to those already hidden instead of losing
        // them.
        final boolean alreadyHidden = hiddenFrames.isPresent();
        if (alreadyHidden) {
            DebugUtilities.printTrace(
                "Frames are already hidden but will hide any additional visible frames.");
            hidden.addAll(hiddenFrames.get());
        }
        ImmutableMap<Window, ViewerSession> windowSessionMap = getSessionWindowMap();
        ImmutableList<Window> visibles = WindowActivator.getSortedVisibleWindows(windowSessionMap.keySet());
        for (Window window : visibles) {
            window.setVisible(false);
        }
        hidden.addAll(pairWindowsWithSessions(visibles, windowSessionMap));
        hiddenFrames = Optional.of(hidden.build());
        for (ViewerSession s : getSessions()) {
            // Locked sessions also hide their frames through their own frame ownership. showFrames
            // leaves those hidden.
            if (!alreadyHidden && s.isLocked()) {
                s.getSessionLockController().hideAllFrames();
            }
        }
    }

    /**
     * Build a map containing mapping from all sessions windows to sessions that
     * own them.
     */
    private ImmutableMap<Window, ViewerSession> getSessionWindowMap() {
        ImmutableMap.Builder<Window, ViewerSession> builder = ImmutableMap.builder();
        for (ViewerSession s : getSessions()) {
            for (Window window : s.getAllWindows()) {
                // ImmutableMap.Builder.build throws IllegalArgumentException if two sessions
                // report the same window.
                builder.put(window, s);
            }
        }
        return builder.build();
    }

    /**
     * Build a list of window-session pairs out of arguments.
     */
    private static ImmutableList<Pair<Window, ViewerSession>> pairWindowsWithSessions(
            ImmutableList<Window> windows,
            ImmutableMap<Window, ViewerSession> windowSessionMap) {
        return ImmutableList.copyOf(
            CollectionUtilities.collect(windows, new WindowToPairFunction(windowSessionMap)));
    }

    /**
     * Query whether frames are currently hidden from view.
     * @return <code>true</code> if frames are hidden.
     */
    public boolean areFramesHidden() {
        return hiddenFrames.isPresent();
    }

    /**
     * Returns all of the open items (patients or aliases)
     * across all sessions.
     * @return a Set containing the names of the open items
     */
    public Set collectSessionItems() {
        final Set items = new HashSet();
        for (ViewerSession session : getSessions()) {
            items.addAll(session.getSeriesList());
        }
        return items;
    }

}
