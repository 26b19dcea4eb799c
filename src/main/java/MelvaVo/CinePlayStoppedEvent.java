/*
 * Its timestamp is the System.nanoTime reading when playback stops.
 */
package MelvaVo;

/**
 * Published when playback stops.
 */
public class CinePlayStoppedEvent extends CineEvent
{
  public CinePlayStoppedEvent(long timestamp)
  {
    super(timestamp);
  }
}
