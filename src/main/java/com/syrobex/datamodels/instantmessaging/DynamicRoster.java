/*
 * Constants for the dynamic roster protocol. They cover its namespaces, the query element, the
 * per-contact item element with its jid and subscription attributes, and the child elements
 * carrying contact details such as names, phones, department, title, role and specialties. Further
 * names cover the group element and batch packets. Code that builds roster packets and code that
 * reads them both need these exact spellings, and changing a value here changes the wire format.
 */
package com.syrobex.datamodels.instantmessaging;

public class DynamicRoster {
	/**
	 * Two namespaces are defined: one for the roster query itself and a separate one for syrobex
	 * update packets.
	 */
	public static final String NAMESPACE = "jabber:iq:roster-dynamic";
	public static final String SYROBEX_UPDATE_NAMESPACE = "syrobex:roster-dynamic:update";
	public static final String ELEMENT_NAME = "query";
	public static final String FEATURE_NAME = "http://jabber.org/protocol/dynamic-roster";
	public static final String VERSION = "1.0";
	public static final String ITEM_ELEMENT = "item";
	public static final String JID_ATTRIBUTE_NAME = "jid";
	public static final String FULL_NAME_ELEMENT = "full-name";
	public static final String MIDDLE_NAME_ELEMENT = "middle-name";
	public static final String LAST_NAME_ELEMENT = "last-name";
	public static final String FIRST_NAME_ELEMENT = "first-name";
	public static final String PHONE_1_ELEMENT = "phone1";
	public static final String PHONE_2_ELEMENT = "phone2";
	public static final String SESSION_PHONE_ELEMENT = "session-phone";
	public static final String DEPARTMENT_ELEMENT = "department";
	public static final String EMAIL_ELEMENT = "email";
	public static final String TITLE_ELEMENT = "title";
	public static final String ADDRESS_ELEMENT = "address";
	public static final String SESSION_PHYSICAL_LOCATION_ELEMENT = "session-physical-location";
	public static final String PRIMARY_ROLE_NAME_ELEMENT = "primary-role-name";
	public static final String JOB_FUNCTION_ELEMENT = "job-function";
	public static final String SPECIALTIES_NODE_ELEMENT = "specialties";
	public static final String SPECIALTY_ELEMENT = "specialty";
	public static final String BARE_ADDRESS_ELEMENT = "bare-address";
	public static final String USERNAME_ELEMENT = "username";
	public static final String SUBSCRIPTION_ATTRIBUTE_NAME = "subscription";
	public static final String DEFAULT_ROSTER_ATTRIBUTE_NAME = "defaultRoster";
	public static final String GROUP_ELEMENT = "group";
	/**
	 * This group label is a literal string and not an absent value, so code testing for it must
	 * compare text.
	 */
	public static final String NO_GROUP_VALUE = "No Group";
	/**
	 * Batch roster packets carry their own namespace, and the two constants below name their type
	 * attribute and its batch value.
	 */
	public static final String BATCH_NAMESPACE = "syrobex:batch-dynamic-roster:1";
	public static final String TYPE_ATTRIBUTE_NAME = "type";
	public static final String TYPE_BATCH_VALUE = "batch";

}
