/*
 * Assembles the quick text GUI. build wires the shortcut lookup, editor, rename, manager and
 * control factories around one QuickTextCachingPersister, and the resulting object is a facade
 * that forwards each dialog and control request to the matching factory. The persister's caching
 * persister is shared: the shortcut provider reads its content on every lookup, and the rename
 * dialog and control factory receive it directly. Whether it can persist decides if a manage
 * button is offered. The constructor is private, so build is the only way to get an instance.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

import java.awt.Window;

import rx.Observable;

public class QuickTextComponentsFactory 
		implements QuickTextControlFactory, QuickTextEditorDialogFactory, QuickTextManagerDialogFactory, QuickTextRenameDialogFactory {

	/**
	 * Delegates are created once in build; the constructor rejects null for each.
	 */
	private final QuickTextEditorDialogFactory mQuickTextEditorDialogFactory;
	private final QuickTextRenameDialogFactory mQuickTextRenameDialogFactory;
	private final QuickTextManagerDialogFactory mQuickTextManagerDialogFactory;
	private final QuickTextControlFactory mQuickTextControlFactory;
	private final ShortcutQuickTextProvider mShortcutQuickTextProvider;

	/**
	 * These length limits are passed to the editor dialog's validating text factory. The name
	 * limit is also given to the rename dialog.
	 */
	public static final int MAXIMUM_QUICK_TEXT_NAME_LENGTH = 100;
	public static final int MAXIMUM_QUICK_TEXT_SHORTCUT_LENGTH = 25;

	private QuickTextComponentsFactory(QuickTextEditorDialogFactory quickTextEditorDialogFactory,
			QuickTextRenameDialogFactory quickTextRenameDialogFactory,
			QuickTextManagerDialogFactory quickTextManagerDialogFactory,
			QuickTextControlFactory quickTextControlFactory,
			ShortcutQuickTextProvider shortcutQuickTextProvider) {
		mQuickTextEditorDialogFactory = Preconditions.checkNotNull(quickTextEditorDialogFactory);
		mQuickTextRenameDialogFactory = Preconditions.checkNotNull(quickTextRenameDialogFactory);
		mQuickTextManagerDialogFactory = Preconditions.checkNotNull(quickTextManagerDialogFactory);
		mQuickTextControlFactory = Preconditions.checkNotNull(quickTextControlFactory);
		mShortcutQuickTextProvider = Preconditions.checkNotNull(shortcutQuickTextProvider);
	}

	/**
	 * Construction order matters because each factory is built before the one that uses it. The
	 * editor factory needs the shortcut provider, the manager factory needs the editor and rename
	 * factories, and the control factory needs the manager factory.
	 */
	public static QuickTextComponentsFactory build(PreferenceNodeInterface quickTextNode,
			QuickTextCachingPersister persister, DictionaryProvider dictionaryProvider) {
		// The provider gets a method reference rather than a snapshot, so each shortcut lookup
		// sees the caching persister's content at the time of that lookup.
		DefaultShortcutQuickTextProvider shortcutQuickTextProvider = new DefaultShortcutQuickTextProvider(
				persister.getCachingPersister()::getContent);
		QuickTextEditorDialogFactory quickTextEditorDialogFactory = QuickTextEditorDialogFactory.create(
				persister, dictionaryProvider, quickTextNode, shortcutQuickTextProvider,
				new QuickTextValidatingTextFactory(MAXIMUM_QUICK_TEXT_NAME_LENGTH, MAXIMUM_QUICK_TEXT_SHORTCUT_LENGTH));
		QuickTextRenameDialogFactory quickTextRenameDialogFactory = QuickTextRenameDialogFactory.create(
				persister.getCachingPersister(), MAXIMUM_QUICK_TEXT_NAME_LENGTH);
		QuickTextManagerDialogFactory quickTextManagerDialogFactory = QuickTextManagerDialogFactory.create(
				quickTextNode, quickTextEditorDialogFactory, quickTextRenameDialogFactory, persister);
		QuickTextControlFactory quickTextControlFactory = createQuickTextControlFactory(persister.getCachingPersister(),
				quickTextManagerDialogFactory);
		return new QuickTextComponentsFactory(quickTextEditorDialogFactory, quickTextRenameDialogFactory,
				quickTextManagerDialogFactory, quickTextControlFactory, shortcutQuickTextProvider);
	}

	/**
	 * When the repository cannot persist, the manager dialog factory is ignored and the control is
	 * built without a manage button. A trace message records this.
	 */
	private static QuickTextControlFactory createQuickTextControlFactory(CachingPersister<MultiMethodQuickText> automapRepository,
			QuickTextManagerDialogFactory quickTextManagerDialogFactory) {

		// Only offer the manage button if the quick texts can actually be persisted
		if (!automapRepository.canPersist()) {
			DebugUtilities.printTrace("Quick text management is not available on the PACS. Manage quick text button will not be displayed.");
			return QuickTextControlFactory.buildWithoutManageButton(automapRepository);
		} else {
			return QuickTextControlFactory.buildWithManageButton(automapRepository, quickTextManagerDialogFactory);
		}
	}

	@Override
	public void createAndShowQuickTextManager(Window parent, ImmutableSet<String> userIds,
											  ImmutableSet<String> thirdPartyReferenceIds) {
		mQuickTextManagerDialogFactory.createAndShowQuickTextManager(
			parent, userIds, thirdPartyReferenceIds);
	}

	@Override
	public Observable<MultiMethodQuickText> createAndShowQuickTextEditor(Window presentationParent,
			QuickTextEditorDialogModel.Mode mode, MultiMethodQuickText quickText) {
		return mQuickTextEditorDialogFactory.createAndShowQuickTextEditor(presentationParent, mode, quickText);
	}

	@Override
	public RxComponent<QuickTextControlModel> buildQuickTextControlComponent() {
		return mQuickTextControlFactory.buildQuickTextControlComponent();
	}

	@Override
	public Observable<MultiMethodQuickText> createAndShowRenameDialog(Window parent,
			MultiMethodQuickText quickText, TaskExceptionHandler exceptionHandler) {
		return mQuickTextRenameDialogFactory.createAndShowRenameDialog(parent, quickText, exceptionHandler);
	}

	/**
	 * This is the same provider instance handed to the editor dialog factory in build, so callers
	 * and the editor resolve shortcuts against one source.
	 */
	public ShortcutQuickTextProvider getShortcutQuickTextProvider() {
		return mShortcutQuickTextProvider;
	}

	/**
	 * Closes the dialogs of all three dialog factories in order: manager, then editor, then
	 * rename. The control factory is not asked to close anything.
	 */
	@Override
	public void closeAllDialogs() {
		mQuickTextManagerDialogFactory.closeAllDialogs();
		mQuickTextEditorDialogFactory.closeAllDialogs();
		mQuickTextRenameDialogFactory.closeAllDialogs();
	}
}
