/*
 * Registers one toolkit-wide listener so that every key, mouse, mouse motion and wheel event in
 * the program is reported, whatever its contents.
 */
package GuiUtilities.IdleTracker;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

/**
 * Reports every key and mouse event that the AWT dispatches, in any window of the program.
 */
class AWTInputEventProvider implements InputEventProvider
{
    private static final long INPUT_EVENT_MASK = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK;

    private AWTEventListener mAwtListener;

    public void setEventListener(final InputEventListener in_listener)
    {
        // Removing the previous hook first keeps at most one registered, so a second call replaces
        // the listener instead of doubling the reports.
        if (mAwtListener != null)
        {
            Toolkit.getDefaultToolkit().removeAWTEventListener(mAwtListener);
        }
        mAwtListener = new AWTEventListener()
        {
            public void eventDispatched(AWTEvent event)
            {
                in_listener.inputEventReceived();
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(mAwtListener, INPUT_EVENT_MASK);
    }
}
