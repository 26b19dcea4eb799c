/*
 * Immutable pair of a pinned-states value and a pinned flag, both fixed at construction.
 */
package com.syrobex.viewer.thumbnails.navigator;

class PinnedStateChange {

	final ThumbnailNavigatorStudyModel.PinnedStates pinnedStates;

	final boolean pinned;

	public PinnedStateChange(ThumbnailNavigatorStudyModel.PinnedStates pinnedStates, boolean pinned) {
		this.pinnedStates = pinnedStates;
		this.pinned = pinned;
	}

}
