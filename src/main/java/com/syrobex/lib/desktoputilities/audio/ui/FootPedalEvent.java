/*
 * Wraps one raw pedal report and maps it to a FootPedalAction.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

/**
 * A report of the foot pedal: one bit per pedal, left (1) rewinds, middle (2) plays and right (4)
 * fast-forwards. Any other report stops.
 */
public class FootPedalEvent {

	/**
	 * Bit values of a report; getFootPedalAction matches them only as exact, single-pedal values.
	 */
	static final int LEFT_PEDAL = 1;
	static final int MIDDLE_PEDAL = 2;
	static final int RIGHT_PEDAL = 4;

	private final int mSignalType;

	public FootPedalEvent(int signalType) {
		mSignalType = signalType;
	}

	public int getSignalType() {
		return mSignalType;
	}

	public FootPedalAction getFootPedalAction() {
		// Combinations never match: left and middle together (3), or no pedal (0), give STOP.
		switch (mSignalType) {
			case LEFT_PEDAL:
				return FootPedalAction.REWIND;
			case MIDDLE_PEDAL:
				return FootPedalAction.PLAY;
			case RIGHT_PEDAL:
				return FootPedalAction.FORWARD;
			default:
				return FootPedalAction.STOP;
		}
	}

	@Override
	public String toString() {
		return "FootPedalEvent[signal=" + mSignalType + ", action=" + getFootPedalAction() + "]";
	}

	public enum FootPedalAction {
		PLAY, STOP, FORWARD, REWIND
	}
}
