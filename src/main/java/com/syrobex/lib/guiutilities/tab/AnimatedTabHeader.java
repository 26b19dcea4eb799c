/*
 * Holds a label in a transparent panel; while blinking, a Swing timer switches the label between
 * bold and plain. The tooltip goes on the enclosing tabbed pane's tab, not on the header, and is
 * applied again once the header joins a hierarchy.
 */
package com.syrobex.lib.guiutilities.tab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A tab header whose title can blink, to draw the eye to a tab that has news. The header holds no
 * mouse listener, so clicks reach the tabbed pane.
 */
public class AnimatedTabHeader extends JPanel {

	private static final int BLINK_DELAY_IN_MS = 500;

	private final JLabel mLabel;
	private final Timer mTimer;
	private boolean mHighlighted;
	private String mTooltip;

	/**
	 * @param view the tab component this header stands for
	 */
	public AnimatedTabHeader(Component view, String title, Icon icon) {
		super(new BorderLayout());
		setOpaque(false);
		mLabel = new JLabel(title, icon, JLabel.LEFT);
		add(mLabel, BorderLayout.CENTER);
		// The timer fires on the event dispatch thread every 500 ms, so one full blink takes a
		// second and the font change needs no hand-off.
		mTimer = new Timer(BLINK_DELAY_IN_MS, e -> setHighlighted(!mHighlighted));
	}

	public boolean isAnimated() {
		return mTimer.isRunning();
	}

	/**
	 * Starts or stops the blinking; a stopped header shows its plain title.
	 */
	public void setAnimationEnabled(boolean enabled) {
		if (enabled) {
			mTimer.start();
		} else {
			mTimer.stop();
			setHighlighted(false);
		}
	}

	final void setHighlighted(boolean highlighted) {
		mHighlighted = highlighted;
		// Derives the font from the current one, so only the style changes; revalidate follows
		// because bold text is wider.
		mLabel.setFont(mLabel.getFont().deriveFont(highlighted ? Font.BOLD : Font.PLAIN));
		revalidate();
		repaint();
	}

	public void setHeaderIcon(Icon icon) {
		mLabel.setIcon(icon);
	}

	public void setTabTitle(String title) {
		mLabel.setText(title);
	}

	public void setTabTooltip(String tooltip) {
		mTooltip = tooltip;
		applyTabTooltip();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// A tooltip set before the header sat in a tabbed pane is applied here, once the pane can
		// be found.
		if (mTooltip != null) {
			applyTabTooltip();
		}
	}

	private void applyTabTooltip() {
		JTabbedPane pane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
		if (pane != null) {
			// Nothing happens when the header is not the tab component of any tab.
			int index = pane.indexOfTabComponent(this);
			if (index >= 0) {
				pane.setToolTipTextAt(index, mTooltip);
			}
		}
	}
}
