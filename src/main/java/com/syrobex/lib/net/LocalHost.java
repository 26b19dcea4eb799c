/*
 * Reports this machine's IP address and host names through InetAddress.getLocalHost(), turning any
 * UnknownHostException into an AssertionError so callers never handle a checked exception. The
 * canonical name can be slow to look up, so it is resolved once while the class initializes and
 * kept in an AtomicReference. getCachedLongName reads that reference and refills it if it holds
 * null. The other getters look the value up afresh on every call, and main prints all three.
 */
package com.syrobex.lib.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

public final class LocalHost {

	public static String getAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw new AssertionError("Error getting IP address of local host: " + e);
		}
	}

	/**
	 * Cached canonical host name of this host.
	 */
	static AtomicReference<String> cachedLongName = new AtomicReference<>(null);

	static {
		try {
			// Because this runs during class initialization, a lookup failure here makes the whole
			// class unusable rather than failing a single call.
			cachedLongName.set(InetAddress.getLocalHost().getCanonicalHostName());
		} catch (UnknownHostException e) {
			throw new AssertionError("Error getting long name of local host: " + e);
		}
	}

	/**
	 * Returns the long name of this host from the cache. If the cache hasn't been initialized yet, returns 
	 * the result of {@link #getLongName()} and caches the result.
	 */
	public static String getCachedLongName() {
		String cachedName = cachedLongName.get();
		// The static initializer fills the cache, so this branch runs only after code in this
		// package sets the field back to null.
		if (cachedName == null) {
			try {
				cachedName = InetAddress.getLocalHost().getCanonicalHostName();
				cachedLongName.set(cachedName);
			} catch (UnknownHostException e) {
				throw new AssertionError("Error getting long name of local host: " + e);
			}
		}
		return cachedName;
	}

	/**
	 * Returns getCanonicalHostName() of this host. May return the IP address if reverse name lookup is not set up. 
	 * Also be aware that getCanonicalHostName may be slow to complete.
	 */
	public static String getLongName() {
		try {
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			throw new AssertionError("Error getting long name of local host: " + e);
		}
	}

	/**
	 * Returns short, possibly non-unique name of this host, suitable for GUI display and such.
	 */
	public static String getShortName() {
		try {
			final String hostname = InetAddress.getLocalHost().getHostName();
			// Example: "alpha.beta.local" gives "alpha", while a name with no dot is returned
			// whole.
			final int dotOffset = hostname.indexOf('.');
			if (dotOffset == -1) {
				return hostname;
			}
			return hostname.substring(0, dotOffset);
		} catch (UnknownHostException e) {
			throw new AssertionError("Error getting short name of local host: " + e);
		}
	}

	private static void println(String string) {
		System.out.println(string);
	}

	public static void main(String[] args) {
		// Each getter here does a fresh lookup, so the long name printed does not come from the
		// cache.
		println("IP address: " + getAddress());
		println("long name : " + getLongName());
		println("short name: " + getShortName());
	}
}
