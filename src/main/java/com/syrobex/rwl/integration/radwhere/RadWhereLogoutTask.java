/*
 * A Runnable that calls logout on the dictation system's bridge client and writes a trace on
 * success or an error on IOException, so run never throws that exception.
 */
package com.syrobex.rwl.integration.radwhere;

import java.io.IOException;

/**
 * Logs the user out of RadWhere, which also ends the bridge; a failure is logged.
 */
class RadWhereLogoutTask implements Runnable {

  private final RadWhereBridgeDictationSystem mDictationSystem;

  RadWhereLogoutTask(RadWhereBridgeDictationSystem dictationSystem) {
    mDictationSystem = dictationSystem;
  }

  @Override
  public void run() {
    try {
      // The client is read from the dictation system's field at run time, not captured at
      // construction.
      mDictationSystem.mBridgeClient.logout();
      mDictationSystem.printTrace("Logged out");
    } catch (IOException e) {
      mDictationSystem.printError("Unable to log out", e);
    }
  }
}
