/*
 * Read-only display data for one step: name, icon renderer, description, prior flag.
 */
package com.syrobex.viewer.layout.protocol.catalog;

import com.syrobex.viewer.layout.protocol.ui.util.IconRenderer;

public interface StepMetadata {
	public String getName();
	public IconRenderer getIconRenderer();
	public String getDescription();
	public boolean containsPrior();
}
