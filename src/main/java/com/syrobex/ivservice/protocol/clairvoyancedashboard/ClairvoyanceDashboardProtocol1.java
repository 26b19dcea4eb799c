/*
 * Singleton application protocol for ClairvoyanceDashboardService1, listed by
 * ClairvoyanceDashboardClient as its only application protocol. Its private constructor registers
 * the role enum, the session info and the dashboard service exception against their version 1
 * transfer objects, so the types that login returns and the dashboard error each have a mapping.
 * getServiceApi and getMinorVersion tell the base protocol which interface and minor version it
 * serves.
 */
package com.syrobex.ivservice.protocol.clairvoyancedashboard;

import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardRole;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardServiceException;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.transferobject.ClairvoyanceDashboardRoleTransferObject1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.transferobject.ClairvoyanceDashboardServiceExceptionTransferObject1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.transferobject.ClairvoyanceDashboardSessionInfoTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class ClairvoyanceDashboardProtocol1 extends AbstractApplicationProtocol<ClairvoyanceDashboardService1> {

    private static final String MINOR_VERSION = "0";
    /**
     * Declared after MINOR_VERSION, though the order would not matter for that constant; the
     * constructor reads no other static field.
     */
    private static final ClairvoyanceDashboardProtocol1 mInstance = new ClairvoyanceDashboardProtocol1();

    private ClairvoyanceDashboardProtocol1() {
        // Uses the unversioned registration, unlike the addTransferClass calls in the break-glass
        // protocols.
        addUnversionedTransferClass(ClairvoyanceDashboardRole.class, ClairvoyanceDashboardRoleTransferObject1.class);
        addUnversionedTransferClass(ClairvoyanceDashboardSessionInfo.class, ClairvoyanceDashboardSessionInfoTransferObject1.class);
        addUnversionedTransferClass(ClairvoyanceDashboardServiceException.class, ClairvoyanceDashboardServiceExceptionTransferObject1.class);
    }

    @Override
    public Class<ClairvoyanceDashboardService1> getServiceApi() {
        return ClairvoyanceDashboardService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ClairvoyanceDashboardProtocol1 getInstance() {
        return mInstance;
    }
}
