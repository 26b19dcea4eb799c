/*
 * Lists the three ways a connection can reach its destination. Each constant has a fixed text
 * form, which toString returns and getEnum maps back to the constant.
 */
package com.syrobex.lib.waveletclient;

import java.util.HashMap;
import java.util.Map;

public enum ProxyType {
	NO_PROXY 	  ("NoProxy"),
	WAVELET_PROXY ("WaveletProxy"),
	HTTP_PROXY 	  ("HttpProxy");

	/*
	 * This holds a mapping from a string representation of an enum
	 * to the actual enum value.
	 */
	private static final Map<String, ProxyType> LOOKUP_MAP = new HashMap<String, ProxyType>();
	static {
		// Keys are the toString forms, so getEnum accepts "WaveletProxy" but not the constant name
		// "WAVELET_PROXY".
		LOOKUP_MAP.put(NO_PROXY.toString(), NO_PROXY);
		LOOKUP_MAP.put(WAVELET_PROXY.toString(), WAVELET_PROXY);
		LOOKUP_MAP.put(HTTP_PROXY.toString(), HTTP_PROXY);
	}
	
	private final String mStringRepresentation;
	
	private ProxyType(String stringRepresentation) {			
		mStringRepresentation = stringRepresentation;
	}
	
	@Override
	public String toString() {
		return mStringRepresentation;
	}
	
	public static ProxyType getEnum(String key) {
		// Both a null key and an unknown key return null rather than throwing.
		if (key == null) {
			return null;
		}
		else {
			return LOOKUP_MAP.get(key);
		}
	}
}
