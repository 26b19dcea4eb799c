package Viewer.KeyImage;

import java.awt.Component;

/** An adapter for showing message dialogs that makes {@link KeyImageController} easier to unit test. */
interface AnchorPoints {
    /**
     * Shows a message dialog.
     */
    void showMessage(Component parentComponent, Object message, String title, int optionType);
}
