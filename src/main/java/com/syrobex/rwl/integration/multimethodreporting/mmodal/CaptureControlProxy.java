package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.authenticationproxy.lib.AuthenticationProxyUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.PasswordProvider;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.encryption.EncryptionUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Listens on a loopback port picked by the system and pipes each local connection to mUrl. On the
 * way to the server, the authorization value built from the expected credentials is swapped for
 * one built with the provided password. Server replies pass through unchanged.
 */
public class CaptureControlProxy {

	private final static String LOG_PREFIX = "CaptureControlProxy - ";
	/**
	 * Write timeout, in milliseconds
	 */
	// initial value: 60 seconds
	private final static int WRITE_TIMEOUT_MS = 60000;
	/**
	 * The port to open. Zero means any free port.
	 */
	private final static int PORT = 0;
	/**
	 * Number of clients to keep on holding.
	 */
	private final static int BACKLOG = 0;
	/**
	 * Designation for end of stream
	 */
	private final static int END_OF_STREAM = -1;
	/**
	 * Line break
	 */
	private final static String CRLF = "\r\n";
	/**
	 * Maximum time to proxy a single connection.
	 */
	private final static long MAX_CONNECTION_TIME_MS = 5 * 60 * 1000;
	/**
	 * Minimum amount of time to spend attempting to read.
	 */
	private final static int MIN_READ_TIME_MS = 1;
	/**
	 * Maximum time to spend waiting on a socket.
	 */
	private final static long SERVER_SOCKET_TIMEOUT_MS = 20000;
	/**
	 * Buffer size for the capture control response
	 */
	private final static int BUFFER_SIZE_BYTES = 8 * 1024 + 4;
	/**
	 * The credentials expected from the Multimodal application.
	 */
	private final String mExpectedUsername;
	private final String mExpectedPassword;
	/**
	 * Provides the password to use for the proxied server.
	 */
	private final PasswordProvider mPasswordProvider;
	/**
	 * The task in the cached thread pool which listens to the socket.
	 */
	private Future<?> mServerSocketTask;
	/**
	 * Has the user cancelled?
	 */
	private volatile boolean mCancelled;
	private final URI mUrl;
	/**
	 * The port the server socket listens on, -1 until it is known.
	 */
	private volatile int mPort = -1;

	/**
	 * Proxies the CaptureControl server, replacing the RWL password with the MModal password for the Capture Control
	 * server connection.
	 *
	 *
	 * @param proxiedServerURI
	 *            The server to proxy.
	 * @param recognizerUsername
	 *            The username expected for connection.
	 * @param recognizerPassword
	 *            The password expected for connection.
	 * @param passwordProvider
	 *            Provides the MModal password.
	 */
	public CaptureControlProxy(URI proxiedServerURI, String recognizerUsername, String recognizerPassword,
			PasswordProvider passwordProvider) {
		mExpectedUsername = recognizerUsername;
		mExpectedPassword = recognizerPassword;
		mPasswordProvider = passwordProvider;
		mUrl = proxiedServerURI;
	}

	/**
	 * Initiate this object.
	 */
	public void start() {
		// The task is never cleared, so start() works only once, even after cancel().
		if (mServerSocketTask != null) {
			throw new IllegalStateException("Object has already been started");
		}
		// Begin listening.
		mServerSocketTask = ThreadCache.getUnderlyingThreadCache().submit(new Runnable() {

			@Override
			public void run() {
				try {
					doSocketAccept();
				} catch (IOException e) {
					printException("doSocketAccept failed", e);
				}
			}
		});
	}

