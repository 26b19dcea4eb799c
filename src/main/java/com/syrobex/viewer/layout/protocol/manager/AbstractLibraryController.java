/*
 * Base class for a library screen that manages items of type T held in an
 * AsyncProtocolItemRepository. The constructor builds a status panel and a
 * LibraryActionsController that receives this controller. It also registers a listener that sends
 * each repository event to one of the abstract on*Item hooks, and creates an EditorLibrarySwitcher
 * that swaps between the library component and an editor. Subclasses supply the library view, the
 * selection, and the editing, naming, duplicating and anonymizing of items. close() must be called
 * to unregister the listener from the repository.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValueValidator;

import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn.NullAsyncReturn;
import com.syrobex.viewer.layout.protocol.UniqueItem;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsController.LibraryActionsMode;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.EditorLibrarySwitcher;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;

import java.awt.Window;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractLibraryController<T extends UniqueItem> {

	private final ModalityRepositoryManager mRepositoryManager;

	private final AsyncProtocolItemRepository<T> mItemRepository;

	private final ProtocolManagerActionStatus mStatusPanel;

	private final LibraryActionsController<T> mLibraryActions;

	private final boolean mUserHasPublicProtocolPrivilege;

	private final LibraryControllerRepositoryListener mRefreshListener;

	private final EditorLibrarySwitcher mEditorLibrarySwitcher;

	protected AbstractLibraryController(ModalityRepositoryManager repositoryManager,
										AsyncProtocolItemRepository<T> itemRepository,
										boolean userHasPublicProtocolPrivilege,
										LibraryActionsMode libraryActionsMode, String studyClassifierLabel) {
		mRepositoryManager = repositoryManager;
		mItemRepository = itemRepository;
		// This must be assigned before createLibraryActions runs, because that method reads
		// getStatusPanel(); in the other order the actions controller would receive null.
		mStatusPanel = new ProtocolManagerStatusPanel();

		mUserHasPublicProtocolPrivilege = userHasPublicProtocolPrivilege;
		// The actions controller gets a reference to this controller while the constructor is
		// still running, before mRefreshListener and mEditorLibrarySwitcher are set.
		mLibraryActions = createLibraryActions(mItemRepository, userHasPublicProtocolPrivilege,
        		libraryActionsMode, studyClassifierLabel, repositoryManager.getModality());

		mRefreshListener = new LibraryControllerRepositoryListener();
		// From this point the repository holds this controller through the listener until close()
		// removes it.
		mItemRepository.addListener(mRefreshListener);

		// The switcher gets callbacks rather than values: one returns the subclass's library
		// component and one re-enables the actions.
		mEditorLibrarySwitcher = new EditorLibrarySwitcher(this::getLibraryComponent, this::enableActions);
	}

	protected abstract JComponent getLibraryComponent();

	/**
	 * The default returns null, so no validator is supplied; subclasses override it to check a new
	 * name for the given item.
	 */
	protected ValueValidator getNameValidator(T item) {
		return null;
	}

	protected abstract void showEditor(T item, AsyncReturn<T> editorCloseAsync);

	protected abstract T setName(T item, String newName);

	protected abstract T duplicateItem(T item);

	protected abstract void onNewItem(T newObject);

	protected abstract void onUpdateItem(T updatedObject);

	protected abstract void onPromoteItem(T promotedObject);

	protected abstract void onDeleteItem(T deletedObject);

	protected abstract LibraryItemModel<T> getSelectedItem();

	protected abstract Collection<LibraryItemModel<T>> getSelectedItems();

	protected abstract void onRefreshContent(Map<AccessType, Collection<T>> content);

	protected abstract T anonymizeItem(T item);

	public void close() {
		mItemRepository.removeListener(mRefreshListener);
	}

	public JPanel getComponent() {
		return mEditorLibrarySwitcher.getComponent();
	}

	public void refreshContent() {
		// This overload passes the shared NullAsyncReturn instance for callers that do not need to
		// hear when the refresh completes.
		refreshContent(NullAsyncReturn.NULL_INSTANCE);
	}

	public void refreshContent(AsyncReturn<?> ar) {
		getLibraryActions().refreshContent(ar);
	}

	public void addEditingListener(ProtocolManagerEditingListener listener) {
		mEditorLibrarySwitcher.addEditingListener(listener);
	}

	protected void showLibrary() {
		mEditorLibrarySwitcher.showLibrary();
	}

	protected void showEditor(JComponent editor) {
		mEditorLibrarySwitcher.showEditor(editor);
	}

	/**
	 * Returns true at once when nothing changed. Otherwise an OK/Cancel warning is shown over the
	 * window that contains this controller's panel, and only OK returns true.
	 */
	public boolean confirmCancelation(String itemType, boolean hasChanged) {
		if (hasChanged) {
			Window windowForComponent = SwingUtilities.windowForComponent(getComponent());
			int userConfirmedCancel = MultiMonitorOptionDialog.showConfirmDialog(windowForComponent,
					"All Changes to the current " + itemType + " will be lost. Continue?",
					"Back to " + itemType + " Library", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			// Anything but OK, including Cancel or closing the dialog, keeps the user in the
			// editor.
			if (userConfirmedCancel != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	}

	protected void disableActions() {
		getLibraryActions().disableActions();
	}

	/**
	 * If clearMessage is false, the status panel keeps its current message while the actions are
	 * re-enabled.
	 */
	public void enableActions(boolean clearMessage) {
		if (clearMessage) {
			getStatusPanel().clear();
		}
		getLibraryActions().enableActions();
	}

	public ModalityRepositoryManager getRepositoryManager() {
		return mRepositoryManager;
	}

	protected ProtocolManagerActionStatus getStatusPanel() {
		return mStatusPanel;
	}

	protected LibraryActionsController<T> getLibraryActions() {
		return mLibraryActions;
	}
	protected boolean userHasPublicProtocolPrivilege() {
		return mUserHasPublicProtocolPrivilege;
	}

	private LibraryActionsController<T> createLibraryActions(AsyncProtocolItemRepository<T> itemRepository,
															 boolean userHasPublicProtocolPrivilege,
															 LibraryActionsMode libraryActionsMode,
															 String studyClassifierLabel,
															 LogicalModality modality) {
		// The status panel passed here is the one already set in the constructor, so this call
		// depends on the constructor's order.
		return new LibraryActionsController<>(itemRepository, this, userHasPublicProtocolPrivilege,
				getStatusPanel(), libraryActionsMode, studyClassifierLabel, modality);
	}

	/**
	 * Registered on the repository of T items, so every changed item is a T.
	 */
	final class LibraryControllerRepositoryListener implements ProtocolItemRepositoryListener<T> {

		@Override
		public void itemChanged(T changedObject, ProtocolItemRepositoryEvent type) {
			// Both kinds of new-item event go to onNewItem, and both kinds of change go to
			// onUpdateItem. Promotion goes to onPromoteItem, and both kinds of delete go to
			// onDeleteItem.
			switch (type) {
				case NEW_PRIVATE_ITEM:
				case NEW_PUBLIC_ITEM:
					onNewItem(changedObject);
					break;
				case PUBLIC_ITEM_CHANGED:
				case PRIVATE_ITEM_CHANGED:
					T changedItem = changedObject;
					onUpdateItem(changedItem);
					break;
				case PRIVATE_ITEM_PROMOTED:
					onPromoteItem(changedObject);
					break;
				case PUBLIC_ITEM_DELETED:
				case PRIVATE_ITEM_DELETED:
					onDeleteItem(changedObject);
					break;
				// Any other event type is ignored, and no hook is called.
				default:
					break;
			}
		}
	}
}
