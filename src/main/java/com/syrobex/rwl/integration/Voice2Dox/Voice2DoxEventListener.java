/*
 * Runs a local socket server for Voice2Dox. startListening binds the port and starts a daemon
 * accept thread. Each accepted connection gets its own daemon thread, which reads one line, has
 * the handler answer it on the event dispatch thread and writes the answer back. stopListening
 * closes the server socket, which ends the accept loop. The socket field is volatile because it is
 * set and cleared on the caller's thread and read on the accept thread.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Listens on the Voice2Dox port for requests. Each connection carries one request line, which the
 * handler answers on the event dispatch thread; the answer goes back as one line.
 */
class Voice2DoxEventListener {
	private final int mPortNumber;
	private final Voice2DoxEventHandler mEventHandler;
	private volatile ServerSocket mServerSocket;

	Voice2DoxEventListener(int portNumber, Voice2DoxEventHandler eventHandler) {
		mPortNumber = portNumber;
		mEventHandler = eventHandler;
	}

	/**
	 * @throws IOException if the port cannot be opened
	 */
	void startListening() throws IOException {
		// Binding to the loopback address means only connections from this machine are accepted;
		// 50 is the backlog of pending connections.
		mServerSocket = new ServerSocket(mPortNumber, 50, InetAddress.getLoopbackAddress());
		Thread acceptThread = new Thread(this::acceptConnections, "Voice2Dox listener on port " + mPortNumber);
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/**
	 * Closing the socket ends the accept loop. Does nothing when not listening.
	 */
	void stopListening() {
		// The field is cleared before the socket is closed, so a second call finds null and
		// returns.
		ServerSocket serverSocket = mServerSocket;
		mServerSocket = null;
		if (serverSocket == null) {
			return;
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
			DebugUtilities.printException("Voice2Dox: failed to close the listener on port " + mPortNumber, e);
		}
	}

	private void acceptConnections() {
		// The field is read only once here; if stopListening has already run, the local is null
		// and the loop never starts.
		ServerSocket serverSocket = mServerSocket;
		while (serverSocket != null && !serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread requestThread = new Thread(() -> answerAndClose(socket), "Voice2Dox request on port " + mPortNumber);
				requestThread.setDaemon(true);
				requestThread.start();
			} catch (IOException e) {
				// Closing the socket makes accept throw; that case is not logged, and the loop
				// condition then ends the thread.
				if (!serverSocket.isClosed()) {
					DebugUtilities.printException("Voice2Dox: failed to accept a request", e);
				}
			}
		}
	}

	private void answerAndClose(Socket socket) {
		try (Socket s = socket) {
			answer(s);
		} catch (IOException e) {
			DebugUtilities.printException("Voice2Dox: failed to answer a request", e);
		}
	}

	private void answer(Socket socket) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		String request = reader.readLine();
		// A connection that closes before sending a line gets no answer.
		if (request == null) {
			return;
		}
		DebugUtilities.printTrace("Voice2Dox request: " + request);
		String response;
		try {
			response = EventQueueUtilities.invokeAndWaitCallableFromAnyThread(() -> mEventHandler.handleRequest(request));
		} catch (InvocationTargetException e) {
			DebugUtilities.printException("Voice2Dox: failed to handle " + request, e);
			// String.valueOf turns a null cause message into the text "null", so the error line is
			// still written.
			response = mEventHandler.createErrorMessage(String.valueOf(e.getCause().getMessage()));
		}
		writer.println(response);
	}
}
