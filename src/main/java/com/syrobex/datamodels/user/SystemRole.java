package com.syrobex.datamodels.user;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Enum containing system roles and their respective IDs
 */
public enum SystemRole {

	/**
	 * Role ids are ordinals: IMS is 0 and DEFAULT is 7. Reordering or inserting constants changes
	 * every later id.
	 */
	IMS("ims"),
	ADMIN("admin"),
	CLINICIAN("Clinician"),
	CHIEF_TECH("Chief-Tech"),
	RADIOLOGIST("Radiologist"),
	TECHNICIAN("Technician"),
	TRANSCRIPTION("Transcription"),
	DEFAULT("Default");

	private final String mRoleName;

	private SystemRole(String roleName) {
		this.mRoleName = roleName;
	}

	/**
	 * @return the ID corresponding to this system role
	 */
	public int roleId() { return this.ordinal(); }

	/**
	 * @return the name corresponding to this system role
	 */
	public String roleName() { return this.mRoleName; }

	/**
	 * @return list of all system role names
	 */
	public static List<String> roleNameList() {
		// Names come back in declaration order, so index matches roleId.
		return Arrays.stream(values())
			.map(x -> x.roleName())
			.collect(Collectors.toList());
	}

}
