package com.syrobex.lib.serialization.protocol;

/**
 * Identity of a protocol: base name, major version and minor version.
 */
public interface Protocol {

    /**
     * @return The name of the protocol ex:"REPI" for syrobex-application-protocol-REPI1.0
     */
    String getName();

    /**
     * The major version is a general version of the protocol. When it changes, the changes to the protocol are
     * incompatible. Sending a message from a new version to an old version will fail.
     *
     * @return the major version of this protocol ("I1" for syrobex-application-protocol-I1.0)
     */
    String getMajorVersion();

    /**
     * A protocol needs to be able to inter-operate with older versions of itself with the same major version. The minor
     * version is a fine grained version meant to facilitate that.
     *
     * @return the minor version of this protocol ("0" for syrobex-application-protocol-I1.0)
     */
    String getMinorVersion();

    /**
     * @return base name ("I" for syrobex-application-protocol-I1.0)
     */
    default String getBaseName() {
        // Removes every digit, not only a trailing version: "I1" gives "I", and "A2B3" gives "AB".
        return getMajorVersion().replaceAll("\\d", "");
    }

}
