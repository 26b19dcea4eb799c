/*
 * Decorates another CineModel by forwarding every call to it unchanged, so a subclass can override
 * a few methods and keep the rest. Listeners and event subscribers attach to the delegate, so they
 * also see changes made by callers that hold the delegate directly.
 */
package MelvaVo;

import rx.Observable;

/**
 * A cine model that passes every call to another one; subclasses override the calls they change.
 */
public class DelegatingCinePlayer implements CineModel
{
  /**
   * Set once and never replaced; the wrapper has no state of its own, so every getter reflects the
   * delegate.
   */
  private final CineModel delegate;

  public DelegatingCinePlayer(CineModel delegate)
  {
    this.delegate = delegate;
  }

  protected CineModel getDelegate()
  {
    return delegate;
  }

  @Override
  public Observable<CineEvent> getEvents()
  {
    return delegate.getEvents();
  }

  @Override
  public void setFrameDelay(long delay)
  {
    delegate.setFrameDelay(delay);
  }

  @Override
  public boolean isInState(CinePlayState playState)
  {
    return delegate.isInState(playState);
  }

  @Override
  public CinePlayState getPlayState()
  {
    return delegate.getPlayState();
  }

  @Override
  public void setPlayState(CinePlayState playState)
  {
    // setAutoPlay goes straight to the delegate, which then plays through its own setPlayState, so
    // a subclass override here is not seen on that path.
    delegate.setPlayState(playState);
  }

  @Override
  public boolean isStopped()
  {
    return delegate.isStopped();
  }

  @Override
  public void setReverse(boolean reverse)
  {
    delegate.setReverse(reverse);
  }

  @Override
  public CineLoopMode getLoopMode()
  {
    return delegate.getLoopMode();
  }

  @Override
  public void setLoopMode(CineLoopMode mode)
  {
    delegate.setLoopMode(mode);
  }

  @Override
  public double getSpeed()
  {
    return delegate.getSpeed();
  }

  @Override
  public void setSpeed(double speed)
  {
    delegate.setSpeed(speed);
  }

  @Override
  public int getFrameIndex()
  {
    return delegate.getFrameIndex();
  }

  @Override
  public void setFrameIndex(int position)
  {
    delegate.setFrameIndex(position);
  }

  @Override
  public long getFrameTime()
  {
    return delegate.getFrameTime();
  }

  @Override
  public double getFrameRate()
  {
    return delegate.getFrameRate();
  }

  @Override
  public boolean isAutoAdvance()
  {
    return delegate.isAutoAdvance();
  }

  @Override
  public void addListener(CineListener listener)
  {
    delegate.addListener(listener);
  }

  @Override
  public void removeListener(CineListener listener)
  {
    delegate.removeListener(listener);
  }

  @Override
  public void step()
  {
    // With a CinePlayer delegate, timer-driven steps call the delegate's own step, so an override
    // here affects only explicit calls.
    delegate.step();
  }

  @Override
  public void setAutoPlay(boolean isAutoPlay)
  {
    delegate.setAutoPlay(isAutoPlay);
  }
}
