package com.syrobex.readingslotservice.lib;

import com.syrobex.datamodels.commonidentifiers.ReadingGroupId;

/**
 * Nothing is defaulted. build() fails in the ReadingGroup constructor if the group id was never
 * set.
 */
public class ReadingGroup$Builder {
	private ReadingGroupId mGroupId;
	private String mName;

	public ReadingGroup$Builder setGroupId(ReadingGroupId groupId) {
		mGroupId = groupId;
		return this;
	}

	public ReadingGroup$Builder setName(String name) {
		mName = name;
		return this;
	}

	public ReadingGroup build() {
		return new ReadingGroup(mGroupId, mName);
	}
}
