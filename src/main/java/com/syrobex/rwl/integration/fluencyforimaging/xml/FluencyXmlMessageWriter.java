package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyMessageWriter;
import com.syrobex.rwl.integration.fluencyforimaging.UserCloseDictationAction;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.integration.fluencyforimaging.xml.models.FluencyMessage;

import java.io.File;
import java.io.IOException;
import java.time.Clock;
import java.util.Objects;
import java.util.concurrent.TimeoutException;

import javax.xml.bind.JAXBException;

/** Writes {@link FluencyMessage} objects to an output directory */
public class FluencyXmlMessageWriter implements FluencyMessageWriter {
    /**
     * Directory Fluency reads messages from; each message becomes one file there.
     */
    private final File mOutputDir;
    private final Clock mClock;
    /**
     * When true, each write blocks until Fluency deletes the file, which is how delivery is
     * confirmed.
     */
    private boolean mWaitForDeletion = true;
    private final int mFileDeletionTimeout;
    private final PrefixLogger mLogger;
    private static final String XML_EXTENSION = ".xml";

    public FluencyXmlMessageWriter(final File outputDir, final Clock clock, final int deletionTimeoutInMillis) {
        mOutputDir = Objects.requireNonNull(outputDir);
        mClock = Objects.requireNonNull(clock);
        // Zero is accepted; negative values throw IllegalArgumentException.
        Preconditions.checkArgument(deletionTimeoutInMillis >= 0, "Timeout must be a non-negative integer");
        mFileDeletionTimeout = deletionTimeoutInMillis;
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    /** Writes a message for Fluency to login with the given username / password. */
    @Override
    public void loginMessage(final String username, final String password) throws FluencyForImagingException {
        // Null or empty credentials throw IllegalArgumentException before any file is written.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(username), "The username cannot be null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(password), "The password cannot be null or empty");
        writeMessage(FluencyMessage.createLoginMessage(username, password));
    }

    /** Writes a message for Fluency to open a report. */
    @Override
    public void openReportMessage(final FluencyDictation dictation) throws FluencyForImagingException {
        // A null dictation throws NullPointerException here. An empty accession list or a missing
        // patient id throws IllegalArgumentException before anything is written.
        Preconditions.checkArgument(dictation.getAccessions().size() > 0, "The list of accession numbers to open in "
                + "the FluencyDictation must contain at least one accession number");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(dictation.getPatientId()), "The patient id must not be "
                + "null or empty in the FluencyDictation");

        writeMessage(FluencyMessage.createOpenReportMessage(dictation.getAccessions(), dictation.getPatientId()));
    }

    /** Writes a message for Fluency to close the given report id. */
    @Override
    public void closeReportMessage(final FluencyDictation dictation, final UserCloseDictationAction closeAction) throws FluencyForImagingException {
        // Only the accession list is checked here; the patient id is not used for closing.
        Preconditions.checkArgument(dictation.getAccessions().size() > 0, "The list of accession numbers to close in "
                + "the FluencyDictation must contain at least one accession number");

        // Only the first accession number of the dictation is sent, with the user's close choice.
        writeMessage(FluencyMessage.createCloseReportMessage(dictation.getAccessions().get(0),
                closeAction == UserCloseDictationAction.DISCARD ? FluencyMessage.CloseOption.DISCARD
                        : FluencyMessage.CloseOption.SAVE));
    }

    /** Writes a message for Fluency to logout. */
    @Override
    public void logoutMessage() throws FluencyForImagingException {
        writeMessage(FluencyMessage.createLogoutMessage());
    }

    /** Writes a message for Fluency to exit. */
    @Override
    public void exitMessage() throws FluencyForImagingException {
        writeMessage(FluencyMessage.createExitMessage());
    }

    /** Writes a message for Fluency to show its window. */
    @Override
    public void showMessage() throws FluencyForImagingException {
        writeMessage(FluencyMessage.createShowMessage());
    }

    /** Writes a message for Fluency to hide its window. */
    @Override
    public void hideMessage() throws FluencyForImagingException {
        writeMessage(FluencyMessage.createHideMessage());
    }

    /** Writes a message for Fluency to add the given accession number to the current report id. */
    @Override
    public void addAccessionMessage(final String accessionNumber) throws FluencyForImagingException {
        // An empty or null accession number fails before any file is written.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(accessionNumber), "The accession number to add must not "
                + "be empty or null");
        writeMessage(FluencyMessage.createAddAccessionMessage(accessionNumber));
    }

    /** Writes a message for Fluency to remove the given accession number from the current report id. */
    @Override
    public void removeAccessionMessage(final String accessionNumber) throws FluencyForImagingException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(accessionNumber), "The accession number to remove must "
                + "not be empty or null");
        writeMessage(FluencyMessage.createRemoveAccessionMessage(accessionNumber));
    }

    /**
     * FOR TESTING ONLY! DO NOT USE THIS!
     * Telling the message writer to write the message without waiting for that message to be read by the FFI
     * application. This is useful in testing situations where we don't care if the FFI script has consumed the
     * message. Do not use this in production code where a message is guaranteed to have been received.
     */
    @VisibleForTesting
    void setDontWaitForFileDeletion() {
        // After this, writes return as soon as the file is written, without confirming that
        // Fluency read it.
        mWaitForDeletion = false;
    }

    /** Writes the message by serializing it and dropping a file in the directory. */
    private void writeMessage(final FluencyMessage message) throws FluencyForImagingException {
        // The current timestamp in milliseconds keeps the file names unique.
        final String fileName = message.getType().name() + "_" + mClock.instant().toEpochMilli() + XML_EXTENSION;

        try {
            // For example, a message of type TYPE written at epoch millisecond 1500 goes to
            // "TYPE_1500.xml" in mOutputDir.
            final AtomicFileDropper atomicXml = new AtomicFileDropper(mOutputDir,
                                                                      fileName,
                                                                      mFileDeletionTimeout);
            mLogger.printTrace("Sending the following message to Fluency: " + message);
            // Serializing before the write means a JAXBException is thrown before any file is
            // dropped.
            final String clientXmlMessage = message.toXml();
            atomicXml.write(() -> clientXmlMessage.getBytes(Charsets.UTF_8));

            if (mWaitForDeletion) {
                // false means Fluency did not delete the file within the timeout. After wrapping,
                // FluencyActionResult.isTimeout still finds this TimeoutException as the root
                // cause.
                if (!atomicXml.waitForDeletion()) {
                    throw new TimeoutException("Dropped file " + new File(mOutputDir, fileName) +
                            " but it was not consumed within " + mFileDeletionTimeout +
                            " milliseconds.");
                }
            }
            // This is also logged when waiting is disabled, even though the file may not have been
            // consumed yet.
            mLogger.printTrace("File '" + fileName + "' consumed by FFI");
        } catch (IOException | TimeoutException | JAXBException e) {
            // All three failures become one checked exception, with the original as its cause.
            throw new FluencyForImagingException(e);
        }
    }
}
