/*
 * Contract for a cine player: play state, direction, loop mode, speed, frame position and timing,
 * plus an event stream and listeners that are told of changes.
 */
package MelvaVo;

import rx.Observable;

public interface CineModel
{
  Observable<CineEvent> getEvents();

  void setFrameDelay(long delay);

  boolean isInState(CinePlayState playState);

  CinePlayState getPlayState();

  void setPlayState(CinePlayState playState);

  boolean isStopped();

  void setReverse(boolean reverse);

  CineLoopMode getLoopMode();

  void setLoopMode(CineLoopMode mode);

  double getSpeed();

  void setSpeed(double v);

  int getFrameIndex();

  void setFrameIndex(int position);

  long getFrameTime();

  double getFrameRate();

  boolean isAutoAdvance();

  void addListener(CineListener listener);

  void removeListener(CineListener listener);

  void step();

  void setAutoPlay(boolean isAutoPlay);
}
