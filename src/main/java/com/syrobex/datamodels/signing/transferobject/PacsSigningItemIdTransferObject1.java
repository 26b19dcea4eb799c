/*
 * Stores a PacsSigningItemId's scope and identifier list, and readResolve rebuilds it through the
 * two-argument constructor.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.PacsSigningItemId;

import java.util.List;

public class PacsSigningItemIdTransferObject1 {

	private String mScope;

	private List<String> mIdentifier;

	public PacsSigningItemIdTransferObject1() {
	}

	public PacsSigningItemIdTransferObject1(PacsSigningItemId pacsSigningItemId) {
		mScope = pacsSigningItemId.getScope();
		// Identifiers go into a new ArrayList, separate from the source object's collection.
		mIdentifier = Lists.newArrayList(pacsSigningItemId.getIdentifiers());
	}

	public PacsSigningItemId readResolve() {
		return new PacsSigningItemId(mScope, mIdentifier);
	}
}
