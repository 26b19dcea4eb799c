package MelvaVo;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/** Caret that doesn't draw anything - used while the field shows a shortcut. */
final class BlankCaret extends DefaultCaret {

    /**
     * Draws nothing, so the caret is invisible but still tracks its position.
     */
    @Override
    public void paint(Graphics g) {
        // Override to prevent any painting
    }
}
