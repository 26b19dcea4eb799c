/*
 * Decides whether a quick text may be edited; the owner-based policy allows an edit only when the
 * quick text is private and its owner equals the given owner.
 */
package com.syrobex.lib.desktoputilities.persistence;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;

import java.io.Serializable;

public interface QuickTextPolicy extends Serializable {

	boolean canEdit(MultiMethodQuickText quickText);

	public static QuickTextPolicy createOwnerBasedPolicy(final String owner) {
		// Checking the owner here means the equals call below cannot fail on a null owner, and a
		// quick text with a null owner yields false.
		Preconditions.checkNotNull(owner);
		return new QuickTextPolicy() {

			@Override
			public boolean canEdit(MultiMethodQuickText quickText) {
				boolean isPrivate = quickText.isPrivate();
				boolean isOwner = owner.equals(quickText.getOwner());
				return isPrivate && isOwner;
			}

			@Override
			public String toString() {
				return "[Owner based quick text policy, owner=[" + owner + "]]";
			}
		};
	}

}
