/*
 * Derives protocol names from class names. The Protocol overload of getMajorVersion strips the
 * word from the class's simple name, getName joins that to the minor version, and the String
 * overload cuts a full name back to its major version.
 */
package com.syrobex.lib.serialization.protocol;

/**
 * Names of protocols. A protocol class such as DicomPrintProtocol1 has the major version
 * "DicomPrint1" (the class name without its last "Protocol"), and its name is the major version,
 * a dot and the minor version: "DicomPrint1.4".
 */
public class ProtocolUtils {

    private static final String PROTOCOL_WORD = "Protocol";

    public static String getMajorVersion(Protocol protocol) {
        String simpleName = protocol.getClass().getSimpleName();
        int index = simpleName.lastIndexOf(PROTOCOL_WORD);
        // Only the last occurrence is removed, and a class name without the word is used whole:
        // ProtocolXProtocol2 gives ProtocolX2.
        return index < 0 ? simpleName
                : simpleName.substring(0, index) + simpleName.substring(index + PROTOCOL_WORD.length());
    }

    public static String getName(Protocol protocol) {
        // Calls the protocol's own getMajorVersion, so an overriding implementation is used
        // instead of the class-name rule.
        return protocol.getMajorVersion() + "." + protocol.getMinorVersion();
    }

    /**
     * The major version part of a protocol name: "DicomPrint1.4" gives "DicomPrint1". A name
     * without a minor version is its own major version.
     */
    public static String getMajorVersion(String protocolName) {
        int dot = protocolName.lastIndexOf('.');
        // Only the last dot splits the name, so "A.B.3" gives "A.B".
        return dot < 0 ? protocolName : protocolName.substring(0, dot);
    }
}
