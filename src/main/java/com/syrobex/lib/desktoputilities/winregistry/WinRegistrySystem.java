package com.syrobex.lib.desktoputilities.winregistry;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Utils for Windows Registry.
 */
public class WinRegistrySystem {
	private static final String DEFAULT_KEY = "";
	/**
	 * Created on first use by getInstance and never replaced, so the platform choice holds for the
	 * life of the JVM.
	 */
	private static WinRegistry mInstance = null;

	// Device driver specific constants
	@VisibleForTesting
	static final String DEVICE_DRIVER_REGISTRY_PATH = "SOFTWARE\\Classes\\CLSID\\";

	/**
	 * All entry points are static; no instances are made.
	 */
	private WinRegistrySystem() {
	}

	/**
	 * Detect if a 32 bits driver is installed by verifying if its registry key exists.
	 * 
	 * @param deviceDescription device to detect
	 * @param deviceClsid the Windows Classes identified as a class id e.g. {BBBEA62A-2E5C-4191-BF6B-6E22CC53FCF8}
	 * @return true if this registry key exists or if there is error when accessing the registry
	 */
	public static boolean is32bitDeviceDriverInstalled(String deviceDescription, String deviceClsid) {
		// This check comes before getInstance. Off Windows the answer is false, while a registry
		// error on Windows answers true.
		if (!PlatformUtilities.isWindows()) {
			DebugUtilities.printTrace(deviceDescription + " device drivers not available on the current OS");
			return false;
		}
		return is32bitDeviceDriverInstalledInternal(deviceDescription, deviceClsid, getInstance());
	}

	/**
	 * Checks if a specific driver 'key' is installed.
	 * 
	 * Note: the use of "KEY_WOW64_32KEY" (512) is required on 64 bits windows to access the 32 bits registry.
	 */
	@VisibleForTesting
	static boolean is32bitDeviceDriverInstalledInternal(String deviceDescription,
			String deviceClsid, WinRegistry windowsRegistry) {
		try {
			// deviceClsid is appended as given, so it must carry its braces and no leading
			// backslash. For example, "{X}" gives "SOFTWARE\\Classes\\CLSID\\{X}".
			String fullPathToDeviceDriverKey = DEVICE_DRIVER_REGISTRY_PATH + deviceClsid;
			// The device driver is installed if the registry key exists and is not empty
			// -2147483646 is HKEY_LOCAL_MACHINE
			boolean isDeviceDriverInstalled = !StringCheck.isStringBlank(windowsRegistry.readString(-2147483646,
							fullPathToDeviceDriverKey, DEFAULT_KEY, 512));
			DebugManager.getDefault().printTrace(deviceDescription + " drivers" + (isDeviceDriverInstalled ? " " : " not ") + "detected in Windows registry. ");
			return isDeviceDriverInstalled;
		}
		catch (WinRegistryUnsupportedOperation winregistryException) {
			// An error occurs preventing from determining if the drivers are installed. Returns 'installed'.
			DebugUtilities.printException("Unable to detect if " + deviceDescription +
					" drivers are installed by accessing the Windows Registry key:" +
					DEVICE_DRIVER_REGISTRY_PATH + deviceClsid + ". Assuming that they are installed.",
					winregistryException);
			// Any WinRegistryUnsupportedOperation counts as installed. Other exceptions are not
			// caught and reach the caller.
			return true;
		}
	}

	/**
	 * @return Singleton of the WinRegistry interface implementation
	 */
	private static synchronized WinRegistry getInstance() {
		// The method is synchronized, so concurrent first calls still build a single instance.
		if (mInstance != null) {
			return mInstance;
		}

		if (PlatformUtilities.isWindows()) {
			Preferences userRoot =  Preferences.userRoot();
			Preferences systemRoot =  Preferences.systemRoot();

			// The last parameter is set to 'true' to be able to access the 32 bits registry of Windows.
			mInstance = new WinRegistryImpl(userRoot.getClass(), userRoot, systemRoot, true);

		}
		else {
			DebugUtilities.printTrace(WinRegistrySystem.class.getSimpleName() +
							": No method implemented because operating system is not Windows");
			// Every method of this instance throws, so callers always end in their
			// WinRegistryUnsupportedOperation handling.
			mInstance = new UnsupportedWinRegistry();
		}

		return mInstance;
	}

	// For demonstration and manual testing purposes
	public static void main(String[] args) throws Exception {
		System.out.println("Preferences USER root class: " + Preferences.userRoot().getClass());

		List<Pair<String, String>> readRequests = Lists.newArrayList(
			new Pair<String, String>("SOFTWARE\\Classes\\CLSID\\{AAA44754-CC81-4692-91AF-7064E58EB22A}", DEFAULT_KEY),
			new Pair<String, String>("SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductName")
		);
		for (Pair<String, String> request : readRequests) {
			String path = request.getFirst();
			String valueKey = request.getSecond();
			System.out.println("Reading: " + path + "\\" + valueKey);
			// Each path is read twice, with 0 and with 512, to compare the standard view against
			// the 32 bits view.
			String value = getInstance().readString(-2147483646, path, valueKey, 0);
			System.out.println("Value(Standard): " + value);
			String value32bits = getInstance().readString(-2147483646, path, valueKey, 512);
			System.out.println("Value(32bits): " + value32bits);
		}
	}

	// Used on any OS other than windows to mock registry commands
	static class UnsupportedWinRegistry implements WinRegistry {
		/**
		 * Each method throws the same checked exception and never touches the registry.
		 */
		@Override
		public String readString(int hkey, String key, String valueName, int wow64)
				throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}

		@Override
		public Map<String, String> readStringValues(int hkey, String key, int wow64)
				throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}

		@Override
		public List<String> readStringSubKeys(int hkey, String key, int wow64)
				throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}

		@Override
		public void createKey(int hkey, String key) throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}

		@Override
		public void writeStringValue(int hkey, String key, String valueName, String value, int wow64)
				throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}

		@Override
		public void deleteKey(int hkey, String key) throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}

		@Override
		public void deleteValue(int hkey, String key, String value, int wow64)
				throws WinRegistryUnsupportedOperation {
			throw new WinRegistryUnsupportedOperation("Windows Registry not implemented !");
		}
	}
}
