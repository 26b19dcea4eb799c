package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * Holds the username reported with a RadWhere login.
 */
public class BiDirectionalRadWhereActor$RadWhereLoggedInEvent {

    public final String mUsername;

    public BiDirectionalRadWhereActor$RadWhereLoggedInEvent(String username) {
        mUsername = username;
    }
}
