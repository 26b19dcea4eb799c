/*
 * Debug and desktop helpers that log JVM memory through DebugUtilities, format byte counts, open a
 * file with the platform's default program, and set the JVM and Swing default locale. The main
 * method grows the heap in 1 MB steps and logs usage after each step.
 */
package com.syrobex.tools.lib;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;

@SuppressWarnings("unused")
public class RuntimeUtilities {
	private static final float KILO_BYTE = 1024.0f;
	private static final float MEGA_BYTE = 1024.0f * 1024.0f;
	
	public static void printJvmMemory(){
		final Runtime runtime = Runtime.getRuntime();
		final long maxMemory = runtime.maxMemory();
		DebugUtilities.printTrace( "JVM maximum memory size: " + formatMemory(maxMemory) );
	}

	public static void printMemoryUse() {
		final Runtime runtime = Runtime.getRuntime();
		final long maxMemory = runtime.maxMemory();
		final long totalMemory = runtime.totalMemory();
		final long freeMemory = runtime.freeMemory();
		// Used memory is the allocated heap minus its free part, and maxMemory minus that is the
		// headroom the heap can still grow into.
		final long usedMemory = totalMemory-freeMemory; 
		DebugUtilities.printTrace( "JVM memory. Used: " + formatMemory(usedMemory) + ". Heap size: " + formatMemory(totalMemory) + ". Free: " + formatMemory(freeMemory) + ". Total free memory: "+formatMemory(maxMemory-usedMemory)+"." );
	}

	public static String formatMemory(long nBytes) {
		// Math.abs lets negative differences use the same units. For example, 512 gives "512
		// bytes", 1536 gives 1536 / 1024 = "1.5 KB", and 3145728 gives "3.0 MB". The decimal
		// separator follows the default locale.
		if (Math.abs(nBytes) < KILO_BYTE) {
			return String.format("%d bytes", nBytes );
		} else if (Math.abs(nBytes) < MEGA_BYTE) {
			return String.format("%.1f KB", nBytes / KILO_BYTE);
		}

		return String.format("%.1f MB", nBytes / MEGA_BYTE);
	}

	public static void openFile(final File file) throws IOException, UnsupportedOperationException {
		// Windows and Linux pass the canonical path to rundll32 or xdg-open without waiting for
		// the process. Other platforms use Desktop, which may throw UnsupportedOperationException.
		if (PlatformUtilities.isWindows()) {
			Runtime.getRuntime().exec(new String[] {
					"rundll32", "url.dll,FileProtocolHandler", file.getCanonicalPath()
			});
		} else if (PlatformUtilities.isLinux()) {
			Runtime.getRuntime().exec(new String[] {
					"xdg-open", file.getCanonicalPath()
			});
		} else {
			Desktop.getDesktop().open(file);
		}
	}

	/**
	 * 
	 * Sets the default locale for both the JVM and the {@link JComponent}s' default locale.
	 * 
	 * See {@link JComponent#getDefaultLocale()} for more information.
	 * 
	 * If the supplied locale has the same language as the current JVM default locale, the country
	 * of the current JVM default locale is kept.
	 */
	public static void setDisplayLanguageLocale(Locale locale) {
		Locale properLocale = locale;
		if (Locale.getDefault().getLanguage().equals(locale.getLanguage())) {
			// Example: with a default of en_GB and a requested en_US, the result is en_GB.
			properLocale = new Locale(locale.getLanguage(), Locale.getDefault().getCountry());
		}
				
		Locale.setDefault(properLocale);
		JComponent.setDefaultLocale(Locale.getDefault());
	}
	
	public static String getCurrentLocaleInfo() {
		return "Current JVM locale is: " + Locale.getDefault();
	}
	
	public static void main(String[] args) {
		printJvmMemory();

		Map<String, byte[]> data = new HashMap<>();
		// Each map entry keeps a 1 MB array reachable, so used memory rises by about 1 MB per
		// logged line across 100 lines.
		for (int i = 0; i < 100; i++) {
			data.put(i + "", new byte[1024 * 1024]);

			printMemoryUse();
		}
	}
}
