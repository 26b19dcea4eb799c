/*
 * Tracks the images of one series as they are created, streamed and closed, and tells a
 * WaveletClientListener about each image update and, once, about the whole series finishing.
 * createImage builds an image through the factory, registers it with the task executor under one
 * shared executor listener, and stores it by id. The executor calls back through
 * ExecutorEventForwarder into notifyListeners, which removes completed ids from the incomplete set
 * and fires seriesStreamingComplete when that set empties; addNewImages re-arms that event.
 * Methods that call checkThread must run on the thread that constructed the series.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class DefaultStreamingSeries implements StreamingSeries 
{
	final PrefixLog mPrefixLog;
	
	/**
	 * Created images keyed by id. Only createImage writes it, but executor callbacks and the close
	 * and wait code read it, hence the concurrent map.
	 */
	private final ConcurrentMap<ImageId, IncomingStreamingImage> mStreamingImages =
			new ConcurrentHashMap<>();
	
	/**
	 * Number of images the series expects. It starts at the constructor's id count and grows with
	 * addNewImages, so it can be larger than the number of images created so far.
	 */
	private AtomicInteger mSeriesTotalImageCount = new AtomicInteger();

	private final StreamingImageFactory mImageFactory;

	private final StreamingImageTaskExecutor mImageTaskExecutor;
	
	private final StreamingImageTaskExecutorListener mTaskExecutorListener;

	/**
	 * Ids of expected images not yet seen complete. When this becomes empty, the series-complete
	 * event fires.
	 */
	private final IncompleteStreamingImageSet 
		mIncompleteStreamingImageIds;

	/**
	 * Makes seriesStreamingComplete fire at most once until addNewImages clears it.
	 */
	private final AtomicBoolean mFiredSeriesStreamingComplete = new AtomicBoolean(false);

	/**
	 * Sticky: once any work queue reports an exception, every later notification for the series is
	 * dropped.
	 */
	private final AtomicBoolean mSeriesExceptionOccurred = new AtomicBoolean(false);

	/**
	 * After invalidate clears it, notifyListeners returns without calling the listener, and
	 * nothing sets it back.
	 */
	private final AtomicBoolean mIsValid = new AtomicBoolean(true);

	final WaveletClientManager mWaveletClientManager;
	
	private final Thread mThreadContext;

	DefaultStreamingSeries(
			ImmutableSet<ImageId> imageIds,
			StreamingImageFactory imageFactory,
			StreamingImageTaskExecutor imageTaskExecutor,
			WaveletClientListener waveletClientListener,
			WaveletClientManager waveletClientManager,
			PrefixLog prefixLog)
	{
		// Captured first, so checkThread binds every thread-checked method to the constructing
		// thread.
		mThreadContext = Thread.currentThread();
		
		mImageFactory = imageFactory;
		mImageTaskExecutor = imageTaskExecutor;
		mTaskExecutorListener = createTaskExecutorListener(waveletClientListener);
		mWaveletClientManager = waveletClientManager;
		
		mSeriesTotalImageCount.set(imageIds.size());
		// Count and incomplete set start from the same ids; for example, 5 ids give a count of 5
		// and a set of 5.
		mIncompleteStreamingImageIds = new IncompleteStreamingImageSet(imageIds);
		
		mPrefixLog = prefixLog;
	}

	@Override
	public int getSeriesTotalImageCount()
	{
		return mSeriesTotalImageCount.get();
	}

	@Override
	public void createImage(
			ImageFormat compressionFormat,
			ImageId imageId,
			ImageSampleModel imageSampleModel,
			long imageCompressedSize,
			ImmutableMap<String, String> waveletHints,
			boolean preload)
			throws StreamingImageException
	{
		checkThread();

		IncomingStreamingImage streamingImage = mImageFactory.createImage(
				compressionFormat,
				imageId,
				imageSampleModel,
				imageCompressedSize,
				waveletHints,
				mWaveletClientManager);
		
		// Registration comes before the preload request and before the map insert, so executor
		// callbacks for this image may arrive while getImage still returns a placeholder for its
		// id.
		mImageTaskExecutor.registerImage(streamingImage, mTaskExecutorListener);
		
		if (preload)
			streamingImage.requestFullImage();
		
		// Keyed by the id the image reports, not by the imageId argument.
		mStreamingImages.put(streamingImage.getImageId(), streamingImage);
	}
	
	
	@Override
	public IncomingStreamingImage getImage(ImageId imageId)
	{
		// An unknown id gets a new placeholder on each call. The placeholder is not stored, so
		// callers never receive null.
		IncomingStreamingImage image = mStreamingImages.get(imageId);
		if (image != null) return image;

		return new InterimStreamingImage(imageId);
	}

	@Override
	public ImmutableList<IncomingStreamingImage> getImages()
	{
		// Snapshot copy; images created later do not appear in it.
		return ImmutableList.copyOf(mStreamingImages.values());
	}

	@Override
	public void closeImage(IncomingStreamingImage image)
	{
		// The close runs on the executor, so this returns at once. Failures are only logged
		// through CloseExceptionHandler and never reach the caller.
		StreamingImageCloseTask closeTask = new StreamingImageCloseTask
				(image, createExceptionHandler(image));
		
		mImageTaskExecutor.addTask(closeTask);
	}

	@Override
	public void closeImages()
	{
		checkThread();
		
		if (mStreamingImages.isEmpty())
			return;

		mPrefixLog.debug("Closing images");

		for (IncomingStreamingImage image : mStreamingImages.values())
			closeImage(image);
	}

	@Override
	public void closeImagesAndWait()
	{
		checkThread();
		
		closeImages();
		waitForImagesToClose();
	}

	private void waitForImagesToClose()
	{
		// Polls once per millisecond with no timeout. An interrupt does not end the wait; the loop
		// simply polls again.
		while(!allStreamingImagesClosed())
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	
	private boolean allStreamingImagesClosed()
	{
		if (mStreamingImages.isEmpty())
			return true;
		
		for (IncomingStreamingImage streamingImage : mStreamingImages.values())
		{
			if (!streamingImage.isReleased())
			{
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void invalidate()
	{
		mIsValid.compareAndSet(true, false);
	}

	@Override
	public boolean isStreamingComplete()
	{
		checkThread();
		
		// Fewer created images than expected means not complete. For example, with 3 of 5 images
		// created the result is false, whatever the state of those 3.
		if (mStreamingImages.size() < mSeriesTotalImageCount.get())
			return false;
		
		for (IncomingStreamingImage streamingImage : mStreamingImages.values()) 
		{
			if (!streamingImage.isStreamingComplete())
				return false;
		}
		
		return true;
	}

	private TaskExceptionHandler<StreamingImageException> createExceptionHandler(
			IncomingStreamingImage image)
	{
		return new CloseExceptionHandler(this, image);
	}

	void notifyListeners(
			WaveletClientListener waveletClientListener, 
			StreamingImageTaskExecutor.StreamingImageWorkQueueProvider workQueueProvider)
	{
		// Invalidity is checked before the exception state, so an invalidated series never latches
		// the exception flag.
		if (!mIsValid.get())
			return;
		
		if (hasSeriesExceptionOccurred(workQueueProvider))
			return;
		
		final IncomingStreamingImage image = workQueueProvider.getImage();
		
		// The update goes out before the completion check, so the listener sees the last
		// imageUpdated before seriesStreamingComplete.
		notifyImageUpdated(waveletClientListener, image);
		notifyIfSeriesStreamingComplete(waveletClientListener, image);
	}

	private void notifyImageUpdated(
			WaveletClientListener waveletClientListener, IncomingStreamingImage image)
	{
		waveletClientListener.imageUpdated(image);
	}

	private void notifyIfSeriesStreamingComplete(
			WaveletClientListener waveletClientListener, IncomingStreamingImage image)
	{
		// Only the reporting image is removed. An expected image that never reports completion
		// keeps the set non-empty, and the event never fires.
		if (image.isStreamingComplete())
			mIncompleteStreamingImageIds.remove(image.getImageId());

		// Concurrent callers may both see an empty set, but only the one that wins the
		// compareAndSet fires the event.
		if (mIncompleteStreamingImageIds.isEmpty() &&
				mFiredSeriesStreamingComplete.compareAndSet(false, true))
		{
			waveletClientListener.seriesStreamingComplete();
		}
	}

	private boolean hasSeriesExceptionOccurred(StreamingImageTaskExecutor.StreamingImageWorkQueueProvider workQueueProvider)
	{
		// Latches the series-wide flag from this queue's state; the queue's own flag is not
		// consulted again after this.
		if (workQueueProvider.hasExceptionOccurred())
			mSeriesExceptionOccurred.compareAndSet(false, true);
			
		return mSeriesExceptionOccurred.get();
	}

	private StreamingImageTaskExecutorListener createTaskExecutorListener(
			WaveletClientListener waveletClientListener)
	{
		return new ExecutorEventForwarder(this, waveletClientListener);
	}

	private void checkThread()
	{
		// Guava throws IllegalStateException when the caller is not the constructing thread.
		Preconditions.checkState(Thread.currentThread() == mThreadContext);
	}

	@Override
	public void addNewImages(ImmutableSet<ImageId> imageIds)
	{
		// Raising the count and adding the ids makes isStreamingComplete and the completion event
		// wait for the new images. Clearing the flag lets seriesStreamingComplete fire again. A
		// re-added id that had already completed goes back into the set.
		mSeriesTotalImageCount.addAndGet(imageIds.size());
		mIncompleteStreamingImageIds.addNewImages(imageIds);
		mFiredSeriesStreamingComplete.compareAndSet(true, false);
	}

	/**
	 * Logs, with the image's toString, a failure raised while closing that one image.
	 */
	static class CloseExceptionHandler implements TaskExceptionHandler<StreamingImageException>
	{
		final DefaultStreamingSeries series;

		final IncomingStreamingImage image;

		CloseExceptionHandler(DefaultStreamingSeries series, IncomingStreamingImage image)
		{
			this.series = series;
			this.image = image;
		}

		@Override
		public void handleException(StreamingImageException exception)
		{
			series.mPrefixLog.error("Error closing image (" + image.toString() + "): ", exception);	
		}
	}

	/**
	 * Passes executor events of the series' images on: updates to the series' listeners, failures to
	 * the client manager.
	 */
	static class ExecutorEventForwarder implements StreamingImageTaskExecutorListener {

		final DefaultStreamingSeries series;

		final WaveletClientListener listener;

		ExecutorEventForwarder(DefaultStreamingSeries series, WaveletClientListener listener) {
			this.series = series;
			this.listener = listener;
		}

		@Override
		public void imageUpdated(StreamingImageTaskExecutor.StreamingImageWorkQueueProvider workQueueProvider) {
			series.notifyListeners(listener, workQueueProvider);
		}

		@Override
		public void handleException(Throwable throwable) {
			series.mWaveletClientManager.handleTaskExecutorException(throwable);
		}
	}

	/**
	 * Concurrent set of ids backed by a map with one shared dummy value; duplicate ids collapse
	 * into one entry.
	 */
	static class IncompleteStreamingImageSet
	{
		private static final Object UNUSED = new Object();
		private final ConcurrentMap<ImageId, Object> mConcurrentMap;

		IncompleteStreamingImageSet(ImmutableSet<ImageId> imageIds)
		{
			mConcurrentMap = new ConcurrentHashMap<>(imageIds.size());

			addNewImages(imageIds);
		}

		final void addNewImages(Collection<ImageId> imageIds) 
		{
			for (ImageId imageId : imageIds)
				mConcurrentMap.put(imageId, UNUSED);
		}

		final void remove(ImageId imageId) 
		{
			mConcurrentMap.remove(imageId);
		}

		final boolean isEmpty() 
		{
			return mConcurrentMap.isEmpty();
		}
	}
}
