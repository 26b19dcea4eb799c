package Viewer.Session;

/**
 * Asks the mouse binding controller to leave markup and go back to the current tool. It is sent
 * when Escape is pressed, before another tool is activated, and when a tool cannot be used on the
 * view; outside markup it is ignored.
 */
public class MarkupExitRequest {
}
