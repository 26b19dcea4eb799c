/*
 * Swing row editor for one action's shortcut: shows the action's label and icon beside a shortcut
 * editor, checks each entered value for conflicts and reports the outcome as ShortcutTarget values
 * on an observable. Editor events are handled on the Swing event thread, and a conflict may show a
 * popup that holds the edit open until the user answers it. Each finishing path clears the editor,
 * emits an optional target, closes any popup through dialogRequests and completes both subjects,
 * so a panel serves one edit session.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ShortcutEditorPanel<T> extends JPanel {

	static final Insets PADDING = new Insets(2, 2, 2, 2);
	private static final int SPACING = 10;
	private static final String RESET_LABEL = "Reset to Default";
	private static final int ICON_WIDTH = 20;
	private static final int ICON_HEIGHT = 20;
	static final int PREFERRED_WIDTH = 300;
	private static final Icon DEFAULT_ICON = Icons.getScaledIcon(
		"generic_configurator_icon.png", ICON_WIDTH, ICON_HEIGHT);

	/**
	 * False while a conflict popup is pending: isChanged is then false, so commit emits no target
	 * and returns true, and ThirdShortcutTarget events are ignored. onResolved sets it back to
	 * true.
	 */
	private boolean ready = true;
	private final TypedShortcutBinding<T> shortcutBinding;
	private final ShortcutEditor<T> shortcutEditor;
	private final JButton resetButton;
	private final JLabel label;
	/**
	 * Every popup built here is handed this subject's observable; a CloseEvent is emitted on it
	 * before each new conflict check and when finishing.
	 */
	private final PublishSubject<CloseEvent> dialogRequests = PublishSubject.create();
	private final PublishSubject<ShortcutTarget> resultSubject = PublishSubject.create();
	private final ShortcutResolver<T> conflictResolver;

	public ShortcutEditorPanel(DefaultMutableTreeNode node, TypedShortcutBinding<T> dropTarget,
			ShortcutEditorFactory<T> shortcutEditorFactory, ShortcutResolver<T> conflictResolver) {
		super(new BorderLayout());
		resetButton = new JButton(RESET_LABEL);
		resetButton.setVisible(false);
		this.shortcutBinding = Preconditions.checkNotNull(dropTarget);
		this.conflictResolver = Preconditions.checkNotNull(conflictResolver);
		this.shortcutEditor = shortcutEditorFactory.createShortcutEditor(dropTarget);
		this.label = createLabel(dropTarget, true);

		layoutComponents();
		subscribeToEditor();
	}

	public Observable<ShortcutTarget> getResults() {
		return resultSubject.asObservable();
	}

	/**
	 * Emits SECOND only when the value differs from the resolved shortcut and no conflict is
	 * pending, then finishes either way; the result is true when a conflict popup was still
	 * pending.
	 */
	public boolean commit() {
		finish(isChanged() ? Optional.of(ShortcutTarget.SECOND) : Optional.empty());
		return !ready;
	}

	public T getCurrentValue() {
		return shortcutEditor.getValue();
	}

	private boolean isChanged() {
		boolean changed = !getCurrentValue().equals(shortcutBinding.getResolvedShortcut());
		return ready && changed;
	}

	private void layoutComponents() {
		label.setPreferredSize(new Dimension(PREFERRED_WIDTH, resetButton.getPreferredSize().height));
		add(label, BorderLayout.WEST);

		JPanel middle = new JPanel(new BorderLayout(SPACING, 0));
		middle.add(shortcutEditor.getComponent(), BorderLayout.CENTER);
		add(middle, BorderLayout.CENTER);
	}

	static <T> JLabel createLabel(TypedShortcutBinding<T> shortcutBinding, boolean mutedBackground) {
		com.google.common.base.Optional<?> icon = shortcutBinding.getActionDescriptor().getIcon();
		// Descriptor icons are cast to ImageIcon and scaled to 20 by 20; actions without an icon
		// share the pre-scaled DEFAULT_ICON.
		Icon scaled = icon.isPresent()
				? new ScaledImageIcon((ImageIcon) icon.get(), ICON_WIDTH, ICON_HEIGHT) : DEFAULT_ICON;
		JLabel label = new JLabel(shortcutBinding.getActionDescriptor().getLabel(), scaled, SwingConstants.LEFT);
		label.setOpaque(true);
		if (mutedBackground) {
			// The panel background, as ActionTree keeps for its own rows.
			label.setBackground(new javax.swing.JPanel().getBackground());
		}
		return label;
	}

	private Point getPopupLocation() {
		// With the reset button visible the popup goes just below it; otherwise it sits at the
		// right edge of the editor, level with its top, e.g. an editor at screen (100, 50) with
		// visible width 120 places it at (220, 50).
		if (resetButton.isVisible()) {
			Rectangle bounds = resetButton.getVisibleRect();
			Point location = resetButton.getLocationOnScreen();
			return new Point(location.x, location.y + bounds.height);
		} else {
			Rectangle bounds = shortcutEditor.getComponent().getVisibleRect();
			Point location = shortcutEditor.getComponent().getLocationOnScreen();
			return new Point(location.x + bounds.width, location.y);
		}
	}

	private boolean isEditorVisible() {
		return shortcutEditor.getComponent().isShowing() &&
				!shortcutEditor.getComponent().getVisibleRect().isEmpty();
	}

	private void resolveConflicts() {
		if (shortcutBinding.getResolvedShortcut().equals(getCurrentValue())) {
			return;
		} 
		
		Optional<PositionedDialog> blockingDialogPopup = findConflictResolution();
		ready = !blockingDialogPopup.isPresent();
		// On a conflict the popup is shown and focus and selection return to the editor, so the
		// user can type a different shortcut straight away.
		if (!ready) {
			blockingDialogPopup.get().show();
			shortcutEditor.getComponent().requestFocusInWindow();
			shortcutEditor.selectAll();
		}
	}

	private Optional<PositionedDialog> findConflictResolution() {
		// resolveNamed, which also gets this action's id, is tried only when resolve finds
		// nothing; each call receives a factory for the popup it wants shown.
		Optional<PositionedDialog> conflictedAction = conflictResolver.resolve(
			getCurrentValue(), this::createReassignPopup);

		if (conflictedAction.isPresent()) {
			return conflictedAction;
		}

		return conflictResolver.resolveNamed(getCurrentValue(),
				shortcutBinding.getActionDescriptor().getActionId(), this::createConflictPopup);
	}

	private PositionedDialog createConflictPopup(JComponent root, 
			String conflictingId, Optional<KeyedShortcutTarget<T>> toBeReassigned) {
		return new PositionedDialog(this,
				() -> { return isEditorVisible(); },
				() -> { return getPopupLocation(); },
				parent -> buildDialog(parent, root, conflictingId, toBeReassigned),
				dialogRequests.asObservable());
	}

	/**
	 * Runs when the conflict dialog is cancelled: clears the pending state, forwards the shortcut
	 * to reassign if one was given, then finishes with SECOND.
	 */
	private void onResolved(Optional<KeyedShortcutTarget<T>> reassignedShortcut) {
		ready = true;
		if (reassignedShortcut.isPresent()) {
			resultSubject.onNext(reassignedShortcut.get());
		}
		finish(Optional.of(ShortcutTarget.SECOND));
	}

	private PositionedDialog createReassignPopup(String header, String messages) {
		return new PositionedDialog(this,
			() -> { return isEditorVisible(); },
			() -> { return getPopupLocation(); },
			parent -> { return ShortcutConflictDialogs.createConflictDialog(parent, header, messages); },
			dialogRequests.asObservable());
	}

	private JDialog buildDialog(Window parent, JComponent root, 
			String conflictingId, Optional<KeyedShortcutTarget<T>> toBeReassigned) {
		ShortcutConflictDialog dialog = new ShortcutConflictDialog(
			parent, root, conflictingId);

		Observable<?> dialogEvents = dialog.getResultObservable()
				.observeOn(Schedulers.from(SwingUtilities::invokeLater));

		dialogEvents.ofType(ShortcutConflictOk.class)
			.subscribe(given0 -> finish(Optional.of(ShortcutTarget.FIRST)));

		dialogEvents.ofType(ShortcutConflictCancel.class)
			.subscribe(given0 -> onResolved(toBeReassigned));

		return dialog;
	}

	private void finish(Optional<? extends ShortcutTarget> target) {
		shortcutEditor.clear();
		if (target.isPresent()) {
			resultSubject.onNext(target.get());
		}

		// The close request must go out before both subjects complete, since a completed subject
		// emits nothing more.
		dialogRequests.onNext(new CloseEvent());
		resultSubject.onCompleted();
		dialogRequests.onCompleted();
	}

	private void subscribeToEditor() {
		Observable<ShortcutTarget> editorEvents =
				shortcutEditor.getChanges().observeOn(Schedulers.from(SwingUtilities::invokeLater));

		editorEvents
			.ofType(SecondShortcutTarget.class)
			.subscribe(given0 -> onShortcutSet(given0));

		editorEvents
			.ofType(FirstShortcutTarget.class)
			.subscribe(given0 -> finish(Optional.of(given0)));

		editorEvents
			.ofType(ThirdShortcutTarget.class)
			.filter(given0 -> ready)
			.map(given0 -> ShortcutTarget.SECOND)
			.subscribe(given0 -> finish(Optional.of(given0)));
	}

	private void onShortcutSet(SecondShortcutTarget enterShortcut) {
		// Any popup from an earlier attempt is closed before the new value is checked.
		dialogRequests.onNext(new CloseEvent());
		resolveConflicts();
	}
}
