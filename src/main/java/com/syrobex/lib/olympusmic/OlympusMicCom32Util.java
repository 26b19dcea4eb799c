/*
 * Holds COM identifier strings; the event handler passes the class and listener identifiers to its
 * superclass.
 */
package com.syrobex.lib.olympusmic;

/** Keeps constant values we need. */
public class OlympusMicCom32Util {
	public static final String CO_CLASS_IID = "{BB5A6659-0AE4-4D24-9E84-9B01AA301863}";
	static final String INTERFACE_IID = "{4EF9F698-1860-4922-BC05-4C7C424F2319}";
	static final String LISTENER_IID = "{5736805D-43BE-478A-AE36-D2867252E9C5}";
}
