/*
 * Immutable message that ScreenCaptureEncoder fills with the directory it has begun encoding.
 */
package MelvaVo;

public class EncodingStartedMessage {
    public final String message;

    public EncodingStartedMessage(String message) {
        this.message = message;
    }
}
