/*
 * Flat copy of a ScopedIdentifierImpl. The second constructor stores its scope and identifiers in
 * plain fields, and readResolve rebuilds an identifier from them through the Builder.
 */
package com.syrobex.datamodels.identifiers.transferobjects;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.identifiers.ScopedIdentifierImpl;

import java.util.List;

@SuppressWarnings("PMD.ClassNamingShouldBeCamelRule")
public class ScopedIdentifierImplTransferObject1 {

	private String mScope;
	private List<String> mIdentifiers; 

	public ScopedIdentifierImplTransferObject1() {

	}
	public ScopedIdentifierImplTransferObject1(ScopedIdentifierImpl scopedIdentifier) {
		mScope = scopedIdentifier.getScope();
		mIdentifiers = Lists.newArrayList(scopedIdentifier.getIdentifiers());
	}

	public ScopedIdentifierImpl readResolve() {
	
		// mIdentifiers must be set before this runs. After only the no-argument constructor it is
		// null, and toArray then fails.
		String[] identifiers = mIdentifiers.toArray(new String[]{});
		return new ScopedIdentifierImpl.Builder(mScope).addIdentifier(identifiers).build();
	}

}
