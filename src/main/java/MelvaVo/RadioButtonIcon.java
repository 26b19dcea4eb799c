/*
 * Paints a 13-pixel radio-button circle, white when the button is enabled and grey when it is
 * disabled, with a smaller filled disc when it is selected. Anti-aliasing is switched on only
 * while painting and then put back.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class RadioButtonIcon implements Serializable, Icon {
    private static final int ICON_SIZE = 13;
    private static final int STROKE_WIDTH = 2;

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D)g;
        Object originalAntiAliasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The icon may only be set on a JRadioButton; any other component fails this cast.
        JRadioButton rb = (JRadioButton) c;

        g2d.translate(x, y);

        g2d.setColor(rb.isEnabled() ? Color.WHITE : Color.GRAY);

        g2d.drawOval(0, 0, RadioButtonIcon.ICON_SIZE, RadioButtonIcon.ICON_SIZE);

        if (rb.isSelected()) {
            // An 8-by-8 disc at offset 3 sits inside the 13-pixel outline: 13 - 5 = 8 and 3 + 8 =
            // 11.
            g2d.fillOval(3 * 1, 3 * 1, ICON_SIZE - 5, ICON_SIZE - 5);
        }

        g2d.translate(-x, -y);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalAntiAliasing);
    }

    @Override
    public int getIconWidth() {
        return RadioButtonIcon.ICON_SIZE;
    }

    @Override
    public int getIconHeight() {
        return RadioButtonIcon.ICON_SIZE;
    }

}
