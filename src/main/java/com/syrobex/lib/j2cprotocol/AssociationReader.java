package com.syrobex.lib.j2cprotocol;

import com.syrobex.lib.logging.DebugManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedList;

/**
 * Thread that sits blocked on the input stream, waking up every time a new message arrives.  The
 * thread will finish if there is an underlying network error.
 *
 */
class AssociationReader extends Thread
{
	private static final long WAIT_TIME = 1000; //1 second
	private static final long READ_WAIT_TIME = 1000 * 10; //1 * 10 seconds

	// Basic theory: if the queue drops below 50 and we were blocking reads 
	// then let them happen.  If the queue reaches 100 then start blocking.
	private static final long YIELD_INTERVAL = 100; //ms
	/**
	 * Reading stops once the queue holds 100 messages and resumes only when 50 or fewer remain.
	 * For example, with a full queue the consumer must take 50 messages first. The gap stops the
	 * reader from toggling on every message.
	 */
	private static final int HIGH_WATERMARK = 100;
	private static final int LOW_WATERMARK = 50;

	private Association mAssociation;
	private DataInputStream mInput;
	private MessageFactory mMessageFactory;
	private LinkedList<Message> mMessageQueue = null;
	private boolean mKeepReading = true;
	private boolean mHasFinished = false;
	private boolean mSuspended = false;
	/**
	 * Volatile because hasReceivedDisconnect() reads it from other threads without taking the
	 * lock.
	 */
	private volatile boolean mReceivedDisconnect = false;
	//
	// has the pending exception to be thrown by the get() method of this class.
	private J2cProtocolException mProtocolException = null;
	/**
	 * Starts true, so the first message code is never timed as a pause. It turns false after a
	 * pause, no-data or series-header message and true again after any other message.
	 */
	private boolean mExpectingInput = true;

	AssociationReader(Association association, MessageFactory messageFactory, DataInputStream input) {
		super("AssociationReader-" + Thread.currentThread().getName());
		mAssociation = association;
		mMessageFactory = messageFactory;
		mInput = input;
		mMessageQueue = new LinkedList<Message>();
	}

	/**
	 * Wakes up the reader.
	 */
	synchronized void wakeup() {
		notifyAll();
	}

	/**
	 * Called when the main thread wants the AssociationReader to delay returning new Message objects from
	 * getIncomingMessage() until it has time to absorb the current batch of Messages.
	 *
	 */
	synchronized void suspendReading() {
		mSuspended = true;
	}

	/**
	 * Called when the main thread wants the AssociationReader to resume returning new Message objects from
	 * getIncomingMessage() as more become available (if it was suspended before).
	 *
	 */
	synchronized void resumeReading() {
		mSuspended = false;
		wakeup();
	}

	/**
	 * Called by the main thread to get the next Message from the incoming queue.
	 *
	 * @throws  J2cProtocolException if the read thread has finished and no messages remain
	 * @return  the incoming message or <code>null</code> if none is available yet.
	 */
	synchronized Message getIncomingMessage() throws J2cProtocolException {
		// Waits only when the queue is empty, the association has no work and the reader is still
		// running. The wait is bounded by the polling interval, so null can be returned. wait()
		// releases the monitor so putIncomingMessage can add a message meanwhile.
		if (mMessageQueue.size() == 0 && !mAssociation.haveWorkToDo() && !hasFinished()) {
			try {
				wait(mAssociation.getAssociationPollingIntervalInMillis());
			} catch (InterruptedException ignored) { }
		}
		Message answer = null;
		int length = mMessageQueue.size();
		if (length > 0) {
			answer = mMessageQueue.getFirst();
			mMessageQueue.removeFirst();
			length--; // "length" is now the queue's remaining size
			// Only the consumer lifts the read block, and only once the queue is down to the low
			// watermark.
			if (!mKeepReading && length <= LOW_WATERMARK) {
				mKeepReading = true;
				wakeup(); // if we're blocked on a wait(), then wake up
			}
		}
		// only throw the exception if the remaining messages are all read.
		if (answer == null && hasFinished()) {
			// The same exception object is kept and thrown again on every later call.
			if (mProtocolException == null) {
				// the thread has finished because it ran out of input
				mProtocolException = new J2cAbruptDisconnectException("Reached end of input");
			}
			throw mProtocolException;
		}
		return answer;
	}

	/**
	 * Called when a Message object is retrieved off the input stream, which can be done from
	 * this thread only.
	 *
	 * @param   message the incoming message
	 */
	private synchronized void putIncomingMessage(Message message) {
		// Rechecks at least every 10 seconds even without a notify. Once the association is
		// inactive the message is queued regardless, even past the high watermark.
		while ((mSuspended || !mKeepReading) && mAssociation.isActive()) {
			try {
				wait(READ_WAIT_TIME);
			} catch (InterruptedException ignored) { }
		}
		mMessageQueue.addLast(message);

		int size = mMessageQueue.size();
		if (mKeepReading && size >= HIGH_WATERMARK) {
			mKeepReading = false;
		}
		// Only the empty-to-one step needs a notify, since the consumer waits only on an empty
		// queue.
		if (size == 1) {
			wakeup(); // notify main thread if it's sitting in getIncomingMessage()
		}
	}

	synchronized boolean hasIncomingMessage() {
		return mMessageQueue.size() > 0;
	}

	synchronized int numberOfMessagesInQueue() {
		return mMessageQueue.size();
	}

