/*
 * Implements WinRegistry by calling, through reflection, registry methods declared by the given
 * preferences class. Strings go in and out as zero-terminated UTF-8 bytes. Reads open a key with
 * read access, query or enumerate it, and close the handle in a finally block. Writes and deletes
 * open with full access and turn any non-zero result into WinRegistryUnsupportedOperation. A
 * missing key makes the read methods return null and the writing methods throw. The wow64 view is
 * OR'ed into the access mask only when useWow64Views was true.
 */
package com.syrobex.lib.desktoputilities.winregistry;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Reaches the Windows Registry through the registry calls of the platform's preferences
 * implementation. Where the runtime denies access to them, every operation fails with
 * {@link WinRegistryUnsupportedOperation}.
 */
class WinRegistryImpl implements WinRegistry {
	/**
	 * As an int this is -2147483647, the HKEY_CURRENT_USER value the interface documents.
	 */
	private static final int HKEY_CURRENT_USER = 0x80000001;
	private static final int REG_SUCCESS = 0;
	private static final int KEY_READ = 0x20019;
	private static final int KEY_ALL_ACCESS = 0xf003f;

	private final Class<?> mPreferencesClass;
	private final Preferences mUserRoot;
	private final Preferences mSystemRoot;
	private final boolean mUseWow64Views;

	/**
	 * @param useWow64Views whether the wow64 view asked for is passed on; when false the standard
	 *        view is always used
	 */
	WinRegistryImpl(Class<?> preferencesClass, Preferences userRoot, Preferences systemRoot, boolean useWow64Views) {
		mPreferencesClass = preferencesClass;
		mUserRoot = userRoot;
		mSystemRoot = systemRoot;
		mUseWow64Views = useWow64Views;
	}

	@Override
	public String readString(int hkey, String key, String valueName, int wow64) throws WinRegistryUnsupportedOperation {
		long handle = openKey(hkey, key, KEY_READ | view(wow64));
		// A zero handle means the key could not be opened, and the read then answers null instead
		// of throwing.
		if (handle == 0) {
			return null;
		}
		try {
			byte[] value = (byte[]) invoke("WindowsRegQueryValueEx", new Class<?>[] {long.class, byte[].class},
					handle, toCString(valueName));
			// A null answer from the native call also gives null.
			return value == null ? null : fromCString(value);
		} finally {
			closeKey(handle);
		}
	}

	@Override
	public Map<String, String> readStringValues(int hkey, String key, int wow64) throws WinRegistryUnsupportedOperation {
		long handle = openKey(hkey, key, KEY_READ | view(wow64));
		if (handle == 0) {
			return null;
		}
		try {
			long[] info = queryInfo(handle);
			// LinkedHashMap keeps the values in enumeration order.
			Map<String, String> values = new LinkedHashMap<String, String>();
			// info[2] is the value count and info[3] the longest value name, per queryInfo's
			// reordering; one byte is added to the buffer length.
			for (int index = 0; index < info[2]; index++) {
				byte[] name = (byte[]) invoke("WindowsRegEnumValue", new Class<?>[] {long.class, int.class, int.class},
						handle, index, (int) info[3] + 1);
				String valueName = fromCString(name);
				// Each value is read through readString, which opens and closes the key again for
				// that value while this handle stays open.
				values.put(valueName, readString(hkey, key, valueName, wow64));
			}
			return values;
		} finally {
			closeKey(handle);
		}
	}

	@Override
	public List<String> readStringSubKeys(int hkey, String key, int wow64) throws WinRegistryUnsupportedOperation {
		long handle = openKey(hkey, key, KEY_READ | view(wow64));
		if (handle == 0) {
			return null;
		}
		try {
			long[] info = queryInfo(handle);
			List<String> subKeys = new ArrayList<String>();
			// Same scheme, with info[0] as the sub key count and info[1] as the longest sub key
			// name.
			for (int index = 0; index < info[0]; index++) {
				byte[] name = (byte[]) invoke("WindowsRegEnumKeyEx", new Class<?>[] {long.class, int.class, int.class},
						handle, index, (int) info[1] + 1);
				subKeys.add(fromCString(name));
			}
			return subKeys;
		} finally {
			closeKey(handle);
		}
	}

	@Override
	public void createKey(int hkey, String key) throws WinRegistryUnsupportedOperation {
		long[] result = (long[]) invoke("WindowsRegCreateKeyEx", new Class<?>[] {long.class, byte[].class}, (long) hkey,
				toCString(key));
		// result[1] carries the status and result[0] the new key's handle, which is closed at once
		// because only the key's creation matters here.
		checkResult((int) result[1], "create key " + key);
		closeKey(result[0]);
	}

