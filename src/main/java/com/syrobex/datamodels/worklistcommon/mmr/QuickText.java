/*
 * Common contract for quick texts of any namespace. Implementations must supply name, content, ids
 * and privacy, while modality, body part and procedure code associations default to empty sets and
 * the shortcut defaults to Guava's absent Optional.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

public interface QuickText {
	
	public String getName();

	public String getContent();

	public ContentType getContentType();

	public NameSpace getNameSpace();

	public String getId();

	public String toCompleteString();

	public String getDescription();
	
	public boolean isPrivate();
	
	default public ImmutableSet<String> getAssociatedModalities() {
		return ImmutableSet.of();
	}
	
	default public ImmutableSet<String> getAssociatedBodyParts() {
		return ImmutableSet.of();
	}
	
	default public ImmutableSet<String> getAssociatedProcedureCodes() {
		return ImmutableSet.of();
	}
	
	default public Optional<String> getShortcut() {
		return Optional.absent();
	}
}
