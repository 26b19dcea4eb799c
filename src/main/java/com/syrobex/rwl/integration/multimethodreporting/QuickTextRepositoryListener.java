package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;

/**
 * Quick text repository listener.  This listener is what handle dynamic modifications to the quick text content
 * and make sure the external appication is updated with these changes.
 */
class QuickTextRepositoryListener extends RepositoryListenerAdapter<MultiMethodQuickText> {

	/**
	 * Parent containing the necessary variables/methods.
	 */
	private final MultiMethodInitializationListener parent;

	/**
	 * Access to the quick text persister. Used to retrieve the quick texts.
	 */
	private final CachingPersister quickTextPersister;

	/**
	 * Communication layer with the external application.
	 */
	private final QuickTextSynchronizer quickTextSynchronizer;

	/**
	 * Constructor.
	 *
	 * @param parent The parent containing the necessary variables/methods.
	 * @param quickTextPersister The object used to retrieve the quick texts.
	 * @param quickTextSynchronizer Method to communicate with the external application.
	 */
	QuickTextRepositoryListener(MultiMethodInitializationListener parent, CachingPersister quickTextPersister,
		QuickTextSynchronizer quickTextSynchronizer) {
		super();
		this.parent = parent;
		this.quickTextPersister = quickTextPersister;
		this.quickTextSynchronizer = quickTextSynchronizer;
	}

	/**
	 * Every kind of change, including a full content replacement, is handled the same way. The
	 * whole current content is resent rather than just the changed item, so the external
	 * application always receives a complete list.
	 */
	@Override
	public void contentReplaced() {
		synchronizeQuickTexts();
	}

	@Override
	public void itemAdded(MultiMethodQuickText addedItem) {
		synchronizeQuickTexts();
	}

	@Override
	public void itemDeleted(MultiMethodQuickText deletedItem) {
		synchronizeQuickTexts();
	}

	@Override
	public void itemUpdated(MultiMethodQuickText updatedItem) {
		synchronizeQuickTexts();
	}

	private void synchronizeQuickTexts() {
		// The persister's content is read at call time and copied into an immutable list. The item
		// passed to the event callbacks is never used.
		final ImmutableList<MultiMethodQuickText> quickTexts = ImmutableList.copyOf(quickTextPersister.getContent());
		quickTextSynchronizer.synchronizeQuickTexts(quickTexts);
	}

}
