/*
 * Fills modality placeholders in setting keys. A null modality throws at equals, UNKNOWN keeps the
 * key generic, and any other modality inserts its getName text at the first match only.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template;

public class TemplatePropertyUtils {

    public static String replaceDefaultKey(String key, LogicalModality logicalModality) {
        if (logicalModality.equals(LogicalModality.UNKNOWN)) {
            return key;
        } else {
            return key.replaceFirst("Default", logicalModality.getName());
        }
    }

    public static String replaceLogicalModalityKey(String key, LogicalModality logicalModality) {
        if (logicalModality.equals(LogicalModality.UNKNOWN)) {
            // Removes the leading slash as well, so no empty path segment is left behind.
            return key.replaceFirst("/<LogicalModality>", "");
        } else {
            return key.replaceFirst("<LogicalModality>", logicalModality.getName());
        }
    }
}
