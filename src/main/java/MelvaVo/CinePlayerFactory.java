/*
 * Builds a CinePlayer, a CineModel that drives a CineView from a Swing timer, and binds it to that
 * view. Each timer firing calls step, which publishes a tick with the elapsed time, moves to the
 * next slice through setFrameIndex and then publishes a frame-advanced event. Play, stop and frame
 * changes go out both on an RxJava subject and to the registered CineListeners. All state sits in
 * plain fields with no locking, and the timer fires on the event dispatch thread.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageNavigator.Originator;
import Viewer.Imaging.SliceDisplay.StackPosition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Creates the cine player that pages a view through its slices.
 */
public class CinePlayerFactory
{
  /**
   * Ten frames per second gives a timer interval of round(1000 / 10) = 100 ms.
   */
  static final double DEFAULT_SPEED = 10.0;

  /**
   * @param view the view played
   * @param restrictToSelected whether, while playing, only the selected image of the viewing area is
   *          updated
   * @param autoPlay whether playback starts as soon as the player is created
   * @param timer the frame timer whose interval the caller's loop tracking reads
   */
  public static CineModel create(CineView view, boolean restrictToSelected, boolean autoPlay, ScheduledFrameTimer timer)
  {
    CinePlayer player = new CinePlayer(view, restrictToSelected);
    // The view is bound before setAutoPlay, so auto-play starts with the view already attached to
    // this player.
    view.bind(player);
    player.setAutoPlay(autoPlay);
    return player;
  }

  /**
   * Pages the view with a Swing timer, so every change happens on the event dispatch thread.
   * Speeds are in frames per second. In LOOP mode playback wraps from the last slice to the first;
   * in BOUNCE mode it turns around at either end.
   */
  static class CinePlayer implements CineModel
  {
    private final CineView view;
    private final boolean restrictToSelected;
    /**
     * Copy-on-write lets a listener add or remove listeners while being notified, without a
     * ConcurrentModificationException.
     */
    private final List<CineListener> listeners = new CopyOnWriteArrayList<CineListener>();
    /**
     * Events reach only the subscribers present when they are published; nothing is replayed to
     * later subscribers.
     */
    private final PublishSubject<CineEvent> events = PublishSubject.create();
    private final Timer timer;
    private CinePlayState playState = CinePlayState.STOP;
    private CineLoopMode loopMode = CineLoopMode.DEFAULT;
    private boolean reverse = false;
    private boolean autoPlay = false;
    private double speed = DEFAULT_SPEED;
    private long frameDelay = 0;
    private int frameIndex = 0;
    private long lastTickNanos = 0;

