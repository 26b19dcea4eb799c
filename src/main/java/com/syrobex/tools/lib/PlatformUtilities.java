/*
 * Detects the platform once, when the class loads, from os.name. The Windows bitness is instead
 * read from os.arch on every call.
 */
package com.syrobex.tools.lib;

import java.util.Locale;

/**
 * Tells which operating system the program runs on, from the os.name and os.arch properties.
 */
public final class PlatformUtilities {

    public enum Platform {
        WINDOWS,
        LINUX,
        MACOSX,
        UNKNOWN
    }

    /**
     * A missing os.name becomes the empty string, which matches no prefix and gives UNKNOWN.
     */
    private static final Platform CURRENT_PLATFORM = detect(System.getProperty("os.name", ""));

    private PlatformUtilities() {
    }

    static Platform detect(String osName) {
        // The fixed English locale keeps lower-casing independent of the default locale. Under a
        // Turkish locale, "WINDOWS" would otherwise not become "windows". As examples, "Mac OS X"
        // becomes "mac os x" and gives MACOSX, while "SunOS" gives UNKNOWN.
        String name = osName.toLowerCase(Locale.ENGLISH);
        if (name.startsWith("windows")) {
            return Platform.WINDOWS;
        }
        if (name.startsWith("linux")) {
            return Platform.LINUX;
        }
        if (name.startsWith("mac os x") || name.startsWith("darwin")) {
            return Platform.MACOSX;
        }
        return Platform.UNKNOWN;
    }

    public static Platform getCurrentPlatform() {
        return CURRENT_PLATFORM;
    }

    public static boolean isWindows() {
        return CURRENT_PLATFORM == Platform.WINDOWS;
    }

    /** Windows with a 64 bit Java. */
    public static boolean isWindows64() {
        // "amd64" contains "64" while "x86" does not, so a 32 bit Java on Windows makes
        // isWindows32 true. A missing os.arch counts as not 64 bit.
        return isWindows() && System.getProperty("os.arch", "").contains("64");
    }

    /** Windows with a 32 bit Java. */
    public static boolean isWindows32() {
        return isWindows() && !isWindows64();
    }

    public static boolean isLinux() {
        return CURRENT_PLATFORM == Platform.LINUX;
    }

    public static boolean isMacOSX() {
        return CURRENT_PLATFORM == Platform.MACOSX;
    }

    public static boolean isUnknownPlatform() {
        return CURRENT_PLATFORM == Platform.UNKNOWN;
    }
}
