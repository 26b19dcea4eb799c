/*
 * Its timestamp is the System.nanoTime reading at the start of playback.
 */
package MelvaVo;

/**
 * Published when playback starts.
 */
public class CinePlayStartedEvent extends CineEvent
{
  public CinePlayStartedEvent(long timestamp)
  {
    super(timestamp);
  }
}
