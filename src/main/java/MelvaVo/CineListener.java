/*
 * Callback interface that CinePlayer calls after each change it accepts; CineListenerAdapter
 * supplies empty defaults.
 */
package MelvaVo;

/**
 * Told of the changes of a cine model: play state, loop mode, frame rate and frame position.
 */
public interface CineListener
{
  void onStateChanged(CinePlayState state);

  void onModeChanged(CineLoopMode mode);

  /**
   * @param fps the new playback rate in frames per second
   */
  void setRate(double fps);

  /**
   * @param frameIndex the index of the frame now shown
   */
  void setSliderValue(int frameIndex);
}
