/*
 * launch starts the bridge; each of the other three calls sends one command built from its plain
 * string arguments.
 */
package com.syrobex.rwl.integration.radwhere;

import java.io.IOException;

/**
 * Drives RadWhere through the bridge process (RadWhereBridge): each call sends one command and
 * waits for its response. A failed command throws IOException with the bridge's error.
 */
interface RadWhereBridgeClientInterface {

  void launch() throws IOException;

  void login(String username, String password) throws IOException;

  void logout() throws IOException;

  void openReport(String accessionNumber) throws IOException;
}
