/*
 * Holds four permission flags for one template, set once in the constructor and only read
 * afterwards.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

/**
 * What the user may do with a template in the template manager and editor.
 */
public class TemplateItemAbilities {

	private final boolean mDeleteAllowed;
	private final boolean mRenameAllowed;
	private final boolean mEditAllowed;
	private final boolean mScopeChangeAllowed;

	/**
	 * All four arguments are booleans, so their order (delete, rename, edit, scope change) is the
	 * only thing telling them apart.
	 */
	public TemplateItemAbilities(boolean deleteAllowed, boolean renameAllowed, boolean editAllowed,
			boolean scopeChangeAllowed) {
		mDeleteAllowed = deleteAllowed;
		mRenameAllowed = renameAllowed;
		mEditAllowed = editAllowed;
		mScopeChangeAllowed = scopeChangeAllowed;
	}

	public boolean isDeleteAllowed() {
		return mDeleteAllowed;
	}

	public boolean isRenameAllowed() {
		return mRenameAllowed;
	}

	public boolean isEditAllowed() {
		return mEditAllowed;
	}

	public boolean isScopeChangeAllowed() {
		return mScopeChangeAllowed;
	}

	@Override
	public String toString() {
		// Gives e.g. TemplateItemAbilities [delete=true, rename=true, edit=false,
		// scopeChange=false].
		return "TemplateItemAbilities [delete=" + mDeleteAllowed + ", rename=" + mRenameAllowed + ", edit="
				+ mEditAllowed + ", scopeChange=" + mScopeChangeAllowed + "]";
	}
}
