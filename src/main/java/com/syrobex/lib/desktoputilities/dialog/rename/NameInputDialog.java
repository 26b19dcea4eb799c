/*
 * Builds application-modal Swing dialogs that ask for a name, in two modes that share one layout
 * path. createDialog wires a rename task through RenameActions and returns the dialog without
 * showing it. getNameFromInputDialog shows the dialog, waits, and returns what the user entered.
 * Both modes build a DialogContext, holding the OK action, the cancel action and a validating text
 * field, which initializeDialog then lays out and wires. The OK action's enabled state follows the
 * field's canSave through a listener, so only a saveable value can be confirmed.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import static com.syrobex.lib.desktoputilities.dialog.rename.DialogRenameLocalization.getString;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.CloseHandlingDialog;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class NameInputDialog {
	public static final int MAXIMUM_NAME_LENGTH = 35;
	private static final String FIELD_NAME = "name";
	private static final String TEXT_FIELD_LABEL =
			getString("NameInputDialog.EnterNewName.TextField.Label");
	private static final int SMALL_INSET = 5;
	private static final int LARGE_INSET = 10;


	public static <R> JDialog createDialog(Window parent,
			String dialogTitle,
			String currentName,
			Set<String> otherNames,
			ExecutableTask<String, R> renameTask,
			int nameLengthLimit) {

		CloseHandlingDialog dialog = createDialog(parent, dialogTitle);
		DialogContext dialogContext = createRenameDialogContext(
				currentName, otherNames, renameTask, dialog, nameLengthLimit);
		initializeDialog(dialogContext, parent, dialog);

		return dialog;
	}

	public static Optional<String> getNameFromInputDialog(Window parent,
														  String dialogTitle,
														  String currentName,
														  Set<String> otherNames,
														  String sameNameMessage,
														  int nameLengthLimit) {

		// A holder that the done action can write from inside its anonymous class; it stays null
		// on cancel or window close, which yields an empty Optional.
		AtomicReference<String> result = new AtomicReference<>();
		CloseHandlingDialog dialog = createDialog(parent, dialogTitle);
		DialogContext dialogContext = createChangeNameInputDialogContext(
				currentName, otherNames, dialog, result, sameNameMessage, nameLengthLimit);
		initializeDialog(dialogContext, parent, dialog);

		// On an application-modal dialog, setVisible blocks until the dialog is disposed, so the
		// result is read only after the user has finished.
		dialog.setVisible(true);
		return Optional.ofNullable(result.get());
	}

	private static CloseHandlingDialog createDialog(Window parent, String dialogTitle) {
		return new CloseHandlingDialog(parent, dialogTitle, Dialog.ModalityType.APPLICATION_MODAL);
	}

	private static void initializeDialog(DialogContext dialogContext, Window parent, CloseHandlingDialog dialog) {
		dialog.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());
		dialog.setResizable(false);

		JButton doneButton = new JButton(dialogContext.mOkAction);
		final JButton cancelButton = new JButton(dialogContext.mCancelAction);

		JPanel mainPanel = createMainPanel(dialogContext.mInputControl, doneButton, cancelButton);
		dialog.getContentPane().add(mainPanel);
		// Packing after the content is added sizes the dialog to its preferred size, and centering
		// below then uses that final size.
		dialog.pack();

		// Closing from the window frame runs the same cancel action, so in rename mode it goes
		// through RenameActions.cancel and in input mode no result is set.
		dialog.setCloseActionHandler(dialogContext.mCancelAction::actionPerformed);
		dialog.getRootPane().setDefaultButton(doneButton);

		// With a null parent the dialog keeps its default location.
		if (parent != null) {
			GuiUtilities.centerWindowOnParent(parent, dialog);
		}
	}

	private static JPanel createMainPanel(Component inputControl, JButton doneButton, JButton cancelButton) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(createSpacingBorder(LARGE_INSET));

		mainPanel.add(inputControl, BorderLayout.CENTER);
		mainPanel.add(createActionPanel(doneButton, cancelButton), BorderLayout.SOUTH);
		return mainPanel;
	}

	private static JPanel createActionPanel(JButton doneButton, JButton cancelButton) {
		JPanel actionPanel = new JPanel(new GridBagLayout());
		GridBagBuilder gridBag = new GridBagBuilder()
				.setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET, SMALL_INSET)
				.setAnchor(GridBagConstraints.WEST);

		// Columns run glue 0, done 1, cancel 2, glue 3, so a glue filler sits on each side of the
		// two buttons.
		int column = 0;
		actionPanel.add(
				Box.createHorizontalGlue(),
				gridBag.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(column++, 0).getConstraints());
		actionPanel.add(doneButton, gridBag.setLocation(column++, 0).getConstraints());
		actionPanel.add(cancelButton, gridBag.setLocation(column++, 0).getConstraints());
		actionPanel.add(
				Box.createHorizontalGlue(),
				gridBag.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(column++, 0).getConstraints());

		return actionPanel;
	}

	private static Border createSpacingBorder(int size) {
		return BorderFactory.createEmptyBorder(size, size, size, size);
	}

	private static DialogContext createChangeNameInputDialogContext(String currentName,
																	Set<String> otherNames,
																	final JDialog dialog,
																	AtomicReference<String> result,
																	String sameNameMessage,
																	int nameLengthLimit) {

		// The holder must start empty, so a non-null value afterwards can only come from the done
		// action.
		Preconditions.checkState(result.get() == null);

		final UniqueValueValidator uniqueNameValidator =
				UniqueValueValidator.createCaseInsensitiveValidatorWithVerboseSame(
						currentName, otherNames, FIELD_NAME, sameNameMessage, nameLengthLimit);

		final ValidatingTextField ui = createNameEditorComponent(currentName, nameLengthLimit, uniqueNameValidator);

		Action doneAction = new AbstractAction(getString("NameInputDialog.Done.Action.Name")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Guava throws IllegalStateException if done is performed while the field cannot
				// save, rather than returning an invalid name.
				Preconditions.checkState(ui.canSave());
				result.set(ui.getCurrentValue());
				dialog.dispose();
			}
		};

		// Sets the enabled state for the initial text; later changes come through the listener set
		// up below.
		doneAction.setEnabled(ui.canSave());

		Action cancelAction = new AbstractAction(getString("NameInputDialog.Cancel.Action.Name")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};

		// Wired after both actions exist, so the first field notification already has an action to
		// update.
		setupChangeListener(ui, doneAction);

		return new DialogContext(doneAction, cancelAction, ui.getComponent());
	}

	private static ValidatingTextField createNameEditorComponent(
			String currentName, int nameLengthLimit, UniqueValueValidator uniqueNameValidator) {
		// The field is at least as wide as the limit and grows for a longer existing name: a
		// current name of 40 characters with a limit of 35 gives width 40.
		int fieldWidth = Math.max(currentName.length(), nameLengthLimit);
		ValidatingTextField seriesNameComponent = new ValidatingTextField(
				currentName, uniqueNameValidator, TEXT_FIELD_LABEL, fieldWidth);
		return seriesNameComponent;
	}

	/**
	 * Rename mode passes the task context's item name to the validator and leaves the actions to
	 * RenameActions, which runs the task.
	 */
	private static <R> DialogContext createRenameDialogContext(String currentName,
															   Set<String> otherNamesInSeries,
															   ExecutableTask<String, R> renameTask,
															   JDialog dialog,
															   int nameLengthLimit) {
		final UniqueValueValidator uniqueNameValidator =
				UniqueValueValidator.createCaseInsensitiveValidator(currentName, otherNamesInSeries, FIELD_NAME,
						renameTask.getTaskContext().getItemName(), nameLengthLimit);

		final ValidatingTextField renameComponent =
				createNameEditorComponent(currentName, nameLengthLimit, uniqueNameValidator);

		RenameActions actions = new RenameActions<>(
				currentName, createRenameActionsContext(dialog, renameComponent), renameTask);
		Action renameAction = actions.getRenameAction();
		renameAction.setEnabled(renameComponent.canSave());
		setupChangeListener(renameComponent, renameAction);
		return new DialogContext(
				renameAction, actions.getCancelAction(), renameComponent.getComponent());
	}

	/**
	 * Each field notification re-evaluates canSave and ignores the value passed in.
	 */
	private static void setupChangeListener(final ValidatingTextField componentUi, final Action doneAction) {
		componentUi.setListener(s -> doneAction.setEnabled(componentUi.canSave()));
	}

	/**
	 * Adapts the dialog and field for RenameActions: the new name is read from the field when the
	 * action runs, close disposes the dialog, and the dialog is handed out for the executor.
	 */
	private static RenameActionsContext createRenameActionsContext(JDialog dialog, ValidatingTextField componentUi) {
		return new RenameActionsContext() {
			@Override
			public String getNewName() {
				return componentUi.getCurrentValue();
			}

			@Override
			public void close() {
				dialog.dispose();
			}

			@Override
			public JDialog getComponent() {
				return dialog;
			}
		};
	}
}
