/*
 * Handles key presses and context-menu clicks in the dictation editor to offer quick-text and
 * word-dictionary actions. F3 looks up the word nearest the caret as a shortcut and passes any
 * matching quick text to the handler. "Create Quick Text From Selection" turns the marked-up
 * selection into a new quick text and opens the editor dialog. "Manage Word..." opens the
 * add-or-edit word dialog for the trimmed plain-text selection. The current modalities and body
 * parts are kept in mutable fields that the setters replace and that every new quick text copies.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import static DataStructures.GuavaToJavaUtils.guavaToJavaOptional;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.desktoputilities.editor.EditorContentUtilities.printDebugContent;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import DataStructures.Pair;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.multimethodreporting.lib.reportconversion.CdaToImsHtmlConverter;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContentConverter;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.EditWordDialog.EditWordDialogManager;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor.MultiModalEditor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.CdaFragmentException;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.QuickTextCdaCleaner;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.KeyStroke;

public class MultiModalEditorListener extends EditorListenerAdapter {
	private final EditorWrapper<MultiModalEditor> mEditorWrapper;
	private final Optional<EditWordDialogManager> mEditWordDialogManager;
	private final QuickTextEditorDialogFactory mQuickTextEditorDialogFactory;
	private final ShortcutQuickTextProvider mShortcutQuickTextProvider;
	private final boolean mSupportsAddingQuickTexts;
	private final Window mParentWindow;
	/**
	 * Stays empty until setQuickTextHandler is called. Until then a matching F3 shortcut still
	 * selects the word's range but inserts nothing.
	 */
	private Optional<QuickTextHandler> mQuickTextHandler;
	/**
	 * Both sets start empty and are replaced whole by the setters. A quick text created before
	 * either setter runs carries no modalities or body parts.
	 */
	private ImmutableSet<String> mNormalizedModalities;
	private ImmutableSet<String> mNormalizedBodyParts;

	public MultiModalEditorListener(
		final EditorWrapper<MultiModalEditor> editorWrapper,
		final Supplier<Optional<VoiceRecognitionDictionaryDialog>> parentDictionaryDialog,
		final QuickTextEditorDialogFactory quickTextEditorDialogFactory,
		final ShortcutQuickTextProvider shortcutQuickTextProvider,
		final boolean supportsAddingQuickTexts,
		final Window parentWindow) {

		mEditorWrapper = checkNotNull(editorWrapper);
		// The dictionary dialog is resolved once here, so supportsAddWord gives the same answer
		// for the whole life of this listener.
		mEditWordDialogManager = getEditWordDialogManager(checkNotNull(parentDictionaryDialog));
		mQuickTextEditorDialogFactory = checkNotNull(quickTextEditorDialogFactory);
		mShortcutQuickTextProvider = checkNotNull(shortcutQuickTextProvider);
		mQuickTextHandler = Optional.empty();
		mSupportsAddingQuickTexts = supportsAddingQuickTexts;
		mParentWindow = parentWindow;
		mNormalizedModalities = ImmutableSet.of();
		mNormalizedBodyParts = ImmutableSet.of();
	}

	@Override
	public void keyPressed(final KeyStroke keyStroke) {
		// Only a bare F3 with no modifier keys matches. Every other keystroke falls through and
		// does nothing.
		final KeyStroke f3KeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);

		if (f3KeyStroke.equals(keyStroke)) {
			final MultiModalEditor editor = mEditorWrapper.getEditor();

			try {
				// The first element is the text of the word used as the shortcut name. The second
				// is its range in the editor, which is used for the selection.
				final Pair<String, TextRange> closestWord = editor.getClosestWord();

				final String shortCutName = closestWord.getFirst();
				printTrace("You pressed F3 to lookup quicktext with shortcut " + shortCutName);
				final com.google.common.base.Optional<MultiMethodQuickText> quickText =
					mShortcutQuickTextProvider.getQuickText(shortCutName);

				final Optional<MultiMethodQuickText> optional = guavaToJavaOptional(quickText);
				if (optional.isPresent()) {
					// The shortcut word's range is selected before the handler is called, so the
					// insertion runs with that word selected.
					editor.selectRange(closestWord.getSecond());
					mQuickTextHandler.ifPresent(handler -> handler.insertQuickText(optional.get()));
				}
			} catch (final EditorException ex) {
				printException("Unable to retrieve previous word while attempting to insert quicktext, this is not critical.", ex);
			}
		}
	}

	@Override
	public void onContextMenuItemClicked(final String menuItemName) {
		// Menu items are matched by exact label text. A label that matches neither branch is
		// ignored.
		if ("Create Quick Text From Selection".equals(menuItemName)) {
			final Optional<String> selectedContent = getCurrentlySelectedContent();

			// If reading the selection failed, the failure has already been logged by
			// getCurrentlySelectedText, so the method just returns.
			if (!selectedContent.isPresent()) {
				return;
			}

			final String content = selectedContent.get();

			try {
				printTrace("Create Quick Text From Selection was clicked by the user in the editor.");
				// The markup selection goes through three steps. It is cleaned into a CDA
				// fragment, wrapped as CDA-typed report content, and converted to IMS HTML, whose
				// text becomes the quick text body.
				final String cdaQuickTextContent = QuickTextCdaCleaner.clean(content);
				printDebugContent("Section stripped content from the editor:\n", cdaQuickTextContent);
				final ConvertibleReportContent quickTextContent = new ConvertibleReportContent(cdaQuickTextContent, ReportType.CDA);
				final TypedReportContentConverter<ConvertibleReportContent> cdaToImsHtmlConverter = CdaToImsHtmlConverter.buildCdaToImsHtmlConverter();
				final ConvertibleReportContent reportWithModelityBodyPart = cdaToImsHtmlConverter.convert(quickTextContent);

				final MultiMethodQuickTextBuilder quickTextBuilder = new MultiMethodQuickTextBuilder();
				// The quick text gets the modalities and body parts most recently passed to the
				// setters.
				final MultiMethodQuickText quickText = quickTextBuilder
					.setContent(reportWithModelityBodyPart.getContent())
					.setAssociatedModalities(mNormalizedModalities)
					.setAssociatedBodyParts(mNormalizedBodyParts)
					.build();

				showQuickTextEditor(quickText);
			} catch (final CdaFragmentException ex) {
				printException("Unable to remove the section from the selection. Cannot create quick text.", ex);
			} catch (final ContentConverterException ex) {
				printException("Unable to convert content to ImsHtml. Cannot create quick text.", ex);
			}
		} else if ("Manage Word...".equals(menuItemName)) {
			// Plain text is used here so that no markup reaches the dictionary word, and
			// surrounding whitespace is trimmed before the word is built.
			final Optional<String> selectedPlainText = getCurrentlySelectedPlainText();

			if (!selectedPlainText.isPresent()) {
				return;
			}
			final String selectedText = selectedPlainText.get().trim();
			MModalWord word = new MModalWord(selectedText, Category.OTHER);
			// The parent window serves both as the dialog's owner and as the owner for any prompts
			// the dialog shows.
			mEditWordDialogManager.get().showAddOrEditDialog(
				com.google.common.base.Optional.of(word), mParentWindow, new SwingUserPromptInterface(mParentWindow));
		}
	}

	public boolean supportsAddWord() {
		return mEditWordDialogManager.isPresent();
	}

	public boolean supportsAddingQuickTexts() {
		return mSupportsAddingQuickTexts;
	}

	public void setCurrentModalities(final ImmutableSet<String> normalizedModalities) {
		mNormalizedModalities = normalizedModalities;
	}

	public void setCurrentBodyParts(final ImmutableSet<String> normalizedBodyParts) {
		mNormalizedBodyParts = normalizedBodyParts;
	}

	/**
	 * Gets the currently selected content as a plain text string.
	 */
	private Optional<String> getCurrentlySelectedPlainText() {
		return getCurrentlySelectedText(true);
	}

	/**
	 * Gets the currently selected content with its markup. Do not use this if plain text is needed.
	 */
	private Optional<String> getCurrentlySelectedContent() {
		return getCurrentlySelectedText(false);
	}

	/**
	 * Reads the editor's current range, either as plain text or as its marked-up content. An
	 * EditorException is logged and turned into an empty Optional, so callers only have to check
	 * for presence.
	 */
	private Optional<String> getCurrentlySelectedText(final boolean plainText) {
		try {
			final MultiModalEditor editor = mEditorWrapper.getEditor();
			final TextRange currentRange = editor.getCurrentRange();

			final String content;
			if (plainText) {
				content = editor.getPlainTextContent(currentRange);
			} else {
				content = editor.getContent(currentRange).getContent();
			}
			printDebugContent("Getting the following content from the editor:\n", content);
			return Optional.of(content);
		} catch (final EditorException ex) {
			printException("Unable to get the selection from the editor. Cannot create quick text.", ex);
			return Optional.empty();
		}
	}

	private void showQuickTextEditor(final MultiMethodQuickText quickText) {
		mQuickTextEditorDialogFactory.createAndShowQuickTextEditor(mParentWindow,
			QuickTextEditorDialogModel.Mode.CREATE,
			quickText);
	}

	/**
	 * The supplier is called twice, once for the check and once for the value, so both calls have
	 * to return the same dialog.
	 */
	private static Optional<EditWordDialogManager> getEditWordDialogManager(
			final Supplier<Optional<VoiceRecognitionDictionaryDialog>> parentDictionaryDialog) {
		if (!parentDictionaryDialog.get().isPresent()) {
			return Optional.empty();
		} else {
			return Optional.of(parentDictionaryDialog.get().get().getEditWordDialogManager());
		}
	}

	/**
	 * Replaces any handler set earlier. Only the latest one receives F3 insertions.
	 */
	public void setQuickTextHandler(final QuickTextHandler quickTextHandler) {
		mQuickTextHandler = Optional.of(quickTextHandler);
	}
}
