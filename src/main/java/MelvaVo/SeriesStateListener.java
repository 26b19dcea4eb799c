/*
 * Receives each new snapshot from the manager's Swing timer, on the event thread, and only when
 * the state differs from the last one reported.
 */
package MelvaVo;

/**
 * Told by SeriesStateManager when the series state of the viewer changes.
 */
public interface SeriesStateListener {
    void onSeriesStateChanged(SeriesState source);
}
