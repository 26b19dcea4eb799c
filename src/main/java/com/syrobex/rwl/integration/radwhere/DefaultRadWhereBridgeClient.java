/*
 * launch starts a child JVM from java.home with the current class path and keeps a UTF-8 writer on
 * its stdin and a UTF-8 reader on its stdout. Every command goes through send, which writes one
 * encoded command, flushes it, and blocks until exactly one response line arrives. launch must run
 * first; until then every command fails with an IOException.
 */
package com.syrobex.rwl.integration.radwhere;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Runs RadWhereBridge in its own Java process, with this application's class path, and talks to it
 * through the process's standard input and output.
 */
class DefaultRadWhereBridgeClient implements RadWhereBridgeClientInterface {

  /**
   * Null until launch succeeds; send checks it to tell whether the bridge was started.
   */
  private Process mProcess;
  private Writer mCommands;
  private BufferedReader mResponses;

  @Override
  public synchronized void launch() throws IOException {
    String javaExe = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    ProcessBuilder builder = new ProcessBuilder(javaExe, "-cp", System.getProperty("java.class.path"),
        RadWhereBridge.class.getName());
    // The bridge writes its debug output to stderr; only its responses come on stdout.
    builder.redirectError(ProcessBuilder.Redirect.INHERIT);
    // If start throws IOException, the stream fields are never assigned.
    mProcess = builder.start();
    mCommands = new OutputStreamWriter(mProcess.getOutputStream(), StandardCharsets.UTF_8);
    mResponses = new BufferedReader(new InputStreamReader(mProcess.getInputStream(), StandardCharsets.UTF_8));
  }

  @Override
  public void login(String username, String password) throws IOException {
    send("login", username, password);
  }

  @Override
  public void logout() throws IOException {
    send("logout");
  }

  @Override
  public void openReport(String accessionNumber) throws IOException {
    send("openReport", accessionNumber);
  }

  /**
   * Synchronized like launch, so one command's write and the read of its response are never
   * interleaved with another command's.
   */
  private synchronized void send(String... command) throws IOException {
    if (mProcess == null) {
      throw new IOException("The RadWhere bridge has not been launched.");
    }
    mCommands.write(RadWhereBridge.encodeCommand(command));
    mCommands.flush();
    String response = mResponses.readLine();
    // A null line means the bridge's stdout has closed, for example because the process exited.
    if (response == null) {
      throw new IOException("The RadWhere bridge ended before answering " + command[0] + ".");
    }
    if (!RadWhereBridge.isSuccess(response)) {
      // Any response that isSuccess rejects becomes the exception message once its escaped
      // newlines are restored.
      throw new IOException(RadWhereBridge.unescapeNewLines(response));
    }
  }
}
