/*
 * Single callback receiving the success flag passed to CernerVdiLauncher.notifyCallback.
 */
package MelvaVo;

public interface CernerVdiCallback {
	void onValueChanged(boolean succeeded);
}
