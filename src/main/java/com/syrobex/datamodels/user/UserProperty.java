/*
 * Registry of named user properties. Each constant adds itself to a static name-to-property map as
 * it is constructed, and getProperty looks properties up by that name. String properties carry a
 * maximum length, and all other value types get -1, meaning no limit.
 */
package com.syrobex.datamodels.user;

import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Contains all properties that are stored with a user.
 * A property can be referenced by its property name.
 */
public class UserProperty extends ModelProperty {

	/**
	 * This map must be declared above the constants, because static initializers run in order and
	 * each constant's constructor puts itself into this map.
	 */
	private static Map<String, UserProperty> mProperties = new HashMap<String, UserProperty>();

	/**
	 * The lookup is exact and case-sensitive; an unknown name, or null, throws instead of
	 * returning null.
	 */
	public static UserProperty getProperty(String property) {
		UserProperty modelProperty = mProperties.get(property);
		if (modelProperty == null) {
			throw new IllegalArgumentException("no such user property: '" + property + "'");
		}

		return modelProperty;
	}

	/**
	 * Returns the map's live values view rather than a copy, so it shows every property registered
	 * so far.
	 */
	static Collection<UserProperty> getProperties() {
		return mProperties.values();
	}

	/**
	 * A maximum length of -1 means that no restriction is imposed.
	 * Use of a maximum length only makes sense for
	 * properties with a String value type.
	 */
	int mMaximumLength;

	/**
	 * The name string given to each constant is its lookup key; two constants with the same name
	 * would leave only the later one in the map.
	 */
	public static final UserProperty UserId = new UserProperty(Integer.class, "UserId");
	/**
	 * A String property limited to 20 characters, using the String-only constructor.
	 */
	public static final UserProperty Username = new UserProperty("Username", 20);
	public static final UserProperty SyrobexUser = new UserProperty(Boolean.class, "SyrobexUser");
	public static final UserProperty State = new UserProperty(User.State.class, "State");
	public static final UserProperty SessionTimeout = new UserProperty(Integer.class, "SessionTimeout");
	public static final UserProperty AccountExpiry = new UserProperty(Date.class, "AccountExpiry");
	public static final UserProperty GraceLoginsLeft = new UserProperty(Integer.class, "GraceLoginsLeft");
	public static final UserProperty FailedLogins = new UserProperty(Integer.class, "FailedLogins");
	public static final UserProperty AcceptedTerms = new UserProperty(Boolean.class, "AcceptedTerms");
	public static final UserProperty Deleted = new UserProperty(Boolean.class, "Deleted");
	public static final UserProperty FirstName = new UserProperty("FirstName", 32);
	public static final UserProperty MiddleName = new UserProperty("MiddleName", 32);
	public static final UserProperty LastName = new UserProperty("LastName", 32);
	public static final UserProperty Email = new UserProperty("Email", 255);
	public static final UserProperty Telephone1 = new UserProperty("Telephone1", 32);
	public static final UserProperty Telephone2 = new UserProperty("Telephone2", 32);
	public static final UserProperty Title = new UserProperty("Title", 60);
	public static final UserProperty Department = new UserProperty("Department", 60);
	public static final UserProperty Address = new UserProperty("Address", 120);
	public static final UserProperty RisId = new UserProperty("RisId", 30);
	@Deprecated
	public static final UserProperty AutoLinkId = new UserProperty("AutoLinkId", 30);
	public static final UserProperty RisAccessGroup = new UserProperty("RisAccessGroup", 50);
	public static final UserProperty EmployeeId = new UserProperty("EmployeeId", 30);
	public static final UserProperty HospitalId = new UserProperty("HospitalId", 30);
	public static final UserProperty Organizations = new UserProperty(Set.class, "Organizations");
	public static final UserProperty Preferences = new UserProperty(Map.class, "Preferences");
	public static final UserProperty Privileges = new UserProperty(Set.class, "Privileges");
	public static final UserProperty Roles = new UserProperty(Set.class, "Roles");

	/**
	 * Password and its confirmation are registered like any other String property, each with a
	 * limit of 50.
	 */
	public static final UserProperty Password = new UserProperty("Password", 50);
	public static final UserProperty PasswordConfirmation = new UserProperty("PasswordConfirmation", 50);

	/**
	 * Shortcut for String-valued properties that have a length limit.
	 */
	private UserProperty(String name, int maximumLength) {
		this(String.class, name, maximumLength);
	}

	/**
	 * Shortcut for non-length-limited properties; it passes -1 for the maximum length.
	 */
	private UserProperty(Class<?> valueType, String name) {
		this(valueType, name, -1);
	}

	private UserProperty(Class<?> valueType, String name, int maximumLength) {
		// Passes null as the third argument to ModelProperty, and registers the property only
		// after its maximum length is set.
		super(valueType, name, null);

		mMaximumLength = maximumLength;

		mProperties.put(name, this);
	}

	/**
	 * Returns -1 when the property has no length limit.
	 */
	public int getMaximumLength() {
		return mMaximumLength;
	}

}
