package com.syrobex.ivservice.protocol.intelevieweruserservice.transferobject;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;

/**
 * Transfer object for the UserLocation data model class.
 * It has a public empty constructor for deserialization, and a public
 * constructor taking the model class.
 */
public class UserLocationTransferObject1 {

	/**
	 * These fields mirror the two UserLocation properties, and either may be null.
	 */
	private String mSessionRoom;
	private String mSessionPhoneNumber;

	/**
	 * Construct an empty object for the deserialisation code.
	 */
	public UserLocationTransferObject1() {
	}

	/**
	 * Construct an object from the model object.
	 * 
	 * @param location the object being serialized.
	 */
	public UserLocationTransferObject1(UserLocation location) {
		mSessionRoom = location.getSessionRoom();
		mSessionPhoneNumber = location.getSessionPhoneNumber();
	}

	/**
	 * Convert serialized data back into an object.
	 */
	public UserLocation readResolve() {
		// Rebuilds through the public no-argument constructor, because the two-argument one is
		// only visible inside the models package. The setter order does not matter.
		UserLocation location = new UserLocation();
		location.setSessionPhoneNumber(mSessionPhoneNumber);
		location.setSessionRoom(mSessionRoom);
		return location;
	}

}
