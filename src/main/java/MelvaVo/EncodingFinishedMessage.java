/*
 * Immutable message that ScreenCaptureEncoder fills with the directory it has finished encoding.
 */
package MelvaVo;

public class EncodingFinishedMessage {
    public final String message;

    public EncodingFinishedMessage(String message) {
        this.message = message;
    }
}
