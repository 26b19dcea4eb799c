/*
 * Tracks one streamed image's transfer under a single lock. The byte counter feeds the quality,
 * compression and update-threshold answers, while setRoi, serializeRoi and setRoiComplete form the
 * region request cycle. A region set by setRoi stays pending until serializeRoi writes it, and it
 * counts as complete only once setRoiComplete matches it with nothing newer pending.
 * setImageComplete overrides all of this, and close stops further region requests from being
 * reported.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.RegionOfInterest;

/**
 * Book-keeping of the data of one streamed image: bytes received, the region of interest asked
 * for and whether it (or the whole image) is complete, and when the image is worth decoding again.
 * Until a region is asked for the server streams the series' default fraction of the image.
 * Thread safe.
 */
class ImageTransferState {

   /** Decode again once this many more bytes (or half as many again) have come. */
   static final long MINIMUM_UPDATE_BYTES = 16 * 1024;
   /**
    * Together with MINIMUM_UPDATE_BYTES, sets the next threshold to the larger of 1.5 times the
    * bytes so far and the bytes so far plus 16 KiB, so small transfers update every 16 KiB and
    * larger ones less often.
    */
   static final double UPDATE_GROWTH = 1.5;

   /**
    * Compressed size of the whole image; zero or less makes getImageQuality return 0 until the
    * image is complete.
    */
   private final long mImageCompressedSize;
   private final WaveletClientManager mManager;

   private long mTotalBytesTransferred = 0;
   private long mDataBytesTransferred = 0;
   /**
    * Starts at 0, so needImageUpdate is true before the first call to
    * updateThresholdForNextUpdate.
    */
   private long mThresholdForNextUpdate = 0;
   private boolean mImageComplete = false;
   private boolean mRoiComplete = false;
   /**
    * Null until the first accepted setRoi; while it is null, getBytesRequested falls back to the
    * default fraction and setRoiComplete accepts any region.
    */
   private RegionOfInterest mRoi = null;
   /**
    * True from setRoi until serializeRoi writes the region; while it is true, a completed region
    * that differs from mRoi is treated as stale.
    */
   private boolean mRoiRequestPending = false;
   /**
    * Once set, haveRoiRequest stays false even if setRoi later marks a region pending.
    */
   private boolean mClosed = false;

   ImageTransferState(long imageCompressedSize, WaveletClientManager manager) {
      mImageCompressedSize = imageCompressedSize;
      mManager = manager;
   }

   synchronized void incrementTotalBytesTransferred(long bytes) {
      mTotalBytesTransferred += bytes;
   }

   /**
    * @param bytes all bytes of the increment
    * @param dataBytes its image data bytes (without the data-bin headers)
    */
   synchronized void incrementBytesTransferred(long bytes, long dataBytes) {
      mTotalBytesTransferred += bytes;
      mDataBytesTransferred += Math.max(0, dataBytes);
   }

   synchronized long getTotalBytesTransferred() {
      return mTotalBytesTransferred;
   }

   /**
    * Also clears any pending region, so no request goes out for an image that is already whole.
    */
   synchronized void setImageComplete() {
      mImageComplete = true;
      mRoiComplete = true;
      mRoiRequestPending = false;
   }

   synchronized boolean isImageComplete() {
      return mImageComplete;
   }

   /** Asks for a region; it is sent with the next ROI request. */
   synchronized void setRoi(int x, int y, int width, int height, int components, int discardLevels, double scale) {
      // A complete image needs no more regions, so the request is dropped.
      if (mImageComplete) {
         return;
      }
      RegionOfInterest roi = new RegionOfInterest(x, y, width, height, components, discardLevels, scale);
      // An equal region is not asked for again, so repeated calls with the same view send nothing
      // and keep its completion state.
      if (roi.equals(mRoi)) {
         return;
      }
      mRoi = roi;
      mRoiComplete = false;
      mRoiRequestPending = true;
   }

   synchronized boolean haveRoiRequest() {
      return mRoiRequestPending && !mClosed;
   }

