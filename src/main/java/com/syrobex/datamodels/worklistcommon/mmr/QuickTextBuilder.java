/*
 * Generic builder for quick texts: each setter returns the builder for chaining, and build
 * produces the typed result.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

public interface QuickTextBuilder<Q extends QuickText> {
	public Q build();
	
	public QuickTextBuilder<Q> setName(String name);
	
	public QuickTextBuilder<Q> setContent(String content);
	
	public QuickTextBuilder<Q> setDescription(String description);
}