	/**
	 * Gets the port. Since getting the port requires the socket to be opened, this method waits until the port has
	 * been obtained, or returns -1 if that takes longer than SERVER_SOCKET_TIMEOUT_MS.
	 *
	 * @return The port, or -1.
	 * @throws InterruptedException
	 */
	public int getPort() throws InterruptedException {
		if (mServerSocketTask == null) {
			throw new IllegalStateException("Must start this object before calling this method.");
		}
		long time = System.currentTimeMillis();
		// Polls every 1 ms for up to 20000 ms.
		while ((System.currentTimeMillis() - time) < SERVER_SOCKET_TIMEOUT_MS) {
			// BACKLOG - 1 is -1, the value mPort holds until doSocketAccept has bound the socket.
			if (mPort != BACKLOG - 1) {
				return mPort;
			}
			Thread.sleep(MIN_READ_TIME_MS);
		}
		return -1;
	}

	/**
	 * Cancel processing.
	 */
	public void cancel() {
		if (mServerSocketTask != null) {
			// Interrupts the listening task. The flag stops the accept loop at its next check,
			// before the next accept.
			mServerSocketTask.cancel(true);
		}
		mCancelled = true;
	}

	/**
	 * If cancelled, throw a CancellationException.
	 */
	private void checkCancelled() {
		if (mCancelled) {
			throw new CancellationException("User cancelled.");
		}
	}

