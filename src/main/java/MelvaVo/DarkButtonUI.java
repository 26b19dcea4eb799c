/*
 * One stateless delegate is shared by every dark button. It paints an antialiased
 * rounded-rectangle gradient behind the base class's icon and text. The base paint calls
 * paintButtonPressed while the button is pressed and armed, which draws the pressed background
 * over the normal one before the text.
 */
package MelvaVo;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

class DarkButtonUI extends BasicButtonUI {

	private DarkButtonUI () {}

	private static final DarkButtonUI instance = new DarkButtonUI();
	private static final int topPadding = 2;
	private static final int bottomPadding = 2;
	private static final int leftPadding = 10;
	private static final int rightPadding = 10;

	/**
	 * Ignores the component and always returns the one shared instance, so no per-button state may
	 * live here.
	 */
	public static ComponentUI createDarkButtonUI(JComponent c) {
		return instance;
	}

	@Override
	protected void installDefaults(AbstractButton button) {
		super.installDefaults(button);
		// The bottom inset is 2 plus the 1-pixel text shift, so 3, which leaves room for the text
		// to move down when pressed.
		button.setBorder(BorderFactory.createEmptyBorder(
				topPadding, leftPadding, bottomPadding + getTextShiftOffset(), rightPadding));
	}

	@Override
	protected int getTextShiftOffset() {
		return 1;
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
