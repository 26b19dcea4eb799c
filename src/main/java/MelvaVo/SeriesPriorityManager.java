/*
 * Keeps the process-wide streaming priority table and tells listeners when it changes. Full
 * rebuilds run through buildPriorities on each SeriesStateManager state change, on refresh and at
 * start. ImageQualityEvents from ExceptionDispatcher instead adjust a copy of the current table
 * through computePriorities. Either way, setPriorities installs the new table only when it differs
 * from the current one, then calls seriesPriorityChanged on every registered listener. start has
 * to run before changes are tracked; stop unwires everything, drops all listeners and leaves an
 * empty table, so getSeriesPriority then returns LOWEST.
 */
package MelvaVo;

import static MelvaVo.SeriesPriority.EXPORTED_SERIES;
import static MelvaVo.SeriesPriority.FOCUSED_INVISIBLE_SERIES;
import static MelvaVo.SeriesPriority.FOCUSED_SELECTED_SERIES;
import static MelvaVo.SeriesPriority.FOCUSED_VISIBLE_SERIES;
import static MelvaVo.SeriesPriority.INVISIBLE_SERIES;
import static MelvaVo.SeriesPriority.SELECTED_SERIES;
import static MelvaVo.SeriesPriority.VISIBLE_AREA_IMAGE;
import static MelvaVo.SeriesPriority.VISIBLE_AREA_SERIES;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageQualityEvent;
import Viewer.Event.ImageQualityStatus;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class SeriesPriorityManager implements SeriesPriorityProvider {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static SeriesPriorityManager instance;

    private final List<SeriesPriorityListener> listeners = new ArrayList<SeriesPriorityListener>();
    /**
     * Exists only between start and stop, and stop closes it.
     */
    private SeriesStateManager engine;
    /**
     * Within this class an installed table is never edited: updates build or copy a table and then
     * swap this reference.
     */
    PriorityTable priorities = new PriorityTable();

    private EventListener<ImageQualityEvent> eventListener;

    private boolean started = false;

    private SeriesPriorityManager() {
    }

    /**
     * Calling this twice does nothing the second time. It registers the StreamReaderManager
     * priority listener and seeds the table from the current series state, so the table is filled
     * before any event arrives.
     */
    public synchronized void start() {
        if (started) {
            return;
        }

        started = true;
        // The state engine drives full rebuilds: each state change recomputes the whole table.
        engine = new SeriesStateManager(createPriorityListener());
        eventListener = createEventListener();
        ExceptionDispatcher.getInstance().addListener(ImageQualityEvent.class, eventListener);

        addListener(StreamReaderManager.getInstance().getPriorityListener());
        updatePriorities(SeriesStateManager.buildState());
    }

    private SeriesStateListener createPriorityListener() {
        return new SeriesStateListener() {
            @Override
            public void onSeriesStateChanged(final SeriesState source) {
                updatePriorities(source);
            }
        };
    }

    private EventListener<ImageQualityEvent> createEventListener() {
        // Raw listener: eventReceived casts every event to ImageQualityEvent, relying on its
        // registration for ImageQualityEvent.class.
        return new EventListener() {
            public void handleEvent(final ImageQualityEvent event) {
                // Builds on the current table rather than rebuilding it, so a raise from an event
                // lasts until the next full rebuild replaces it.
                final PriorityTable intermediate = computePriorities(event, priorities,
                        SeriesStateManager.buildState());
                setPriorities(intermediate);
            }

            @Override
            public void eventReceived(final EventObject object) {
                handleEvent((ImageQualityEvent) object);
            }
        };
    }

    private void updatePriorities(final SeriesState state) {
        setPriorities(buildPriorities(state));
    }

    /**
     * Also runs without start: it reads a fresh state snapshot and notifies whatever listeners are
     * registered.
     */
    public void refresh() {
        updatePriorities(SeriesStateManager.buildState());
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }

        started = false;
        engine.close();
        ExceptionDispatcher.getInstance().removeListener(ImageQualityEvent.class, eventListener);
        clearListeners();
        // Assigned directly rather than through setPriorities, so no notification goes out; the
        // listener list is already empty at this point.
        priorities = new PriorityTable();
    }

    private void clearListeners() {
        listeners.clear();
    }

    @VisibleForTesting
    static PriorityTable computePriorities(final ImageQualityEvent event, final PriorityTable existing,
            final SeriesState state) {
        // Works on a copy. When the event has no image id, or its image is not visible, the copy
        // is returned unchanged, and setPriorities then ignores it as equal.
        final PriorityTable intermediate = new PriorityTable(existing);
        final String seriesName = event.getSeriesUid();
        final ImageId imageId = event.getImageId();
        if (imageId == null) {
            return intermediate;
        }
        final VisibleViewState viewState = state.getViewLayout();
        if (!viewState.isVisible(seriesName, imageId)) {
            return intermediate;
        }
        Log.debug("->" + event.toString());

        // Series is visible session, priorities are series based, even if the
        // event is image specific
        if (event.getStatus().equals(ImageQualityStatus.IMAGE_QUALITY_REQUEST)) {
            // Only increase priority for the requested series
            intermediate.setIfAllowed(seriesName, VISIBLE_AREA_IMAGE);
        } else if (event.getStatus().equals(ImageQualityStatus.IMAGE_QUALITY_REACHED)) {
            // Image is loaded, set series priority from view state
            final boolean focused = state.isFocusedAssociated(seriesName);
            // A reached image overwrites whatever the series held, unlike a request, which only
            // raises through setIfAllowed; any other status leaves the copy unchanged.
            if (viewState.hasFocusedView(seriesName)) {
                intermediate.setPriority(seriesName, focused ? FOCUSED_SELECTED_SERIES : SELECTED_SERIES);
            } else {
                intermediate.setPriority(seriesName, focused ? FOCUSED_VISIBLE_SERIES : VISIBLE_AREA_SERIES);
            }
        }
        return intermediate;
    }

    @VisibleForTesting
    static PriorityTable buildPriorities(final SeriesState state) {
        // The passes run visible views, then associated series, then exporting ones. Because
        // setIfAllowed only raises, a series met in several passes keeps its highest priority.
        final PriorityTable priorities = new PriorityTable();

        for (final SelectionState view : state.getViewLayout().getVisibleViews()) {
            final SeriesPriority priority = priorityFor(view, state.isFocusedAssociated(view.getName()));
            priorities.setIfAllowed(view.getName(), priority);
        }

        final AtomicInteger idx = new AtomicInteger();
        // Each name gets its position in getPriorityOrder, so [A, B, C] gives A=0, B=1, C=2; a
        // repeated name makes toMap throw IllegalStateException.
        final Map<String, Integer> weights = state.getPriorityOrder().stream()
                .collect(Collectors.toMap(Function.identity(), l -> idx.getAndIncrement()));

        for (final String invisible : state.getAllAssociated()) {
            priorities.setIfAllowed(invisible,
                    state.isFocusedAssociated(invisible) ? FOCUSED_INVISIBLE_SERIES : INVISIBLE_SERIES);

            // Names missing from the order get -1 and no index, so getSeriesWeight returns empty
            // for them. The index is set even when setIfAllowed kept an existing priority.
            final Integer weight = weights.getOrDefault(invisible, -1);
            if (weight >= 0) {
                priorities.setIndex(invisible, weight);
            }
        }
        for (final String exporting : state.getExporting()) {
            priorities.setIfAllowed(exporting, EXPORTED_SERIES);
        }
        return priorities;
    }

    /**
     * An incomplete view always maps to VISIBLE_AREA_IMAGE, whatever its selection or focus;
     * complete views choose first by selected, then by focused.
     */
    private static SeriesPriority priorityFor(final SelectionState selectionState, final boolean focused) {
        if (!selectionState.isComplete()) {
            return VISIBLE_AREA_IMAGE;
        }
        if (selectionState.isSelected()) {
            return focused ? FOCUSED_SELECTED_SERIES : SELECTED_SERIES;
        }
        return focused ? FOCUSED_VISIBLE_SERIES : VISIBLE_AREA_SERIES;
    }

    @Override
    public SeriesPriority getSeriesPriority(final String seriesName) {
        return priorities.getPriority(seriesName);
    }

    @Override
    public Optional<Integer> getSeriesWeight(final String seriesUid) {
        return priorities.getIndex(seriesUid);
    }

    synchronized public static SeriesPriorityManager getInstance() {
        if (instance == null) {
            instance = new SeriesPriorityManager();
        }
        return instance;
    }

    public void addListener(final SeriesPriorityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final SeriesPriorityListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterates over a snapshot, so a listener may add or remove listeners during its callback
        // without disturbing this loop.
        final ImmutableList<SeriesPriorityListener> listeners = ImmutableList.copyOf(this.listeners);
        for (final SeriesPriorityListener listener : listeners) {
            listener.seriesPriorityChanged(this);
        }
    }

    private void setPriorities(final PriorityTable priorities) {
        // An equal table is dropped silently, with no log line and no listener calls.
        if (priorities.equals(this.priorities)) {
            return;
        }

        Log.debug("Series streaming priorities changed:\n" + priorities.toString());
        this.priorities = priorities;
        notifyListeners();
    }

    public static <T extends ImageDataset> void registerViewFactory(final Class<T> clazz,
            final ImageInfoFactory<T> factory) {
        SeriesStateManager.registerViewFactory(clazz, factory);

    }
}
