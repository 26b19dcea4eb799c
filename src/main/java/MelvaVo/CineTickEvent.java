package MelvaVo;

/**
 * A frame tick; the timestamp is the time the frame took.
 */
public class CineTickEvent extends CineEvent
{
  public CineTickEvent(long timestamp)
  {
    super(timestamp);
  }
}
