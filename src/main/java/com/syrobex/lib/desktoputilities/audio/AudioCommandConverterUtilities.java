/*
 * Builds small StreamerStateRunnable commands that each act on a StreamerState: setting the scrub,
 * play or record flag, stopping, seeking to either end, or toggling play. Commands do no locking
 * themselves. The provider from createStreamerStateProvider runs them on the manager's active
 * state while holding the manager's lock and then the state's lock, in that order. Anything a
 * command throws is logged there and not passed to the caller.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugManager;

public class AudioCommandConverterUtilities {

    /**
     * Leaves the state untouched, for callers that need a command but want no change.
     */
    public static final StreamerStateRunnable NO_OP = new StreamerStateRunnable() {
        @Override
        public void run(StreamerState state) {
        }
    };

    public static final StreamerStateRunnable createChangeScrubState(final ScrubState scrubState) {
        return new StreamerStateRunnable() {

            @Override
            public void run(StreamerState state) {
                state.setScrub(scrubState);
            }
        };
    }

    public static final StreamerStateRunnable createChangePlayState(final boolean play) {
        return new StreamerStateRunnable() {

            @Override
            public void run(StreamerState state) {
                state.setPlay(play);
            }
        };
    }

    public static final StreamerStateRunnable createChangeRecordState(final boolean flag) {
        return new StreamerStateRunnable() {
            @Override
            public void run(StreamerState state) {
                state.setRecord(flag);
            }
        };
    }

    public static final StreamerStateRunnable createStop() {
        return new StreamerStateRunnable() {

            @Override
            public void run(StreamerState state) {
                StreamerStateUtilities.stopStreamer(state);
            }
        };
    }

    /**
     * An absent interval gives exactly the plain stop command; otherwise the command stops and
     * rewinds only if play was on.
     */
    public static final StreamerStateRunnable createStop(final Optional<Integer> rewindOnStopIntervalInMillis) {
        if (!rewindOnStopIntervalInMillis.isPresent()) {
            return createStop();
        }

        return new StreamerStateRunnable() {
            @Override
            public void run(StreamerState state) {
                // Read before stopStreamer runs, so the rewind depends on whether playback was on
                // when the command arrived.
                boolean playing = state.isPlaying();
                StreamerStateUtilities.stopStreamer(state);
                if (playing) {
                    // The Optional's Integer is widened to a double and passed with
                    // Direction.BACKWARD; for example Optional.of(2000) passes 2000.0.
                    long newPosition = StreamerStateUtilities.getNewPositionForInterval(state,
                        StreamerStateUtilities.Direction.BACKWARD, rewindOnStopIntervalInMillis
                            .get()
                            .doubleValue());
                    state.setPosition(newPosition);
                }
            }
        };
    }

    public static final StreamerStateRunnable createSeekToStart() {
        return new StreamerStateRunnable() {

            @Override
            public void run(StreamerState state) {
                // The streamer is stopped before the position moves to 0.
                StreamerStateUtilities.stopStreamer(state);
                state.setPosition(0);
            }
        };
    }

    public static final StreamerStateRunnable createSeekToEnd() {
        return new StreamerStateRunnable() {

            @Override
            public void run(StreamerState state) {
                StreamerStateUtilities.stopStreamer(state);
                // Seeks to getLength(), the end of the valid data.
                state.setPosition(state.getLength());
            }
        };
    }

    public static final StreamerStateRunnable createTogglePlayState() {
        return new StreamerStateRunnable() {
            @Override
            public void run(StreamerState state) {
                // Inverts the current play flag and hands the result to goToStartOnPlay instead of
                // calling setPlay directly.
                boolean newPlayState = !state.isPlaying();
                StreamerStateUtilities.goToStartOnPlay(state, newPlayState);
            }
        };
    }

    public static StreamerStateProvider createStreamerStateProvider(final StreamerStateManager streamerStateManager) {
        return new StreamerStateProvider() {
            @Override
            public void invokeWithLock(StreamerStateRunnable provider) {
                // Any Throwable, Errors included, is caught and logged, so invokeWithLock never
                // throws to its caller.
                try {
                    acquireBothLocks(streamerStateManager, provider);
                } catch (Throwable e) {
                    DebugManager.getDefault().printException("Unexpected exception", e);
                }
            }
        };
    }

    /**
     * Lock order is always the manager first, then the active state, via nested invokeWithLock
     * calls.
     */
    static void acquireBothLocks(final StreamerStateManager streamerStateManager, final StreamerStateRunnable provider) {
        streamerStateManager.invokeWithLock(new Runnable() {
            @Override
            public void run() {
                final StreamerState activeStreamerState = streamerStateManager.getActiveStreamerState();
                // With no active state the command is skipped silently and nothing is logged.
                if (activeStreamerState == null) {
                    return;
                }
                activeStreamerState.invokeWithLock(new Runnable() {
                    @Override
                    public void run() {
                        // This check only prints a warning; the command still runs even if either
                        // lock seems missing.
                        if (!Thread.holdsLock(streamerStateManager) || !Thread.holdsLock(activeStreamerState)) {
                            DebugManager
                                .getDefault()
                                .printWarning(
                                    "MelvaVoWorklistFactory.acquireBothLocks() should have aquired both locks but it doesn't look like it has.");
                        }
                        provider.run(activeStreamerState);
                    }
                });
            }
        });
    }

}
