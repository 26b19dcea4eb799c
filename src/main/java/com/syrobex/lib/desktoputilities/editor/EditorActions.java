/*
 * Builds Swing Action objects that forward toolbar, menu or key-stroke activations to an editor.
 * Every factory method except the text size one passes an editor call, an icon, a descriptor and
 * an optional key stroke into buildEditorAction. That method wraps the call so an EditorException
 * is logged instead of propagated, and it fills in the name, tooltip and accelerator. Each later
 * setEnabled call swaps the tooltip between the descriptor's enabled and disabled text, with the
 * accelerator text appended by getToolTip. DefaultEditorActionDescriptor supplies the localized
 * tooltips and labels.
 */
package com.syrobex.lib.desktoputilities.editor;

import static GuiUtilities.Util.GuiUtilities.getAcceleratorText;
import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.desktoputilities.editor.EditorLocalization.getString;
import static com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache.loadImage;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;
import static java.util.Optional.empty;
import static java.util.Optional.of;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.multimethodreporting.lib.reportconversion.field.FieldType;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class EditorActions {

	/**
	 * Null constants passed to buildEditorAction where an action has no icon or no key binding.
	 */
	private static final ImageIcon NO_ICON = null;
	private static final KeyStroke NO_ACCELERATOR = null;

	public static Action createBoldAction(Editor editor) {
		return buildEditorAction(editor::toggleBold, loadImage("bold.png"),
				DefaultEditorActionDescriptor.BOLD, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
	}

	public static Action createItalicAction(Editor editor) {
		return buildEditorAction(editor::toggleItalic, loadImage("italic.png"),
				DefaultEditorActionDescriptor.ITALIC, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
	}

	public static Action createUnderlineAction(Editor editor) {
		return buildEditorAction(editor::toggleUnderline, loadImage("underline.png"),
				DefaultEditorActionDescriptor.UNDERLINE, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK));
	}

	/**
	 * The list toggles are bound to Ctrl+Shift combinations, unlike the Ctrl-only bindings of the
	 * style toggles above.
	 */
	public static Action createOrderedListAction(Editor editor) {
		return buildEditorAction(editor::toggleOrderedList, loadImage("ordered-list.png"),
				DefaultEditorActionDescriptor.ORDERED_LIST, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
	}

	public static Action createUnorderedListAction(Editor editor) {
		return buildEditorAction(editor::toggleUnorderedList, loadImage("list.png"),
				DefaultEditorActionDescriptor.UNORDERED_LIST, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
	}

	/**
	 * Built directly rather than through buildEditorAction: the name is fixed as "Zoom", there is
	 * no accelerator, and the tooltip is set once and never changes with the enabled state.
	 */
	public static Action createTextSizeAction(Editor editor) {
		return new AbstractAction("Zoom") {

			{
				putValue(SHORT_DESCRIPTION, DefaultEditorActionDescriptor.TEXT_SIZE.getEnabledTooltip());
			}

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// A size is read only from a TextSizeEvent with its own event id. Any other event is
					// logged and ignored rather than thrown.
					if (event.getID() == TextSizeEvent.TEXT_SIZE_EVENT_ID && (event instanceof TextSizeEvent)) {
						editor.setTextSize(((TextSizeEvent) event).getTextSize());
					} else {
						printWarning("Text size action could not handle event: " + event);
					}
				} catch (EditorException e) {
					printException("Text size action could not set text size in editor", e);
				}
			}
		};
	}

	/**
	 * Undo and redo use descriptors with their own disabled tooltips, so a disabled action shows
	 * the "nothing to undo" or "nothing to redo" text instead of the normal one.
	 */
	public static Action createUndoAction(Editor editor) {
		return buildEditorAction(editor::undo, loadImage("Undo.png"), DefaultEditorActionDescriptor.UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
	}

	public static Action createRedoAction(Editor editor) {
		return buildEditorAction(editor::redo, loadImage("Redo.png"), DefaultEditorActionDescriptor.REDO, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
	}

	/**
	 * Takes an HtmlBasedEditor because toggleAutomaticSpellCheck is called on that type; its
	 * descriptor is the only default one with a label, so this action shows a text name.
	 */
	public static Action createEnableAutoSpellCheckAction(HtmlBasedEditor editor) {
		return buildEditorAction(createEnableSpellCheckRunnable(editor), NO_ICON,
				DefaultEditorActionDescriptor.ENABLE_SPELL_CHECK, NO_ACCELERATOR);
	}

	public static Action createInsertCustomFieldAction(Editor editor) {
		// Inserts a field of type CUSTOM, passing null for both remaining arguments.
		return buildEditorAction(() -> editor.insertField(FieldType.CUSTOM, null, null), loadImage("custom-field-icon.png"),
				DefaultEditorActionDescriptor.INSERT_CUSTOM_FIELD, NO_ACCELERATOR);
	}

	public static Action createToggleSectionAction(Editor editor) {
		return buildEditorAction(editor::toggleSection, loadImage("Section.png"),
				DefaultEditorActionDescriptor.SECTION, NO_ACCELERATOR);
	}

	public static Action createAddSubSectionAction(Editor editor) {
		return buildEditorAction(editor::toggleSubSection, loadImage("SubSection.png"),
				DefaultEditorActionDescriptor.SUB_SECTION, NO_ACCELERATOR);
	}

	public static Action createNextSectionAction(Editor editor) {
		return buildEditorAction(editor::navigateToNextSection, NO_ICON,
				DefaultEditorActionDescriptor.NAVIGATE_TO_NEXT_SECTION, NO_ACCELERATOR);
	}

	public static Action createPreviousSectionAction(Editor editor) {
		return buildEditorAction(editor::navigateToPreviousSection, NO_ICON,
				DefaultEditorActionDescriptor.NAVIGATE_TO_PREVIOUS_SECTION, NO_ACCELERATOR);
	}

	public static Action createNextFieldAction(Editor editor) {
		return buildEditorAction(editor::navigateToNextField, NO_ICON,
				DefaultEditorActionDescriptor.NAVIGATE_TO_NEXT_FIELD, NO_ACCELERATOR);
	}

	public static Action createPreviousFieldAction(Editor editor) {
		return buildEditorAction(editor::navigateToPreviousField, NO_ICON,
				DefaultEditorActionDescriptor.NAVIGATE_TO_PREVIOUS_FIELD, NO_ACCELERATOR);
	}

	/**
	 * The action is created with a null name and the given icon, and Action.NAME is set only when
	 * the descriptor has a label. Until setEnabled is first called, the tooltip is the plain
	 * enabled text without an accelerator suffix.
	 */
	public static <E extends Editor> Action buildEditorAction(EditorRunnable<E> runnable, ImageIcon icon,
			EditorActionDescriptor descriptor, KeyStroke stroke) {
		Action action = new AbstractAction(null, icon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					runnable.execute();
				} catch (EditorException exception) {
					// The failure is logged with the enabled tooltip as context, so Swing never
					// sees the exception.
					printException("Error while toggling " + descriptor.getEnabledTooltip(), exception);
				}
			}

			@Override
			public void setEnabled(boolean newValue) {
				// The superclass call updates the enabled state and fires its property change
				// before the tooltip is replaced.
				super.setEnabled(newValue);

				if (newValue) {
					putValue(SHORT_DESCRIPTION, getToolTip(descriptor, stroke));
				} else {
					// The disabled text gets the same accelerator suffix as the enabled text. If
					// it is blank, getToolTip returns null and the tooltip is cleared.
					putValue(SHORT_DESCRIPTION, getToolTip(descriptor.getDisabledTooltip(), stroke));
				}
			}
		};

		// Without a label NAME stays null, so a button bound to this action shows only its icon.
		if (descriptor.getLabel().isPresent()) {
			action.putValue(Action.NAME, descriptor.getLabel().get());
		}

		action.putValue(Action.SHORT_DESCRIPTION, descriptor.getEnabledTooltip());
		action.putValue(Action.ACCELERATOR_KEY, stroke);

		return action;
	}

	/**
	 * Adapts the HtmlBasedEditor toggle to the EditorRunnable interface that buildEditorAction
	 * expects.
	 */
	private static EditorRunnable<HtmlBasedEditor> createEnableSpellCheckRunnable(HtmlBasedEditor editor) {
		return new EditorRunnable<HtmlBasedEditor>() {

			@Override
			public void execute() {
				editor.toggleAutomaticSpellCheck();
			}
		};
	}

	private static String getToolTip(EditorActionDescriptor descriptor, KeyStroke stroke) {
		return getToolTip(descriptor.getEnabledTooltip(), stroke);
	}

	/**
	 * A blank tooltip yields null, meaning no tooltip at all. A blank accelerator text leaves the
	 * tooltip unchanged. Otherwise the accelerator text is added in parentheses, so "Bold" with
	 * accelerator text "Ctrl+B" becomes "Bold (Ctrl+B)".
	 */
	@VisibleForTesting
	public static String getToolTip(String tooltip, KeyStroke stroke) {
		if (isStringBlank(tooltip)) {
			return null;
		}

		String acceleratorText = getAcceleratorText(stroke);

		if (isStringBlank(acceleratorText)) {
			return tooltip;
		}

		return String.format("%s (%s)", tooltip, acceleratorText);
	}

	/**
	 * All strings are looked up once, when the enum is initialized. The one-tooltip constructors
	 * reuse the enabled text as the disabled text, so only UNDO and REDO change their wording when
	 * disabled.
	 */
	public static enum DefaultEditorActionDescriptor implements EditorActionDescriptor {

		BOLD(getString("EditorActions.Bold.Tooltip")),
		ENABLE_SPELL_CHECK(getString("EditorActions.EnableAutomaticSpellChecking.Tooltip"), of(getString("EditorActions.SpellChecking.Label"))),
		INSERT_CUSTOM_FIELD(getString("EditorActions.InsertCustomField.Tooltip")),
		ITALIC(getString("EditorActions.Italic.Tooltip")),
		ORDERED_LIST(getString("EditorActions.OrderedList.Tooltip")),
		REDO(getString("EditorActions.Redo.Tooltip"), getString("EditorActions.NothingToRedo.Tooltip"), empty()),
		TEXT_SIZE(getString("EditorActions.PreviewFontSize.Tooltip")),
		UNDERLINE(getString("EditorActions.Underline.Tooltip")),
		UNDO(getString("EditorActions.Undo.Tooltip"), getString("EditorActions.NothingToUndo.Tooltip"), empty()),
		UNORDERED_LIST(getString("EditorActions.UnorderedList.Tooltip")),
		NAVIGATE_TO_PREVIOUS_FIELD(getString("EditorActions.NavigateToPreviousField.Tooltip")),
		NAVIGATE_TO_NEXT_FIELD(getString("EditorActions.NavigateToNextField.Tooltip")),
		NAVIGATE_TO_PREVIOUS_SECTION(getString("EditorActions.NavigateToPreviousSection.Tooltip")),
		NAVIGATE_TO_NEXT_SECTION(getString("EditorActions.NavigateToNextSection.Tooltip")),
		SECTION(getString("EditorActions.Section.Tooltip")),
		SUB_SECTION(getString("EditorActions.Subsection.Tooltip"));

		private final String mEnabledTooltip;

		private final String mDisabledTooltip;

		private final Optional<String> mLabel;

		private DefaultEditorActionDescriptor(String enabledTooltip) {
			this(enabledTooltip, enabledTooltip, empty());
		}

		private DefaultEditorActionDescriptor(String enabledTooltip, Optional<String> label) {
			this(enabledTooltip, enabledTooltip, label);
		}

		/**
		 * checkNotNull throws NullPointerException if any argument is null. A null from a lookup
		 * would therefore make initialization of the whole enum fail.
		 */
		private DefaultEditorActionDescriptor(String enabledTooltip, String disabledTooltip, Optional<String> label) {
			mEnabledTooltip = checkNotNull(enabledTooltip);
			mDisabledTooltip = checkNotNull(disabledTooltip);
			mLabel = checkNotNull(label);
		}

		@Override
		public String getEnabledTooltip() {
			return mEnabledTooltip;
		}

		@Override
		public String getDisabledTooltip() {
			return mDisabledTooltip;
		}

		@Override
		public Optional<String> getLabel() {
			return mLabel;
		}
	}
}
