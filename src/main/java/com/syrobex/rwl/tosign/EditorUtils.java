/*
 * Builds HTML-based editor wrappers and clears an editor's document while disabling its panel. The
 * class holds no state, so its two static helpers can be called in any order.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class EditorUtils {

	/**
	 * The builder is given the username, preferences, output content type and dictionary provider,
	 * then built, and the wrapper comes from the built factory; the enabled command set is derived
	 * from the single aEditorEnabled flag.
	 */
	public static EditorWrapper<HtmlBasedEditor> createEditorWrapper(final PreferenceNodeInterface aEditorPreferences,
			final ReportType aAcceptedEditorOutputType, final boolean aEditorEnabled, final DictionaryProvider aDictionaryProvider,
			final String aUsername) {
		final EditorWrapper<HtmlBasedEditor> editorWrapper = new HtmlBasedEditorWrapperFactory.Builder(aUsername).setPreferences(aEditorPreferences)
			.setEditorOutputContentType(aAcceptedEditorOutputType)
			.setEnabledCommands(EditorCommand.determineEnabledEditorCommands(aEditorEnabled))
			.setDictionaryProvider(aDictionaryProvider)
			.build()
			.createEditorWrapper();
		return editorWrapper;
	}

	public static void clearDocumentView(final EditorPanel aEditorPanel, final com.syrobex.lib.desktoputilities.editor.Editor aEditor,
			final Optional<Runnable> aCallBack) {
		try {
			// The panel is disabled before the reset, and nothing here enables it again, not even
			// when the reset fails.
			aEditorPanel.getComponent().setEnabled(false);
			// With a callback present, the Runnable overload of resetContent is used; otherwise
			// the no-argument reset runs.
			if (aCallBack.isPresent()) {
				aEditor.resetContent(aCallBack.get());
			}
			else {
				aEditor.resetContent();
			}
		}
		catch (final EditorException exception) {
			DebugUtilities.printException("Exception raised on clear editor content", exception);
		}
	}

}
