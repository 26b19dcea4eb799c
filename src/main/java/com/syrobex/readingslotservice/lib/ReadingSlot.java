/*
 * Immutable reading slot made of an id, a name and the ordered list of reading groups it covers.
 * Every field must be non-null, but unlike ReadingGroup the name may be empty or blank. Equality
 * compares all three fields, so the order of the groups matters.
 */
package com.syrobex.readingslotservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.commonidentifiers.ReadingSlotId;

import java.util.Objects;

@SuppressWarnings("serial")
public class ReadingSlot {
	private final ReadingSlotId mReadingSlotId;
	private final String mName;
	/**
	 * Held as an ImmutableList, so the getter can hand it out without callers being able to change
	 * the slot's groups.
	 */
	private final ImmutableList<ReadingGroup> mReadingGroups;

	public ReadingSlot(ReadingSlotId readingSlotId, String name, ImmutableList<ReadingGroup> readingGroups) {
		mReadingSlotId = Objects.requireNonNull(readingSlotId);
		mName = Objects.requireNonNull(name);
		mReadingGroups = Objects.requireNonNull(readingGroups);
	}

	public ReadingSlotId getReadingSlotId() {
		return mReadingSlotId;
	}

	public String getName() {
		return mName;
	}

	public ImmutableList<ReadingGroup> getReadingGroups() {
		return mReadingGroups;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mReadingSlotId, mName, mReadingGroups);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReadingSlot other = (ReadingSlot)obj;
		return mReadingSlotId.equals(other.mReadingSlotId) && mName.equals(other.mName)
				&& mReadingGroups.equals(other.mReadingGroups);
	}

	public static class Builder {
		private ReadingSlotId mSlotId;
		private String mName;
		private ImmutableList<ReadingGroup> mReadingGroups;

		public Builder setSlotId(ReadingSlotId slotId) {
			mSlotId = slotId;
			return this;
		}

		public Builder setName(String name) {
			mName = name;
			return this;
		}

		public Builder setReadingGroups(ImmutableList<ReadingGroup> readingGroups) {
			mReadingGroups = readingGroups;
			return this;
		}

		/**
		 * A setter left uncalled leaves null, which makes the constructor throw
		 * NullPointerException. An empty group list is accepted.
		 */
		public ReadingSlot build() {
			return new ReadingSlot(mSlotId, mName, mReadingGroups);
		}
	}
}
