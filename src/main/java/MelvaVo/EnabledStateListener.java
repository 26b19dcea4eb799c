/*
 * Callback that receives a boolean each time an enabled state changes.
 */
package MelvaVo;

public abstract interface EnabledStateListener
{
  public abstract void onEnabledChanged(boolean enabled);
}
