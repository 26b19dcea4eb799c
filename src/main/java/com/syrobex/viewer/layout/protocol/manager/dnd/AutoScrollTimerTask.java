/*
 * Scrolls a JScrollPane horizontally while a drag hovers near its left or right edge.
 * scrollIfRequired uses the pointer position to start or stop a repeating 80 ms Swing Timer. start
 * places a target rectangle just outside the visible area. Each tick shifts that rectangle one
 * increment further and scrolls it into view, until the view's edge is reached. The direction,
 * target and start time are shared between start, the tick listener and stop, so start must not be
 * called again until stop has run.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.Timer;

class AutoScrollTimerTask {
	private static final int DELAY = 80;
	private static final int SMALL_INCREMENT = 20;
	/**
	 * Used both as the faster per-tick scroll step and as the width in pixels of the edge zone
	 * that triggers scrolling in scrollIfRequired.
	 */
	private static final int BIG_INCREMENT = SMALL_INCREMENT * 2;
	
	enum ScrollDirection { LEFT, RIGHT }

	final JScrollPane mScrollPane;
	ScrollDirection mDirection;
	Rectangle mTargetRectangle = null;
	private long mTimeStarted;
	private Timer mTimer;

	public AutoScrollTimerTask(final JScrollPane scrollPane) {
		mScrollPane = scrollPane;
		mTimer = new Timer(DELAY, createActionListener());
		mTimer.setRepeats(true);
		mTimer.setInitialDelay(DELAY);
		mTimer.setDelay(DELAY);
	}
	
	public void start(ScrollDirection direction) {
		if (isRunning()) {
			throw new IllegalStateException("Autoscroll timer already running. Must be stopped first");
		}
		
		mDirection = direction;
		// The first rectangle begins right at the outer edge of the current view rectangle; the
		// first tick already shifts it, so the view never scrolls to this one itself.
		mTargetRectangle = computeInitialTargetRectangle(direction, mScrollPane.getViewport().getViewRect(), SMALL_INCREMENT);
		mTimeStarted = System.currentTimeMillis();
		mTimer.start();
	}
	
	public boolean isRunning() {
		return mTimer.isRunning();
	}
	
	public void stop() {
		if (!isRunning()) {
			return;
		}
		
		mTimer.stop();
		mTargetRectangle = null;
	}
	
	private ActionListener createActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The step grows from 20 to 40 pixels once the drag has lasted a full second. The
				// boundary check runs after the shift but before scrolling, so the tick that finds
				// the edge stops the timer without moving.
				mTargetRectangle = computeNextTargetRectangle(mDirection, mTargetRectangle, getIncrement(timeElapsed()));
    			if (areBoundariesReached(mScrollPane, mDirection)) {
    				stop();
    			} else {
    				((JComponent) mScrollPane.getViewport().getView()).scrollRectToVisible(mTargetRectangle);
    			}
			}
		};
	}
	
	static int getIncrement(long msTimeSinceTimerStarted) {
		if (msTimeSinceTimerStarted >= 1000) {
			return BIG_INCREMENT;
		}
		return SMALL_INCREMENT;
	}
	
	final long timeElapsed() {
		return System.currentTimeMillis() - mTimeStarted;
	}
	
	private static Rectangle computeInitialTargetRectangle(
			ScrollDirection direction, Rectangle currentRectangle, int increment) {
		
		if (direction == ScrollDirection.LEFT) {
			return new Rectangle(currentRectangle.x - increment, currentRectangle.y, increment, currentRectangle.height);
		} else {
			return new Rectangle(currentRectangle.x + currentRectangle.width, currentRectangle.y, increment, currentRectangle.height);
		}
	}
	
	static Rectangle computeNextTargetRectangle(
			ScrollDirection direction, Rectangle previousTargetRectangle, int increment) {
		
		if (direction == ScrollDirection.LEFT) {
			return new Rectangle(previousTargetRectangle.x - increment, previousTargetRectangle.y, increment, previousTargetRectangle.height);
		} else {
			return new Rectangle(previousTargetRectangle.x + increment, previousTargetRectangle.y, increment, previousTargetRectangle.height);
		}
	}
	
	public static boolean areBoundariesReached(JScrollPane scrollPane, ScrollDirection direction) {
		final Rectangle currentRectangle = scrollPane.getViewport().getViewRect();
		final Component view = scrollPane.getViewport().getView();
		
		if (direction == ScrollDirection.LEFT) {
			return currentRectangle.x <= 0;
		} else {
			// For example, a view rectangle at x 700 with width 300 inside a 1000-pixel-wide view
			// counts as having reached the right boundary.
			return currentRectangle.x + currentRectangle.width >= view.getWidth();
		}
	}
	
	public static void scrollIfRequired(Point p, JScrollPane scrollPane, AutoScrollTimerTask scrollTimer) {
		final Rectangle currentRectangle = scrollPane.getViewport().getViewRect();
		
		// If horizontal scroll bar is invisible, then return
		if (!scrollPane.getHorizontalScrollBar().isShowing()) {
			return;
		}
		
		ScrollDirection direction = null;
		// Points within 40 pixels of either edge of the visible width pick a direction. A running
		// timer is neither restarted nor redirected, and leaving both zones stops it.
		if (p.x <= BIG_INCREMENT) {
			direction = ScrollDirection.LEFT;
		} else if (currentRectangle.width - p.x <= BIG_INCREMENT) {
			direction = ScrollDirection.RIGHT;
		}
		
		if (direction != null) {
			if (!scrollTimer.isRunning() && !areBoundariesReached(scrollPane, direction)) {
				scrollTimer.start(direction);
			}
		} else {
			if (scrollTimer.isRunning()) {
				scrollTimer.stop();
			}
		}
	}
}
