/*
 * Holds one image's pixel buffer within a volume and coordinates its loading, caching and release
 * with a loader, a global memory manager and a state tracker. A state field moves between no data,
 * unread cache, initialized and disposed, while a separate validity flag can mark the pixels
 * invalid. Work on the pixels goes through runOrQueue, which runs it at once when memory is
 * allocated and otherwise waits for allocation under a global lock. Compressed data, when present,
 * is kept in an encapsulated buffer that can refill the pixels, and it moves the buffer to the
 * working pool.
 */
package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoder;
import com.syrobex.lib.imaging.ImageId;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

/**
 * Caches image buffer data
 */
public class CachingImageBuffer extends VolumeImageBuffer {

	/**
	 * Size above which an image set to unread cache is flagged invalid: 5 * 1024 * 1024 =
	 * 5,242,880 bytes.
	 */
	private static final int LARGE_BUFFER_BYTES = 5 * 1024 * 1024;

	private final ImageBufferLoader loader;

	final LayoutConstants holder = new LayoutConstants();
	private ImageDataState state;
	/**
	 * Volatile because markPending writes it without taking the lock.
	 */
	private volatile boolean pendingLoad;
	private PixelDataState pixelDataState = PixelDataState.VALID;
	private PreviewDataset preview;
	/**
	 * Cleared once full pixels are loaded in onLoad; after that, setPreview refuses any new
	 * preview.
	 */
	private boolean allowPreview = true;
	private EncapsulatedPixelBuffer encapsulated = null;
	private final DatasetSizeProvider sizeProvider;
	private final ImageStateTracker stateTracker;

	public CachingImageBuffer(ImageSeriesSource volume, ImageBufferLoader loader, DatasetSizeProvider sizeProvider,
			ImageStateTracker stateTracker, ImageId id, int index, int size) {
		super(volume, id, index, size);
		Preconditions.checkNotNull(stateTracker);
		this.loader = loader;
		this.sizeProvider = sizeProvider;
		this.state = ImageDataState.NO_IMAGE_DATA;
		this.pendingLoad = false;
		this.stateTracker = stateTracker;
	}

	/**
	 * An invalid flag always wins. Otherwise the image is available when it is initialized with
	 * memory allocated, or when its data sits unread in the cache.
	 */
	public boolean isAvailable() {
		if (pixelDataState == PixelDataState.INVALID) {
			return false;
		}
		return state == ImageDataState.INITIALIZED && super.isAllocated() || state == ImageDataState.UNREAD_CACHE;
	}

	public void markValid() {
		try {
			writeLock().lock();
			pixelDataState = PixelDataState.VALID;
		} finally {
			writeLock().unlock();
		}
	}

	/**
	 * Requests headroom for the full byte count before loading and resets the request to zero
	 * afterwards, even when allocation throws OutOfMemoryError.
	 */
	public void prepare() {
		ImageMemoryManager.getInstance().requestHeadroom(getByteCount());
		try {
			onLoad();
		} catch (OutOfMemoryError e) {
			// allocation failure is ignored; the headroom request is reset below
		}
		ImageMemoryManager.getInstance().requestHeadroom(0L);
	}

	@Override
	public void onLoad() {
		try {
			writeLock().lock();
			// An allocated buffer keeps its pixels; loading again would refill it and track it
			// again.
			if (isAllocated()) {
				return;
			}
			super.reset();
			prepareBuffer();
			// The buffer is tracked in the working pool when compressed data exists, and in the
			// main pool otherwise.
			ImageMemoryManager.getInstance().trackBufferInPool(this, selectPool());
			pixelDataState = PixelDataState.VALID;
			// Full pixels replace the preview, so the preview is released and later previews are
			// blocked.
			if (preview != null) {
				preview.release();
				preview = null;
			}
			allowPreview = false;
		} finally {
			writeLock().unlock();
		}
	}

	@Override
	protected void onRelease() {
		ImageMemoryManager.getInstance().trackBuffer(this);
		loader.release(this);
	}

