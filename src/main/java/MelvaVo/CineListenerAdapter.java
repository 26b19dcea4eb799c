/*
 * Gives every CineListener callback an empty body, so CineListenerFactory and other callers
 * implement only the callback they need.
 */
package MelvaVo;

/**
 * A cine listener that ignores every change; subclasses override the ones they follow.
 */
public class CineListenerAdapter implements CineListener
{
  @Override
  public void onStateChanged(CinePlayState state)
  {
  }

  @Override
  public void onModeChanged(CineLoopMode mode)
  {
  }

  @Override
  public void setRate(double fps)
  {
  }

  @Override
  public void setSliderValue(int frameIndex)
  {
  }
}
