/*
 * Static helpers for StreamerState: stopping all activity, switching go-to-start under the state's
 * own lock, and turning a jump in milliseconds into a clamped byte position using the byte rate of
 * the state's audio format.
 */
package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.AudioFormat;

public class StreamerStateUtilities {

    public static void goToStartOnPlay(final StreamerState streamerState, final boolean enableGoToStart) {
        // The task runs through the state's invokeWithLock, so the change is applied while that
        // lock is held.
        streamerState.invokeWithLock(new GoToStartOnPlayTask(enableGoToStart, streamerState));
    }

    public static void stopStreamer(StreamerState streamerState) {
        // Turns off recording, then playback, then scrubbing.
        streamerState.setRecord(false);
        streamerState.setPlay(false);
        streamerState.setScrub(ScrubState.OFF);
    }

    /**
     * Moves by intervalMs worth of bytes and clamps to 0..length. Example: 44100 Hz, 16-bit mono gives
     * 88200 bytes/s; 500 ms backward from 100000 gives 100000 - 44100 = 55900.
     */
    public static long getNewPositionForInterval(StreamerState streamerState, Direction direction, double intervalMs) {
        double intervalPerSecond = StreamerStateUtilities.getByteRatePerSecond(streamerState.getAudioFormat());

        double jumpDelta = intervalMs * intervalPerSecond / 1000.0;

        double directionSign = getDirectionSign(direction);
        // The cast truncates the fraction before clamping; at 8000 bytes/s, a 0.1 ms forward jump
        // from 10 gives 10.8, which becomes 10.
        long newValue = (long) (streamerState.getPosition() + (jumpDelta * directionSign));
        long upperCapped = Math.min(newValue, streamerState.getLength());
        long lowerCapped = Math.max(0, upperCapped);
        return lowerCapped;
    }

    private static double getDirectionSign(Direction direction) {
        if (Direction.BACKWARD == direction) {
            return -1;
        } else if (Direction.FORWARD == direction) {
            return 1;
        } else {
            // A null direction gets an IllegalArgumentException here rather than a sign of zero.
            throw new IllegalArgumentException("Unable to determine a direction multiplier for unhandled direction: "
                    + direction);
        }

    }

    public static double getByteRatePerSecond(AudioFormat audioFormat) {
        // Sample rate times bytes per sample times channels, e.g. 44100 × (16 / 8.0) × 1 = 88200.
        return audioFormat.getSampleRate() * (audioFormat.getSampleSizeInBits() / 8.0) * audioFormat.getChannels();
    }

    public enum Direction {
        FORWARD, BACKWARD
    }

}
