package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * mMatchedBytes carries over between reads, so a match split across two reads is still replaced.
 * Bytes of a partial match are held back from the write buffer. For example, with a 10-byte
 * pattern and a read ending after 4 matching bytes, those 4 wait for the next read or end of
 * stream.
 */
final class CaptureControlProxy$FindAndReplaceBuffer implements CaptureControlProxy.Buffer {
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
	public CaptureControlProxy$FindAndReplaceBuffer(byte[] replace, byte[] to) {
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
