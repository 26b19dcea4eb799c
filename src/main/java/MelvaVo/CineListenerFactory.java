/*
 * Wraps a play-state callback in a CineListenerAdapter, so loop-mode, rate and slider updates are
 * ignored.
 */
package MelvaVo;

import java.util.function.Consumer;

/**
 * Builds cine listeners from a single callback.
 */
public class CineListenerFactory
{
  /**
   * A listener that passes each new play state to the callback.
   */
  public static CineListener create(final Consumer<CinePlayState> onStateChanged)
  {
    return new CineListenerAdapter()
    {
      @Override
      public void onStateChanged(CinePlayState state)
      {
        onStateChanged.accept(state);
      }
    };
  }
}
