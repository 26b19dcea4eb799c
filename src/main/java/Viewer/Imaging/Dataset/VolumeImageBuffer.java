/*
 * Holds the 16-bit samples of one image of a series and guards access with a per-image read/write
 * lock. Each pixel read, write and copy wraps its work in a Runnable passed to the subclass's
 * runInLock, and the work reaches memory through getAllocatedBuffer, so it fails unless the buffer
 * is allocated. reset allocates the PixelBuffer under the write lock, and release, releaseFully
 * and setReady free it. Sample sinks and sources let streams whose sample count equals, is a third
 * of, or is three times the buffer's read from or write to it. Cross-image copies also need the
 * ImageMemoryManager global lock, which must be taken before any image lock.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.waveletclient.WritableImageBuffer;
import com.syrobex.tools.lib.math.DoubleRange;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class VolumeImageBuffer implements DatasetState, WritableImageBuffer {

	/**
	 * Placeholder built from the dataset defaults: it reports fresh empty flags, and any operation
	 * routed through runInLock throws UnsupportedOperationException.
	 */
	public static final VolumeImageBuffer NULL_BUFFER = new VolumeImageBuffer(new ImageBufferReader(
			DatasetDefaults.getInstance()), DatasetDefaults.getInstance().getCurrentImage()) {
		@Override
		public ImageFlags getImageFlags() {
			return new ImageFlags();
		}

		@Override
		protected void runInLock(final Runnable runnable, final boolean readOnly) {
			throw new UnsupportedOperationException("Access to the null VolumeImageBuffer is not supported");
		}
		
		@Override
		public DatasetSizeProvider getSizeProvider() {
			return super.getSeries();
		}
	};

	/**
	 * Samples are 16-bit, so byte counts are sample counts times two.
	 */
	private static final int BYTES_PER_SAMPLE = 2;

	private final ImageSeriesSource series;

	private final int pixelCount;

	private final int componentCount;

	private ImageId imageId;

	/**
	 * Package-visible so copyPixels can write into a destination image's store directly; reset
	 * allocates it and setReady frees it.
	 */
	PixelBuffer buffer;

	private DisplayState displayState = new DisplayState();
	private ImageFlags imageFlags = new ImageFlags();
	protected static final boolean ENABLED_FLAG = true;
	protected static final boolean DISABLED_FLAG = false;

	/**
	 * Per-image lock; holdsLock and isReady only inspect it from the calling thread's point of
	 * view.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	protected VolumeImageBuffer(final ImageSeriesSource series, final ImageId imageId, final int pixelCount,
			final int componentCount) {
		this.series = series;
		this.pixelCount = pixelCount;
		this.componentCount = componentCount;
		this.imageId = imageId;
		this.buffer = createArray(pixelCount, componentCount);
	}

	protected final ReentrantReadWriteLock.ReadLock readLock() {
		return this.rwLock.readLock();
	}

	protected final ReentrantReadWriteLock.WriteLock writeLock() {
		return this.rwLock.writeLock();
	}

	/**
	 * Sizes the store in samples, not pixels: 256x256 pixels with 3 components gives 65536 * 3 =
	 * 196608 samples.
	 */
	protected PixelArray createArray(int pixelCount, int componentCount) {
		return new PixelArray(pixelCount * componentCount);
	}

	/**
	 * Reads width, height and component count for imageId from the manager's dataset, looking up
	 * the image parameters once for each value.
	 */
	public VolumeImageBuffer(final VolumeImageManager manager, final ImageId imageId) {
		this(manager, imageId, getPixelCount(manager, imageId), getComponentCount(manager, imageId));
	}

	protected static int getPixelCount(final VolumeImageManager manager, final ImageId imageId) {
		final ImageParameters parameters = manager.getDataset().getImageParameters(imageId);
		return parameters.getWidth() * parameters.getHeight();
	}

	protected static int getComponentCount(final VolumeImageManager manager, final ImageId imageId) {
		return manager.getDataset().getImageParameters(imageId).getNumberOfComponents();
	}

	public ImageSeriesSource getSeries() {
		return this.series;
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	@Override
	public int size() {
		return this.pixelCount * this.componentCount;
	}

	public int getPixelCount() {
		return this.pixelCount;
	}

	public int getComponentCount() {
		return this.componentCount;
	}

	public int getSampleCount() {
		return this.size();
	}

	@Override
	public long getByteCount() {
		return this.size() * VolumeImageBuffer.BYTES_PER_SAMPLE;
	}

	public ImageId getImageId() {
		return this.imageId;
	}

	void setImageId(final ImageId imageId) {
		this.imageId = imageId;
	}

	public DisplayState getDisplayState() {
		return this.displayState;
	}

	public ImageFlags getImageFlags() {
		return this.imageFlags;
	}

	/**
	 * Only a strictly positive X position counts as placed; zero or negative means not positioned.
	 */
	public boolean isPositioned() {
		return this.getDisplayState().getPositionX() > 0.0;
	}

	public boolean canUpdate(final boolean force) {
		return true;
	}

	/**
	 * Runs an empty task in write mode, so the only effect is whatever the subclass's runInLock
	 * does when it takes and releases the lock.
	 */
	public void touch() {
		this.runInLock(new Runnable() {
			@Override
			public void run() {
			}
		}, false);
	}

	@Override
	public void setImagePixels(final short[] samples, final int offset, final int length, final int repeat) {
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				final PixelBuffer target = VolumeImageBuffer.this.getAllocatedBuffer();
				// With repeat 1, length goes through unchanged; otherwise it must divide evenly,
				// e.g. length 12 with repeat 3 passes 4 with repeat 3, while length 10 with repeat
				// 3 throws.
				if (repeat == 1) {
					target.setPixelValues(samples, 0, offset, length);
				} else {
					if (length % repeat != 0) {
						throw new IllegalArgumentException("Buffer length is not a multiple of repeat count: "
								+ length + ", " + repeat + " (" + this + ")");
					}
					target.setReplicatedPixelValues(samples, 0, offset, length / repeat, repeat);
				}
				// The hook runs inside the write lock after every successful write, before other
				// threads can read.
				afterWrite();
			}
		}, false);
	}

	protected void afterWrite() {

	}

	public final void readPixels(final short[] dest, final int offset, final int count) {
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				// The offset selects the position in this buffer, and dest is filled from index 0,
				// which computeRange relies on when it indexes its chunk from zero.
				VolumeImageBuffer.this.getAllocatedBuffer().getPixelValues(offset, dest, 0, count);
			}
		}, true);
	}

	public final void readPixels(final short[] dest) {
		this.readPixels(dest, 0, this.size());
	}

	/**
	 * The caller must already hold the global lock and the destination's write lock, and the
	 * destination must have memory; the source side is then read under this image's read lock.
	 */
	protected final void copyPixels(final int srcOffset, final int srcStride, final VolumeImageBuffer dest,
			final int destOffset, final int destStride, final int count, final int repeat) {
		final ImageMemoryManager manager = ImageMemoryManager.getInstance();
		if (!manager.isLockHeld()) {
			throw new IllegalStateException("Not holding global lock");
		}
		if (!dest.holdsLock(false)) {
			throw new IllegalStateException("Destination is not locked");
		}
		if (!dest.isAllocated()) {
			throw new IllegalStateException("Destination does not have memory");
		}
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				VolumeImageBuffer.this.getAllocatedBuffer().copyPixels(srcOffset, srcStride, dest.buffer, destOffset,
						destStride, count, repeat);
			}
		}, true);
	}

	public final void copyToInt(final int srcOffset, final int srcStride, final int[] dest, final int destOffset,
			final int destStride, final int count, final int repeat) {
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				VolumeImageBuffer.this.getAllocatedBuffer().copyPixelsToInt(srcOffset, srcStride, dest, destOffset,
						destStride, count, repeat);
			}
		}, true);
	}

	public final void copyToShort(final int srcOffset, final int srcStride, final short[] dest, final int destOffset,
			final int destStride, final int count, final int repeat) {
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				VolumeImageBuffer.this.getAllocatedBuffer().copyPixelsToShort(srcOffset, srcStride, dest, destOffset,
						destStride, count, repeat);
			}
		}, true);
	}

	public final void copyToShort(final int srcOffset, final int srcStride, final short[] dest, final int destOffset,
			final int destStride, final int count, final int repeat, final int[] indices) {
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				VolumeImageBuffer.this.getAllocatedBuffer().copyPixelsToShort(srcOffset, srcStride, dest, destOffset,
						destStride, count, repeat, indices);
			}
		}, true);
	}

	/**
	 * A zero address is rejected before any lock is taken; the whole buffer is then copied out
	 * under the read lock.
	 */
	public final void copyToNative(final long destinationPointer) {
		if (destinationPointer == 0) {
			throw new NullPointerException("destinationPointer is null");
		}
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				VolumeImageBuffer.this.getAllocatedBuffer().copyPixelsToShortArray(destinationPointer);
			}
		}, true);
	}

	/**
	 * Writes into this buffer, so the task runs in write mode rather than read mode.
	 */
	public final void copyFromNative(final long sourcePointer) {
		if (sourcePointer == 0) {
			throw new NullPointerException("sourcePointer is null");
		}
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				VolumeImageBuffer.this.getAllocatedBuffer().copyPixelsFromShortArray(sourcePointer);
			}
		}, false);
	}

	public final int getPixel(final int index) {

		// A one-element array lets the anonymous Runnable hand its result back to this method.
		final int[] result = { 0 };
		this.runInLock(new Runnable() {
			@Override
			public void run() {
				result[0] = VolumeImageBuffer.this.getAllocatedBuffer().getPixel(index);
			}
		}, true);

		return result[0];
	}

	public final boolean hasPreview() {
		return this.getPreview() != null;
	}

	public PreviewDataset getPreview() {
		return null;
	}

	/**
	 * Allocates memory under the write lock; if the buffer is already allocated, the call changes
	 * nothing.
	 */
	@Override
	public void reset() {
		try {
			this.writeLock().lock();

			if (this.isAllocated()) {
				return;
			}

			this.buffer.allocate();
		} finally {
			this.writeLock().unlock();
		}
	}

	/**
	 * Runs prepareReleaseAll before freeing memory; release frees memory without that step.
	 */
	public void releaseFully() {
		this.setReady(true);
	}

	public void release() {
		this.setReady(false);
	}

	/**
	 * Frees memory under the write lock and does nothing if it is not allocated. The result of
	 * prepareReleaseAll is ignored, and onRelease runs only after memory is freed, still inside
	 * the lock.
	 */
	@Override
	public final void setReady(final boolean prepareFirst) {
		try {
			this.writeLock().lock();

			if (!this.isAllocated()) {
				return;
			}

			if (prepareFirst) {
				this.prepareReleaseAll();
			}

			this.buffer.release();

			this.onRelease();
		} finally {
			this.writeLock().unlock();
		}
	}

	protected void onRelease() {

	}

	public boolean isAllocated() {
		return this.buffer.isAllocated();
	}

	public DoubleRange computeRange() {
		final short[] chunk = new short[8192];
		// Seeds min and max from the first sample so that every later sample can only widen the
		// range.
		int min = this.getPixel(0);
		int max = min;

		final int size = this.size();

		// Samples are read in chunks; the start value forces a read on the first iteration.
		int chunkStart = -chunk.length * 2;
		for (int i = 0; i < size; i++) {
			int pos = i - chunkStart;

			// The first pass always reads, because i - (-16384) is past the chunk. For example,
			// with 10000 samples the method reads samples 0 to 8191, then reaches i = 8192, where
			// pos is 8192, and reads the remaining 1808 samples.
			if (pos >= chunk.length) {
				chunkStart = i;
				pos = 0;

				int len = size - chunkStart;
				if (len > chunk.length) {
					len = chunk.length;
				}
				this.readPixels(chunk, chunkStart, len);
			}

			final short v = chunk[pos];

			if (v < min) {
				min = v;
			}
			if (v > max) {
				max = v;
			}
		}

		return new DoubleRange(min, max);
	}

	public void onLoad() {

	}

	public void resetDisplay() {
		try {
			this.writeLock().lock();

			this.getDisplayState().reset();
		} finally {
			this.writeLock().unlock();
		}
	}

	public boolean supportsDisplay() {
		return true;
	}

	/**
	 * Every locked pixel operation fetches the store here, so any of them on a released buffer
	 * throws IllegalStateException.
	 */
	protected PixelBuffer getAllocatedBuffer() {
		if (!this.isAllocated()) {
			throw new IllegalStateException("Buffer not allocated");
		}
		return this.buffer;
	}

	public boolean prepareReleaseAll() {
		return true;
	}

	@Override
	public String toString() {
		return "VolumeImageBuffer: " + this.series + ", image " + this.imageId;
	}

	/**
	 * Picks the adapter by count: with equal counts each sample is written once; a 300-sample
	 * buffer fed by 100 samples repeats each sample 3 times; a 100-sample buffer fed by 300
	 * samples keeps every third sample.
	 */
	public SampleSink getSampleSink(final long sampleCount) {
		final long bufferSize = this.size();
		if (bufferSize == sampleCount) {
			return this.createSink(1);
		} else if (bufferSize == (3 * sampleCount)) {
			return this.createSink(3);
		} else if ((3 * bufferSize) == sampleCount) {
			return this.createStrideSink(3);
		}
		throw new IllegalArgumentException("Cannot copy from source with " + sampleCount
				+ " samples to one with " + bufferSize + " samples");
	}

	/**
	 * Reports the incoming stream's length as size()/repeat and scales both offsets by repeat
	 * before writing.
	 */
	private SampleSink createSink(final int repeat) {
		return new SampleSink() {
			@Override
			public int numSamples() {
				return size() / repeat;
			}

			@Override
			public void putSamples(final short[] input, final int outputOffset, final int inputOffset) {
				setImagePixels(input, outputOffset * repeat, inputOffset * repeat, repeat);
			}
		};
	}

	private SampleSink createStrideSink(final int stride) {
		return new SampleSink() {
			private short[] scratch;

			@Override
			public int numSamples() {
				return size() * stride;
			}

			@Override
			public void putSamples(final short[] input, final int outputOffset, final int inputOffset) {
				// One slot more than input.length/stride always fits the kept samples.
				final int scratchCount = (input.length / stride) + 1;
				if (this.scratch == null || this.scratch.length < scratchCount) {
					this.scratch = new short[scratchCount];
				}
				// Keep only every stride-th sample, aligned to the absolute sample position.
				final int start = stride - 1 - (outputOffset + stride - 1) % stride;
				int outputIndex = 0;
				// start selects the input indices whose absolute position outputOffset + i is a
				// multiple of stride: with stride 3 and outputOffset 4 it is 2, position 6; with
				// outputOffset 3 it is 0.
				for (int i = start; i < inputOffset; i += stride) {
					this.scratch[outputIndex++] = input[i];
				}
				// The target index is outputOffset divided by stride, rounded up: offset 4 with
				// stride 3 writes at 2, matching absolute position 6.
				setImagePixels(this.scratch, (outputOffset + stride - 1) / stride, outputIndex, 1);
			}
		};
	}

	/**
	 * Equal counts read the buffer straight through; a buffer three times larger than the request
	 * exposes every third sample.
	 */
	public SampleSource getSampleSource(final long sampleCount) {
		final long bufferSize = this.size();
		if (bufferSize == sampleCount) {
			return this.createSource();
		} else if (bufferSize == (3 * sampleCount)) {
			return this.createRepeatingSource(3);
		}
		throw new IllegalArgumentException("Cannot copy from source with " + bufferSize
				+ " samples to one with " + sampleCount + " samples");
	}

	private SampleSource createSource() {
		return new SampleSource() {
			@Override
			public int numSamples() {
				return VolumeImageBuffer.this.size();
			}

			@Override
			public void getSamples(final short[] output, final int destination, final int length) {
				readPixels(output, destination, length);
			}
		};
	}

	private SampleSource createRepeatingSource(final int repeat) {
		// Checked once at creation, so a buffer size that is not a multiple of repeat fails before
		// any reads.
		if (this.size() % repeat != 0) {
			throw new IllegalArgumentException("Repeat count " + repeat + " does not divide buffer size "
					+ this.size());
		}
		return new SampleSource() {
			private int[] scratch;

			@Override
			public int numSamples() {
				return VolumeImageBuffer.this.size() / repeat;
			}

			@Override
			public void getSamples(final short[] output, final int destination, final int length) {
				if (this.scratch == null || this.scratch.length < length) {
					this.scratch = new int[length];
				}
				// Reads length samples beginning at destination*repeat, stepping by repeat, into
				// the int scratch, then narrows each one to short in output from index 0; with
				// repeat 3 and destination 2 it reads samples 6, 9, 12 and so on.
				copyToInt(destination * repeat, repeat, this.scratch, 0, 1, length, 1);
				for (int i = 0; i < length; i++) {
					output[i] = (short) this.scratch[i];
				}
			}
		};
	}

	/**
	 * An X position of 1 or more passes regardless of the threshold; otherwise Y decides.
	 */
	public static boolean hasPositionAtLeast(final VolumeImageBuffer buffer, final double threshold) {
		final DisplayState state = buffer.getDisplayState();
		if (state.getPositionX() >= 1) {
			return true;
		}
		return state.getPositionY() >= threshold;
	}

	/**
	 * Creates a new token object.
	 * 
	 * @return the token.
	 */
	public Object newToken() {
		return new Object();
	}

	/**
	 * Releases a token obtained from {@link #newToken()}; does nothing by
	 * default.
	 * 
	 * @param token
	 *            the token which is no longer required.
	 */
	public void releaseToken(final Object token) {
	}

	/**
	 * readOnly is true for tasks that only read the store and false for tasks that change it or
	 * its memory.
	 */
	protected abstract void runInLock(Runnable task, boolean readOnly);
	
	/**
	 * Enforces lock order: a thread that holds this image's lock may run here only if it already
	 * holds the global lock, and otherwise it gets IllegalStateException instead of risking a
	 * deadlock.
	 */
	protected final void runUnderGlobalLock(final Runnable runnable) {
		final ImageMemoryManager memoryManager = ImageMemoryManager.getInstance();

		if (this.isReady() && !memoryManager.isLockHeld()) {
			throw new IllegalStateException("Cannot acquire global lock while holding image lock");
		}

		memoryManager.runLocked(runnable);
	}

	@Override
	public boolean isReady() {
		// True only when the calling thread holds the read lock or the write lock.
		return this.holdsLock(true) || this.holdsLock(false);
	}

	public boolean holdsLock(final boolean read) {
		return read ? this.rwLock.getReadHoldCount() > 0 : this.rwLock.isWriteLockedByCurrentThread();
	}

	public void storeEncapsulatedData(final ByteBuffer buffer, final PixelDataDecoder decoder, final int bitDepth,
			final long bufferOffset, final int sampleCount, final boolean signed, final boolean bigEndian) {
		// Subclasses that accept encapsulated pixel data must override this; the base class always
		// refuses.
		throw new UnsupportedOperationException("No support for storeEncapsulatedData() in " + this.getClass());
	}
	
	@Override
	public DatasetSizeProvider getSizeProvider() {
		return getSeries();
	}

}
