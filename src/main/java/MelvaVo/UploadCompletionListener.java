/*
 * Callback that receives a boolean outcome when an awaited step finishes.
 */
package MelvaVo;

public interface UploadCompletionListener {

    void onComplete(boolean isSuccess);

}
