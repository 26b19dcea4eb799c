/*
 * Stand-in for the com.archimed.dicom DICOM toolkit: the toolkit's version and global reading options.
 * lookupDDict: values of elements the dictionary knows are typed by their VR (else kept as raw bytes);
 * readFileMetaImplicit: file meta information written in implicit VR is accepted too;
 * DSAsString: DS values are kept as strings instead of Float.
 */
package com.archimed.dicom;

public final class Jdt {

    /**
     * Version, build and build time are fixed values in this stub, so getVersion, getBuild,
     * getBuildTime and getAboutInfo report no real toolkit release, and getBuildTime always gives
     * 0.
     */
    private static final String VERSION = "1.0";
    private static final String BUILD = "stubs";
    private static final long BUILD_TIME = 0L;

    private static volatile boolean sLookupDDict = true;
    private static volatile boolean sReadFileMetaImplicit = false;
    private static volatile boolean sDSAsString = false;

    private Jdt() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuild() {
        return BUILD;
    }

    public static long getBuildTime() {
        return BUILD_TIME;
    }

    public static String getAboutInfo() {
        return "DICOM toolkit stand-in " + VERSION + " (" + BUILD + ")";
    }

    public static boolean isLookupDDict() {
        return sLookupDDict;
    }

    public static void setLookupDDict(boolean lookup) {
        sLookupDDict = lookup;
    }

    public static boolean isReadFileMetaImplicit() {
        return sReadFileMetaImplicit;
    }

    public static void setReadFileMetaImplicit(boolean implicit) {
        sReadFileMetaImplicit = implicit;
    }

    public static boolean isDSAsString() {
        return sDSAsString;
    }

    public static void setDSAsString(boolean asString) {
        sDSAsString = asString;
    }
}
