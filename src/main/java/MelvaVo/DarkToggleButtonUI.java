/*
 * Shared delegate for dark toggle buttons that paints an antialiased rounded-rectangle gradient
 * before the base class draws the icon and text. The base toggle paint calls paintButtonPressed
 * when the button is pressed and armed or when it is selected, so a selected toggle keeps the
 * pressed background.
 */
package MelvaVo;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

class DarkToggleButtonUI extends BasicToggleButtonUI {

	private DarkToggleButtonUI () {}

	private static final DarkToggleButtonUI instance = new DarkToggleButtonUI();
	private static final int topPadding = 2;
	private static final int bottomPadding = 2;
	private static final int leftPadding = 10;
	private static final int rightPadding = 10;

	public static ComponentUI createDarkToggleButtonUI(JComponent c) {
		return instance;
	}

	@Override
	protected void installDefaults(AbstractButton button) {
		super.installDefaults(button);
		// The bottom inset adds the base class's reported text shift offset rather than a fixed
		// value.
		button.setBorder(BorderFactory.createEmptyBorder(
				topPadding, leftPadding, bottomPadding + getTextShiftOffset(), rightPadding));
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2d = (Graphics2D)g;
		RenderingUtils.setAntialiasing(g2d, true);
		ButtonBackgroundPainter.paintRoundRect(c, g2d);
		super.paint(g, c);
	}

	@Override
	protected void paintButtonPressed(Graphics g, AbstractButton b) {
		ButtonBackgroundPainter.paintPressedRoundRect(b, (Graphics2D)g);
	}

}
