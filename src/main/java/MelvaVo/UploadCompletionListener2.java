package MelvaVo;

/**
 * Told that an upload worker finished, whatever the outcome; it carries no success flag.
 */
public interface UploadCompletionListener2
{
    void onComplete();
}