	@Override
	public void releaseFully() {
		try {
			writeLock().lock();
			super.releaseFully();
			// Marked disposed after the base release, so that isDisposed stops any work still
			// queued in runWhenAllocated.
			state = ImageDataState.DISPOSED;
			loader.unload(this);
			if (encapsulated != null) {
				encapsulated.setReady(false);
			}
		} finally {
			writeLock().unlock();
		}
	}

	/**
	 * isCached gives a quick exit before the write lock is taken. The state is checked again under
	 * the lock because it may have changed in between. If the loader leaves the state at unread
	 * cache, reset is called.
	 */
	public void loadIfUnread() {
		if (isCached()) {
			return;
		}
		try {
			writeLock().lock();
			if (state != ImageDataState.UNREAD_CACHE) {
				return;
			}
			loader.loadImage(this);
			if (state == ImageDataState.UNREAD_CACHE) {
				reset();
			}
		} finally {
			writeLock().unlock();
		}
	}

	@Override
	public void reset() {
		try {
			writeLock().lock();
			// Records whether memory was absent before the base reset. Only in that case is the
			// compressed data used to fill the buffer.
			boolean allocating = !isAllocated();
			super.reset();
			// Memory given to a received image (a reader may ask for its pixels before any view
			// loads it) takes in the image's compressed data.
			if (allocating && state == ImageDataState.INITIALIZED && encapsulated != null && encapsulated.loadFromCache(this)) {
				pendingLoad = false;
				return;
			}
			setState(ImageDataState.NO_IMAGE_DATA);
		} finally {
			writeLock().unlock();
		}
	}

	public boolean isCached() {
		try {
			readLock().lock();
			return state != ImageDataState.UNREAD_CACHE;
		} finally {
			readLock().unlock();
		}
	}

	/**
	 * Returns true at once when memory is allocated. Otherwise the queued work only records
	 * whether memory was allocated. Without canLoad, runWhenAllocated runs that work even after a
	 * failed allocation, so the result tells whether the buffer now has memory.
	 */
	public boolean loadSync(boolean noLoader) {
		if (isAllocated()) {
			return true;
		}
		// Loading is allowed when the caller bypasses the loader or the tracker already caches
		// this image.
		boolean canLoad = noLoader || stateTracker.isCached(getImageId());
		final boolean[] loader = new boolean[] { false };
		runOrQueue(new Runnable() {
			@Override
			public void run() {
				loader[0] = isAllocated();
			}
		}, true, canLoad);
		return loader[0];
	}

	/**
	 * Runs under the state lock from onLoad(). Cached compressed data is preferred. If the loader
	 * cannot load, the buffer is zeroed and the image is evicted from the tracker.
	 */
	private void prepareBuffer() {
		// Lets the loader turn unread cached data into pixels before the buffer is filled here.
		loadIfUnread();
		PixelBuffer buffer = getAllocatedBuffer();
		if (state == ImageDataState.INITIALIZED) {
			if (encapsulated != null && encapsulated.loadFromCache(this)) {
				pendingLoad = false;
			} else if (!loaderCanLoad()) {
				getDisplayState().setPosition(0.0, 0.0);
				buffer.fill((short) 0);
				stateTracker.evict(getImageId());
			} else if (isAllocated()) {
				if (encapsulated != null && encapsulated.loadFromCache(this)) {
					pendingLoad = false;
				}
			}
		} else {
			// not initialized: clear the buffer
			buffer.fill((short) 0);
		}
	}

	/**
	 * Side effect: a ready buffer also clears pendingLoad.
	 */
	private boolean loaderCanLoad() {
		boolean canLoad = loader.isBufferReady(this);
		if (canLoad) {
			pendingLoad = false;
		}
		return canLoad;
	}

