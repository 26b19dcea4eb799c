package Viewer.Util;

/**
 * Called on every request creation or release, so the same value can arrive several times in a
 * row. A call may come from a finalizer thread.
 */
public interface RealtimeModeListener {
  /**
   * Called when realtime mode is enabled (true) or disabled (false).
   * 
   * @param realtimeMode <tt>true</tt> if realtime mode is enabled.
   */
  public void onRealtimeModeChanged(boolean realtimeMode);
}
