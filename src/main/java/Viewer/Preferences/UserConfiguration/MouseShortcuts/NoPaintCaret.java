package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

// Caret that is never drawn
final class NoPaintCaret extends DefaultCaret {

    /**
     * Paints nothing, while DefaultCaret still tracks position and selection.
     */
    @Override
    public void paint(Graphics g) {
    }
}
