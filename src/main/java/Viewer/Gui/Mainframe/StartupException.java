/*
 * Checked exception that carries only a message string.
 */
package Viewer.Gui.Mainframe;

public class StartupException extends Exception {

    public StartupException(String message) {
        super(message);
    }
}
