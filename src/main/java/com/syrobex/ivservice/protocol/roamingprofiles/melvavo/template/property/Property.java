/*
 * A contract for one template setting: its key path and its string value.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property;

public interface Property {

    String getKey();
    String getValue();
}