	/**
	 * Takes at most one message, then waits once for up to WAIT_TIME. It does not guarantee the
	 * reader has finished. run() can end the wait early through its notify.
	 */
	synchronized void waitForShutdown() {
		try {
			getIncomingMessage();
		} catch (J2cProtocolException ignored) { }
		// wait for the read thread to finish if still alive
		if (!hasFinished()) {
			try {
				debug("Waiting for read thread to finish");
				//
				// we have no way of knowing when the read thread finished, let's just wait longer.
				wait(WAIT_TIME);
			} catch (InterruptedException ignored) { }
		}
	}

	// Does the actual work to read messages off the input buffer
	private Message readMessage() throws J2cProtocolException {
		// Times the whole read, body included. The finally stops it on failure too.
		mAssociation.getReadStopWatch().start();
		try {
			int code;
			try {
				code = readMessageCode(mExpectingInput);
			} catch (Exception e) {
				DebugManager.getDefault()
						.printTrace(MessageFormat.format("{0} thrown while reading incoming message code.",
						e.getClass().getSimpleName()));
				// Rethrown unchanged. The outer catch turns an IOException into a
				// J2cAbruptDisconnectException.
				throw e;
			}
			Message message;
			try {
				message = mMessageFactory.createMessage(code, mAssociation.getInputBuffer());
			} catch (J2cProtocolException e) {
				//
				// add more explanations, since the stack trace won't help.
				J2cProtocolException protocolException = new J2cProtocolException(
					e.getMessage() + " received while reading from input stream.");
				// Keeps the factory's stack trace on the new exception.
				protocolException.setStackTrace(e.getStackTrace());
				throw protocolException;
			}
			message.read(mInput);
			// 2 bytes for the message code
			mAssociation.incrementBytesRead(2 + message.getLength());
			// Decides, per message, whether the next code read counts as pause time.
			mExpectingInput = !isStopStreamingMessage(message);
			return message;
		} catch (IOException e) {
			throw new J2cAbruptDisconnectException(MessageFormat.format("Connection lost ({0})", e.toString()), e);
		} finally {
			mAssociation.getReadStopWatch().stop();
		}
	}

	/**
	 * Reads a message code from the input stream.  If input is expected then the read
	 * returns as soon as the message code is received.  Pausing is timed during how much time
	 * transpires while waiting for input.
	 *
	 * @param expectingInput   true if input from the input stream is expected
	 * @return                 a message code received from the input stream
	 * @throws IOException     on network error
	 */
	private int readMessageCode(boolean expectingInput) throws IOException {
		// While no input is expected, time spent blocked here is counted as pause time.
		if (!expectingInput) {
			mAssociation.getPauseStopWatch().start();
		}
		try {
			// Yields 0 to 65535. End of stream throws EOFException, which ends the loop as an
			// abrupt disconnect.
			return mInput.readUnsignedShort();
		} finally {
			if (!expectingInput) {
				mAssociation.getPauseStopWatch().stop();
			}
		}
	}

	/**
	 * Checks the received message to see if input should now be expected.
	 *
	 * @param message          the message received by the input stream
	 * @return                 true if input shouldn't be expected by the input stream
	 */
	private static boolean isStopStreamingMessage(Message message) {
		// pause -- sent from server as a result of sending large data
		// nodatatosend -- sent from client during review
		// seriesheader -- sent from server at the start of a large data send
		return message instanceof PauseReplyMessage ||
			message instanceof NoDataToSendMessage ||
			message instanceof SeriesHeaderMessage;
	}

	// Because of the way we send DisconnectMessages the receipt of such a message should
	// mean the thread is shutting down cleanly and this is what we should do
	// before destroying the Association
	boolean hasReceivedDisconnect() {
		return mReceivedDisconnect;
	}

	private synchronized boolean hasFinished() {
		return mHasFinished;
	}

	private synchronized void setFinished(boolean hasFinished) {
		mHasFinished = hasFinished;
	}

	/**
	 * Ends only on a J2cProtocolException, which readMessage also produces for every IOException.
	 * Messages read while not servicing are dropped, but a disconnect is still recorded.
	 */
	private void readLoop() {
		boolean keepLooping = true;
		long nextYield = System.currentTimeMillis() + YIELD_INTERVAL;

		while (keepLooping) {
			if (System.currentTimeMillis() >= nextYield) {
				// let other threads catch their breath
				Thread.yield();
				nextYield = System.currentTimeMillis() + YIELD_INTERVAL;
			}
			try {
				Message msg = readMessage();
				if (msg instanceof DisconnectMessage) {
					mReceivedDisconnect = true;
				}
				if (mAssociation.isServicing()) {
					putIncomingMessage(msg);
				}
			} catch (J2cProtocolException e) {
				keepLooping = false;
				//
				// save the exception for re-throwing from get().
				mProtocolException = e;
				if (mAssociation.isServicing()) {
					trace("Read loop ending with " + e.toString());
				}
			}
		}
	}

	@Override
	public void run() {
		try {
			readLoop();
		} finally {
			// Runs even if readLoop throws unchecked, so a waiting consumer wakes and then gets an
			// exception instead of polling forever.
			synchronized (this) {
				setFinished(true);
				wakeup(); // let other threads know we're done
			}
		}
	}

	private void debug(String msg) {
		mAssociation.debug(msg);
	}

	private void trace(String msg) {
		mAssociation.trace(msg);
	}
}