	/**
	 * Opens the listening server socket and goes on a continual loop accepting requests, dispatching each request to a
	 * new thread.
	 *
	 * @throws IOException
	 */
	final void doSocketAccept() throws IOException {
		printTrace("Initializing socket");
		// Establish the listening server socket.
		ServerSocket ss = null;
		try {
			ss =
					new ServerSocket(PORT, BACKLOG, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
			printTrace("Listening on port: " + ss.getLocalPort());
			// Published only after the bind succeeds; getPort() waits on this volatile write.
			mPort = ss.getLocalPort();
			while (true) {
				checkCancelled();
				try {
					// Each connection runs on its own pooled thread so accepting continues. A
					// failed accept is logged and the loop goes on.
					final Socket newConnection = ss.accept();
					// Dispatch the new connection in a new thread.
					ThreadCache.getUnderlyingThreadCache().submit(new Runnable() {

						@Override
						public void run() {
							try {
								acceptSocket(newConnection);
							} catch (IOException e) {
								printException(
										"Unexpected IOException while proxying in CaptureControlProxy.", e);
							} catch (InterruptedException e) {
								printException("Unexpected InterruptedException", e);
							}
						}
					});
				} catch (IOException e) {
					printException("Failed to accept server socket", e);
				}
			}
		} finally {
			// Close the server socket.
			try {
				ss.close();
			} catch (Exception ingored) {
				printException("Failed to close socked", ingored);
			}
		}
	}

	/**
	 * Connects the provided socket to the proxied server, dumping all raw traffic from one side to the other.
	 *
	 * @param socket
	 * @throws IOException
	 * @throws InterruptedException
	 */
	final void acceptSocket(Socket socket) throws IOException, InterruptedException {
		Socket outgoingSocket = null;
		// Declarations of required IO classes.
		BufferedInputStream bIn = null;
		BufferedOutputStream bIntegraliteWorkstationOut = null;
		BufferedInputStream bOut = null;
		BufferedOutputStream bOutgoingServerOut = null;
		try {
			printDebug("Accepted a CaptureControlProxy.");
			// Verify that the other end is really local.
			assertConnectionAttemptIsLocal(socket);
			// Setup an outgoing socket.
			outgoingSocket = buildOutgoingSocket(mUrl);
			outgoingSocket.setTcpNoDelay(true);
			socket.setTcpNoDelay(true);
			// bIn and bIntegraliteWorkstationOut face the proxied server; bOut and
			// bOutgoingServerOut face the local client.
			bIn = new BufferedInputStream(outgoingSocket.getInputStream());
			bIntegraliteWorkstationOut = new BufferedOutputStream(outgoingSocket.getOutputStream());
			bOut = new BufferedInputStream(socket.getInputStream());
			bOutgoingServerOut = new BufferedOutputStream(socket.getOutputStream());
			// Proxy them
			proxyThatConnection(socket, bOut, bOutgoingServerOut, bIn, bIntegraliteWorkstationOut, outgoingSocket);
		} catch (IOException e) {
			printException("Unexpected IOException", e);
		} finally {
			printDebug("Disconnected..");
			// Close all streams.
			close(bIn, bIntegraliteWorkstationOut, bOut, bOutgoingServerOut);
			// Close the socket descriptors.
			try {
				// Each socket is closed in its own try, so a failure on one still closes the
				// other.
				outgoingSocket.close();
			} catch (Exception ignored) {
			}
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Throws an IOException if the connection is attempted from something that is not a local address.
	 *
	 * @param socket
	 * @throws IOException
	 */
	private static void assertConnectionAttemptIsLocal(Socket socket) throws IOException {
		InetAddress otherSide = socket.getInetAddress();
		if (!Arrays.equals(new byte[] { 127, 0, 0, 1 }, otherSide.getAddress())) {
			String message =
					"A socket tried to connect from a non-local address. Was expecting \"127.0.0.1\" got : "
							+ otherSide.toString();
			printError(message);
			throw new IOException(message);
		}
	}

	/**
	 * Proxies the given entities until both of them terminate or the maximum connection time is exceeded.
	 *
	 * @param socket
	 * @param multimodalClientInput
	 * @param multimodalClientOutput
	 * @param outgoingServerInput
	 * @param outgoingServerOutput
	 * @param outgoingSocket
	 * @throws SocketException
	 * @throws IOException
	 */
	private void proxyThatConnection(Socket socket, BufferedInputStream multimodalClientInput,
			BufferedOutputStream multimodalClientOutput, BufferedInputStream outgoingServerInput,
			BufferedOutputStream outgoingServerOutput, Socket outgoingSocket) throws SocketException, IOException {
		// Flags indicate end of streams.
		boolean inFinished = false;
		boolean outFinished = false;
		// End flag
		boolean finished = false;
		// Only client-to-server bytes go through find-and-replace. Server bytes are copied
		// verbatim.
		FindAndReplaceBuffer toServerBuffer = createFindAndReplaceBuffer();
		SimpleBuffer fromServerBuffer = new SimpleBuffer();
		long startTime = System.currentTimeMillis();
		// while multimodal client still communicating
		while (!finished) {
			// Services one read per direction per pass, each waiting about 1 ms at most. Once a
			// side reports finished it is not read again. After 300000 ms the loop ends even
			// mid-transfer, and acceptSocket then closes both sockets.
			inFinished =
					readFromSocket(socket, multimodalClientInput, outgoingSocket, outgoingServerOutput, inFinished,
								toServerBuffer);
			// Outgoing server.
			outFinished =
					readFromSocket(outgoingSocket, outgoingServerInput, socket, multimodalClientOutput, outFinished,
								fromServerBuffer);
			// Exit condition: both streams stopped communicating
			if (inFinished && outFinished) {
				finished = true;
			}
			// Stop once the maximum connection time is exceeded.
			if (System.currentTimeMillis() - startTime > MAX_CONNECTION_TIME_MS) {
				finished = true;
			}
		}
		printDebug("proxyThatConnection() : " + (System.currentTimeMillis() - startTime) + "ms.");
	}

	/**
	 * Creates the buffer which replaces the expected password with the MModal Server password.
	 * 
	 * @return
	 */
	private FindAndReplaceBuffer createFindAndReplaceBuffer(
			) {
		// Fetched once per connection, so a changed password takes effect on the next connection.
		String mModalPassword = mPasswordProvider.getMModalPassword();
		// Both values use the expected username; only the password differs. The trailing CRLF
		// means only a complete value ending the line matches, not a prefix of a longer one.
		String replaceFromUs =
				AuthenticationProxyUtils.encodeAuthorizationValue(mExpectedUsername, mExpectedPassword) + CRLF;
		String replaceToMModal =
				AuthenticationProxyUtils.encodeAuthorizationValue(mExpectedUsername, mModalPassword) + CRLF;
		byte[] from = EncryptionUtils.extractAsciiBytes(replaceFromUs);
		byte[] to = EncryptionUtils.extractAsciiBytes(replaceToMModal);
		FindAndReplaceBuffer toServerBuffer = new FindAndReplaceBuffer(from, to);
		printDebug("To find: " + from.length + " bytes");
		printDebug("To replace: " + to.length + " bytes");
		return toServerBuffer;
	}

	/**
	 * Performs the read/write operations for one entity. If the read is not finished, it performs an entire cycle:
	 * initial read, processing, and finally write to output stream. If the read is already finished, it does nothing.
	 *
	 * @param readFrom
	 * @param input
	 * @param outputSocket
	 * @param output
	 * @param readIsFinished
	 * @param byteBuffer
	 * @return If end of stream reached. Returns the value of readIsFinished or the result of read==END_OF_STREAM
	 * @throws SocketException
	 * @throws IOException
	 */
	private static boolean readFromSocket(Socket readFrom, BufferedInputStream input, Socket outputSocket,
			BufferedOutputStream output, boolean readIsFinished, Buffer byteBuffer)
			throws SocketException, IOException {
		// A 1 ms read timeout keeps one quiet side from blocking the other direction.
		if (!readIsFinished) {
			// Ensure that the read cycle is timed out
			readFrom.setSoTimeout(MIN_READ_TIME_MS);

			// Read
			int read = readBytes(input, byteBuffer);
			// True after a write failure shut this input down on an earlier pass, so nothing
			// further is forwarded.
			if (readFrom.isInputShutdown()) {
				return true;
			}
			// Write
			try {
				// A failed write shuts down this side's input, so the next pass reports this
				// direction finished.
				writeBytes(outputSocket, output, byteBuffer, read);
			} catch (IOException e) {
				// The other side can't take any more data; stop reading from this one.
				readFrom.shutdownInput();
			}
			// the loop keeps spinning until we hit the end of stream
			readIsFinished = read == END_OF_STREAM;
		}
		return readIsFinished;
	}

	/**
	 * Performs the write operation for one entity.
	 *
	 * @param outputSocket
	 * @param output
	 * @param byteBuffer
	 * @param read
	 * @throws SocketException
	 * @throws IOException
	 */
	private static void writeBytes(Socket outputSocket, BufferedOutputStream output, Buffer byteBuffer,
			int read) throws SocketException, IOException {
		// Time out on write
		outputSocket.setSoTimeout(WRITE_TIMEOUT_MS);
		// Write to output stream
		byteBuffer.copyToOutputStream(output);
		// Always flush after reading 0 or a -1 bytes
		if (read == 0 || read == END_OF_STREAM) {
			// Flushes only when the input went quiet (0) or ended (-1). During a burst, bytes
			// collect in the buffered stream until it fills or the sender pauses.
			output.flush();
		}
		// Shut down output if we read a -1 from input.
		if (read == END_OF_STREAM) {
			// Half-close: the other peer sees end of stream while the reverse direction keeps
			// flowing.
			outputSocket.shutdownOutput();
		}
	}

	/**
	 * Read a single set of bytes from the inputStream. A read timeout counts as zero bytes read.
	 *
	 * @param inputStream
	 * @param byteBuffer
	 * @return
	 * @throws IOException
	 */
	private static int readBytes(BufferedInputStream inputStream, Buffer byteBuffer)
			throws IOException {
		int read;
		try {
			read = byteBuffer.readInBytes(inputStream);
		} catch (SocketTimeoutException eaten) {
			// A timeout is reported as 0, meaning no data yet, which is distinct from -1 for end
			// of stream.
			read = 0;
		}
		return read;
	}

	/**
	 * Wrapper method to silently handle closing of various streams.
	 *
	 * @param closeables
	 */
	private <T extends Closeable> void close(T... closeables) {
		// Each stream is closed on its own. A null entry for a stream never opened throws
		// NullPointerException, which is caught like any other failure.
		for (T closeable : closeables) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Builds a socket based on the protocol
	 * 
	 * @param url
	 * @return
	 * @throws UnknownHostException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private static Socket buildOutgoingSocket(URI url) throws UnknownHostException, IllegalStateException, IOException {
		Socket outgoingSocket;
		String host = url.getHost();
		int port = url.getPort();
		String protocol = url.getScheme();
		if ("https".equalsIgnoreCase(protocol)) {
			// A URI without a port gives -1, so the scheme default is used: 443 for https, 80 for
			// http. Any other scheme throws IllegalStateException.
			int realPort = port == -1 ? 443 : port;
			// Only the server leg is encrypted, and its certificate must name the host. The local
			// leg stays plain, which is what lets the header bytes be matched.
			outgoingSocket = SSLSocketFactory.getDefault().createSocket(host, realPort);
			SSLParameters parameters = ((SSLSocket) outgoingSocket).getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			((SSLSocket) outgoingSocket).setSSLParameters(parameters);
		} else if ("http".equalsIgnoreCase(protocol)) {
			int realPort = port == -1 ? 80 : port;
			outgoingSocket = new Socket(host, realPort);
		} else {
			throw new IllegalStateException("Unknown scheme: \"" + protocol + "\"");
		}
		return outgoingSocket;
	}

	private static void printTrace(String message) {
		DebugUtilities.printTrace(LOG_PREFIX + message);
	}

	static void printException(String message, Exception e) {
		DebugUtilities.printException(LOG_PREFIX + message, e);
	}

	private static void printError(String message) {
		DebugUtilities.printError(LOG_PREFIX + message);
	}

	static void printDebug(String message) {
		DebugUtilities.printDebug(LOG_PREFIX + message);
	}

	/**
	 * Holds the bytes read from one side of the proxy until they are copied to the other.
	 * readInBytes and copyToOutputStream are called in turn.
	 */
	interface Buffer {
		/**
		 * Returns the number of bytes read, or -1 at the end of the stream.
		 */
		int readInBytes(InputStream inputStream) throws IOException;

		void copyToOutputStream(OutputStream outputStream) throws IOException;
	}

	/**
	 * Passes the bytes through unchanged.
	 */
	static final class SimpleBuffer implements Buffer {
		private final byte[] mBuffer = new byte[BUFFER_SIZE_BYTES];
		private int mSize;

		@Override
		public int readInBytes(InputStream inputStream) throws IOException {
			int read = inputStream.read(mBuffer);
			mSize = Math.max(read, 0);
			return read;
		}

		@Override
		public void copyToOutputStream(OutputStream outputStream) throws IOException {
			if (mSize == 0) {
				return;
			}
			outputStream.write(mBuffer, 0, mSize);
			mSize = 0;
		}
	}

	/**
	 * A byte array that grows as bytes are added, and is emptied by reset.
	 */
	static final class GrowingByteBuffer {
		private byte[] mArray = new byte[BUFFER_SIZE_BYTES];
		private int mSize;

		void addByte(byte b) {
			if (mSize == mArray.length) {
				mArray = Arrays.copyOf(mArray, mArray.length * 2);
			}
			mArray[mSize++] = b;
		}

		int getSize() {
			return mSize;
		}

		byte[] getArray() {
			return mArray;
		}

		void reset() {
			mSize = 0;
		}
	}

	/**
	 * mMatchedBytes carries over between reads, so a match split across two reads is still replaced.
	 * Bytes of a partial match are held back from the write buffer. For example, with a 10-byte
	 * pattern and a read ending after 4 matching bytes, those 4 wait for the next read or end of
	 * stream.
	 */
	static final class FindAndReplaceBuffer implements CaptureControlProxy.Buffer {
		private final byte[] mToFind;
		private final byte[] mToReplace;
		/**
		 * Read buffer.
		 */
		private final byte[] mReadBuffer = new byte[8196];
		/**
		 * Growable byte buffer.
		 */
		private final CaptureControlProxy.GrowingByteBuffer mWriteByteBuffer = new CaptureControlProxy.GrowingByteBuffer();
		/**
		 * Tracks how many bytes have been found matching the bytes to find.
		 */
		private int mMatchedBytes = 0;
		/**
		 * used to track if both copyToOutputStream and readInBytes are always called sequentially
		 */
		private boolean mReadLastCalled;

		/**
		 * Initialize a find and replace buffer. The write buffer is grown dynamically to make room for the 'to' bytes.
		 *
		 * @param replace
		 * @param to
		 */
		public FindAndReplaceBuffer(byte[] replace, byte[] to) {
			// mToFind must hold at least one byte, because copyByte indexes it before checking its
			// length.
			mToFind = replace;
			mToReplace = to;
		}

		@Override
		public int readInBytes(InputStream inputStream) throws IOException {
			if (mReadLastCalled) {
				throw new IllegalStateException("Please call copyToOutputStream() after readInBytes()");
			}
			int read = inputStream.read(mReadBuffer);
			// A zero-byte read does not require a copyToOutputStream call before the next read.
			mReadLastCalled = read != 0;
			if (read == -1) {
				// if the read hits the end of stream and there are any matched bytes, flush those to the output stream
				flushAnyMatched();
				return -1;
			}
			CaptureControlProxy.printDebug("Input: " + read + " bytes");
			copyAcross(read);
			return read;
		}

		private void flushAnyMatched() {
			if (mMatchedBytes != 0) {
				flushMatchedBytes(mToFind, mMatchedBytes);
			}
		}

		@Override
		public void copyToOutputStream(OutputStream outputStream) throws IOException {
			mReadLastCalled = false;
			if (mWriteByteBuffer.getSize() == 0) {
				return;
			}
			CaptureControlProxy.printDebug("Output: " + mWriteByteBuffer.getSize() + " bytes");
			// The write buffer has no fixed cap; it is emptied after each write.
			outputStream.write(mWriteByteBuffer.getArray(), 0, mWriteByteBuffer.getSize());
			mWriteByteBuffer.reset();
		}

		private void copyAcross(int read) {
			for (int i = 0; i < read; i++) {
				copyByte(mReadBuffer[i]);
			}
		}

		/**
		 * Writes a byte to the buffer, and finds/replaces if needed.
		 *
		 * @param b
		 */
		private void copyByte(byte b) {
			// we have matched some bytes and can continue to match
			if (mToFind[mMatchedBytes] == b) {
				mMatchedBytes++;
				// The replacement may differ in length from the match. flushMatchedBytes resets the
				// counter to 0.
				if (mMatchedBytes == mToFind.length) {
					// All bytes matched: write the replacement instead and start fresh.
					flushMatchedBytes(mToReplace, mToReplace.length);
				}
			// failed to match new byte, flush all previously matched bytes
			} else if (mMatchedBytes != 0) {
				// The flush resets mMatchedBytes to 0, so the retry below recurses at most once.
				flushMatchedBytes(mToFind, mMatchedBytes);
				// check the new byte again; do not copy it without checking
				copyByte(b);
			} else {
				// No match. Clear and read past
				writeByteToBuffer(b);
				mMatchedBytes = 0;
			}
		}

		private void writeByteToBuffer(byte b) {
			this.mWriteByteBuffer.addByte(b);
		}

		private void flushMatchedBytes(byte[] stringToCopy, int bytesToCopy) {
			for (int i = 0; i < bytesToCopy; i++) {
				writeByteToBuffer(stringToCopy[i]);
			}
			mMatchedBytes = 0;
		}
	}
}