   /**
    * Writes the pending region into the buffer (at most {@code limit} bytes) and marks it sent;
    * returns the bytes written.
    */
   synchronized int serializeRoi(byte[] buffer, int limit) throws StreamingImageException {
      if (mRoi == null) {
         throw new StreamingImageException("No region of interest requested");
      }
      try {
         int size = mRoi.serialize(buffer, limit);
         // Cleared only after serialize succeeds, so a failed write leaves the request pending for
         // the next attempt.
         mRoiRequestPending = false;
         return size;
      } catch (J2cProtocolException e) {
         throw new StreamingImageException(e);
      }
   }

   /**
    * The server finished a region. It must be the one asked for, if any was.
    */
   synchronized void setRoiComplete(RegionOfInterest roi) throws StreamingImageException {
      // With no region asked for yet, any completed region is accepted.
      if (mRoi != null && !mRoi.equals(roi)) {
         if (mRoiRequestPending) {
            // A newer request has not been sent yet; the completed one is stale.
            return;
         }
         // Reaching here means the differing region was already sent, so the mismatch is raised to
         // the task that recorded it.
         throw new StreamingImageException("Completed region " + roi + " is not the requested " + mRoi);
      }
      mRoiComplete = true;
   }

   /** Whether the region asked for, or the whole image, has arrived. */
   synchronized boolean isRoiComplete() {
      // A region that was confirmed but then superseded by a newer setRoi counts as incomplete
      // until the newer one is confirmed.
      return mImageComplete || (mRoiComplete && !mRoiRequestPending);
   }

   synchronized boolean needImageUpdate() {
      // Also true whenever the region is complete, so the last data gets decoded even below the
      // threshold.
      return mTotalBytesTransferred >= mThresholdForNextUpdate || isRoiComplete();
   }

   synchronized void updateThresholdForNextUpdate() {
      // Example: at 100000 bytes the threshold becomes max(150000, 116384) = 150000; at 10000
      // bytes it becomes max(15000, 26384) = 26384.
      mThresholdForNextUpdate = Math.max((long) (mTotalBytesTransferred * UPDATE_GROWTH),
         mTotalBytesTransferred + MINIMUM_UPDATE_BYTES);
   }

   /** 1 when complete; else the share of the compressed image received. */
   synchronized double getImageQuality() {
      if (mImageComplete) {
         return 1.0;
      }
      if (mImageCompressedSize <= 0) {
         return 0.0;
      }
      // Example: 50000 of 200000 compressed bytes gives 0.25; capped at 1 so a count above the
      // compressed size still gives 1.
      return Math.min(1.0, (double) mTotalBytesTransferred / mImageCompressedSize);
   }

   synchronized double getCompressionFraction(long uncompressedImageSize) {
      if (uncompressedImageSize <= 0) {
         return 0.0;
      }
      // Not clamped, so the result can exceed 1.
      return (double) mTotalBytesTransferred / uncompressedImageSize;
   }

   /**
    * The bytes the image will get: all of it when a full-resolution region at scale 1 was asked
    * for, else the default fraction of the uncompressed size (at most the compressed size).
    */
   synchronized double getBytesRequested(long uncompressedImageSize) {
      if (mImageComplete) {
         return mTotalBytesTransferred;
      }
      if (mRoi != null) {
         // Scale is capped at 1, so a region at scale 0.5 of a 200000-byte image expects 100000
         // bytes; the region's position and size do not enter.
         return mImageCompressedSize * Math.min(1.0, mRoi.getScale());
      }
      // With no manager the whole uncompressed size is the estimate before the compressed-size
      // cap.
      double fraction = mManager == null ? 1.0 : mManager.getDefaultCompressionFraction();
      // Example: fraction 0.1 of 1000000 uncompressed bytes gives 100000, unless the compressed
      // size is smaller.
      return Math.min(mImageCompressedSize, fraction * uncompressedImageSize);
   }

   synchronized void close() {
      mClosed = true;
      // Clearing the pending flag also lets isRoiComplete report mRoiComplete alone for a region
      // that will now never be sent.
      mRoiRequestPending = false;
   }
}
