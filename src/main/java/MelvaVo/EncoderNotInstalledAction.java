/*
 * Defers creating an EncoderNotInstalledDialog until show is called, passing its stored frame and
 * string as the dialog's arguments.
 */
package MelvaVo;

import java.awt.Frame;

public class EncoderNotInstalledAction implements DialogAction {

    private final Frame frame;
    private final String title;

    public EncoderNotInstalledAction(Frame frame, String title) {
        this.frame = frame;
        this.title = title;
    }

    @Override
    public void show() {
        new EncoderNotInstalledDialog(frame, title);
    }

}
