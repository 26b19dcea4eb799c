/*
 * Runs as a separate process that relays worklist commands to RadWhere through its COM control.
 * Each line read from standard input is split on spaces into an operation and arguments: login
 * starts the control and logs in, openReport opens a report for an order, and logout logs out,
 * stops the control and exits the process. Each reply is one line on standard output starting with
 * "OK " or "ERROR ", with newlines escaped as a backslash and n so that a multi-line stack trace
 * stays on one line; diagnostics go to standard error so they do not mix with replies. The static
 * encodeCommand, isSuccess and unescapeNewLines helpers let the calling side build requests and
 * read replies.
 */
package com.syrobex.rwl.integration.radwhere;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.Debug;
import com.syrobex.rwl.integration.radwhere.ezjcom.RadWhereCtrl;

import ezjcom.JComException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/*
 * Simple bridging solution to interact with RadWhere using the RadWhereCtrl exposed via COM.
 */
public class RadWhereBridge {
  private static final String SUCCESS_PREFIX = "OK ";
  private static final String ERROR_PREFIX = "ERROR ";
  private static final String LOGIN_COMMAND = "login";
  private static final String LOGOUT_COMMAND = "logout";
  private static final String OPEN_REPORT_COMMAND = "openReport";

  public static String encodeCommand(String... args) {
    // Arguments are joined with single spaces and the line ends in a newline, e.g. ("openReport",
    // "A1") gives "openReport A1\n", which the loop reads back and splits on spaces.
    return StringJoin.arrayJoin(args, " ") + "\n";
  }

  public static boolean isSuccess(String message) {
    // A null reply counts as failure, as does any reply starting with "ERROR ".
    return message != null && message.startsWith(SUCCESS_PREFIX);
  }

  public static String unescapeNewLines(String message) {
    // Reverses escapeNewLines: each backslash followed by n becomes a real newline; null stays
    // null.
    return message == null ? null : message.replaceAll("\\\\n", "\n");
  }

  /**
   * This loop is designed to run in a separate process, listening on STDIN and returning responses on STDOUT.
   */
  @SuppressWarnings("checkstyle:nestedtrydepth")
  public static void main(String[] args) {
    try {
      radWhereBridgeLoop();
    } catch (Throwable e) {
      // Any Throwable, including a failure to create the COM control, is reported as an ERROR line
      // before main returns.
      error(e);
    }
  }

  private static void radWhereBridgeLoop() throws JComException, IOException {
    RadWhereCtrl radWhereCtrl = new RadWhereCtrl();

    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
    String stdinLine = null;
    // The loop ends when standard input reaches end of stream, or earlier when logout exits the
    // process.
    while ((stdinLine = stdin.readLine()) != null) {
      try {
        List<String> argList = decodeCommand(stdinLine);
        String operation = argList.get(0);
        if (LOGIN_COMMAND.equals(operation)) {
          // The password is everything after the username, so spaces inside it are kept.
          login(radWhereCtrl, argList.get(1), String.join(" ", argList.subList(2, Math.max(3, argList.size()))));
        } else if (LOGOUT_COMMAND.equals(operation)) {
          logout(radWhereCtrl);
        } else if (OPEN_REPORT_COMMAND.equals(operation)) {
          openReport(radWhereCtrl, argList.get(1));
        } else {
          error("Unsupported argument: " + operation);
        }
      } catch (JComException ex) {
        // A COM failure for one command is reported and the loop keeps reading the next line.
        error(ex);
      }
    }
  }

  private static List<String> decodeCommand(String stdinLine) {
    return StringSplit.split(stdinLine, " ");
  }

  private static void login(RadWhereCtrl radWhereCtrl, String radWhereUsername, String radWherePassword)
    throws JComException {
    // Start the COM control before logging in
    debug("Starting RadWhereCtrl");
    if (!radWhereCtrl.getIRadWhereCtrl().Start()) {
      error("Could not start RadWhereCtrl: IRadWhereCtrl.Start() has returned false");
      // Login is skipped when the control fails to start, so the only reply is the ERROR line.
      return;
    }

    debug("login");
    radWhereCtrl.getIRadWhereCtrl().Login(radWhereUsername, radWherePassword);
    success("login " + radWhereUsername);
  }

  private static void logout(RadWhereCtrl radWhereCtrl) throws JComException {
    debug("logout");
    radWhereCtrl.getIRadWhereCtrl().Logout();

    // Stop the COM control once logged out
    debug("Stopping RadWhereCtrl");
    radWhereCtrl.getIRadWhereCtrl().Stop();

    success("logout");
    quit(); // Always terminate listener loop after a logout
  }

  private static void quit() {
    debug("Exiting");
    // Exits the whole JVM, so no further input lines are processed.
    System.exit(0);
  }

  private static void openReport(RadWhereCtrl radWhereCtrl, String orderID) throws JComException {
    debug("openReport");
    radWhereCtrl.getIRadWhereCtrl().OpenReport("", orderID);

    success("openReport " + orderID);
  }

  private static void success(String message) {
    debug("returning " + SUCCESS_PREFIX + escapeNewLines(message));
    // Standard output is flushed after each reply so the reading side receives it at once.
    System.out.println(SUCCESS_PREFIX + escapeNewLines(message));
    System.out.flush();
  }

  private static void error(Throwable exception) {
    error(escapeNewLines(Debug.getStackTrace(exception)));
  }

  private static void error(String message) {
    debug("returning " + message);
    System.out.println(ERROR_PREFIX + escapeNewLines(message));
  }

  private static String escapeNewLines(String message) {
    // Each real newline becomes a backslash followed by n, e.g. "a\nb" becomes a\nb written as
    // four characters.
    return message.replaceAll("\n", "\\\\n");
  }

  private static void debug(String message) {
    System.err.println(message);
    System.err.flush();
  }

}
