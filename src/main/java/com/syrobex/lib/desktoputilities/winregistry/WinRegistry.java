/*
 * Puts Windows Registry access behind string-based reads, writes and deletes, so callers can
 * depend on this interface instead of WinRegistryImpl. Every operation declares
 * WinRegistryUnsupportedOperation for when the registry cannot be reached or a call fails.
 */
package com.syrobex.lib.desktoputilities.winregistry;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes the Windows Registry. hkey is HKEY_CURRENT_USER (-2147483647) or
 * HKEY_LOCAL_MACHINE (-2147483646); wow64 is 0 for the standard view, 256 for the 64 bits view and
 * 512 for the 32 bits view.
 */
public interface WinRegistry {

	String readString(int hkey, String key, String valueName, int wow64) throws WinRegistryUnsupportedOperation;

	Map<String, String> readStringValues(int hkey, String key, int wow64) throws WinRegistryUnsupportedOperation;

	List<String> readStringSubKeys(int hkey, String key, int wow64) throws WinRegistryUnsupportedOperation;

	/**
	 * createKey and deleteKey take no wow64 argument, unlike the other operations.
	 */
	void createKey(int hkey, String key) throws WinRegistryUnsupportedOperation;

	void writeStringValue(int hkey, String key, String valueName, String value, int wow64)
			throws WinRegistryUnsupportedOperation;

	void deleteKey(int hkey, String key) throws WinRegistryUnsupportedOperation;

	void deleteValue(int hkey, String key, String value, int wow64) throws WinRegistryUnsupportedOperation;
}
