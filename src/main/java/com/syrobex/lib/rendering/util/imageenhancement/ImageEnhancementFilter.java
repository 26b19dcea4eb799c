/*
 * Base for image filters that turn one PlanarImage into another; each carries a display name,
 * while equality and hashing go only by the subclass's getId value.
 */
package com.syrobex.lib.rendering.util.imageenhancement;

import java.util.Objects;

import javax.media.jai.PlanarImage;

public abstract class ImageEnhancementFilter {

	private final String mName;

	public ImageEnhancementFilter(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public abstract String getId();

	/**
	 * Two filters with different names but the same id count as equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ImageEnhancementFilter)) {
			return false;
		}
		ImageEnhancementFilter otherFilter = (ImageEnhancementFilter) other;
		return getId().equals(otherFilter.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId());
	}

	public abstract PlanarImage process(PlanarImage image);
}
