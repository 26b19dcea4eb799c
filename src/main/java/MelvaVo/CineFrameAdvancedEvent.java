/*
 * Its timestamp is the System.nanoTime reading taken when the step began.
 */
package MelvaVo;

/**
 * Published each time playback shows the next frame.
 */
public class CineFrameAdvancedEvent extends CineEvent
{
  public CineFrameAdvancedEvent(long timestamp)
  {
    super(timestamp);
  }
}
