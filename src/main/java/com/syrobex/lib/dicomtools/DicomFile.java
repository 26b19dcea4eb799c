package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.UnknownUIDException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Wraps one DICOM file path and the state left by the last header read or write: the transfer
 * syntax (-1 when unknown), the VR and byte-order flags it implies, and the pixel file if one was
 * set up.
 */
public class DicomFile {
    static final int UNSIGNED_PIXEL_REPRESENTATION = 0;
    static final int SIGNED_PIXEL_REPRESENTATION = 1;

    public static final int OUTPUT_TRANSFER_SYNTAX = 8194;

    private File mFilename;
    private boolean mSeenHeader = false;
    private PixelFile mPixelFile = null;
    private int mTransferSyntax = -1;
    private boolean mLittleEndian;
    private boolean mImplicitVR;

    public DicomFile(File filename) {
        mFilename = filename;
    }
    
    public File getFilename() {
        return mFilename;
    }
    
    public synchronized int getTransferSyntaxCode() {
        return mTransferSyntax;
    }
    
    /**
     * Syntaxes accepted by isJpegTransferSyntax pass through unchanged; every other syntax,
     * including -1, maps to OUTPUT_TRANSFER_SYNTAX.
     */
    public int getOutputTransferSyntaxCode() {
        return isJpegTransferSyntax() ? mTransferSyntax : DicomFile.OUTPUT_TRANSFER_SYNTAX;
    }

    public PixelFile getPixelFile() throws DicomFileException {
        checkSeenHeader(); // ensure a header was read or written and then check
        checkPixelFile();  // pixel file is not null before returning it 
        return mPixelFile;
    }
    
    public void close() throws IOException {
        try {
            if (mPixelFile != null) {
                mPixelFile.close();    
            }
        } finally {
            // Ensure pixel file field gets set to null in all cases.
            mPixelFile = null;    
        }
    }
    
    public boolean exists() {
        return mFilename.exists();
    }
    
    /**
     * Read the header and also set up the pixel file if present (and supported by this 
     * implementation).
     *
     * @return DicomObject with DICOM header tags, but no pixel data
     * @throws IOException 
     * @throws DicomException 
     */
    public DicomObject readHeader() throws IOException, DicomException {
        return readHeader(false);
    }

    /*
     * Implementation of {@link #readHeader()}; forWriting opens the pixel file with
     * write access.
     */
    public DicomObject readHeader(boolean forWriting) 
            throws IOException, DicomException {
        // Cleared first so a failure in any later step leaves no pixel file from an earlier read.
        mPixelFile = null;
        
        JdtUtil.DicomObjectItem result = JdtUtil.getDicomObjectWithoutPixelData(mFilename);
        DicomObject obj = result.getDicomObject();
        parseTransferSyntax(obj);
        PixelDataParameters pdp = createPixelDataParameters(obj);
        // Null when the file has no usable pixel data; the header still counts as seen.
        mPixelFile = createPixelFileAndSetOffset(pdp, result.getPixelDataOffset(), forWriting);
        // Set only after every step above succeeded.
        mSeenHeader = true;
        return obj;
    }

    private PixelFile createPixelFileAndSetOffset(PixelDataParameters pixelDataParameters, long pixelDataOffset, boolean forWriting) throws DicomException {
        PixelFile pixelFile = null;
        // An offset of 0 means no pixel data was found, so no pixel file is made.
        if (pixelDataParameters != null && pixelDataOffset > 0) {
                
            // Now set the byte offset of the pixel data within the file by reading the pixel data header
            ElementHeader pdh = readPixelDataHeader(mFilename, pixelDataOffset);
            long pixelDataLength = PixelFile.getPixelDataLength(pixelDataParameters);
            // A mismatched element header yields no pixel file rather than an exception.
            if (checkPixelDataHeader(pdh, pixelDataLength)) {
                boolean pixelSwap = needPixelSwap(pdh, pixelDataParameters);
                pixelFile = createPixelFile(pixelDataParameters, pixelSwap, forWriting);
                pixelFile.setPixelDataOffset(pixelDataOffset);
            }
        }
        return pixelFile;
    }
    
