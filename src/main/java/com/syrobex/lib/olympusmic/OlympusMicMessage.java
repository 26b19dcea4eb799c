/*
 * Catalog of known microphone events. Each event is a constant carrying a message type, command
 * id, state, raw name and friendly name. Every constructor call registers the instance in a static
 * map keyed by the (type, command, state) triple, so getOlympusMicMessage turns the three numbers
 * from a callback back into its constant, or null when it is unknown. Button events are keyed with
 * a pressed or released state. Device connect and disconnect are keyed with state 0, and lookups
 * for the device message type ignore the incoming state.
 */
package com.syrobex.lib.olympusmic;

import java.util.HashMap;
import java.util.Map;

public class OlympusMicMessage {

	private static final int OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID = 1725;
	private static final int OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID = 1726;
	private static final int OLYMPUS_MIC_DEVICE_MESSAGE_ID = 0x1400;

	private static final int OLYMPUS_MIC_BUTTON_MESSAGE_ID = 0x1401;
	private static final int OLYMPUS_MIC_BUTTON_PRESSED_ID = 1;
	private static final int OLYMPUS_MIC_BUTTON_RELEASED_ID = 2;

	/**
	 * Must stay above the constants: static initializers run in textual order and each constructor
	 * puts into this map, so a later declaration would still be null then and class initialization
	 * would fail.
	 */
	private static final Map<MessageIndex, OlympusMicMessage> mMap = new HashMap<MessageIndex, OlympusMicMessage>();
	public static final OlympusMicMessage OLYMPUS_FUNCTION_A_F1_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x606, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_A",
			"Function A/F1 pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_A_F1_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x606, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_A",
			"Function A/F1 released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_NEW_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x602, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_NEW",
			"Function New pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_NEW_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x602, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_NEW",
			"Function New Released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_B_F1_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x607, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_B",
			"Function B/F1 pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_B_F1_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x607, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_B",
			"Function B/F1 released");

	public static final OlympusMicMessage OLYMPUS_FUNCTION_REWIND_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5FA, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_REW",
			"Rewind pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_REWIND_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5FA, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_REW",
			"Rewind released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_FFORWARD_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5FB, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FF",
			"Fast forward pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_FFORWARD_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5FB, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FF",
			"Fast forward released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_STOP_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5F8, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_STOP",
			"Stop pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_STOP_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5F8, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_STOP",
			"Stop released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_RECORD_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5FC, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_REC",
			"Record pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_RECORD_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5FC, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_REC",
			"Record released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_PLAY_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5F9, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_PLAY",
			"Play pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_PLAY_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5F9, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_PLAY",
			"Play released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_REVERSE_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x603, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_REV",
			"Reverse pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_REVERSE_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x603, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_REV",
			"Reverse released");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_C_F3_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x60B, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_C",
			"Function C/F3 pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_C_F3_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x60B, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_C",
			"Function C/F3 released");

	/**
	 * The driver status notification shares the button message type and uses the pressed and
	 * released state values to tell connection from disconnection.
	 */
	public static final OlympusMicMessage OLYMPUS_MIC_DRIVER_CONNECTION = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5F4, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_STATUS_NOTIFY",
			"Driver connection notification");
	public static final OlympusMicMessage OLYMPUS_MIC_DRIVER_DISCONNECTION = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x5F4, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_STATUS_NOTIFY",
			"Driver disconnection notification");

	public static final OlympusMicMessage OLYMPUS_FUNCTION_F4_PRESSED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x612, OLYMPUS_MIC_BUTTON_PRESSED_ID, "WM_DVR_BUTTON_FUNC_F4",
			"Function F4 pressed");
	public static final OlympusMicMessage OLYMPUS_FUNCTION_F4_RELEASED = new OlympusMicMessage(
			OLYMPUS_MIC_BUTTON_MESSAGE_ID, 0x612, OLYMPUS_MIC_BUTTON_RELEASED_ID, "WM_DVR_BUTTON_FUNC_F4",
			"Function F4 released");

	public static final OlympusMicMessage OLYMPUS_MIC_DISCONNECT = new OlympusMicMessage(OLYMPUS_MIC_DEVICE_MESSAGE_ID,
			OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID, "WM_DVR_DEVICE_DISCONNECT", "Device is disconnected");
	public static final OlympusMicMessage OLYMPUS_MIC_CONNECT = new OlympusMicMessage(OLYMPUS_MIC_DEVICE_MESSAGE_ID,
			OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID, "WM_DVR_DEVICE_CONNECT", "Device is connected");

	/**
	 * Registration happens after all fields are set. Two constants with the same triple would
	 * overwrite each other's map entry, so each triple must stay unique.
	 */
	private OlympusMicMessage(int pMessageType, int pCommandId, int pState, String pRawName, String pFriendlyName) {
		mMessageType = pMessageType;
		mCommandId = pCommandId;
		mState = pState;
		mRawCommandName = pRawName;
		mFriendlyCommandName = pFriendlyName;
		mMap.put(new MessageIndex(mMessageType, mCommandId, mState), this);
	}

	/**
	 * For device messages the state is fixed at 0, matching the 0 that getOlympusMicMessage
	 * substitutes for that message type.
	 */
	private OlympusMicMessage(int pMessageType, int pCommandId, String pRawName, String pFriendlyName) {
		this(pMessageType, pCommandId, 0, pRawName, pFriendlyName);
	}

	private final String mRawCommandName;
	private final String mFriendlyCommandName;
	private final int mMessageType;
	private final int mCommandId;
	private final int mState;

	/**
	 * Example: (0x1400, 1725, 7) looks up (0x1400, 1725, 0) and finds OLYMPUS_MIC_CONNECT, while
	 * (0x1401, 0x5F9, 2) finds OLYMPUS_FUNCTION_PLAY_RELEASED and (0x1401, 0x5F9, 3) returns null.
	 */
	public static OlympusMicMessage getOlympusMicMessage(int pMessageType, int pCommandId, int pState) {
		if (pMessageType == OLYMPUS_MIC_DEVICE_MESSAGE_ID) {
			return mMap.get(new MessageIndex(pMessageType, pCommandId, 0));
		} else {
			return mMap.get(new MessageIndex(pMessageType, pCommandId, pState));
		}
	}

	public String getRawName() {
		return mRawCommandName;
	}

	public String getFriendlyCommandName() {
		return mFriendlyCommandName;
	}

	@Override
	public String toString() {
		// The id prints in decimal and is shared by pressed and released, so only the friendly
		// name tells them apart, e.g. "ID: 1529 Name: Play pressed".
		return "ID: " + mCommandId + " Name: " + mFriendlyCommandName;
	}

	public String toString(boolean pIncludeRawName) {
		if (pIncludeRawName) {
			// Example: Play pressed gives ID: 1529 Name: Play pressed "WM_DVR_BUTTON_PLAY".
			return toString() + " \"" + mRawCommandName + "\"";
		} else {
			return toString();
		}
	}

	/**
	 * Compares type and command only; device messages always carry state 0, so state plays no part
	 * here.
	 */
	public boolean isMicrophoneConnectedMessage() {
		return mMessageType == OLYMPUS_MIC_DEVICE_MESSAGE_ID && mCommandId == OLYMPUS_MIC_DEVICE_CONNECT_MESSAGE_ID;
	}

	public boolean isMicrophoneDisconnectedMessage() {
		return mMessageType == OLYMPUS_MIC_DEVICE_MESSAGE_ID && mCommandId == OLYMPUS_MIC_DEVICE_DISCONNECT_MESSAGE_ID;
	}

	/** Lookup key made of message type, command id and state. */
	private static final class MessageIndex {
		private final int mMessageType;
		private final int mCommandId;
		private final int mState;

		MessageIndex(int pMessageType, int pCommandId, int pState) {
			mMessageType = pMessageType;
			mCommandId = pCommandId;
			mState = pState;
		}

		/**
		 * Value equality over all three ints, so a key built fresh for a lookup matches the key a
		 * constructor stored.
		 */
		@Override
		public boolean equals(Object pOther) {
			if (this == pOther) {
				return true;
			}
			if (!(pOther instanceof MessageIndex)) {
				return false;
			}
			MessageIndex other = (MessageIndex) pOther;
			return mMessageType == other.mMessageType && mCommandId == other.mCommandId && mState == other.mState;
		}

		@Override
		public int hashCode() {
			// Example: (1, 2, 3) hashes to (1*31+2)*31+3 = 1026. Large ids just wrap on int
			// overflow, and equal keys still hash equally.
			return (mMessageType * 31 + mCommandId) * 31 + mState;
		}
	}
}
