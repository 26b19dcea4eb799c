/*
 * Launches the RadWhere bridge through DefaultRadWhereBridgeClient and checks that a login fails
 * with an IOException whose message says RadWhereCtrl cannot be created.
 */
package com.syrobex.rwl.integration.radwhere;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The RadWhere bridge runs in its own process: the program's bridge client starts it, and the
 * login reaches the COM stand-in, which reports that RadWhere cannot be reached.
 */
class RadWhereBridgeTest {

    @Test
    void theBridgeProcessReportsThatRadWhereCannotBeReached() throws Exception {
        DefaultRadWhereBridgeClient client = new DefaultRadWhereBridgeClient();
        client.launch();

        IOException refused = assertThrows(IOException.class, () -> client.login("drsmith", "secret"));
        // The message is passed as the assertion's message, so an unexpected failure shows its own
        // text.
        assertTrue(refused.getMessage().contains("RadWhereCtrl cannot be created"), refused.getMessage());
    }
}