	/**
	 * Answers true without asking the loader when no memory is allocated or nothing is pending,
	 * and false when the image is not initialized. Only a pending, initialized image queries the
	 * loader. pendingLoad is cleared first, so a second caller does not query again.
	 */
	private boolean tryCanLoad() {
		writeLock().lock();
		try {
			if (!isAllocated()) {
				return true;
			}
			if (state != ImageDataState.INITIALIZED) {
				return false;
			}
			if (!pendingLoad) {
				return true;
			}
			pendingLoad = false;
			// The read lock is taken before the write lock is released. Writers stay out while the
			// loader is queried without the write lock.
			readLock().lock();
		} finally {
			writeLock().unlock();
		}
		try {
			return loader.canLoad((VolumeImageBuffer) this);
		} finally {
			readLock().unlock();
		}
	}

	public boolean canLoad() {
		return tryCanLoad();
	}

	/**
	 * Skipped when compressed data exists, because that data refills the pixels itself.
	 */
	protected void markPending() {
		if (null != encapsulated) {
			return;
		}
		pendingLoad = true;
		state = ImageDataState.INITIALIZED;
	}

	public void setState(ImageDataState value) {
		try {
			writeLock().lock();
			// A buffer over 5,242,880 bytes that falls back to unread cache is flagged invalid.
			// isAvailable then reports false until markValid, onLoad or setPreview makes it valid
			// again.
			if (value == ImageDataState.UNREAD_CACHE && getByteCount() > LARGE_BUFFER_BYTES) {
				pixelDataState = PixelDataState.INVALID;
			}
			state = value;
		} finally {
			writeLock().unlock();
		}
	}

	@Override
	public PreviewDataset getPreview() {
		try {
			readLock().lock();
			return preview;
		} finally {
			readLock().unlock();
		}
	}

	public boolean setPreview(PreviewDataset preview) {
		try {
			writeLock().lock();
			// The shift check comes before the allowPreview check, so a mismatched preview throws
			// even when previews are no longer accepted.
			if (getPixelShift() != preview.getPixelShift()) {
				throw new IllegalArgumentException(
						String.format("Pixel value shift from preview image is different from pixel value shift from its corresponding "
								+ "full resolution image. Expected [%d] but was [%d].", getPixelShift(), preview.getPixelShift()));
			}
			if (!allowPreview) {
				return false;
			}
			this.preview = preview;
			markValid();
			return true;
		} finally {
			writeLock().unlock();
		}
	}

	/**
	 * The shift is the tracker's state for this image id.
	 */
	private int getPixelShift() {
		return stateTracker.getState(getImageId());
	}

	@Override
	public String toString() {
		return "CachingImageBuffer: " + getSeries() + ", image " + getImageId();
	}

	public boolean hasValue() {
		boolean locked = false;
		try {
			// tryLock keeps this check from blocking; while a writer holds the lock it reports no
			// value.
			locked = readLock().tryLock();
			if (!locked) {
				return false;
			}
			return holder.hasValue();
		} finally {
			if (locked) {
				readLock().unlock();
			}
		}
	}

	public Object getValue() {
		final Object[] value = new Object[] { null };
		// Runs through runInLock, so memory is allocated first if needed. The array carries the
		// result out of the anonymous Runnable.
		runInLock(new Runnable() {
			@Override
			public void run() {
				value[0] = holder.get();
			}
		}, true);
		return value[0];
	}

	public void setValue(Object value) {
		holder.set(value);
		ImageMemoryManager.getInstance().signalCleanup();
	}

	@Override
	protected void runInLock(Runnable work, boolean hold) {
		runOrQueue(work, hold, true);
	}

