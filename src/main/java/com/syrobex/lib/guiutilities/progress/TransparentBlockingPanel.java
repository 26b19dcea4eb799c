/*
 * Wraps a translucent JPanel that consumes mouse presses, releases and clicks on itself. The panel
 * has no layout manager. When it is empty, a click places a ProgressBarNotificationPanel with
 * mNotificationMessage at the click point. A Swing timer removes it two seconds after the latest
 * click, and each new click replaces the old notification. buildTransparentPanel is static and
 * also used alone to paint translucent backgrounds.
 */
package com.syrobex.lib.guiutilities.progress;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Optional;

import javax.swing.JPanel;
import javax.swing.Timer;

public class TransparentBlockingPanel {
	public static final float DEFAULT_TRANSPARENCY = 0.8f;

	final JPanel mComponent;
	String mNotificationMessage;

	public TransparentBlockingPanel(float opacity) {
		mComponent = buildPanel(opacity);
	}

	public TransparentBlockingPanel() {
		this(DEFAULT_TRANSPARENCY);
	}

	public JPanel getComponent() {
		return mComponent;
	}

	public void setNotificationMessage(String message) {
		mNotificationMessage = message;
	}

	private JPanel buildPanel(float opacity) {
		JPanel component = buildTransparentPanel(opacity);
		component.addMouseListener(createMouseListener());
		// With a null layout, children keep the size and location set in mouseClicked.
		component.setLayout(null);
		return component;
	}

	private MouseListener createMouseListener() {
		return new MouseAdapter() {
			Optional<JPanel> mClickPanel = Optional.empty();
			// The listener clears the notification and stops this repeating timer, so it acts once
			// per countdown.
			private Timer mTimer = new Timer(2000, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!mClickPanel.isPresent()) {
						return;
					}

					mComponent.removeAll();
					mComponent.revalidate();
					mComponent.repaint();
					mClickPanel = Optional.empty();
					((Timer)e.getSource()).stop();
				}
			});

			@Override
			public void mousePressed(MouseEvent e) {
				e.consume();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				e.consume();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				e.consume();

				// A notification from an earlier click is removed first. Any other child already
				// present, such as one added by a caller, stops a new notification from being
				// shown.
				if (mClickPanel.isPresent()) {
					mComponent.removeAll();
				}

				if (mComponent.getComponentCount() > 0) {
					return;
				}

				JPanel notificationPanel = ProgressBarNotificationPanel.build(mNotificationMessage);
				mComponent.add(notificationPanel);
				// The null layout assigns no size, so the panel is given its preferred size by
				// hand.
				notificationPanel.setSize(notificationPanel.getPreferredSize());
				notificationPanel.setLocation(e.getPoint());
				mClickPanel = Optional.of(notificationPanel);
				mComponent.revalidate();
				mComponent.repaint();

				// Stopping and starting restarts the countdown, so the notification stays two
				// seconds after the latest click.
				mTimer.stop();
				mTimer.start();
			}
		};
	}

	public void clear() {
		mComponent.removeAll();
	}

	public static JPanel buildTransparentPanel(float transparency) {
		JPanel transparentPanel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				// Only the clip area is filled with the background color at the given alpha; 0.8
				// lets 20% of what lies behind show through. super.paintComponent is not called,
				// so no opaque background is painted.
				Rectangle r = g.getClipBounds();
				g2.setComposite(AlphaComposite.SrcOver.derive(transparency));
				g2.setColor(getBackground());
				g2.fillRect(r.x, r.y, r.width, r.height);
			}
		};
		// Non-opaque, so Swing paints what is behind the panel before this translucent fill.
		transparentPanel.setOpaque(false);
		return transparentPanel;
	}
}
