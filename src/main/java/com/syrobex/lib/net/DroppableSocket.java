/*
 * Passes a Socket's I/O, state and option calls through to a wrapped socket, while this object's
 * own inherited Socket state goes unused. close is forwarded only until dropSocket sets the flag.
 * After that, closing this wrapper, for example through an SSL socket built over it with
 * autoClose, leaves the wrapped socket open for further use via getWrappedSocket. Any Socket
 * method not overridden here acts on the unconnected base Socket, not on the wrapped one.
 */
package com.syrobex.lib.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * A socket that passes everything to another, connected socket, until it is dropped: after
 * {@link #dropSocket()} closing this socket leaves the other one open. Used to layer SSL over a
 * proxy connection for a handshake and then hand the plain connection on.
 */
public class DroppableSocket extends Socket {

	private final Socket mSocket;
	/**
	 * Volatile so that a drop made on one thread is seen by a close on another.
	 */
	private volatile boolean mDropped = false;

	/**
	 * The constructor is protected, with createSocket as the public way to make one; subclasses
	 * can still extend it.
	 */
	protected DroppableSocket(Socket socket) {
		mSocket = socket;
	}

	public static DroppableSocket createSocket(Socket socket) {
		return new DroppableSocket(socket);
	}

	/** From now on, closing this socket does not close the wrapped one. */
	public void dropSocket() {
		mDropped = true;
	}

	public boolean isDropped() {
		return mDropped;
	}

	public Socket getWrappedSocket() {
		return mSocket;
	}

	@Override
	public synchronized void close() throws IOException {
		// Once dropped, close does nothing, so isClosed keeps reporting the wrapped socket's
		// state, which is false while it stays open.
		if (!mDropped) {
			mSocket.close();
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return mSocket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return mSocket.getOutputStream();
	}

	/**
	 * connect acts on the wrapped socket, so a wrapper over an unconnected socket can connect it.
	 */
	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		mSocket.connect(endpoint, timeout);
	}

	@Override
	public boolean isConnected() {
		return mSocket.isConnected();
	}

	@Override
	public boolean isBound() {
		return mSocket.isBound();
	}

	@Override
	public boolean isClosed() {
		return mSocket.isClosed();
	}

	@Override
	public boolean isInputShutdown() {
		return mSocket.isInputShutdown();
	}

	@Override
	public boolean isOutputShutdown() {
		return mSocket.isOutputShutdown();
	}

	@Override
	public void shutdownInput() throws IOException {
		mSocket.shutdownInput();
	}

	@Override
	public void shutdownOutput() throws IOException {
		mSocket.shutdownOutput();
	}

	@Override
	public InetAddress getInetAddress() {
		return mSocket.getInetAddress();
	}

	@Override
	public InetAddress getLocalAddress() {
		return mSocket.getLocalAddress();
	}

	@Override
	public int getPort() {
		return mSocket.getPort();
	}

	@Override
	public int getLocalPort() {
		return mSocket.getLocalPort();
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		return mSocket.getRemoteSocketAddress();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		return mSocket.getLocalSocketAddress();
	}

	/**
	 * The lock taken is this wrapper's monitor, not the wrapped socket's.
	 */
	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		mSocket.setSoTimeout(timeout);
	}

	@Override
	public synchronized int getSoTimeout() throws SocketException {
		return mSocket.getSoTimeout();
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		mSocket.setTcpNoDelay(on);
	}

	@Override
	public boolean getTcpNoDelay() throws SocketException {
		return mSocket.getTcpNoDelay();
	}

	@Override
	public void setKeepAlive(boolean on) throws SocketException {
		mSocket.setKeepAlive(on);
	}

	@Override
	public boolean getKeepAlive() throws SocketException {
		return mSocket.getKeepAlive();
	}

	@Override
	public String toString() {
		return "DroppableSocket[" + mSocket + (mDropped ? ", dropped" : "") + "]";
	}
}