    /**
     * Write the header and also set up the pixel file if requested (and supported by this 
     * implementation).
     *
     * @param obj DicomObject with all header tags set, and no pixel data present; if pixel data
     *            is detected then an exception is thrown
     * @param pixelData true if the output DICOM file should be reserved for pixel data
     * @throws IOException 
     * @throws DicomException 
     */
    public void writeHeader(DicomObject obj, boolean pixelData) 
            throws IOException, DicomException {
        boolean success = false;
        CloseableBufferedOutputStream out = null;
        try {
            // Cleared first so mPixelFile is non-null only after a fully successful write.
            mPixelFile = null;
            
            // check that no pixel data is present before continuing
            if (obj.get(1184) != null) {
                throw new DicomFileException(
                        mFilename,
                        "DicomObject should not contain pixel data");
            }
            
            // FileOutputStream truncates any existing file here.
            out = new CloseableBufferedOutputStream(this, new FileOutputStream(mFilename));
            if (pixelData) {
                JdtUtil.ensureNoElementsAfterPixelData(obj);
            }
            // Native syntaxes are written as the output syntax, so the header matches the pixel
            // data element header; an encapsulated syntax already chosen is kept.
            if (mTransferSyntax == -1 || !JdtUtil.isEncapsulatedTransferSyntax(mTransferSyntax)) {
                setTransferSyntax(getOutputTransferSyntaxCode());
            }
            // The header is serialized to memory first so its byte length is known before the
            // pixel data offset is computed.
            ByteArrayOutputStream boos = new ByteArrayOutputStream();
            JdtUtil.writeDicomObject(boos, obj, mTransferSyntax, "1.2.840.114202.5.2");
            byte[] headerArray = boos.toByteArray();
            long offset = headerArray.length;
            out.write(headerArray);

            if (pixelData) {
                
                PixelDataParameters pdp = createPixelDataParameters(obj);
                
                PixelFile pixelFile = createPixelFile(pdp, false, false);
                if (pixelFile != null) {
                    // This element header takes its VR form and byte order from
                    // getOutputTransferSyntaxCode(). It is 8 bytes for implicit VR and 12 for
                    // explicit, so a 1000-byte explicit VR header gives a pixel data offset of
                    // 1012.
                    byte[] pdhArray = 
                        createPixelDataHeader(PixelFile.getPixelDataLength(pdp));
                    offset += pdhArray.length;
                    out.write(pdhArray);
                    pixelFile.setPixelDataOffset(offset);
                    pixelFile.setExtendOnClose(true);
                    
                    // mPixelFile is only set if everything was successful, so that we don't
                    // have to undo these on a failure
                    mPixelFile = pixelFile;
                }
            }
            if (mPixelFile == null) {
                // we didn't or couldn't write pixel data, so reset the transfer syntax
                setTransferSyntax(-1);
            }
            mSeenHeader = true;
            success = true;
        } finally {
            cleanupAfterHeaderWrite(success, out);
        }
    }
    
    /**
     * A close failure is rethrown only when the body succeeded; otherwise the body's exception
     * propagates and the close failure is dropped. Any failure after the file was opened resets
     * the transfer syntax to -1 and deletes the file, and the result of delete is ignored.
     */
    private void cleanupAfterHeaderWrite(boolean success, Closeable out) throws IOException {
        IOException ioe = null;
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ex) {
            if (success) {
                ioe = ex; 
            }
            success = false;
        }
        //if it failed after opening the file, reset the transfer syntax and delete the file
        if (!success && out != null) {
            setTransferSyntax(-1);
            mFilename.delete();
        }

