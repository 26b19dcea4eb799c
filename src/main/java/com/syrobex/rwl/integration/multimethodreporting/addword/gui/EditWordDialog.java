/*
 * Shows a modal Swing dialog for adding a custom word through a CustomWordProvider or changing one
 * already saved there. The constructor builds every widget on the event dispatch thread and lays
 * them out. show() then asks the provider whether the initial word is still saved, which picks ADD
 * or MODIFY; that choice sets the title and the save button's action. Every edit to either text
 * field recomputes the pronunciation (when the provider offers one) and enables saving only while
 * the written form is not blank. Saving calls addWord or updateWord, reports a
 * CustomWordProviderException through the UserPromptInterface, and disposes the dialog either way.
 * The nested manager disposes the dialog it last showed before it builds and shows the next one.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.gui;

import static java.awt.GridBagConstraints.EAST;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.VERTICAL;
import static java.awt.GridBagConstraints.WEST;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.TransparencyEnabledButton;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.FixedLengthPlainDocument;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.addword.Category;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProviderException;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalAddWordLocalization;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWordUtils;
import com.syrobex.rwl.integration.multimethodreporting.addword.PronunciationProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.PronunciationProvider.MultiModalPronunciation;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.EditWordComponents.PronunciationPreviewPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog that allows the user to add or edit custom words through the {@link CustomWordProvider} interface.
 * <p>
 * The dialog registers itself with {@link WindowPreferenceUtils}, so its placement is kept in the preferences.
 * <p>
 * For an easier interface, have all dialogs created through the {@link EditWordDialogManager}.
 */
public class EditWordDialog {
	/**
	 * Loaded once when the class loads and shared as the window icon by every dialog instance.
	 */
	private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
	
	private final JLabel				  mIconLabel;
	private static final String   		  DIALOG_TITLE_FORMAT = "%s Word";
	private static final String 		  ADD_LABEL = "Add";
	private static final String 		  MODIFY_LABEL = "Modify";
	private static final String			  CANCEL_LABEL = "Cancel";
	private static final String			  WINDOW_NAME_FOR_PREFERENCES = "EditWordDialog";
	/**
	 * Caps both text fields, not just the written form, because createTextField builds each of
	 * them with this length.
	 */
	private static final int			  MAXIMUM_WRITTEN_AS_LENGTH = 255;
	private static final Dimension		  DIALOG_MINIMUM_SIZE = new Dimension(400, 220);
	private static final int			  CATEGORY_ROW = 0;
	private static final int			  WRITTEN_AS_ROW = 1;
	/**
	 * The spoken form spans two grid rows: the read-only layout leaves the second one blank, while
	 * the editable layout puts the pronunciation preview there, under the text field.
	 */
	private static final int			  SPOKEN_FORM_FIRST_ROW = 2;
	private static final int			  SPOKEN_FORM_SECOND_ROW = 3;
	/**
	 * Also used as the grid column of the height strut in addRow, so it is both a row index and a
	 * column index.
	 */
	private static final int			  GLUE_ROW = 4;
	/**
	 * Strut width used in place of the edit button when the button has not been laid out yet and
	 * reports width 0; addRow also derives its row height from it, 34 + 2 = 36.
	 */
	private static final int 			  EDIT_BUTTON_WIDTH = 34;

	private final EnhancedDialog 		  			mDialog;
	private final JComboBox<Category> 	  	mWordCategoryField;
	private final JTextField						mWrittenAsField;
	private final JTextField						mSpokenAsField;
	private final JLabel							mSpokenAsLabel;
	private final PronunciationPreviewPanel	    mPronunciationPreviewPanel;
	private final HashMap<Mode, Action>		      	mModeActionsMap = Maps.newHashMap();
	private final Action						  	mCancelAction;
	/**
	 * Has no action until showInMode assigns the ADD or MODIFY one, so document events fired while
	 * the constructor runs find a null action.
	 */
	final 			JButton						  	mSaveButton;
	private final boolean 						  	mPronunciationSupported;
	private final Optional<PronunciationProvider> 	mPronunciationProvider;
	final  			CustomWordProvider			  	mWordProvider;
	final  			UserPromptInterface 		  	mUserPromptInterface;
	private final JPanel 						  	mWordForm;
	private final JButton 						  	mEditButton;
	
