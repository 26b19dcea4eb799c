/*
 * Both tests first call connect on the static communicator and then read its shared static state,
 * so they depend on the order of those calls. Each passes only where the COM connection cannot be
 * made, which means the test host must lack it.
 */
package com.syrobex.viewer.integration.promedicus;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The Pro Medicus link goes through Windows COM: elsewhere connecting fails as a COM failure, so
 * the integration disables itself instead of ending the sign-in.
 */
class PromedicusCommunicatorTest
{
    @Test
    void connectingWithoutWindowsComLeavesTheLinkClosed()
    {
        PromedicusCommunicator.connect();

        assertFalse(PromedicusCommunicator.isConnected());
    }

    @Test
    void aClosedLinkReportsThatTheRisIsNotRunning() throws Exception
    {
        PromedicusCommunicator.connect();

        assertFalse(PromedicusCommunicator.isRisRunning());
    }
}
