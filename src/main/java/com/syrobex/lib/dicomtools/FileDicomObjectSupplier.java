/*
 * Loads a DicomObject from a file each time get() is called, passing a compressed flag to the
 * stream opener when the name ends in .dcm.gz. Parsing is done by a DicomObjectFromStream, which
 * by default reads into a new DicomObject using the messageBufferIncluded flag. After parsing, the
 * accession number gets the postfix from PrivateElement appended. Timings, missing files and parse
 * failures are reported to a Listener, which defaults to the no-op NullListener. On the caught I/O
 * and DICOM failures, get() returns null rather than throwing.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Objects;

/*
 * Supplies the DicomObject read from a file; the value is loaded by get(), set() does nothing.
 */
public class FileDicomObjectSupplier implements DicomObjectSupplier {

    private static final String ZIPPED_DCM = ".dcm.gz";
    public static Listener NULL_LISTENER = new NullListener();

    private final Listener mListener;
    /**
     * Milliseconds taken by the last successful get(); 0 before any.
     */
    private long mReadTime = 0;
    private final File mFileToRead;
    private final DicomObjectFromStream mDicomReader;

    /**
     * Told about reads: timings, files that went missing, and files that could not be parsed.
     */
    public interface Listener {
        void debug(String message);

        void error(String errorMessage, Throwable t);

        void logAndNotifyDicomCorruption(String errorMessage, Throwable t);
    }

    /**
     * Parses a DicomObject from an open stream; the supplier closes the stream afterwards.
     */
    public interface DicomObjectFromStream {
        public DicomObject apply(InputStream inputStream) throws IOException, DicomException;
    }

    public FileDicomObjectSupplier(Listener listener, final File fileToRead) {
        this(listener, fileToRead, false);
    }

    public FileDicomObjectSupplier(Listener listener, final File fileToRead, final boolean messageBufferIncluded) {
        // Each call to the lambda builds a fresh DicomObject.
        this(listener, fileToRead, (inputStream) -> {
            DicomObject object = new DicomObject();
            object.read(inputStream, messageBufferIncluded);
            return object;
        });
    }

    @VisibleForTesting
    FileDicomObjectSupplier(Listener listener, final File fileToRead, DicomObjectFromStream reader) {
        mFileToRead = Objects.requireNonNull(fileToRead);
        // A null listener is replaced by NULL_LISTENER so later calls need no null checks; the
        // file and the reader are required.
        mListener = listener != null ? listener : NULL_LISTENER;
        mDicomReader = Objects.requireNonNull(reader);
    }

    @Override
    public void set(DicomObject dicomObject) {
        // No-op, as the getter is responsible for loading the value.
        return;
    }

    public long getReadTime() {
        return mReadTime;
    }

    public Listener getListener() {
        return mListener;
    }

    public void error(String message, Throwable t) {
        mListener.error(message, t);
    }

    @Override
    public DicomObject get() {
        final boolean isCompressedFile = isCompressedDicom(mFileToRead);

        // Timing starts before the stream is opened, so the recorded time includes opening,
        // parsing and the accession postfix step.
        long startTime = System.currentTimeMillis();
        DicomObject dicomObject;

        try (InputStream inputStream = Streams.getJdtInputStream(mFileToRead, isCompressedFile)) {
            dicomObject = mDicomReader.apply(inputStream);
            handlePostFixedAccessionNumber(dicomObject);
            mReadTime = System.currentTimeMillis() - startTime;
            mListener.debug(MessageFormat.format("Read file {0} in {1}ms", mFileToRead, mReadTime));

            return dicomObject;

        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before its parent IOException, so a vanished file is
            // reported as an error rather than as corruption.
            mListener.error(MessageFormat.format("{0}: File {1} disappeared from  {2}", e,
                mFileToRead.getName(), mFileToRead.getParentFile().getAbsolutePath()), e);

        } catch (IOException e) {
            final String errorMsg = MessageFormat.format("Error reading file {0} in directory {1}", mFileToRead.getName(),
                mFileToRead.getParentFile().getAbsolutePath());
            // Other I/O failures, like DicomException below, go to logAndNotifyDicomCorruption.
            mListener.logAndNotifyDicomCorruption(errorMsg, e);

        } catch (DicomException e) {
            final String errorMsg = MessageFormat.format("Reading of dicom file {0} failed.", mFileToRead.getName());
            mListener.logAndNotifyDicomCorruption(errorMsg, e);
        }

        // Reached only after one of the caught failures; mReadTime keeps its previous value.
        return null;
    }

    @VisibleForTesting
    public static void handlePostFixedAccessionNumber(DicomObject object) throws DicomException {
        final String imsPostfix = PrivateElement.getImsPostFix(object);
        final String accessionNumber = object.getS(77);
        if (accessionNumber == null || imsPostfix == null) {
            return;
        }

        object.set(77, accessionNumber + imsPostfix);
    }

    private static boolean isCompressedDicom(File file) {
        // Matches on the file name suffix only, case-sensitively.
        return file.getName().endsWith(ZIPPED_DCM);
    }

    /**
     * Ignores every notification; used when no listener is given.
     */
    public static class NullListener implements Listener {

        @Override
        public void debug(String message) {
            /** no-op */
        }

        @Override
        public void error(String errorMessage, Throwable t) {
            /** no-op */
        }

        @Override
        public void logAndNotifyDicomCorruption(String errorMessage, Throwable t) {
            /** no-op */
        }
    }
}