	@Override
	public void writeStringValue(int hkey, String key, String valueName, String value, int wow64)
			throws WinRegistryUnsupportedOperation {
		long handle = openKey(hkey, key, KEY_ALL_ACCESS | view(wow64));
		// A key that cannot be opened is reported as error -1 before the try, so no zero handle is
		// ever passed to closeKey.
		checkResult(handle == 0 ? -1 : REG_SUCCESS, "open key " + key);
		try {
			int result = (Integer) invoke("WindowsRegSetValueEx", new Class<?>[] {long.class, byte[].class, byte[].class},
					handle, toCString(valueName), toCString(value));
			checkResult(result, "write value " + valueName);
		} finally {
			closeKey(handle);
		}
	}

	@Override
	public void deleteKey(int hkey, String key) throws WinRegistryUnsupportedOperation {
		int result = (Integer) invoke("WindowsRegDeleteKey", new Class<?>[] {long.class, byte[].class}, (long) hkey,
				toCString(key));
		checkResult(result, "delete key " + key);
	}

	@Override
	public void deleteValue(int hkey, String key, String value, int wow64) throws WinRegistryUnsupportedOperation {
		long handle = openKey(hkey, key, KEY_ALL_ACCESS | view(wow64));
		checkResult(handle == 0 ? -1 : REG_SUCCESS, "open key " + key);
		try {
			int result = (Integer) invoke("WindowsRegDeleteValue", new Class<?>[] {long.class, byte[].class}, handle,
					toCString(value));
			checkResult(result, "delete value " + value);
		} finally {
			closeKey(handle);
		}
	}

	/**
	 * Example: wow64 256 with useWow64Views gives KEY_READ | 256; without it, the mask is plain
	 * KEY_READ.
	 */
	private int view(int wow64) {
		return mUseWow64Views ? wow64 : 0;
	}

	/**
	 * @return the key's handle, or 0 when the key does not exist
	 */
	private long openKey(int hkey, String key, int securityMask) throws WinRegistryUnsupportedOperation {
		long[] result = (long[]) invoke("WindowsRegOpenKey", new Class<?>[] {long.class, byte[].class, int.class},
				(long) hkey, toCString(key), securityMask);
		// Any non-success status is folded into handle 0, so callers cannot tell a missing key
		// from a denied one.
		return result[1] == REG_SUCCESS ? result[0] : 0;
	}

	private void closeKey(long handle) throws WinRegistryUnsupportedOperation {
		invoke("WindowsRegCloseKey", new Class<?>[] {long.class}, handle);
	}

	/**
	 * {sub key count, longest sub key name, value count, longest value name}
	 */
	private long[] queryInfo(long handle) throws WinRegistryUnsupportedOperation {
		long[] info = (long[]) invoke("WindowsRegQueryInfoKey", new Class<?>[] {long.class}, handle);
		// info[1] is the query's status; the returned array takes info[0], info[3], info[2] and
		// info[4] in the order documented above.
		checkResult((int) info[1], "query key");
		return new long[] {info[0], info[3], info[2], info[4]};
	}

	private Object invoke(String methodName, Class<?>[] parameterTypes, Object... arguments)
			throws WinRegistryUnsupportedOperation {
		try {
			// The method is looked up on every call; where the runtime keeps the class closed,
			// setAccessible fails and is caught below like any other error.
			Method method = mPreferencesClass.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			// The registry calls are static; the roots only stand for the preferences they back.
			return method.invoke(hkeyOwner(arguments), arguments);
		} catch (Exception | LinkageError e) {
			// Reflection errors, exceptions from the registry call itself (wrapped by
			// Method.invoke) and linkage errors all become WinRegistryUnsupportedOperation with
			// the cause kept.
			throw new WinRegistryUnsupportedOperation("Unable to call " + methodName + " on the Windows Registry", e);
		}
	}

	private Object hkeyOwner(Object[] arguments) {
		// A first argument equal to the Long -2147483647 picks the user root; any other first
		// argument, including an open key handle, picks the system root. The (long) hkey casts
		// make that argument a Long, so equals compares Long with Long.
		return arguments.length > 0 && Long.valueOf(HKEY_CURRENT_USER).equals(arguments[0]) ? mUserRoot : mSystemRoot;
	}

	private static void checkResult(int result, String operation) throws WinRegistryUnsupportedOperation {
		if (result != REG_SUCCESS) {
			// The status code goes into the message, so the caller can see which error the
			// registry reported.
			throw new WinRegistryUnsupportedOperation("Unable to " + operation + " (error " + result + ")");
		}
	}

	private static byte[] toCString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		// The array is one byte longer than the UTF-8 bytes and Java zero-fills it, so "ab"
		// becomes three bytes ending in 0; a null string throws NullPointerException from
		// getBytes.
		byte[] cString = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, cString, 0, bytes.length);
		return cString;
	}

	private static String fromCString(byte[] value) {
		// Drops one trailing zero byte when present, then trims whitespace: the bytes 'a', 'b', 0
		// give "ab".
		int length = value.length > 0 && value[value.length - 1] == 0 ? value.length - 1 : value.length;
		return new String(value, 0, length, StandardCharsets.UTF_8).trim();
	}
}
