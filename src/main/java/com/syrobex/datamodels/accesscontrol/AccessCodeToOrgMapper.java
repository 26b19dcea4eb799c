/*
 * Serializable contract that resolves a set of access codes to organization names.
 */
package com.syrobex.datamodels.accesscontrol;

import java.io.Serializable;
import java.util.Set;

public interface AccessCodeToOrgMapper extends Serializable {
    public Set<String> getOrganizations(Set<AccessCode> codes);
}
