/*
 * Carries a dashboard role across the wire as its name alone; readResolve rebuilds the role by
 * passing that name to ClairvoyanceDashboardRole.fromString.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard.transferobject;

import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardRole;

public class ClairvoyanceDashboardRoleTransferObject1 {
    private String mName;

    public ClairvoyanceDashboardRoleTransferObject1() {
    }

    public ClairvoyanceDashboardRoleTransferObject1(ClairvoyanceDashboardRole role) {
        mName = role.getName();
    }

    public ClairvoyanceDashboardRole readResolve() {
        return ClairvoyanceDashboardRole.fromString(mName);
    }

}