        // if it succeeded originally, but failed on file.close, then throw exception
        if (ioe != null) {
            throw ioe;
        }
    }

    /**
     * Each failed check returns false instead of throwing.
     */
    public boolean hasPixelData() {
        try {
            checkSeenHeader();
            checkPixelFile();
            checkTransferSyntax();
            return true;
        
        } catch (IllegalStateException e) {
            // header not seen yet, or transfer syntax unknown
            return false;
            
        } catch (DicomFileException e) {
            // no pixel file
            return false;
        }
    }
    
    /**
     * Rewrite over the header of an existing DICOM object file.  The easy way to do this would be
     * to use the same technique as {@link #writeHeader(DicomObject, boolean)}.  However, this would
     * require writing the entire pixel section again, or using a temp file.  Instead, this
     * implementation just writes over the DICOM header in place, which should be much faster for
     * large DICOM pixel files.  The new header must have exactly the size of the old one.
     *
     * @param obj DicomObject with all header tags set
     * @throws IOException 
     * @throws DicomException 
     */
    public void rewriteHeader(DicomObject obj) 
            throws IOException, DicomException {
        // Any exception from here on reaches cleanupAfterHeaderWrite with success false, which
        // deletes the file only if it was already opened for writing.
        boolean success = false;
        CloseableRandomAccessFile raf = null;
        try {
            checkSeenHeader();
            checkPixelFile();
            checkTransferSyntax();
            
            ByteArrayOutputStream boos = new ByteArrayOutputStream();
            JdtUtil.writeDicomObject(boos, obj, mTransferSyntax, "1.2.840.114202.5.2");
            
            int pixelDataHeaderLength = JdtUtil.getPixelDataHeaderLength(isImplicitVR());
            // The pixel data element header and the pixel bytes are not rewritten. With a pixel
            // data offset of 1012 and a 12-byte explicit VR element header, the new header must be
            // exactly 1000 bytes.
            long maxLength = mPixelFile.getPixelDataOffset() - pixelDataHeaderLength;
            if (boos.size() != maxLength) {
                throw new DicomFileException(
                        mFilename, 
                        "DICOM header size has changed: " 
                        + "expected size = " + maxLength + ", " 
                        + "actual size = " + boos.size());
            }
            
            raf = new CloseableRandomAccessFile(this, mFilename, "rw");
            raf.seek(0);
            raf.write(boos.toByteArray());

            success = true;
            
        } finally {
            cleanupAfterHeaderWrite(success, raf);
        }
    }

    /**
     * When the syntax is unsupported, including -1, mImplicitVR and mLittleEndian keep their
     * previous values.
     */
    public synchronized void setTransferSyntax(int newTransferSyntax) {
        // always update mTransferSyntax, even if the syntax is unsupported
        mTransferSyntax = newTransferSyntax;
        
        if (isSupportedTransferSyntax(newTransferSyntax)) {
            mImplicitVR = JdtUtil.isImplicitVR(newTransferSyntax);
            mLittleEndian = JdtUtil.isLittleEndian(newTransferSyntax);
        }
    }

    private void checkPixelFile() throws DicomFileException {
        if (mPixelFile == null) {
            throw new DicomFileException(
                    mFilename,
                    "File has no pixel data (or is corrupt)"); 
        }
    }

    private void parseTransferSyntax(DicomObject obj) throws DicomException {
        try {
            int transferSyntax = JdtUtil.getTransferSyntaxMayThrow(obj);
            // Throws before setTransferSyntax, so an unsupported syntax leaves mTransferSyntax
            // unchanged.
            if (!isSupportedTransferSyntax(transferSyntax)) {
                throw new DicomFileException(
                        mFilename, 
                        "Unsupported transfer syntax: " + JdtUtil.getTransferSyntaxName(transferSyntax));
            }
            setTransferSyntax(transferSyntax);
            
        } catch (UnknownUIDException e) {
            throw new DicomFileException(
                    mFilename, 
                    e);
        }
    }

    private static boolean isSupportedTransferSyntax(int transferSyntax) {
        // 8193, 8194 and 8195 are handled here directly; every other syntax is left to
        // PixelDataDecoding.
        return transferSyntax == 8193
            || transferSyntax == 8194
            || transferSyntax == 8195
            || PixelDataDecoding.isSupportedTransferSyntax(transferSyntax);
    }

    /*
     * Returns a new PixelFile object, based on the given pixel data parameters.
     * 
     * Returns null if the pixel data parameters are null.
     * 
     * Caller is responsible for closing resources.
     */
    private PixelFile createPixelFile(PixelDataParameters pixelDataParameters,
            boolean pixelSwap, boolean forWriting) throws DicomFileException {
        PixelFile pixelFile = null;
        if (pixelDataParameters != null) {
            PixelDataSerializer pixelDataSerializer = 
                new PixelDataSerializer(pixelDataParameters, pixelSwap, forWriting);
            pixelFile = 
                new PixelFile(mFilename, pixelDataParameters, pixelDataSerializer,
                        PixelDataIO.createPixelDataIOFactory(mTransferSyntax));
        }
        return pixelFile;
    }
    
    /**
     * Returns parameters of the pixel data in the given DICOM object.
     * 
     * @param obj DICOM object to parse
     * @return {@link PixelDataParameters} value read from the DICOM object
     * @exception DicomFileException if header cannot be parsed
     */
    private PixelDataParameters createPixelDataParameters(DicomObject obj) throws DicomException {
        try {
            return PixelDataParametersUtil.createPixelDataParameters(obj, mTransferSyntax);
        } catch (DicomException e) {
            throw new DicomFileException(mFilename, e);
        }
    }

    /**
     * Reads the element header that precedes the pixel data; returns null if it cannot be read.
     */
    private ElementHeader readPixelDataHeader(File file, long pixelDataOffset) {
        // The element header sits directly before the pixel data offset.
        long offset = pixelDataOffset - JdtUtil.getPixelDataHeaderLength(isImplicitVR());
        if (offset < 0) {
            return null;
        }
        ElementHeader header = null;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "r");
            FileChannel fc = f.getChannel();
            ByteBuffer bytebuf = ByteBuffer.allocate(JdtUtil.getPixelDataHeaderLength(isImplicitVR()));
            fc.read(bytebuf, offset);

            bytebuf.rewind();
            // Byte order comes from the transfer syntax parsed from the header.
            setByteOrder(bytebuf, isLittleEndian());
            
            // Masked so group and element compare as unsigned 16-bit values.
            int group = bytebuf.getShort() & 0xFFFF;
            int element = bytebuf.getShort() & 0xFFFF;
            String vr = "OW"; // implicit VR value is "OW";
            if (!isImplicitVR()) {
                // Explicit VR layout: two VR characters, two reserved bytes, then a 4-byte length.
                vr = new String(new byte[] {bytebuf.get(), bytebuf.get()}, "ISO-8859-1");
                // skip the remaining 2 bytes
                bytebuf.getShort();
            }
            // Read as unsigned, so an undefined length stays 0xFFFFFFFF and is never negative.
            long valueLength = bytebuf.getInt() & 0xFFFFFFFFL;
            
            header = new ElementHeader(group, element, vr, valueLength);
            
        } catch (IOException e) {
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {}
            }
        }
        return header;
    }

    private static boolean checkPixelDataHeader(ElementHeader pdh, long pixelDataLength) {
        // The element header must carry the group and element of 1184, and its length must be
        // undefined or equal to the length computed from the parameters.
        return pdh.mGroup == DDict.getGroup(1184)
            && pdh.mElement == DDict.getElement(1184)
            && (pdh.mLength == 0xFFFFFFFFL || pdh.mLength == pixelDataLength);
    }
    
    private boolean needPixelSwap(ElementHeader pdh, PixelDataParameters pdp) throws DicomException {
        boolean pixelSwap = false;
        // Big-endian 8-bit samples stored as OW need each byte pair swapped; an odd getImageSize()
        // would leave the last byte without a partner.
        if (!isLittleEndian() && pdp.getBytesPerSample() == 1 && pdh.mVR.equals("OW")) {
            pixelSwap = true;
            if (pdp.getImageSize() % 2 != 0) {
                // currently only handle case where number of bytes is even
                throw new DicomFileException(
                        mFilename, 
                        "Unsupported DICOM image format: "
                        + "big-endian, 8-bit, OW value representation for pixel data, "
                        + "odd number of pixels");
            }
        }
        return pixelSwap;
    }

    /**
     * @see {@link DicomFile#readHeader()} or {@link DicomFile#writeHeader(DicomObject, boolean)}
     */
    public boolean isInitialized() {
        return mSeenHeader;
    }
    
    /**
     * Throws IllegalStateException rather than DicomFileException; hasPixelData relies on catching
     * both types.
     */
    private void checkSeenHeader() {
        if (!mSeenHeader) {
            throw new IllegalStateException("File header has not been read or written yet");
        }
    }
    
    private void checkTransferSyntax() {
        if (mTransferSyntax == -1) {
            throw new IllegalStateException("Transfer syntax not known yet");
        }
    }
    
    private synchronized boolean isImplicitVR() {
        // Throws when the syntax is -1 instead of returning stale flags.
        checkTransferSyntax();
        return mImplicitVR;
    }
    
    private synchronized boolean isLittleEndian() {
        checkTransferSyntax();
        return mLittleEndian;
    }
    
    private boolean isJpegTransferSyntax() {
        return mTransferSyntax == 8196
            || JdtUtil.isJpegLossless(mTransferSyntax);
    }
        
    private static void setByteOrder(ByteBuffer byteBuffer, boolean littleEndian) {
        byteBuffer.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    }

    private byte[] createPixelDataHeader(long pixelLength) {
        return createPixelDataHeader(pixelLength, getOutputTransferSyntaxCode());
    }

    public static byte[] createPixelDataHeader(long pixelLength, int transferSyntax) {
        boolean implicitVR = JdtUtil.isImplicitVR(transferSyntax);
        boolean encapsulated = JdtUtil.isEncapsulatedTransferSyntax(transferSyntax);
        
        ByteBuffer bytebuf = ByteBuffer.allocate(JdtUtil.getPixelDataHeaderLength(implicitVR));
        bytebuf.rewind();

        setByteOrder(bytebuf, JdtUtil.isLittleEndian(transferSyntax));
        
        bytebuf.putShort((short)DDict.getGroup(1184));
        bytebuf.putShort((short)DDict.getElement(1184));
        
        if (!implicitVR) {
            if (encapsulated) {
                // DICOM standard requires "OB" for encapsulated pixel data
                bytebuf.put((byte)'O');
                bytebuf.put((byte)'B');
            } else {
                bytebuf.put((byte)'O');
                bytebuf.put((byte)'W');
            }
            // skip the remaining 2 bytes
            bytebuf.put((byte)0);
            bytebuf.put((byte)0);
        }
        // putInt(-1) writes 0xFFFFFFFF, the undefined length that checkPixelDataHeader accepts.
        if (encapsulated) {
            // pixel data length is undefined for compressed pixels
            bytebuf.putInt(-1);
        } else {
            // Lengths above Integer.MAX_VALUE wrap to negative ints, but because
            // readPixelDataHeader reads the value as unsigned they round-trip: 3000000000 reads
            // back as 3000000000.
            bytebuf.putInt((int)pixelLength);
        }
        
        bytebuf.rewind();
        return bytebuf.array();
    }
    
    @Override
    public String toString() {
        return mFilename.toString();
    }

}
