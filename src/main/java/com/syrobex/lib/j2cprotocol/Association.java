/*
 * Runs one end of a message protocol over a pair of streams. serviceAssociation starts an
 * AssociationReader thread that queues incoming messages, then loops: it validates and processes
 * queued messages, advances the state, runs the subclass hook, and writes at most one outgoing
 * message chosen by a fixed priority. Other threads steer the loop through setDisconnectMessage,
 * stopServicing, pause, resume and wakeup, which change shared flags, the work counter and the
 * pending pause message, then signal the reader. Subclasses supply outgoing messages, logging and
 * optional metric hooks, and close releases both streams once.
 */
package com.syrobex.lib.j2cprotocol;

import TimeUtilities.StopWatch;

import com.syrobex.lib.logging.DebugManager;

import io.prometheus.client.Counter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Association
{

    /**
     * Status code in Disconnect message used when every thing went OK and the Series message was sent correctly.
     */
    public static final int NORMAL_STATUS = 0;

    /**
     * Status code in Disconnect message used when everything went OK, but the Series message was sent incorrectly.
     */
    public static final int SERIES_ERROR_STATUS = 1;

    /**
     * Status code in Disconnect message used when some error occurred with the codestream.
     */
    public static final int CODESTREAM_ERROR_STATUS = 2;

    /**
     * Status code in Disconnect message used when a protocol error occurred.
     */
    public static final int ABNORMAL_STATUS = 3;

    /**
     * Status code in Disconnect message used when a version incompatibility was detected (i.e. the major/minor number
     * was not the same on both sides of the connection).
     */
    public static final int INCOMPATIBLE_VERSION = 4;

    /**
     * Status code in Disconnect message used when a client has sent an invalid username.
     */
    public static final int INVALID_USERNAME = 5;

    /**
     *  Status code in Disconnect message used when a client is sending a Series message without an image
     */
    public static final int SERIES_WITHOUT_IMAGE_DATA_STATUS = 6;

    /**
     * A default buffer length.
     */
    static final int DEFAULT_BUFFER_LENGTH = 20480;

    /** The major version number for the implemented protocol. */
    static final int MAJOR_VERSION_NUMBER = 0;

    /** The minor version number for the implemented protocol. */
    static final int MINOR_VERSION_NUMBER = 1;

    /** The size of an int in bytes. */
    static final int SIZE_OF_INT = 4;

    /** The size of a short in bytes. */
    static final int SIZE_OF_SHORT = 2;

    static final int MAXIMUM_UNSIGNED_SHORT_VALUE = 65535;

    /**
     * It is possible that a very large JPC could cause the association thread to do only processing and not accept any
     * message from the peer. To fight this case, a maximum amount of time is spent processing message for a single
     * iteration of the loop.
     */
    static final long MAXIMUM_PROCESS_LOOP_TIME = 100;

    /** debug only */
    public static final AtomicInteger mActiveInstanceCount = new AtomicInteger();


    /** The stream from which to read messages. */
    private DataInputStream mInput;

    /** The stream to which to write messages. */
    private DataOutputStream mOutput;

    /** A reference to an injected message factory */
    private MessageFactory mMessageFactory;

    /** The state of the association. */
    private State mAssociationState = State.UNCONNECTED;

    /** The message used to disconnect the association. */
    private DisconnectMessage mDisconnectMessage = null;

    /**
     * A flag to indicate that a disconnect message has been set for the association and should be sent.
     */
    private volatile boolean mRequestDisconnect = false;

    /** The maximum length of the buffer used in the communication stream. */
    private int mMaximumBufferLength = 1024;

    /** The buffer to used in the output stream. */
    private byte[] mOutputBuffer;

    /** The number of bytes written on the association. */
    private long mBytesWritten = 0;

    /** The number of bytes read on the association. */
    private long mBytesRead = 0;

    /** The time spent being connected to the remote end point for this session. */
    private final StopWatch mTimeConnected;

    /** The time spent waiting in a pause state to resume the connection. */
    private final StopWatch mTimePaused;

    /** The time spent waiting for input from the socket. */
    private final StopWatch mTimeReading;

    /** The time spent Adding incoming increment tasks to the heap */
    private final StopWatch mTimeAddIncrementTasks;

    /**
     * At times, it might be required to send an image message when sending another type of message is impossible;
     *   for example: when an ImageMessage contains an image not yet added to JP2K heap.
     * Setting this into false makes it impossible to send any message which is not a control message.
     *
     * See the javadoc of `createDataMessageDuringPause()` for more details.
     */
    private boolean mOkToSend = true;

    /**
     * Created only when serviceLoop starts, so it is null before serviceAssociation runs. wakeup
     * checks for null, while writeMessage and processIncomingMessages use it directly.
     */
    private AssociationReader mReader;

    /**
     * The current connection state. Everything should be considered INITIAL unless serviceAssociation has started
     */
    private volatile ConnectionState mConnectionState = ConnectionState.INITIAL;

    /** A counter for the number of pauses that are set on this association. */
    private int mPauseCounter = 0;

    /**
     * A halt or resume direction awaiting to be sent to the peer.
     * <p>
     * The actual sending of the halt/resume request is done in the servicing thread <code>serviceAssociation()</code>,
     * but it is decided to send such a message in <code>pause()</code>/<code>resume()</code>.
     */
    private Message mPauseMessage = null;

    /** A flag indicating whether this side sends <code>NoDataToSendMessage</code> to the peer or not. */
    private boolean mShouldSendNoDataMessages = false;

    /**
     * Set to true when the association sends a <code>NoDataToSendMessage</code> and reset to <code>false</code> when
     * another message is received after it. This prevents the association from sending continuously
     * <code>NoDataToSendMessage</code> messages.
     */
    private boolean mNoDataMessageAlreadySent = false;

    /**
     * Set to true in the <code>close()</code> method.
     */
    private volatile boolean mIsClosed;

    /**
     * Tracks how many messages this side should send to the other side. A positive value means that the counter should
     * be decremented (because such a message has been already sent), while a negative value means that an incoming
     * message by the other side is unanswered.
     */
    private volatile int mWorkCounter = 1;

    /**
     * Guards only mDisconnectMessage and is separate from the monitor on this that pause and
     * resume use, so recording a disconnect never waits on pause bookkeeping.
     */
    private final Object mDisconnectMessageLock = new Object();

    // PROMETHEUS METRICS
    private static final Counter mSentBytes = Counter.build().name("ims_j2c_sent_bytes_total").help("bytes sent by waveletserver via j2c streaming").register();

    // END PROMETHEUS METRICS

    private Stack<Operation> mOperationsInProgress = new Stack<>();

    /**
     * Creates a new <code>Association</code>.
     *
     * @param inputStream
     *            The input stream.
     * @param outputStream
     *            The output stream.
     * @param inMessageFactory
     *            injected message factory
     */
    public Association(InputStream inputStream, OutputStream outputStream, MessageFactory inMessageFactory)
    {
        // Uses the StopWatch default factory for all four stop watches.
        this(inputStream, outputStream, inMessageFactory, StopWatch.DEFAULT_STOP_WATCH_FACTORY);
    }

    /**
     * Creates a new <code>Association</code>, using an injected StopWatchFactory.
     *
     * @param inputStream
     *            The input stream.
     * @param outputStream
     *            The output stream.
     * @param inMessageFactory
     *            injected message factory
     * @param stopWatchFactory
     *            factory for the association's stop watches
     */
    public Association(InputStream inputStream, OutputStream outputStream, MessageFactory inMessageFactory,
            StopWatch.StopWatchFactory stopWatchFactory)
    {
        // Both streams are buffered, so written bytes reach the peer only when writeMessage
        // flushes. All four stop watches come from the given factory.
        mInput = new DataInputStream(new BufferedInputStream(inputStream));
        mOutput = new DataOutputStream(new BufferedOutputStream(outputStream));
        mMessageFactory = inMessageFactory;
        mIsClosed = false;
        mTimeConnected = stopWatchFactory.createStopWatch();
        mTimePaused = stopWatchFactory.createStopWatch();
        mTimeReading = stopWatchFactory.createStopWatch();
        mTimeAddIncrementTasks = stopWatchFactory.createStopWatch();
    }

    protected StopWatch getConnectionStopWatch()
    {
        return mTimeConnected;
    }

    protected StopWatch getPauseStopWatch()
    {
        return mTimePaused;
    }

    protected StopWatch getReadStopWatch()
    {
        return mTimeReading;
    }

    protected StopWatch getAddIncrementTaskStopWatch()
    {
        return mTimeAddIncrementTasks;
    }

    /**
     * Creates the next outgoing message appropriate for this type of association, or returns <code>null</code> if
     * there is nothing to send.
     *
     * @return a newly created outgoing message suitable for this association, or null.
     */
    protected abstract Message createOutgoingMessage();

    /**
     * Creates a new {@link ImageMessage} with a zero-length JPC, or returns <code>null</code> if not possible, e.g.,
     * when there are currently no suitable tasks to be sent. This method is called only when a this side is waiting to
     * send a message (either the result of sending such a message depends on the incoming message, or a new task to
     * handle has been created so the association cannot send a message but an image message). Sending such zero-length
     * image messages is useful to enable the mechanism in IMS to pause the connection.
     *
     * @return an instance of <code>ImageMessage</code> with a zero length JPC, if it is possible; null, otherwise
     */
    protected Message createDataMessageDuringPause()
    {
        return null;
    }

    /**
     * This method is called just once per iteration of the association's main loop. Implement additional handling here,
     * eg. checking if some conditions have been met etc.
     */
    protected abstract void handleNextIteration();

    public abstract void debug(String toLog);

    public abstract void trace(String toLog);

    public abstract void error(String toLog, Throwable e);

    /**
     * Sets the message used to disconnect (i.e. close) the association.
     *
     * @param disconnectMessage
     *            the disconnect message to use.
     */
    public void setDisconnectMessage(DisconnectMessage disconnectMessage)
    {
        // The flag is set even when an earlier message was already recorded, so the loop still
        // disconnects but sends the first recorded message. wakeup raises the work counter and
        // signals the reader so the service thread reaches the disconnect check.
        recordDisconnectMessage(disconnectMessage);
        mRequestDisconnect = true;
        /*
         * The disconnect message needs to be sent during the next iteration in the servicing thread, so signal it.
         */
        wakeup();
    }

    void recordDisconnectMessage(DisconnectMessage disconnectMessage)
    {
        synchronized (mDisconnectMessageLock)
        {
            /*
             * Don't let I/O threads overwrite the reason message.
             */
            if (mDisconnectMessage != null)
            {
                return;
            }
            mDisconnectMessage = disconnectMessage;
        }
    }

    public DisconnectMessage getDisconnectMessage()
    {
        synchronized (mDisconnectMessageLock)
        {
            return mDisconnectMessage;
        }
    }

    private boolean disconnectRequested()
    {
        return mRequestDisconnect;
    }

    /**
     * Stops servicing the association.
     */
    public void stopServicing()
    {
        setConnectionState(ConnectionState.SHUTTING_DOWN);
    }

    /**
     * Returns a byte array to use as a buffer for an incoming message.
     */
    public byte[] getInputBuffer()
    {
        // Returns a new array on each call, sized by the last setupBuffers value (1024 until
        // then). The output buffer is instead one shared array, which stays null until
        // setupBuffers runs.
        return new byte[mMaximumBufferLength];
    }

    /**
     * Returns a byte array to use as a buffer for an outgoing message.
     */
    public byte[] getOutputBuffer()
    {
        return mOutputBuffer;
    }

    /**
     * Initializes the in/out buffers to an appropriate length.
     *
     * @param maximumBufferLength
     *            the maximum bytes of data in the bodies of any supported messages.
     */
    public void setupBuffers(int maximumBufferLength)
    {

        // Must run before getOutputBuffer can return a usable array; the input size takes effect
        // on the next getInputBuffer call.
        this.mMaximumBufferLength = maximumBufferLength;
        mOutputBuffer = new byte[maximumBufferLength];
    }

    /**
     * Return the current state of the association.
     *
     * @return the current state of the association.
     */
    protected State getState()
    {
        return mAssociationState;
    }

    /**
     * Advances to the next successive state based on the message provided. This is a simple lookup, it does not try to
     * infer anything based on the existing state of the association.
     *
     * @param msg
     *            the message from which to base the state advancement.
     */
    protected void advanceState(Message msg)
    {
        // The next state depends only on the current state and the message, as State.getNextState
        // defines it.
        mAssociationState = mAssociationState.getNextState(msg);
    }

    /**
     * Writes a message to the output stream.
     *
     * @param message
     *            the message to write to the stream.
     * @throws J2cProtocolException
     *             if there is a problem writing to stream.
     */
    protected void writeMessage(Message message) throws J2cProtocolException
    {
        // The wire layout is the message code as a two-byte short, then the body from
        // message.write, then a flush. The description is pushed on the operation stack, so close
        // can report a write that never reached its pop.
        String operation = MessageFormat.format("Writing message of type \"{0}\" and size {1}.", message.getClass()
                .getSimpleName(), message.getLength());
        pushOperation(operation);
        try
        {
            // Times the code, body and flush together; the elapsed value is passed to
            // trackWriteMessageMetrics.
            StopWatch writeMessageTimer = new StopWatch().start();
            int msgCode = message.getCode();
            try
            {
                msgCode = message.getCode();
                mOutput.writeShort(msgCode);
            }
            catch (Exception e)
            {
                String msg = "{0} thrown while writing message code {1} for message of type {2}.";
                DebugManager.getDefault().printTrace(
                        MessageFormat.format(msg, e.getClass().getSimpleName(), msgCode, message
                                .getClass().getSimpleName()));
                // Rethrows after logging, so an IOException still reaches the outer handler below.
                throw e;
            }
            message.write(mOutput);
            mOutput.flush();
            // mBytesWritten adds the declared getLength, while the Prometheus counter and the
            // metric hook use getWrittenBytes. For a 16-byte body the total is 2 + 16 = 18 when
            // both lengths agree.
            mBytesWritten = mBytesWritten + SIZE_OF_SHORT + message.getLength();
            int sentDataOut = SIZE_OF_SHORT + message.getWrittenBytes();
            mSentBytes.inc(sentDataOut);
            trackWriteMessageMetrics(sentDataOut, writeMessageTimer.getElapsedTime());
        }
        catch (IOException e)
        {
            // Once the reader has received a Disconnect, a failed write is only traced and the
            // method returns normally. Any other write failure becomes
            // J2cAbruptDisconnectException.
            if (!mReader.hasReceivedDisconnect())
            {
                throw new J2cAbruptDisconnectException(e);
            }
            trace(MessageFormat.format("Unimportant write error: {0} (reader has received DisconnectMessage)", e));
        }
        logIo("Sent " + message.getClass().getSimpleName());
        // A write that takes more than 100 ms is logged as a warning when its operation is popped.
        popOperation(100);
    }

    private int mNumIoInstances = 0;
    private String mLastLoggedIo = "";

    /**
     * Collapses runs of identical lines, and a run is reported only when a different line arrives.
     * For example, "Sent A" three times and then "Sent B" logs "Sent A 3 times in a row" and
     * starts counting B at 1. The very first call logs nothing because the count starts at 0, and
     * the latest run is not summarised until the line changes.
     */
    private void logIo(String newMessage)
    {
        if (mLastLoggedIo.equals(newMessage))
        {
            mNumIoInstances++;
        }
        else
        {
            if (mNumIoInstances > 0)
            {
                if (mNumIoInstances == 1)
                {
                    debug(MessageFormat.format("{0} Operation Summary: {1} once.",
                            this.getClass().getSimpleName(), mLastLoggedIo));
                }
                else
                {
                    debug(MessageFormat.format("{0} Operation Summary: {1} {2} times in a row.",
                            this.getClass().getSimpleName(), mLastLoggedIo, mNumIoInstances));
                }
            }
            mNumIoInstances = 1;
            mLastLoggedIo = newMessage;
        }
    }

    protected void pushOperation(String operation)
    {
        // Callers push before an operation and pop after it; popOperation measures the elapsed
        // time from the timestamp stored here.
        Operation opObject = new Operation(operation, System.currentTimeMillis());
        mOperationsInProgress.push(opObject);
    }

    protected void popOperation(long maxTime)
    {
        try
        {
            // pop takes the most recent push, so pushes and pops must pair in last-in-first-out
            // order. An unpaired pop falls into the empty-stack branch and is only logged.
            Operation op = mOperationsInProgress.pop();
            if (op.ranTooLong(maxTime))
            {
                String msg = "WARNING - Operation [{0}] ran for {1} ms.";
                debug(MessageFormat.format(msg, op.toString(),
                        System.currentTimeMillis() - op.mTimeStampMs));
            }
        }
        catch (EmptyStackException e)
        {
            /*
             * This is an exception that should not occur, but is not that important if it does. Makes sense to at least
             * log it.
             */
            error("Internal error: tried to pop a logged operation from an empty stack.", e);
        }
    }

    /**
     * Allows subclasses to track metrics based on the number of bytes written using
     * {@link #writeMessage(Message)}.
     *
     * @param dataWritten
     *            number of bytes written
     */
    protected void trackWriteMessageMetrics(int dataWritten, long writeMessageNanoDuration)
    {
    }

    /**
     * This method is expected to return immediately after changing the state.
     *
     * @param inState
     */
    void setConnectionState(ConnectionState inState)
    {
        // mConnectionState is volatile, so the service thread sees a state set from another
        // thread, such as by stopServicing, on its next isServicing check.
        mConnectionState = inState;
    }

    protected boolean isServicing()
    {
        return mConnectionState == ConnectionState.SERVICING;
    }

    boolean isShuttingDown()
    {
        return mConnectionState == ConnectionState.SHUTTING_DOWN;
    }

    boolean isActive()
    {
        // Reads the volatile field once, so both comparisons test the same value even if another
        // thread changes it in between.
        ConnectionState connectionState = mConnectionState;
        return connectionState == ConnectionState.SERVICING || connectionState == ConnectionState.SHUTTING_DOWN;
    }

    /**
     * Services the association, waiting for messages and processing them. Messages are parsed and dispatched to the
     * appropriate listener. When this method returns, the association is complete and may be discarded.
     *
     *
     * @throws J2cProtocolException
     *             if an error occurred while servicing the association.
     */
    public void serviceAssociation() throws J2cProtocolException
    {
        // Sets SERVICING before the loop so isServicing is true on its first check. A later
        // stopServicing moves the state to SHUTTING_DOWN, which ends the loop after the current
        // iteration.
        setConnectionState(ConnectionState.SERVICING);
        mActiveInstanceCount.incrementAndGet();
        mTimeConnected.start();
        try
        {
            /* Keep doing stuff until the disconnect has been processed. */
            serviceLoop();
            setConnectionState(ConnectionState.SHUTTING_DOWN);

            // Wait until the Reader thread processes the Disconnect message
            // Better to waitForShutdown, then waitForFinished,
            // because the Reader is waiting forever for the Disconnect
            // and then we can gracefully terminate
            if (mReader != null)
            {
                // Waits on the reader before marking FINISHED, so the reader is handled before
                // callers see the association as complete.
                mReader.waitForShutdown();
            }
            setConnectionState(ConnectionState.FINISHED);
        }
        catch (J2cProtocolException jpe)
        {
            try
            {
                // On a protocol error it tries to tell the peer with an ABNORMAL_STATUS
                // disconnect. Any failure of that write is swallowed, so the caller sees the
                // original exception.
                Message msg = new DisconnectMessage(Association.ABNORMAL_STATUS, "Exception in serviceAssociation: "
                        + jpe.getMessage());
                writeMessage(msg);

            }
            catch (Throwable t)
            {
                // If writing to output stream fails, just keep going
            }
            throw jpe;
        }
        finally
        {
            // Runs on both normal and error exits, so the connected time, the active instance
            // count and the stats log are updated whichever way the method leaves.
            mTimeConnected.stop();
            mActiveInstanceCount.decrementAndGet();
            logConnectionStats();
        }
    }

    private void serviceLoop() throws J2cProtocolException
    {
        /* Create a new thread to read data from the input stream */
        debug("Creating a read thread");
        // The reader must exist before the loop, because processIncomingMessages calls it without
        // a null check.
        createReadThread();
        while (isServicing())
        {

            long serviceLoopStartTime = System.nanoTime();
            // Gives other threads, including the reader, a chance to run between iterations.
            Thread.yield();

            Message outMsg = null;

            // If no outMsg set by the incoming message below, then check for the disconnect
            AnswerableMessage msgToAnswer = processIncomingMessages();

            // Invoke handleIteration only once we have consumed all incoming messages
            handleNextIteration();

            // One message is written per iteration, in this priority: a requested disconnect, then
            // the answer to an incoming message, then the subclass message, then the pending pause
            // or resume request, then a paused data message, and finally NoDataToSend.
            if (disconnectRequested())
            {
                outMsg = getDisconnectMessage();
            }

            if (outMsg == null && msgToAnswer != null)
            {
                outMsg = msgToAnswer.createAnswerMessage(this);
            }

            long createMessageProcessTime = 0;
            // If no outMsg set yet, then check if there is an outgoing message
            if (outMsg == null && (isOkToSend() || getState() != State.DATA_EXCHANGE))
            {
                long createMessageStartTime = System.nanoTime();

                outMsg = createOutgoingMessage();
                createMessageProcessTime = System.nanoTime() - createMessageStartTime;
            }

            if (outMsg == null && mPauseMessage != null)
            {
                // Taken and cleared under the same monitor that pause and resume use to set it, so
                // each request is sent once.
                synchronized (this)
                {
                    outMsg = mPauseMessage;
                    mPauseMessage = null;
                }
            }

            if (outMsg == null)
            {
                outMsg = createDataMessageDuringPause();
            }

            /* We no longer have incoming messages to send */
            decrementWorkCounter();

            if (outMsg != null)
            {
                incrementWorkCounter();
            }

            if (outMsg == null)
            {
                outMsg = getNoDataToSendMessage();
            }

            if (outMsg != null)
            {
                long writeMessageProcessTime = System.nanoTime();
                writeMessage(outMsg);
                writeMessageProcessTime = System.nanoTime() - writeMessageProcessTime;
                // Runs after the write, so the Disconnect logging and updateAssociationOnOutput
                // both act on a message that has already been sent.
                handleDisconnectMessage(outMsg);
                outMsg.updateAssociationOnOutput(this);
                if (outMsg instanceof ImageMessage)
                {
                    // Reuses serviceLoopStartTime to hold the whole iteration's duration before
                    // passing it to the image timing hook.
                    serviceLoopStartTime = System.nanoTime() - serviceLoopStartTime;
                    logImageMessageTime(serviceLoopStartTime, createMessageProcessTime, writeMessageProcessTime);
                }
            }
        }

        try
        {
            // Only the output is closed when the loop ends; the input stays open until close.
            mOutput.close();
        }
        catch (IOException eIO)
        {
            trace("Unexpected exception when closing output: " + eIO.toString());
        }

        debug("Stopped servicing");
    }

    protected void logImageMessageTime(long serviceLoopProcessTime, long createMessageProcessTime,
            long writeMessageProcessTime)
    {

    }

    private AnswerableMessage processIncomingMessages() throws J2cProtocolException
    {
        pushOperation("Processing incoming messages.");
        AnswerableMessage toRespondTo = null;
        long startProcessingIncomingMessages = System.currentTimeMillis();
        long elapsedTimeInMiliseconds = 0;
        Message receivedMessage = null;

        // Force only this operation to proceed, and prevent any race conditions with Reader.
        if (mReader.hasIncomingMessage())
        {
            // Suspends the reader only when a message is already queued, so this thread drains the
            // queue alone; resumeReading after the loop lets the reader continue.
            mReader.suspendReading();
        }

        do
        {
            // The do-while tries at least once, so getIncomingMessage is called even when the
            // queue is empty, and a null result skips processing.
            receivedMessage = mReader.getIncomingMessage();

            if (receivedMessage != null)
            {
                if (receivedMessage instanceof NoDataToSendMessage)
                {
                    trace("");
                }
                logIo("Received " + receivedMessage.getClass().getSimpleName());
                String operation = MessageFormat.format("Processing received message of type \"{0}\".", receivedMessage
                        .getClass().getSimpleName());
                pushOperation(operation);
                // Validation uses the state from before this message, because advanceState runs
                // only after process and updateAssociationOnInput.
                receivedMessage.validateMessage(mAssociationState);
                if (mNoDataMessageAlreadySent)
                {
                    String msg = "Received message of type {0} (code {1}) after having sent a NoDataToSendMessage.";
                    debug(MessageFormat.format(msg, receivedMessage.getClass().getSimpleName(), receivedMessage
                            .getCode()));
                    // Any incoming message re-enables NoDataToSend, since getNoDataToSendMessage
                    // refuses while this flag is set.
                    mNoDataMessageAlreadySent = false;
                }
                receivedMessage.process(this);
                receivedMessage.updateAssociationOnInput(this);
                advanceState(receivedMessage);
                popOperation(100);
            }
            /*
             * One unanswered incoming message has been received - record this. Because an incoming message has been
             * processed, the association thread can do some further processing.
             */
            if (receivedMessage instanceof AnswerableMessage)
            {
                toRespondTo = (AnswerableMessage) receivedMessage;
            }
            elapsedTimeInMiliseconds = System.currentTimeMillis() - startProcessingIncomingMessages;
        }
        /*
         * stop the loop if the last received message was a Disconnect or an AnswerableMessage (i.e. one that
         * typically needs an immediate response), or we have processed 100 ms, or there are no more messages
         */
        while (!(receivedMessage instanceof DisconnectMessage) && toRespondTo == null
                && elapsedTimeInMiliseconds < MAXIMUM_PROCESS_LOOP_TIME && mReader.hasIncomingMessage());

        // The loop stops after a Disconnect, after the first answerable message (so it is answered
        // in this iteration), after 100 ms, or when the queue is empty. If 5 messages remain at
        // the time limit, the warning reports 5 and they wait for the next iteration.
        int numMessagesRemaining = mReader.numberOfMessagesInQueue();
        if (elapsedTimeInMiliseconds >= MAXIMUM_PROCESS_LOOP_TIME && numMessagesRemaining > 0)
        {
            String warningMessage = "Cannot consume all messages. Elapsed time = {0}, messages remaining = {1}";
            debug(MessageFormat.format(warningMessage, elapsedTimeInMiliseconds, numMessagesRemaining));
        }

        mReader.resumeReading();
        // Allowing one and a half polling intervals is a somewhat arbitrary
        // metric since the two are completely independent.
        // But it is a relative metric that should not be an unreasonable length of time.
        popOperation(Math.max(50, (long) (getAssociationPollingIntervalInMillis() * 1.5)));
        return toRespondTo;
    }

    private Message getNoDataToSendMessage()
    {
        // NoDataToSend is sent at most once per quiet stretch. It is sent only when enabled, in
        // DATA_EXCHANGE, not paused, and not already sent since the last incoming message.
        if (!mShouldSendNoDataMessages)
        {
            return null;
        }

        if (mNoDataMessageAlreadySent)
        {
            return null;
        }

        if (getState() != State.DATA_EXCHANGE)
        {
            return null;
        }

        if (!isOkToSend())
        {
            return null;
        }

        trace("Sending NoDataToSendMessage");
        mNoDataMessageAlreadySent = true;
        return new NoDataToSendMessage();
    }

    private void handleDisconnectMessage(Message message) throws J2cProtocolException
    {
        if (message instanceof DisconnectMessage)
        {
            DisconnectMessage disconnect = (DisconnectMessage) message;
            logDisconnectMessage(disconnect);
            drainInputMessages();
        }
    }

    protected void logDisconnectMessage(DisconnectMessage disconnect)
    {
        String dsymsg = MessageFormat.format("Disconnect status = {0}: {1}", disconnect.getStatus(), disconnect
                .getDescription());

        // NORMAL_STATUS is logged at debug level, and any other status is traced with an error
        // prefix.
        if (disconnect.getStatus() == Association.NORMAL_STATUS)
        {
            debug(dsymsg);
        }
        else
        {
            trace("ERROR: Abnormal disconnect for association. " + dsymsg);
        }
    }

    private static void drainInputMessages() throws J2cProtocolException
    {
        // This needs to be implemented if it is decided to support logging the
        // remaining messages at the time of disconnect
    }

    /**
     * If you do not want to call the finalizer, close the this association, by calling this method. ready to be
     * garbage collected
     */
    public void close()
    {
        // mIsClosed makes repeat calls return early, so finalize after an explicit close does
        // nothing.
        if (mIsClosed)
        {
            // Don't close this thread more than once
            return;
        }
        if (!mOperationsInProgress.isEmpty())
        {
            debug("This was in progress when closing the thread:");
            // Operations still on the stack are steps that never reached their pop; they are
            // printed oldest first.
            mOperationsInProgress.stream().forEach(x -> debug("    " + x));
        }
        mIsClosed = true;
        // Flush and close output stream
        try
        {
            mOutput.close();
            mInput.close();
        }
        catch (IOException eIO)
        {
            trace("Unexpected exception closing input or output stream: " + eIO);
        }
    }

    public boolean isClosed()
    {
        return mIsClosed;
    }

    @Override
    protected void finalize()
    {
        try
        {
            // Closes instances that were dropped without close, and swallows exceptions so
            // finalize never throws.
            if (mIsClosed == false)
            {
                close();
            }
        }
        catch (Exception e)
        {
            // Don't want to throw any exception in finalize
        }
    }

    protected void logConnectionStats()
    {
    }

    // below- getters and setters

    void incrementBytesRead(long d)
    {
        mBytesRead += d;
    }

    public long getBytesRead()
    {
        return mBytesRead;
    }

    public long getBytesWritten()
    {
        return mBytesWritten;
    }

    protected void setSendNoDataMessages(boolean shouldSend)
    {
        mShouldSendNoDataMessages = shouldSend;
    }

    protected void setOkToSend(boolean inYes)
    {
        mOkToSend = inYes;
    }

    protected boolean isOkToSend()
    {
        return mOkToSend;
    }


    /**
     * Synchronized so the service thread and threads calling wakeup do not lose updates. A
     * negative count is reset to 1, and any other count goes up by one.
     */
    private synchronized void incrementWorkCounter()
    {
        if (mWorkCounter >= 0)
        {
            mWorkCounter++;
        }
        else
        {
            mWorkCounter = 1;
        }
    }

    private synchronized void decrementWorkCounter()
    {
        // Never lets the counter go below zero: a count of 0 or less becomes 0.
        if (mWorkCounter > 0)
        {
            mWorkCounter--;
        }
        else
        {
            mWorkCounter = 0;
        }
    }

    boolean haveWorkToDo()
    {
        // True while a wakeup or a sent message is still counted. The counter returns to 0 after
        // an iteration that sends nothing.
        return mWorkCounter > 0;
    }

    public void wakeup()
    {
        // Before serviceAssociation has created the reader, this returns without raising the
        // counter.
        if (mReader == null)
        {
            return;
        }
        incrementWorkCounter();
        mReader.wakeup();
    }

    public void pause()
    {
        boolean callWakeup = false;

        synchronized (this)
        {
            // Pauses nest, and only the first one queues a PauseRequestMessage and stops data
            // sending. For example, pause, pause, resume leaves the count at 1 with no resume
            // sent. wakeup is called after leaving the monitor.
            mPauseCounter++;
            if (mPauseCounter == 1)
            {
                setOkToSend(false);
                debug("Requesting that a pause message be sent");
                Message msg = new PauseRequestMessage();
                mPauseMessage = msg;
                callWakeup = true;
            }
        }

        if (callWakeup)
        {
            wakeup();
        }
    }

    public void resume()
    {
        boolean callWakeup = false;

        synchronized (this)
        {
            mPauseCounter--;
            // Only the resume that brings the count back to 0 queues a ResumeRequestMessage and
            // allows sending again. It overwrites a pause request that is still pending, so a
            // quick pause followed by resume sends only the resume.
            if (mPauseCounter == 0)
            {
                debug("Requesting that a resume message be sent");
                Message msg = new ResumeRequestMessage();
                mPauseMessage = msg;
                setOkToSend(true);
                callWakeup = true;
            }
        }

        if (callWakeup)
        {
            wakeup();
        }
    }

    protected void setPauseState()
    {
        // Raises the pause count without queuing a message or changing mOkToSend, so one extra
        // resume is needed before the count can reach 0.
        mPauseCounter = mPauseCounter + 1;
    }

    protected void handlePauseRequest()
    {
        trace("Received pause request");
        // A pause from the peer clears mOkToSend but leaves the local pause count alone, so a
        // local resume that reaches 0 sets it true again.
        setOkToSend(false);
    }

    protected void handleResumeRequest()
    {
        trace("Received resume request");
        setOkToSend(true);
    }

    /**
     * Creates and starts the read thread that will read data from communication stream and add to a queue. This must
     * only be called while session is being serviced!
     */
    private void createReadThread()
    {
        // The reader gets this association, the message factory and the same buffered input stream
        // that close later closes.
        mReader = new AssociationReader(this, mMessageFactory, mInput);
        mReader.start();
    }

    void checkVersionCompatibility(int majorVersion, int minorVersion)
    {
        // Disconnect if the major version is not compatible
        if (majorVersion < Association.MAJOR_VERSION_NUMBER)
        {
            String reason = "Protocol version " + MAJOR_VERSION_NUMBER + "." + MINOR_VERSION_NUMBER
                    + " is not compatible with protocol version " + majorVersion + "." + minorVersion;
            setDisconnectMessage(new DisconnectMessage(Association.INCOMPATIBLE_VERSION, reason));
        }
    }

    protected long getAssociationPollingIntervalInMillis()
    {
        // Returns 0 by default, so processIncomingMessages falls back to its 50 ms floor.
        return 0;
    }

    public static String getProtocolVersionString()
    {
        // With the current constants this returns "0.1".
        return Integer.toString(Association.MAJOR_VERSION_NUMBER) + '.'
                + Integer.toString(Association.MINOR_VERSION_NUMBER);
    }

    protected static LocalTime getLocalTimeString(long time)
    {
        // Converts epoch milliseconds to the time of day in the JVM default zone;
        // Operation.toString prints this value.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).toLocalTime();
    }

    /**
     * This class describes the current state of the association
     */
    static class ConnectionState
    {
        /**
         * The private constructor limits instances to these four, so states are compared by
         * identity with ==.
         */
        static final ConnectionState INITIAL = new ConnectionState("INITIAL");
        static final ConnectionState SERVICING = new ConnectionState("SERVICING");
        static final ConnectionState SHUTTING_DOWN = new ConnectionState("SHUTTING_DOWN");
        static final ConnectionState FINISHED = new ConnectionState("FINISHED");

        private final String mName;

        private ConnectionState(String name)
        {
            mName = name;
        }

        @Override
        public String toString()
        {
            return mName;
        }
    }

    /**
     * A class to track an operation and determine if an operation ran for too long.
     *
     */
    static class Operation
    {
        private final String mDescription;
        final long mTimeStampMs;

        public Operation(String description, long timeStamp)
        {
            mDescription = description;
            mTimeStampMs = timeStamp;
        }

        public boolean ranTooLong(long maxTime)
        {
            // The comparison is strict, so an operation that lasts exactly maxTime milliseconds is
            // not reported.
            return System.currentTimeMillis() - mTimeStampMs > maxTime;
        }

        @Override
        public String toString()
        {
            return MessageFormat.format("{0} - {1}", getLocalTimeString(mTimeStampMs), mDescription);
        }
    }
}
