/*
 * Tests the theme editor's hotkey: with the editor enabled over the dark theme, releasing F12
 * opens its frame seeded with the colours of the theme in force. The test reaches the editor's
 * application-wide key listener directly. Afterwards it restores the look and feel and the theme,
 * because both are shared by the whole process.
 */
package GuiUtilities.LookAndFeel.Theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.junit.jupiter.api.Test;

class MetalThemeEditorTest
{
    @Test
    void releasingF12ShowsTheEditorWithTheThemeInForce() throws Exception
    {
        MetalThemeEditor editor = MetalThemeEditor.getInstance();
        LookAndFeel previousLookAndFeel = UIManager.getLookAndFeel();
        MetalTheme previousTheme = MetalLookAndFeel.getCurrentTheme();
        // A known theme is installed first so that the colour compared below comes from that
        // theme.
        ThemeUtils.installTheme(Theme.DARK);
        editor.setEnabled(true);
        try
        {
            // The frames are made and checked on the event thread; a failed assertion there
            // reaches the test wrapped by invokeAndWait.
            EventQueue.invokeAndWait(() -> {
                JFrame window = new JFrame();
                // a key that is not F12 shows nothing
                release(window, KeyEvent.VK_F11);
                assertNull(editor.mFrame);
                release(window, KeyEvent.VK_F12);
                assertTrue(editor.mFrame.isVisible());
                // Metal's menu background is its secondary 3 colour, so the seeded map must hold
                // that colour under SECONDARY_3_KEY.
                assertEquals(MetalLookAndFeel.getCurrentTheme().getMenuBackground(),
                        editor.mInitialColorMap.get(ThemeColorMap.SECONDARY_3_KEY));
                editor.mFrame.dispose();
                window.dispose();
            });
        }
        finally
        {
            // Disabled again so that later tests do not meet the editor's listener.
            editor.setEnabled(false);
            MetalLookAndFeel.setCurrentTheme(previousTheme);
            UIManager.setLookAndFeel(previousLookAndFeel);
        }
    }

    /** Hands a key release to the editor's application-wide key listener, as the toolkit does. */
    private static void release(JFrame window, int keyCode)
    {
        KeyEvent event = new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
        for (AWTEventListener listener : Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.KEY_EVENT_MASK))
        {
            // getAWTEventListeners with a mask wraps each listener in an AWTEventListenerProxy, so
            // each one is unwrapped first.
            AWTEventListener target = ((AWTEventListenerProxy) listener).getListener();
            // The prefix also takes the editor's nested and anonymous classes, whose names begin
            // with the editor's name.
            if (target.getClass().getName().startsWith(MetalThemeEditor.class.getName()))
            {
                target.eventDispatched(event);
            }
        }
    }
}
