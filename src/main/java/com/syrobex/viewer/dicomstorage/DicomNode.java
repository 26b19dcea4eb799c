/*
 * Holds the AE title, hostname, port, description and query flag of one DICOM node. A node is
 * built from direct values or from a string-keyed config map, and toMap writes the same keys back
 * as strings, so its output can feed the map constructor.
 */
package com.syrobex.viewer.dicomstorage;

import StringUtilities.StringCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * Data object class to hold AE Information.
 * This class is immutable.
 */
public class DicomNode {
	private static final String PORT_KEY = "Port";
	private static final String HOSTNAME_KEY = "Hostname";
	private static final String AE_TITLE_KEY = "AE Title";
	private static final String SERVER_DESCRIPTION_KEY = "Server Description";
	private static final String ACCEPTS_QUERIES_KEY = "Accepts Queries";
	private static final String TRUE_STRING = "true";

	private final String mServerDescription;
	private final String mAeTitle;
	private final String mHostname;
	private final int mPort;
	private final boolean mAcceptsQueries;

	/**
	 * The short form has an empty description and does not accept queries.
	 */
	public DicomNode(String aeTitle, String hostname, int port) {
		this(aeTitle, hostname, port, "", false);
	}

	public DicomNode(String aeTitle, String hostname, int port, String serverDescription, boolean acceptsQueries) {
		mAeTitle = aeTitle;
		mHostname = hostname;
		mPort = port;
		mServerDescription = serverDescription;
		mAcceptsQueries = acceptsQueries;
	}

	/**
	 * Missing keys fall back to empty strings, but a missing "Accepts Queries" entry defaults to
	 * true. Values present in the map must be Strings, or the cast in valueOrDefault throws
	 * ClassCastException.
	 */
	public DicomNode(Map configMap) {
		mAeTitle = valueOrDefault(configMap.get(AE_TITLE_KEY), "");
		mHostname = valueOrDefault(configMap.get(HOSTNAME_KEY), "");
		// An absent, empty or non-numeric port parses to 0.
		mPort = parsePort(valueOrDefault(configMap.get(PORT_KEY), ""));
		mServerDescription = valueOrDefault(configMap.get(SERVER_DESCRIPTION_KEY), "");
		mAcceptsQueries = parseBoolean(valueOrDefault(configMap.get(ACCEPTS_QUERIES_KEY), TRUE_STRING));
	}

	private static String valueOrDefault(Object value, String defaultValue) {
		return (String) (value == null ? defaultValue : value);
	}

	private static boolean parseBoolean(String value) {
		// Only the exact lowercase "true" counts as true, so "TRUE" or "yes" yield false.
		return value.equals(TRUE_STRING);
	}

	private static int parsePort(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public String getAeTitle() {
		return mAeTitle;
	}

	public String getHostname() {
		return mHostname;
	}

	public int getPort() {
		return mPort;
	}

	public String getServerDescription() {
		return mServerDescription;
	}

	public boolean isAcceptsQueries() {
		return mAcceptsQueries;
	}

	/**
	 * Return the configuration settings in a map.
	 * 
	 * @return config map with the settings.
	 */
	public Map toMap() {
		Map m = new HashMap();
		m.put(SERVER_DESCRIPTION_KEY, mServerDescription);
		m.put(AE_TITLE_KEY, mAeTitle);
		m.put(HOSTNAME_KEY, mHostname);
		// Port and flag are stored as strings, for example port 104 becomes "104", matching what
		// parsePort and parseBoolean expect.
		m.put(PORT_KEY, "" + mPort);
		m.put(ACCEPTS_QUERIES_KEY, "" + mAcceptsQueries);
		return m;
	}

	/**
	 * @return server description if server description set.  Otherwise AE Title.
	 */
	public String getDisplayName() {
		// A blank description falls back to the AE title.
		return StringCheck.isStringBlank(mServerDescription) ? mAeTitle : mServerDescription;
	}

	@Override
	public String toString() {
		return "mAeTitle = " + mAeTitle +
		   " mHostname = " + mHostname +
		   " mServerDescription = " + mServerDescription +
		   " mPort = " + mPort +
		   " mAcceptsQueries = " + mAcceptsQueries;
	}
}
