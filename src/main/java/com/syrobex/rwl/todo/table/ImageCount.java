/*
 * Holds a local and a remote image count, sorts by them and prints them as "local / remote".
 */
package com.syrobex.rwl.todo.table;

public class ImageCount implements Comparable<ImageCount> {

	/**
	 * Marks the local count as not known, and toString then prints only the remote count;
	 * ImageCount(12) prints "12".
	 */
	public static final int IMAGE_COUNT_UNAVAILABLE = -99;
	static final String ERROR_IMAGE_STRING = "?";
	
	private int mLocalImageCount;
	private int mRemoteImageCount;
	
	public ImageCount(int localImageCount, int remoteImageCount) {
		mLocalImageCount = localImageCount;
		mRemoteImageCount = remoteImageCount;
	}
	
	public ImageCount(int remoteImageCount) {
		this(IMAGE_COUNT_UNAVAILABLE, remoteImageCount);
	}
	
	public int getLocalImageCount() {
		return mLocalImageCount;
	}
	
	public int getRemoteImageCount() {
		return mRemoteImageCount;
	}
	
	@Override
	public int compareTo(ImageCount other) {
		// Sorts by local count, then by remote count, so (3, 10) comes before (4, 1). An
		// unavailable local count (-99) sorts before any non-negative one.
		if (mLocalImageCount == other.mLocalImageCount) {
			return mRemoteImageCount - other.mRemoteImageCount;
		}
		return mLocalImageCount - other.mLocalImageCount;
	}
	
	@Override
	public String toString() {
		String text = "";
		if (mLocalImageCount != IMAGE_COUNT_UNAVAILABLE) {
			String localCountString;
			// A local count of -1 prints "?", so (-1, 8) gives "? / 8", while (5, 8) gives "5 /
			// 8".
			if (mLocalImageCount == -1) {
				localCountString = ERROR_IMAGE_STRING;
			} else {
				localCountString = "" + mLocalImageCount;
			}
			text = localCountString + " / ";
		}
		return text + mRemoteImageCount;
	}

	/**
	 * hashCode and equals use the same two counts, which matches the equality compareTo reports.
	 */
	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mLocalImageCount;
		result = prime * result + mRemoteImageCount;
		return result;
    }

	@Override
    public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ImageCount other = (ImageCount) obj;
		if (mLocalImageCount != other.mLocalImageCount) {
			return false;
		}
		if (mRemoteImageCount != other.mRemoteImageCount) {
			return false;
		}
		return true;
    }
	
}