	@Override
	public void storeEncapsulatedData(ByteBuffer buffer, PixelDataDecoder decoder, int numberOfFrames, long sourceSize, int unitSize, boolean bigEndian, boolean littleEndian) {
		// Compressed data is kept only if the main pool has room for buffer.remaining() bytes. If
		// the overall budget lacks room, headroom is requested once and the room is checked again.
		// In every case the loader then fills the pixels and the state becomes initialized.
		int reserve = buffer.remaining();
		if (ImageMemoryManager.getInstance().hasRoomInPool(reserve, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL)) {
			if (!ImageMemoryManager.getInstance().hasRoom(reserve)) {
				ImageMemoryManager.getInstance().requestHeadroom(reserve);
			}
			if (ImageMemoryManager.getInstance().hasRoom(reserve)) {
				writeLock().lock();
				try {
					setCompressedData(buffer, decoder, sourceSize, unitSize, bigEndian, littleEndian);
					// If memory already exists, the pixels are filled straight from the new
					// compressed data.
					if (isAllocated() && encapsulated.loadFromCache(this)) {
						pendingLoad = false;
					}
				} finally {
					writeLock().unlock();
				}
			}
		}
		writeLock().lock();
		try {
			loader.fillBuffer(this, buffer, unitSize, numberOfFrames);
			setState(ImageDataState.INITIALIZED);
		} finally {
			writeLock().unlock();
		}
	}

	/**
	 * With hold the read lock is used, otherwise the write lock. An allocated buffer runs the work
	 * at once; otherwise the work waits under the global lock for allocation. When compressed data
	 * exists, the headroom request is reset to zero afterwards.
	 */
	private void runOrQueue(final Runnable work, final boolean hold, final boolean canLoad) {
		Lock lock = hold ? readLock() : writeLock();
		try {
			lock.lock();
			if (isAllocated()) {
				runAndTrack(work);
				return;
			}
		} finally {
			lock.unlock();
		}
		runUnderGlobalLock(new Runnable() {
			@Override
			public void run() {
				runWhenAllocated(work, canLoad);
			}
		});
		if (encapsulated != null) {
			ImageMemoryManager.getInstance().requestHeadroom(0L);
		}
	}

	/**
	 * Makes up to 100 attempts. With jit, a failed allocation is retried; without it, the work
	 * runs whether or not memory was allocated. Disposal at any point drops the work silently, and
	 * running out of attempts throws IllegalStateException.
	 */
	private void runWhenAllocated(Runnable work, boolean jit) {
		if (isDisposed()) {
			return;
		}
		for (int i = 0; i < 100; i++) {
			if (!isAllocated()) {
				ImageMemoryManager.getInstance().allocateBufferMemory(this, jit);
			}
			try {
				writeLock().lock();
				if (isDisposed()) {
					return;
				}
				if (!isAllocated() && jit) {
					continue;
				}
				runAndTrack(work);
			} finally {
				writeLock().unlock();
			}
			return;
		}
		throw new IllegalStateException("Failed to allocate buffer after 100 attempts - this is a pathological case");
	}

	private boolean isDisposed() {
		try {
			readLock().lock();
			return state == ImageDataState.DISPOSED;
		} finally {
			readLock().unlock();
		}
	}

	private void runAndTrack(Runnable work) {
		ImageMemoryManager.getInstance().trackBufferInPool(this, selectPool());
		work.run();
	}

	public void setCompressedData(ByteBuffer buffer, PixelDataDecoder decoder, long sourceSize, int unitSize, boolean bigEndian, boolean littleEndian) {
		// The caller must hold the write lock. Any previous compressed buffer is marked not ready
		// before it is replaced.
		Preconditions.checkState(holdsLock(false), "CachingImageBuffer needs to hold the write lock while setting the compressed data.");
		if (encapsulated != null) {
			encapsulated.setReady(false);
		}
		encapsulated = new EncapsulatedPixelBuffer(sizeProvider, getImageId(), buffer, decoder, getPixelShift(),
				sourceSize, unitSize, bigEndian, littleEndian);
	}

	private ImageMemoryManagerState.MemoryPoolType selectPool() {
		if (encapsulated != null) {
			return ImageMemoryManagerState.MemoryPoolType.WORKING_POOL;
		} else {
			return ImageMemoryManagerState.MemoryPoolType.MAIN_POOL;
		}
	}
}
