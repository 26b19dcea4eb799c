/*
 * Re-enables specific algorithms by editing the JDK security properties that list disabled TLS and
 * certificate-path algorithms. Each public method pairs one property with one algorithm name.
 * remove splits the current value on commas, drops entries matching that name ignoring case, joins
 * the rest back with commas and writes it. It then traces both the old and the new value.
 */
package com.syrobex.lib.net;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.DebugUtilities;

import java.security.Security;
import java.util.List;
import java.util.stream.Collectors;

public class SecurityPropertyUtils {

	private static final String JDK_TLS_DISABLED_ALGOS = "jdk.tls.disabledAlgorithms";
	private static final String JDK_CERTPATH_DISABLED_ALGOS = "jdk.certpath.disabledAlgorithms";

	private static final String RC4 = "RC4";
	private static final String MD5 = "MD5";
	private static final String MD5_WITH_RSA = "MD5withRSA";

	public static void enableRC4Ciphers() {
		remove(JDK_TLS_DISABLED_ALGOS, RC4);
	}

	public static void enableMD5withRSA() {
		remove(JDK_TLS_DISABLED_ALGOS, MD5_WITH_RSA);
	}

	public static void enableMD5SignatureAlgorithm() {
		remove(JDK_CERTPATH_DISABLED_ALGOS, MD5);
	}

	/**
	 * Only entries equal to the whole algorithm name are dropped. With "SSLv3,RC4,MD5withRSA",
	 * removing "rc4" keeps SSLv3 and MD5withRSA, and an entry carrying extra constraints such as
	 * "MD5 jdkCA" is not equal to "MD5" and stays.
	 */
	private static void remove(String propertyName, String algorithmToRemove) {
		String propertyValue = Security.getProperty(propertyName);
		List<String> disabledAlgorithms = StringSplit.split(propertyValue, ",", true, true);
		String updatedProperty = StringJoin.listJoin(
				disabledAlgorithms.stream().filter(algorithm -> !algorithm.equalsIgnoreCase(algorithmToRemove)).collect(Collectors.toList()),
				",");
		// Security properties are JVM-wide, so this write is seen by every later reader of the
		// property in the process.
		Security.setProperty(propertyName, updatedProperty);
		DebugUtilities.printTrace(propertyName + " = " + propertyValue);
		DebugUtilities.printTrace("Removed '" + algorithmToRemove + "' and Set " + propertyName + " property to '" + updatedProperty + "'");
	}
}
