/*
 * Builds and parses HTTP Basic authorization values and appends query parameters to a service URI.
 * Encoding joins username and password with a colon, base64-encodes the ASCII bytes and prefixes
 * "Basic ". Decoding checks the prefix, base64-decodes the remainder and splits it on the colon.
 * The header-name constants are lower-cased so they can be compared against lower-cased header
 * keys.
 */
package com.syrobex.authenticationproxy.lib;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.encryption.EncryptionUtils;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

public class AuthenticationProxyUtils {
	private static final String AUTH_PREFIX_BASIC = "Basic ";
	public static final String AUTHORIZATION_HEADER_NAME = "Authorization".toLowerCase();
	public static final String CONTENT_LENGTH = "Content-Length".toLowerCase();
	public static final String TRANSFER_ENCODING = "Transfer-Encoding".toLowerCase();

	/**
	 * Worked example: username "u" and password "p" give the bytes of "u:p", whose base64 form is
	 * "dTpw", so the result is "Basic dTpw".
	 */
	public static String encodeAuthorizationValue(String username, String password){
		byte[] asciiBytes = EncryptionUtils.extractAsciiBytes(DatatypeConverter.printBase64Binary(EncryptionUtils.extractAsciiBytes(username
				+ ":" + password)));
		return AUTH_PREFIX_BASIC + EncryptionUtils.convertAsciiBytesToString(asciiBytes);
	}

	/**
	 * The input is rejected when it is null, when it lacks the prefix, when its base64 is invalid,
	 * or when the decoded text does not split into exactly two parts.
	 */
	public static String[] decodeUsernameAndPassword(String authentication) throws AuthenticationException{
		if (authentication == null) {
			throw new AuthenticationException(AUTHORIZATION_HEADER_NAME + " value is missing (is null).");
		}
		if (!authentication.startsWith(AUTH_PREFIX_BASIC)) {
			throw new AuthenticationException("Was expecting " + AUTHORIZATION_HEADER_NAME + " to start with "
					+ AUTH_PREFIX_BASIC + " but it is this: " + authentication);
		}
		String base64EncodedAuthToken = authentication.substring(AUTH_PREFIX_BASIC.length() - 1,
				authentication.length());
		try{
			String authToken =  EncryptionUtils.convertAsciiBytesToString(DatatypeConverter.parseBase64Binary(base64EncodedAuthToken));
			if (!authToken.contains(":")) {
				throw new AuthenticationException("Was expecting a \":\" from the decoded "
						+ AUTHORIZATION_HEADER_NAME + " value but found only \"" + authToken + "\".");
			}
			// String.split drops trailing empty strings. "user:" yields one part and is rejected,
			// "a:b:c" yields three parts and is rejected, and ":pw" yields an empty username and
			// is accepted.
			String[] userAndPassword = authToken.split(":");
			if (userAndPassword.length != 2) {
				throw new AuthenticationException(
						"Could not authenticate - no password in decoded  authentication token \"" + authToken + "\".");
			}
			DebugUtilities.printTrace("Got username: " + userAndPassword[0]);
			return userAndPassword;
		}catch(IllegalArgumentException e){
			throw new AuthenticationException("Could not base64 decode this string: " + base64EncodedAuthToken);
		}
	}

	@SuppressWarnings ("unchecked")
	public static String addParameters(final String serviceURI, final Map parameters){
		StringBuilder result = new StringBuilder(serviceURI);
		result.append("?");
		// The raw Map is cast unchecked, so each value must be a String array, or the loop fails
		// with ClassCastException.
		for(Map.Entry<String, String[]> parameter : (Set<Map.Entry<String, String[]>>)parameters.entrySet()){
			for(String param : parameter.getValue()){
				result.append(parameter.getKey() + "=" + param + "&");
			}
		}
		// Removes the final character: the trailing "&". For "svc" with a mapped to [1, 2], the
		// builder holds "svc?a=1&a=2&" and "svc?a=1&a=2" is returned. An empty map reduces "svc?"
		// back to "svc".
		return result.toString().substring(0, result.length()-1);
	}
}