	/** 
	 * Word the dialog was opened with. If present and still saved, the dialog is in MODIFY mode; otherwise it is in
	 * ADD mode. 
	 */
	final Optional<MModalWord> 						mInitialWord;
	
	/**
	 * The pronunciation computed from the current text; it is stored with the word when the user hits Save.
	 */
	private MultiModalPronunciation 				mPronunciation;

	/**
	 * Field order matters: initLayout reads the edit button, icon label and fields, so it must run
	 * after all of them exist. loadWordIntoUI comes last because setText fires the document
	 * listeners, which read mSaveButton.
	 */
	EditWordDialog(Window parentWindow, UserPromptInterface userPromptInterface, CustomWordProvider wordProvider,
			Optional<MModalWord> initialWord) {

		// Starts with no pronunciation, so getWord never carries null when the provider has no
		// pronunciation support or nothing has been typed yet.
		mPronunciation = MultiModalPronunciation.NO_PRONUNCIATION;
		
		EventQueueUtilities.ensureEventDispatcherThread();
		mUserPromptInterface = Objects.requireNonNull(userPromptInterface);
		mWordProvider = Objects.requireNonNull(wordProvider);
		mInitialWord = Objects.requireNonNull(initialWord);
		
		mDialog = createEnhancedDialog(parentWindow);
		mPronunciationProvider = wordProvider.getPronunciationProvider();
		mPronunciationSupported = mPronunciationProvider.isPresent();
		
		mCancelAction = createCancelAction(mDialog);
		
		populateActionMap(mModeActionsMap);
		
		mWordCategoryField = EditWordComponents.createCategoryComboBox();
		mWrittenAsField = createTextField();
		mSpokenAsField = createTextField();
		mSpokenAsLabel = EditWordComponents.createLabel("Spoken as");
		mPronunciationPreviewPanel = new PronunciationPreviewPanel();
		mWordForm = new JPanel(new GridBagLayout());
		mEditButton = TransparencyEnabledButton.createRollOverButton(createEditSpokenAsAction());
		mIconLabel = EditWordComponents.createIconLabel();
		mSaveButton = new JButton();
		
		initLayout();
		// Pre-fills the form with the word as passed in; show() may reload it from the provider's
		// saved copy.
		if (mInitialWord.isPresent()) {
			loadWordIntoUI(mInitialWord.get());
		}
		
	}
	
