/*
 * Callback with one method, run by the upload worker when an upload ends.
 */
package Viewer.KeyImage;

public abstract interface UploadCompletionCallback {
  public abstract void complete();
}
