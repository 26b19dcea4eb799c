/*
 * Modality tags used to specialise setting keys. getName returns each constant's name, except
 * UNKNOWN ("Unknown") and XRAY ("X-ray"); the key helpers insert it for every constant except
 * UNKNOWN.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template;

public enum LogicalModality {
    UNKNOWN("Unknown"),
    BD("BD"),
    CT("CT"),
    ES("ES"),
    MG("MG"),
    MR("MR"),
    NM("NM"),
    OT("OT"),
    REG("REG"),
    PT("PT"),
    PX("PX"),
    RF("RF"),
    US("US"),
    XA("XA"),
    XRAY("X-ray");

    private final String name;

    LogicalModality(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
