package com.syrobex.ivservice.protocol.intelevieweruserservice.models;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.MapDataModel;

import java.util.Collection;
import java.util.List;

/**
 * Data model holding the room and phone number of the user's current session.
 */
public class UserLocation extends MapDataModel {

	/**
	 * Property keys shared by every instance; the getters and setters below read and write values
	 * through these keys.
	 */
	private static final UserLocationProperties SESSION_ROOM = new UserLocationProperties(String.class, "Session Room");
	private static final UserLocationProperties SESSION_PHONE_NUMBER =
		new UserLocationProperties(String.class, "Session Phone Number");
	/**
	 * Unmodifiable list handed out by getProperties, room first and then phone number.
	 */
	private static final List<UserLocationProperties> PROPERTIES =
		ImmutableList.of(SESSION_ROOM, SESSION_PHONE_NUMBER);

	/**
	 * Construct an empty UserLocation.
	 */
	public UserLocation() {
		// Delegates so that both properties are set, to null, through the same setters as a filled
		// location.
		this(null, null);
	}

	/**
	 * Construct a new UserLocation.
	 *
	 * @param sessionRoom the room for the current session.
	 * @param sessionPhoneNumber the phone number for the room.
	 */
	UserLocation(String sessionRoom, String sessionPhoneNumber) {
		setSessionRoom(sessionRoom);
		setSessionPhoneNumber(sessionPhoneNumber);
	}

	@Override
	public Collection<UserLocationProperties> getProperties() {
		return PROPERTIES;
	}

	/**
	 * Set the room of the current session.
	 */
	public void setSessionRoom(String sessionRoom) {
		setProperty(SESSION_ROOM, sessionRoom);
	}

	/**
	 * Obtain the room of the current session.
	 */
	public String getSessionRoom() {
		// The cast holds because SESSION_ROOM is declared with String.class and this class sets it
		// only from a String.
		return (String) getProperty(SESSION_ROOM);
	}

	/**
	 * Set the text phone number corresponding to this room.
	 */
	public void setSessionPhoneNumber(String sessionPhoneNumber) {
		setProperty(SESSION_PHONE_NUMBER, sessionPhoneNumber);
	}

	/**
	 * Obtain the text phone number corresponding to this room.
	 */
	public String getSessionPhoneNumber() {
		return (String) getProperty(SESSION_PHONE_NUMBER);
	}

}