	private void setVisible(boolean isVisible) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Skips the call when nothing changes; for this APPLICATION_MODAL dialog, Swing's
		// setVisible(true) returns only once the dialog is hidden or disposed.
		if (isVisible == mDialog.isVisible()) {
			return;
		}
		mDialog.setVisible(isVisible);
	}
	
	/**
	 * With no initial word the dialog opens in ADD mode. Otherwise the provider's saved copy
	 * decides: if one exists, its current values replace the pre-filled ones and the dialog opens
	 * in MODIFY. If the word is no longer saved, it opens in ADD with the initial values kept.
	 */
	final void show() {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (!mInitialWord.isPresent()) {
			showInMode(Mode.ADD);
			return;
		}
		Optional<MModalWord> wordInDictionary = mWordProvider.getSavedWord(mInitialWord.get());
		if (wordInDictionary.isPresent()) {
			loadWordIntoUI(wordInDictionary.get());
			showInMode(Mode.MODIFY);
		} else {
			showInMode(Mode.ADD);
		}
	}
	
	private void showInMode(Mode mode) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// For example, MODIFY gives the title "Modify Word".
		mDialog.setTitle(String.format(DIALOG_TITLE_FORMAT, mode.getLabel()));
		mSaveButton.setAction(mModeActionsMap.get(mode));
		
		// Run after the action is swapped in so the new action's enabled state matches the current
		// text; nothing else would set it until the user types.
		handleDocumentChangeEvent();
		setVisible(true);
	}
	
	/**
	 * The spoken form is copied only when pronunciation is supported. A non-empty spoken form
	 * switches to the editable layout so the user sees the text itself rather than only the
	 * preview. Each setText fires the document listeners, so the pronunciation is recomputed along
	 * the way.
	 */
	private void loadWordIntoUI(MModalWord word) {
		mWrittenAsField.setText(word.getWrittenForm());
		if (mPronunciationSupported) {
			mSpokenAsField.setText(word.getSpokenForm());
		}
		if (!mSpokenAsField.getText().isEmpty()) {
			switchSpokenAsToEditable();
		}
		mWordCategoryField.setSelectedItem(word.getCategory());
	}
	
	/**
	 * Row 2 becomes label, icon, preview and Edit button, and row 3 holds only glue. The
	 * components are removed first so they are not added to the panel twice; Container.remove
	 * ignores one that is not currently a child.
	 */
	private void switchSpokenAsToReadOnly() {
		if(!mPronunciationSupported){
			return;
		}
		mWordForm.remove(mPronunciationPreviewPanel.getComponent());
		mWordForm.remove(mSpokenAsField);
		mWordForm.remove(mSpokenAsLabel);
		addRow(mWordForm, SPOKEN_FORM_FIRST_ROW, mSpokenAsLabel, mIconLabel,
				mPronunciationPreviewPanel.getComponent(), mEditButton);
		addRow(mWordForm, SPOKEN_FORM_SECOND_ROW, "", Box.createHorizontalGlue(), Box.createHorizontalGlue(),
				Box.createHorizontalGlue());
		
		mWordForm.revalidate();
		mWordForm.repaint();
	}

	/**
	 * Row 2 becomes label, icon, editable field and a strut as wide as the Edit button, which
	 * keeps column 3 the same width as in the read-only layout. The preview moves under the field
	 * in row 3. Focus then goes to the field so the user can type at once.
	 */
	final void switchSpokenAsToEditable() {
		if(!mPronunciationSupported){
			return;
		}
		int strutWidth = mEditButton.getWidth();
		
		if (strutWidth == 0) {
			strutWidth = EDIT_BUTTON_WIDTH;
		}
		
		mWordForm.remove(mPronunciationPreviewPanel.getComponent());
		mWordForm.remove(mEditButton);
		mWordForm.remove(mSpokenAsLabel);
		addRow(mWordForm, SPOKEN_FORM_FIRST_ROW, mSpokenAsLabel, mIconLabel, mSpokenAsField,
				Box.createHorizontalStrut(strutWidth));
		addRow(mWordForm, SPOKEN_FORM_SECOND_ROW, "", mPronunciationPreviewPanel.getComponent());
		
		mWordForm.revalidate();
		mWordForm.repaint();
		mSpokenAsField.requestFocus();
	}

	/**
	 * Both texts are trimmed. The pronunciation is the one last computed, and because every
	 * document change recomputes it, it matches the current field contents.
	 */
	final MModalWord getWord() {
		return new MModalWord(mWrittenAsField.getText().trim(), mSpokenAsField.getText().trim(), mPronunciation,
				(Category) mWordCategoryField.getSelectedItem());
	}
	
	/**
	 * Category defaults to OTHER and may later be replaced by loadWordIntoUI. The spoken form
	 * starts in the read-only layout. The vertical glue in row 4 takes any extra height when the
	 * dialog is resized, so the rows stay at the top.
	 */
	private void initLayout() {
		Preconditions.checkNotNull(mCancelAction);
		Preconditions.checkNotNull(mWrittenAsField);
		Preconditions.checkNotNull(mSpokenAsField);
		Preconditions.checkNotNull(mWordCategoryField);
		
		mWordCategoryField.setSelectedItem(Category.OTHER);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		addRow(mWordForm, CATEGORY_ROW, "Category", mWordCategoryField);
		addRow(mWordForm, WRITTEN_AS_ROW, "Written as", mWrittenAsField);
		switchSpokenAsToReadOnly();

		mWordForm.add(Box.createVerticalGlue(), new GridBagBuilder().setFill(VERTICAL, 0.0, 1.0)
				.setLocation(0, GLUE_ROW).getConstraints());

		mainPanel.add(mWordForm, BorderLayout.CENTER);
		mainPanel.add(EditWordComponents.createButtonPanel(mSaveButton, new JButton(mCancelAction)), BorderLayout.SOUTH);

		mDialog.setContentPane(mainPanel);
	}

	/**
	 * Pads columns 1 and 3 with horizontal glue so the single component lands in the stretching
	 * column 2.
	 */
	private static void addRow(JPanel panel, int y, String labelText, JComponent component) {
		addRow(panel, y, labelText, Box.createHorizontalGlue(), component, Box.createHorizontalGlue());
	}

	private static void addRow(JPanel panel, int y, String labelText, Component secondComponent,
			Component thirdComponent, Component fourthComponent) {
		addRow(panel, y, EditWordComponents.createLabel(labelText), secondComponent, thirdComponent, fourthComponent);
	}

	/**
	 * Column 0 holds the label, anchored west; column 1 the east-anchored second component; column
	 * 2 the one that takes all extra width (weightx 1.0); column 3 the trailing component.
	 */
	private static void addRow(JPanel panel, int y, JLabel label, Component secondComponent, Component thirdComponent,
			Component fourthComponent) {
		GridBagBuilder builder = new GridBagBuilder();
		panel.add(label, builder.setLocation(0, y).setInsets(0, 0, 0, 5).setAnchor(WEST).getConstraints());
		panel.add(secondComponent,
				builder.setLocation(1, y).setInsets(0, 10, 0, 5).setAnchor(EAST).getConstraints());
		panel.add(thirdComponent,
				builder.setLocation(2, y).setInsets(5, 0, 5, 0).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
		panel.add(fourthComponent, builder.setLocation(3, y).getConstraints());
		
		// Fixed-height strut in the last column gives every row the same minimum height.
		panel.add(Box.createVerticalStrut(EDIT_BUTTON_WIDTH + 2), builder.setLocation(GLUE_ROW, y).getConstraints());
	}

	/**
	 * Every insert, remove or attribute change calls handleDocumentChangeEvent, so the
	 * pronunciation preview and the save button track each keystroke.
	 */
	private JTextField createTextField() {
		JTextField field = new JTextField();
		field.setDocument(new FixedLengthPlainDocument(MAXIMUM_WRITTEN_AS_LENGTH, Acceptor.ACCEPT_ALL));
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				handleDocumentChangeEvent();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				handleDocumentChangeEvent();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				handleDocumentChangeEvent();
			}
		});
		return field;
	}

	/**
	 * The pronunciation is updated before the null check, so the preview stays current even before
	 * a mode action is assigned. Enabling uses StringCheck on the untrimmed written-as text, and
	 * the spoken form never affects it.
	 */
	final void handleDocumentChangeEvent() {
		String writtenAs = mWrittenAsField.getText().trim();
		String spokenAs = mSpokenAsField.getText().trim();
		
		Action currentAction = mSaveButton.getAction();
		
		updatePronunciation(writtenAs, spokenAs);
		
		if (currentAction == null) {
			return;
		}
		
		currentAction.setEnabled(!StringCheck.isStringBlank(mWrittenAsField.getText()));
	}
	
	/**
	 * When pronunciation is unsupported this does nothing, and mPronunciation keeps its last
	 * value, NO_PRONUNCIATION. Otherwise the preview panel is refreshed with each new result.
	 */
	private void updatePronunciation(String writtenAs, String spokenAs) {
		if (mPronunciationSupported) {
			// Use spoken form for pronunciation, but fall back to the written form if it is blank
			String spokenForm = MModalWordUtils.firstNonBlankOrBlank(spokenAs, writtenAs);
			mPronunciation = mPronunciationProvider.get().getPronunciation(spokenForm);
			mPronunciationPreviewPanel.setPronunciation(mPronunciation);
		}
	}
	
	/**
	 * Goes through EnhancedDialog.cancel, which the override in createEnhancedDialog maps to
	 * closeDialog.
	 */
	private static Action createCancelAction(final EnhancedDialog dialog) {
		return new AbstractAction(CANCEL_LABEL) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.cancel();
			}
		};
	}
	
	/**
	 * Both actions are built once per dialog; showInMode only picks which one the save button
	 * carries.
	 */
	private void populateActionMap(Map<Mode, Action> map) {
		map.put(Mode.ADD, createAddAction());
		map.put(Mode.MODIFY, createModifyAction());
	}

	private Action createEditSpokenAsAction() {
		return new AbstractAction("Edit...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				switchSpokenAsToEditable();
			}
		};
	}
	
	/**
	 * Replaces the word the dialog was opened with by the current form contents. The key is the
	 * initial word, not the saved copy show() may have loaded. On failure the error is logged and
	 * shown, and the dialog closes in both outcomes, so the user's edits are not kept after an
	 * error.
	 */
	private Action createModifyAction() {
		return new AbstractAction(MODIFY_LABEL) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Preconditions.checkState(mInitialWord.isPresent(),
						"Programmer error: We are modifying a word but we don't have an initial word.");
				try {
					mWordProvider.updateWord(getInitialWord().get(), getWord());
				} catch (CustomWordProviderException exception) {
					DebugUtilities.printException("Failed to update word [" + getInitialWord().get() + "]", exception);
					mUserPromptInterface.showErrorDialog(MModalAddWordLocalization.getString("EditWord.ModifyError.Title"),
							MModalAddWordLocalization.getString("EditWord.ModifyError.Message", getInitialWord().get()));
				}
				closeDialog();
			}
		};
	}

	/**
	 * The word is captured before the call so the error message names exactly what was submitted.
	 * As with modify, the dialog closes whether or not the add succeeds.
	 */
	private Action createAddAction() {
		return new AbstractAction(ADD_LABEL) {
			@Override
			public void actionPerformed(ActionEvent e) {
				MModalWord word = getWord();
				try {
					mWordProvider.addWord(word);
				} catch (CustomWordProviderException exception) {
					DebugUtilities.printException("Failed to add word [" + word + "]", exception);
					mUserPromptInterface.showErrorDialog(MModalAddWordLocalization.getString("EditWord.AddError.Title"),
							MModalAddWordLocalization.getString("EditWord.AddError.Message", word));
				}
				closeDialog();
			}
		};
	}
	
	final Optional<MModalWord> getInitialWord() {
		return mInitialWord;
	}

	/**
	 * Disposes rather than hides, which also releases a modal show(); the manager calls this on a
	 * stale dialog before opening a new one.
	 */
	final void closeDialog() {
		mDialog.dispose();
	}
	
	/**
	 * The Enter/accept path clicks the save button, so it runs whichever ADD or MODIFY action the
	 * button holds. The title stays the raw format string until showInMode sets it. The window is
	 * registered with WindowPreferenceUtils so its placement is kept in the preferences.
	 */
	private EnhancedDialog createEnhancedDialog(Window parentWindow) {
		final EnhancedDialog dialog = new EnhancedDialog(parentWindow, DIALOG_TITLE_FORMAT,
				Dialog.ModalityType.APPLICATION_MODAL) {
			@Override
			public void ok() {
				mSaveButton.doClick();
			}
			
			@Override
			public void cancel() {
				closeDialog();
			}
		};
		dialog.setIconImage(DIALOG_ICON.getImage());
		dialog.setMinimumSize(DIALOG_MINIMUM_SIZE);
		dialog.setResizable(true);
		WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, dialog, DIALOG_MINIMUM_SIZE, parentWindow,
				"Syrobex Medical Systems/Multi-Method Reporting");
		return dialog;
	}

	/**
	 * Dialog manager for the {@link EditWordDialog} class. Closes the last dialog it showed before showing a new one.
	 */
	public static class EditWordDialogManager {

		private final CustomWordProvider mWordProvider;
		/**
		 * Null until the first showAddOrEditDialog call, which closeDialog checks for.
		 */
		private EditWordDialog mLastDialog;
		
		/**
		 * Instantiate a new instance of this class.
		 * @param wordProvider Provides custom words for the dialogs produced by this manager.
		 */
		public EditWordDialogManager(CustomWordProvider wordProvider) {
			mWordProvider = Preconditions.checkNotNull(wordProvider);
		}
		
		/**
		 * Show the add/edit word dialog; it is in modify mode if the initial word is present and still saved.
		 * @param initialWord The original unmodified user word. If absent, the dialog is in ADD mode.
		 * @param window The parent window of the dialog.
		 * @param userPromptInterface The UI to use when prompting.
		 */
		public void showAddOrEditDialog(Optional<MModalWord> initialWord, Window window,
				UserPromptInterface userPromptInterface) {
			EventQueueUtilities.ensureEventDispatcherThread();
			// The previous dialog is disposed first, so an earlier dialog from this manager is no
			// longer open when the new one appears.
			closeDialog();
			mLastDialog = new EditWordDialog(window, userPromptInterface, mWordProvider, initialWord);
			mLastDialog.show();
		}
		
		/**
		 * Close the last dialog. Manager does nothing if no dialog is present.
		 */
		public void closeDialog() {
			if (mLastDialog != null) {
				mLastDialog.closeDialog();
			}
		}
	}

	/**
	 * Whether the dialog adds a new word or modifies a saved one; the label names the save button
	 * and the title.
	 */
	enum Mode {
		ADD(ADD_LABEL),
		MODIFY(MODIFY_LABEL);

		private final String mLabel;

		Mode(String label) {
			mLabel = label;
		}

		String getLabel() {
			return mLabel;
		}
	}

}
