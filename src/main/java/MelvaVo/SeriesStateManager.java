/*
 * Tracks what the viewer shows and reports changes. A repeating Swing timer, started in the
 * constructor, calls sample every half second on the event thread. sample builds a fresh
 * SeriesState and passes it to the listener only when it differs from the last one passed.
 * buildState walks every session: its series uids give the associated set and the priority order,
 * and each image view of its frames becomes a view entry, built by a registered factory when one
 * matches the dataset's class. close stops the timer.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Timer;

/**
 * Builds SeriesState snapshots from the open sessions and tells its listener whenever the snapshot
 * differs from the last one. The viewer is sampled on the event thread at a fixed interval.
 */
public final class SeriesStateManager {
    private static final int SAMPLE_INTERVAL_MS = 500;

    /**
     * Shared by all managers and keyed by exact dataset class; imageInfo walks up the class chain
     * to find the nearest registered class.
     */
    private static final Map<Class<?>, ImageInfoFactory<?>> factories = new ConcurrentHashMap<>();

    private final SeriesStateListener listener;
    private final Timer timer;
    /**
     * Null until the first successful sample, so the first state built is always reported.
     */
    private SeriesState lastState;

    public SeriesStateManager(final SeriesStateListener listener) {
        this.listener = listener;
        timer = new Timer(SAMPLE_INTERVAL_MS, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                sample();
            }
        });
        timer.setRepeats(true);
        timer.start();
    }

    void sample() {
        final SeriesState state;
        try {
            state = buildState();
        } catch (RuntimeException e) {
            // A view that is being torn down may throw; the next sample sees the settled state.
            Log.debug("Series state not sampled: " + e);
            return;
        }
        // An unchanged state sends nothing. lastState is replaced only after a change, and a
        // failed build leaves it as it was.
        if (state.equals(lastState)) {
            return;
        }
        lastState = state;
        listener.onSeriesStateChanged(state);
    }

    /**
     * Stops sampling; the listener is not called again.
     */
    public void close() {
        timer.stop();
    }

    /**
     * Image views whose dataset is of this class (or a subclass) take their series and image from
     * the factory; a factory result of null leaves the view out.
     */
    public static <T extends ImageDataset> void registerViewFactory(final Class<T> clazz,
            final ImageInfoFactory<T> factory) {
        // A later registration for the same class replaces the earlier factory.
        factories.put(clazz, factory);
    }

    /**
     * The state of all sessions now. The most recently focused session's series are the focused
     * ones; each session's series list gives the priority order, the focused session first.
     */
    public static SeriesState buildState() {
        final SessionManager sessionManager = SessionManager.getInstance();
        final List<ViewerSession> sessions = sessionManager.getSessions();
        final ViewerSession focusedSession = sessionManager.getMostRecentSession();

        final List<SelectionState> views = new ArrayList<>();
        final Set<String> focused = new LinkedHashSet<>();
        final Set<String> associated = new LinkedHashSet<>();
        final Set<String> order = new LinkedHashSet<>();

        // The focused session's uids go in first so its series lead the priority order, and later
        // sessions only append uids not yet present. A focused session [s3] among sessions [s1,
        // s2] and [s3, s4] gives the order s3, s1, s2, s4.
        if (focusedSession != null) {
            order.addAll(seriesUids(focusedSession));
            focused.addAll(seriesUids(focusedSession));
        }
        for (final ViewerSession session : sessions) {
            final List<String> uids = seriesUids(session);
            associated.addAll(uids);
            order.addAll(uids);
            for (final ViewingFrame frame : session.getMainframeWindows()) {
                collectViews(frame, views);
            }
        }
        // No export in the viewer reports the series it is writing, so none is marked exporting.
        return new SeriesState(new VisibleViewState(views), focused, associated, order,
                Collections.<String>emptySet());
    }

    private static List<String> seriesUids(final ViewerSession session) {
        final List<String> uids = new ArrayList<>();
        final List<Series> seriesList = session.getSeriesList();
        // A session without a series list adds nothing rather than failing.
        if (seriesList == null) {
            return uids;
        }
        for (final Series series : seriesList) {
            final String uid = series.getSeriesInstanceUid();
            // Series without a uid are skipped, so they never appear in any of the sets.
            if (uid != null) {
                uids.add(uid);
            }
        }
        return uids;
    }

    private static void collectViews(final ViewingFrame frame, final List<SelectionState> views) {
        final ViewingArea viewingArea = frame.getViewingArea();
        if (viewingArea == null) {
            return;
        }
        for (final SeriesView seriesView : viewingArea.getSeriesViews()) {
            for (final ImageView imageView : seriesView.getImageViews()) {
                final SeriesImageInfo info = imageInfo(imageView);
                // Views that give no info, or info without a series uid, are left out of the view
                // layout.
                if (info != null && info.getSeriesUid() != null) {
                    views.add(new ImageViewState(imageView, info));
                }
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static SeriesImageInfo imageInfo(final ImageView view) {
        final ImageDataset dataset = view.getDataset();
        // A view missing its dataset, its slice display or the slice display's dataset yields no
        // info.
        if (dataset == null || view.getSliceDisplay() == null || view.getSliceDisplay().getDataset() == null) {
            return null;
        }
        // The search starts at the dataset's own class and moves up through its superclasses, so a
        // factory registered for a base class serves subclasses unless a nearer one is registered.
        // Interfaces are never looked up.
        for (Class<?> type = dataset.getClass(); type != null; type = type.getSuperclass()) {
            final ImageInfoFactory factory = factories.get(type);
            if (factory != null) {
                return factory.create(dataset);
            }
        }
        // Datasets with no registered factory fall back to info read from the view itself.
        return new ViewImageInfo(view);
    }
}
