/*
 * Callbacks from a BreakGlassPanel when its prompt is shown, closed, or reports an error or
 * warning.
 */
package MelvaVo;

public interface PromptListener {
    void onShown();

    void onClosed();

    void onError(String title, String message);

    void onWarning(String title, String message);
}
