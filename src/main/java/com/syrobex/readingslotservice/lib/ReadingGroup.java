/*
 * Immutable reading group made of a ReadingGroupId and a display name. A null id is rejected, and
 * the stored name is the result of StringCheck.checkStringNotBlank. The builder forwards to the
 * same constructor.
 */
package com.syrobex.readingslotservice.lib;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.commonidentifiers.ReadingGroupId;

import java.util.Objects;

@SuppressWarnings("serial")
public class ReadingGroup {
	private final ReadingGroupId mReadingGroupId;
	private final String mName;

	public ReadingGroup(ReadingGroupId readingGroupId, String name) {
		mReadingGroupId = Objects.requireNonNull(readingGroupId);
		mName = StringCheck.checkStringNotBlank(name);
	}

	public ReadingGroupId getReadingGroupId() {
		return mReadingGroupId;
	}

	public String getName() {
		return mName;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mReadingGroupId, mName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReadingGroup other = (ReadingGroup)obj;
		// Both fields are compared, so two groups with the same id but different names are
		// unequal.
		return mReadingGroupId.equals(other.mReadingGroupId) && mName.equals(other.mName);
	}

	public static class Builder {
		private ReadingGroupId mGroupId;
		private String mName;

		public Builder setGroupId(ReadingGroupId groupId) {
			mGroupId = groupId;
			return this;
		}

		public Builder setName(String name) {
			mName = name;
			return this;
		}

		/**
		 * Unset builder fields stay null, so build fails in the constructor unless both id and
		 * name are set.
		 */
		public ReadingGroup build() {
			return new ReadingGroup(mGroupId, mName);
		}
	}
}
