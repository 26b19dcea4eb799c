package LanriRio;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A {@link Thread} that reads from an {@link InputStream}.
 */
public class StreamGobbler extends Thread {
	/**
	 * The stream that is being read.
	 */
	private final InputStream mInputStream;

	/**
	 * A name to distinguish this stream from others.
	 */
	private final String mStreamName;

	/**
	 * A {@link Logger} to send the stream lines to.
	 */
	private final Logger mLogger;
	
	/**
	 * Indicates whether to ignore any I/O Exceptions.
	 */
	private final boolean mSilentIOE;


	private static String getThreadName(String streamName) {
		// A null stream name gives the thread the name of whichever thread constructs this
		// gobbler, since this runs as the argument to the super call.
		return streamName != null ? streamName : currentThread().getName(); 
	}
	
	/**
	 * Creates a new {@link StreamGobbler} using the {@link Logger} specified.
	 */
	public StreamGobbler(InputStream inputStream, String streamName,
			Logger logger, boolean silentIOE) {
		super(getThreadName(streamName));
		this.mInputStream = inputStream;
		this.mStreamName = streamName;
		this.mLogger = logger;
		this.mSilentIOE = silentIOE;
	}

	/**
	 * Creates a new {@link StreamGobbler} using the {@link Logger} specified.
	 * Any I/O Exceptions that happen during reading will NOT be ignored.
	 */
	public StreamGobbler(InputStream inputStream, String streamName,
			Logger logger) {
		this(inputStream, streamName, logger, false);
	}

	/**
	 * Creates a new {@link StreamGobbler} using the {@link Debug} specified.
	 */
	public StreamGobbler(InputStream inputStream, String streamName,
			Debug debug, boolean silentIOE) {
		this(inputStream, streamName, createDebugLogger(debug), silentIOE);
	}

	/**
	 * Creates a new {@link StreamGobbler} using the {@link Debug} specified.
	 * Any I/O Exceptions that happen during reading will NOT be ignored.
	 */
	public StreamGobbler(InputStream inputStream, String streamName,
			Debug debug) {
		this(inputStream, streamName, debug, false);
	}

	/**
	 * Gobbles up the stream.
	 */
	@Override
	public void run() {
		try {
			// Decodes bytes with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mInputStream));

			String line = null;
			DebugUtilities.printTrace("Starting a read on the input stream: "
					+ streamName());
			// Loops until end of stream, so the thread only finishes once the writing side closes.
			// readLine drops the line terminators.
			while ((line = reader.readLine()) != null) {
				log(line);
			}
			DebugUtilities.printTrace("Done reading on the input stream: "
					+ streamName());
		} catch (IOException ex) {
			if (!mSilentIOE) {
				// Uses the thread name, which for a null stream name is the creating thread's name
				// rather than "(no name)".
				mLogger.printException("Error reading stream " + getName(), ex);
			}
		} finally {
			try {
				DebugUtilities.printTrace("Closing the input stream: "
						+ streamName());
				// Reached both at end of stream and after a read error. Failures while closing are
				// always swallowed, whatever mSilentIOE says.
				mInputStream.close();
			} catch (IOException ex) {
			}
		}
	}

	private String streamName() {
		return mStreamName == null ? "(no name)" : mStreamName;
	}

	private void log(String line) {
		// With no logger the stream is still drained; the lines are just discarded.
		if (mLogger == null) {
			return;
		}

		StringBuilder builder = new StringBuilder();

		if (mStreamName != null) {
			builder.append("[" + mStreamName + "] ");
		}
		builder.append(line);
		mLogger.printTrace(builder.toString());
	}

	/**
	 * Creates a {@link Logger} for this class.
	 * 
	 * @return Returns a configured {@link Logger}.
	 */
	private static Logger createDebugLogger(final Debug debug) {
		return new Logger() {

			public void printTrace(String message) {
				debug.printTrace(message);
			}

			public void printException(String message, Exception ex) {
				debug.printException(message, ex);

			}
		};
	}
}
