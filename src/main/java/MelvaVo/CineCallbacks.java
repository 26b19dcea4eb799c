/*
 * Display hooks that the cine loop tracker calls as playback timing changes.
 */
package MelvaVo;

interface CineCallbacks
{
  void showPlaying();
  void showStopped();
  void resetDisplay();
}
