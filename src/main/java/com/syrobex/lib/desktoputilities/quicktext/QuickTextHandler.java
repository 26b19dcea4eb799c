/*
 * Inserts a quick text into an editor. The default handler turns the quick text into editor
 * content and passes it to the editor's insertContent.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;

public interface QuickTextHandler
{

	public void insertQuickText(MultiMethodQuickText quickText);

	public static class DefaultQuickTextHandler implements QuickTextHandler
	{

		private final Editor mEditor;

		public DefaultQuickTextHandler(Editor editor)
		{
			mEditor = editor;
		}

		@Override
		public void insertQuickText(MultiMethodQuickText quickText)
		{
			try {
				mEditor.insertContent(EditorContentUtilities.createContent(quickText), true);
			} catch (EditorException e) {
				// The failure is only logged, so callers get no exception or other signal of it.
				DebugUtilities.printException("Unable to insert the quick text into the editor", e);
			}

		}

	}

}
