/*
 * Callback pair signalling when an upload starts and when it stops.
 */
package MelvaVo;

public interface UploadLifecycleListener {

    void onStart();

    void onStop();

}
