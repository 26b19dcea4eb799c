/*
 * One no-argument callback; listeners must learn the outcome elsewhere.
 */
package MelvaVo;

/**
 * Told that an upload worker finished, whatever the outcome; it carries no success flag.
 */
public interface UploadWorkerCompletionListener
{
    void onComplete();
}
