/*
 * String constants naming the XML elements, attributes and type values of a broadcast IQ packet in
 * its own namespace, with a prefix for broadcast thread ids and a flag attribute for offline
 * users.
 */
package com.syrobex.datamodels.instantmessaging;

public class BroadcastPacket {
	public static final String SYROBEX_ELEMENT = "iq";
	public static final String ID_ATTRIBUTE = "id";
	public static final String BROADCAST_ELEMENT = "broadcast";
	public static final String NAMEPSPACE = "syrobex:broadcast:1";
	public static final String TO_ELEMENT = "to";
	public static final String USER_ELEMENT = "user";
	public static final String GROUP_ELEMENT = "group";
	public static final String SPECIALTY_ELEMENT = "specialty";
	public static final String BROADCAST_THREAD_ID_PREFIX = "inteleradbroadcast-";
	public static final String TYPE_ATTRIBUTE = "type";
	/**
	 * The three values of the type attribute match the standard XMPP IQ types get, set and result.
	 */
	public static final String GET_TYPE_ATTRIBUTE = "get";
	public static final String SET_TYPE_ATTRIBUTE = "set";
	public static final String RESULT_TYPE_ATTRIBUTE = "result";	
	public static final String INCLUDE_OFFLINE_USERS_ATTRIBUTE = "includeOfflineUsers";	
}
