/*
 * Base class of the cine playback events; it holds one nanosecond value whose meaning depends on
 * the subclass.
 */
package MelvaVo;

/**
 * An event published by a cine model as playback runs.
 */
public class CineEvent
{
  private final long timestamp;

  public CineEvent(long timestamp)
  {
    this.timestamp = timestamp;
  }

  /**
   * The time of the event, or for a tick the time taken by the frame, in nanoseconds.
   */
  public long getTimestamp()
  {
    return timestamp;
  }
}