    CinePlayer(CineView view, boolean restrictToSelected)
    {
      this.view = view;
      this.restrictToSelected = restrictToSelected;
      this.timer = new Timer(intervalMillis(), new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          step();
        }
      });
    }

    @Override
    public Observable<CineEvent> getEvents()
    {
      return events;
    }

    /**
     * The time the last frame took to load; it drives no timing, it is only reported.
     */
    @Override
    public void setFrameDelay(long delay)
    {
      frameDelay = delay;
    }

    @Override
    public boolean isInState(CinePlayState state)
    {
      return playState == state;
    }

    @Override
    public CinePlayState getPlayState()
    {
      return playState;
    }

    @Override
    public void setPlayState(CinePlayState state)
    {
      // Playing needs at least two slices to move between, so a play request on fewer is dropped
      // and the state stays as it was.
      if (state == CinePlayState.PLAY && view.getSliceCount() < 2)
      {
        return;
      }
      if (state == playState)
      {
        return;
      }
      playState = state;
      // The view is interactive only while playing with restrictToSelected set; stopping always
      // turns this off.
      view.setInteractive(state == CinePlayState.PLAY && restrictToSelected);
      if (state == CinePlayState.PLAY)
      {
        // The tick clock restarts on play, so the first tick measures from the start of playback
        // rather than from the last stop.
        lastTickNanos = System.nanoTime();
        timer.setDelay(intervalMillis());
        timer.start();
        events.onNext(new CinePlayStartedEvent(lastTickNanos));
      }
      else
      {
        timer.stop();
        events.onNext(new CinePlayStoppedEvent(System.nanoTime()));
      }
      for (CineListener listener : listeners)
      {
        listener.onStateChanged(state);
      }
    }

    @Override
    public boolean isStopped()
    {
      return playState != CinePlayState.PLAY;
    }

    @Override
    public void setReverse(boolean reverse)
    {
      this.reverse = reverse;
    }

    @Override
    public CineLoopMode getLoopMode()
    {
      return loopMode;
    }

    @Override
    public void setLoopMode(CineLoopMode mode)
    {
      if (mode == null || mode == loopMode)
      {
        return;
      }
      loopMode = mode;
      for (CineListener listener : listeners)
      {
        listener.onModeChanged(mode);
      }
    }

    @Override
    public double getSpeed()
    {
      return speed;
    }

    @Override
    public void setSpeed(double fps)
    {
      // Zero or negative rates are ignored, because 1000 / fps would then be infinite or negative.
      if (fps <= 0 || fps == speed)
      {
        return;
      }
      speed = fps;
      // A new delay on a running Swing timer spaces the later firings; for example, 25 fps gives
      // 40 ms.
      timer.setDelay(intervalMillis());
      for (CineListener listener : listeners)
      {
        listener.setRate(fps);
      }
    }

    @Override
    public int getFrameIndex()
    {
      return frameIndex;
    }

    /**
     * Shows the slice at the index and tells the listeners; an index outside the view's slices,
     * or the current one, changes nothing.
     */
    @Override
    public void setFrameIndex(int index)
    {
      // If a listener answers setSliderValue by calling back with the same index, the call stops
      // here. An empty view rejects every index.
      if (index == frameIndex || index < 0 || index >= view.getSliceCount())
      {
        return;
      }
      frameIndex = index;
      view.showSlice(new StackPosition(index), Originator.SYSTEM);
      for (CineListener listener : listeners)
      {
        listener.setSliderValue(index);
      }
    }

    @Override
    public long getFrameTime()
    {
      return frameDelay;
    }

    @Override
    public double getFrameRate()
    {
      // Reports the rate the rounded interval achieves, not the speed requested: 30 fps rounds to
      // 33 ms, so this returns about 30.3.
      return 1000.0 / intervalMillis();
    }

    @Override
    public boolean isAutoAdvance()
    {
      return autoPlay;
    }

    @Override
    public void addListener(CineListener listener)
    {
      listeners.add(listener);
    }

    @Override
    public void removeListener(CineListener listener)
    {
      listeners.remove(listener);
    }

    /**
     * Advances one frame in the playing direction.
     */
    @Override
    public void step()
    {
      int count = view.getSliceCount();
      // With fewer than two slices a step publishes nothing and leaves the tick clock unchanged.
      if (count < 2)
      {
        return;
      }
      long now = System.nanoTime();
      // Because the tick carries the real time since the previous tick, a firing delayed by the
      // event thread shows up as a longer value than the nominal interval.
      events.onNext(new CineTickEvent(now - lastTickNanos));
      lastTickNanos = now;
      setFrameIndex(nextIndex(frameIndex, count));
      events.onNext(new CineFrameAdvancedEvent(now));
    }

    int nextIndex(int index, int count)
    {
      // Example with 5 slices going forward from index 4: next is 5, which is out of range, so
      // LOOP returns 0, while BOUNCE switches to reverse and returns 3.
      int next = reverse ? index - 1 : index + 1;
      if (next >= 0 && next < count)
      {
        return next;
      }
      // Every mode other than LOOP, including DEFAULT, takes the bounce path below.
      if (loopMode == CineLoopMode.LOOP)
      {
        return reverse ? count - 1 : 0;
      }
      // Bounce: turn around at the end reached.
      reverse = !reverse;
      // The flipped direction is kept for later steps, so the value given to setReverse is
      // replaced each time an end is reached.
      return reverse ? index - 1 : index + 1;
    }

    @Override
    public void setAutoPlay(boolean isAutoPlay)
    {
      autoPlay = isAutoPlay;
      // Turning auto-play off leaves playback running; only turning it on changes the play state.
      if (isAutoPlay)
      {
        setPlayState(CinePlayState.PLAY);
      }
    }

    private int intervalMillis()
    {
      // Rounds to whole milliseconds with a floor of 1 ms: 3 fps gives 333 ms, and 2000 fps gives
      // round(0.5) = 1 ms.
      return (int) Math.max(1, Math.round(1000.0 / speed));
    }
  }
}
