/*
 * Plain holder for a step's display name, description, icon renderer and whether it contains a
 * prior, each fixed at construction and returned as given.
 */
package com.syrobex.viewer.layout.protocol.catalog;

import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;

public class DefaultStepMetadata implements StepMetadata {

	private final String mName;
	private final String mDescription;
	private final IconRenderer mRenderer;
	private final boolean mContainsPrior;

	public DefaultStepMetadata(String name, String description, IconRenderer renderer, boolean containsPrior) {
		mName = name;
		mDescription = description;
		mRenderer = renderer;
		// Values are stored without checks, so a null name, description or renderer passes
		// straight through to callers.
		mContainsPrior = containsPrior;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public IconRenderer getIconRenderer() {
		return mRenderer;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public boolean containsPrior() {
		return mContainsPrior;
	}
}
