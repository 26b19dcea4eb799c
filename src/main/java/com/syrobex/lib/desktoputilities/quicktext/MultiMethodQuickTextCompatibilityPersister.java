/*
 * Persists multi-method quick texts through a wrapped PACS persister while mirroring each change
 * into a shortcut preference store. Adds and updates go to the persister first, and the store then
 * receives the returned text. Deletes clear the store entry first.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;

public class MultiMethodQuickTextCompatibilityPersister implements Persister<MultiMethodQuickText>
{

	private final Persister<MultiMethodQuickText> mPacsPersister;
	private final QuickTextShortcutPreferenceStore mPreferenceStore;

	public MultiMethodQuickTextCompatibilityPersister(
			Persister<MultiMethodQuickText> pacsPersister,
			QuickTextShortcutPreferenceStore preferenceStore)
	{
		mPacsPersister = Preconditions.checkNotNull(pacsPersister);
		mPreferenceStore = Preconditions.checkNotNull(preferenceStore);
	}

	@Override
	public MultiMethodQuickText addItem(MultiMethodQuickText text) throws PersistenceException
	{
		text = mPacsPersister.addItem(text);
		// Skipped when the persister throws. The store is given the persister's returned text
		// rather than the argument.
		mPreferenceStore.storeInPreferences(text);
		return text;
	}

	@Override
	public MultiMethodQuickText updateItem(MultiMethodQuickText text) throws PersistenceException
	{
		text = mPacsPersister.updateItem(text);
		mPreferenceStore.storeInPreferences(text);
		return text;
	}

	@Override
	public boolean deleteItem(MultiMethodQuickText text) throws PersistenceException
	{
		// Runs before the persister call, so the preference entry is gone even if the delete then
		// fails or returns false.
		mPreferenceStore.removeFromPreferences(text);
		return mPacsPersister.deleteItem(text);
	}

	@Override
	public boolean canPersist()
	{
		return mPacsPersister.canPersist();
	}

}
