/*
 * Two-way conversion between a slider index and a rate in frames per second.
 */
package MelvaVo;

/**
 * Converts between a speed slider position and a playback rate in frames per second.
 */
public interface FrameRateMapper {

    double speedForIndex(int index);

    int indexForSpeed(double speed);
}
