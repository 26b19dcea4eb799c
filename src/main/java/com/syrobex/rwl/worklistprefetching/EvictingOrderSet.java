/*
 * Keeps a bounded set of accession numbers in insertion order. Once the set is full, adding a new
 * number drops the one that has gone longest without being added.
 */
package com.syrobex.rwl.worklistprefetching;

import com.google.common.base.Preconditions;

import java.util.LinkedHashSet;
import java.util.Set;

class EvictingOrderSet implements WorklistPrefetcher.OrderSet {

	private final Set<String> mSortedAccessionNumberSet;
	private final int mMaxSize;

	public EvictingOrderSet(int maxSize) {
        mSortedAccessionNumberSet = new LinkedHashSet<String>();
		
		Preconditions.checkArgument(maxSize > 0);
		mMaxSize = maxSize;
	}

	@Override
	public void add(String accessionNumber) {
        // Re-adding an existing number moves it to the newest end of the iteration order, so it is
        // not the next one evicted.
        if (mSortedAccessionNumberSet.remove(accessionNumber)) {
            mSortedAccessionNumberSet.add(accessionNumber);
        } else {
            // When the set is full, the oldest entry is dropped first; maxSize > 0 guarantees
            // there is one.
            if (mSortedAccessionNumberSet.size() >= mMaxSize) {
                String leastRecentlyAdded = getLeastRecentlyAddedOrder();
                mSortedAccessionNumberSet.remove(leastRecentlyAdded);
            }
            mSortedAccessionNumberSet.add(accessionNumber);
        }
	}

	private String getLeastRecentlyAddedOrder() {
        // LinkedHashSet iterates in insertion order, so its first element is the oldest.
        return mSortedAccessionNumberSet.iterator().next();
	}

	@Override
	public boolean contains(String accessionNumber) {
        return mSortedAccessionNumberSet.contains(accessionNumber);
	}
}
