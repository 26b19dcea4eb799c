/*
 * Builds the editable row for one action's keyboard shortcut: a label with the action's icon, a
 * ShortcutTextField that captures a key sequence, and a reset button shown only for modified
 * bindings. Key changes go from the field's listener to a reserved-shortcut check, then to the
 * store's conflict search. A clash opens a ReassignShortcutDialog whose callbacks apply a
 * resolution, revert the edit, or move editing to the conflicting node. The panel holds at most
 * one popup dialog, and hierarchy listeners keep it placed next to the row. The static createRow
 * builds a read-only version of the same layout for rendering.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ActionRowPanel extends JPanel {

    /**
     * Shared with getRowHeight, so the measured stub button is exactly as tall as the real reset
     * button.
     */
    private static final Insets MARGIN = new Insets(2, 2, 2, 2);
    private static final int GAP = 10;
    private static final String RESET_LABEL = "Reset to Default";
    private static final int ICON_SIZE = 20;
    private static final int ICON_HEIGHT = 20;
    private static final int LABEL_WIDTH = 300;
    /**
     * Fallback icon for createLabel when the action descriptor has none, at the same 20x20 size
     * used for scaled descriptor icons.
     */
    private static final Icon CONFIGURATOR_ICON = Icons.getScaledIcon("generic_configurator_icon.png", 20, 20);

    final ActionKeyBinding item;
    final ShortcutKeysEditor store;

    final ShortcutTextField field;

    private final JButton resetButton;
	private final JLabel titleLabel;
    private final DefaultMutableTreeNode treeNode;

    /**
     * The single dialog currently shown for this row, or null; closePopup disposes it and clears
     * the reference before a new one is assigned.
     */
    private AbstractShortcutDialog popup = null;

    /**
     * All three arguments must be non-null. The reset button is created before layoutComponents
     * runs because the label height is taken from it, and the field is created with a listener
     * that calls back into this panel.
     */
    public ActionRowPanel(DefaultMutableTreeNode node, ActionKeyBinding item, ShortcutKeysEditor store) {
    	super(new BorderLayout());
        this.treeNode = Preconditions.checkNotNull(node);
        this.item = Preconditions.checkNotNull(item);
        this.store = Preconditions.checkNotNull(store);

        this.resetButton = createResetButton(item);
        this.field = createTextField(item);
        this.titleLabel = createLabel(item, true);
        installHierarchyListener();

        layoutComponents();
    }

    /**
     * Closes any popup, runs the conflict search on the field's current sequence, then detaches
     * the field listener. It returns true when that sequence is reserved or clashes with another
     * action, and false only when it is free.
     */
    public boolean apply() {
        closePopup();

        ShortcutMappings conflicts = this.store.findConflicts(this.item.getActionDescriptor().getActionId(), getSequence());

        this.field.unregisterListener();
        return ReservedShortcutDialog.isReserved(getSequence()) || !conflicts.isEmpty();

    }

    public ShortcutKeysSequence getSequence() {
        return this.field.getSequence();
    }

    /**
     * Builds a non-editable row for the renderer. The label is created without its own highlight,
     * so when highlighted is set the selection color comes only from here, painting the label and
     * outlining the display field.
     */
    public static JComponent createRow(ActionKeyBinding item, boolean highlighted) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        JLabel label = createLabel(item, false);
        // Uses the same label width and button-based height as the editor row, so
        // rendered and edited rows line up.
        label.setPreferredSize(new Dimension(LABEL_WIDTH, getRowHeight()));

        JTextField field = ShortcutTextField.createDisplayField(item.getResolvedKeys());

        if (highlighted) {
        	label.setBackground(ActionTree.SELECTED_COLOR);
        	field.setBorder(BorderFactory.createLineBorder(ActionTree.SELECTED_COLOR));
        }
        panel.add(label, BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        return panel;
	}

    /**
     * Moving or resizing an ancestor, for example by scrolling or dragging the window, repositions
     * an open popup so it stays attached to this row.
     */
    private void installHierarchyListener() {
        addHierarchyBoundsListener(new HierarchyBoundsListener() {

            @Override
            public void ancestorResized(HierarchyEvent e) {
                updatePopupPosition();
            }

            @Override
            public void ancestorMoved(HierarchyEvent e) {
                updatePopupPosition();
            }
        });
    }

    /**
     * Does nothing without a popup. It hides the popup while the field is scrolled fully out of
     * view, and shows it again at a recomputed screen position once any part of the field is
     * visible.
     */
    final void updatePopupPosition() {
        if (this.popup == null) return;

        if (!this.field.getVisibleRect().isEmpty()) {
            this.popup.setVisible(true);
            this.popup.setLocation(getPopupLocation());
        } else {
            this.popup.setVisible(false);
        }
    }

    /**
     * Measures a throwaway button with MARGIN to get the height a reset button would have, so the
     * static createRow can size labels without a panel instance.
     */
    private static int getRowHeight() {
        JButton stub = new JButton("test");
        stub.setMargin(MARGIN);
        return stub.getPreferredSize().height;
    }

    /**
     * Callbacks for a conflict found while typing. Apply hands the new sequence and the clashing
     * mappings to the store, cancel restarts the edit through revert, and confirm moves editing to
     * the first conflicting action.
     */
    private ConflictDialogListener createCallback(final ShortcutMappings mappings) {
        return new ConflictDialogListener() {

            @Override
            public void onApply() {
                ActionRowPanel.this.store.applyConflictResolution(
                	ActionRowPanel.this.item.getActionDescriptor(),
                	getSequence(),
                    mappings
                );

                // Detached after applying so later field events no longer reach this row.
                ActionRowPanel.this.field.unregisterListener();
            }

            @Override
            public void onCancel() {
                ActionRowPanel.this.revert();
            }

            @Override
            public void onConfirm() {
                selectConflictingNode(mappings);
            }
        };
    }

    /**
     * Returns true after opening the reserved-shortcut dialog, so the caller skips the conflict
     * search; any other sequence returns false and opens no popup.
     */
    private boolean showConflictIfAny(ShortcutKeysSequence sequence) {
    	if (ReservedShortcutDialog.isReserved(sequence)) {
    		this.popup = new ReservedShortcutDialog(SwingUtilities.getWindowAncestor(this));
    		showPopup();
    		return true;
    	}

    	return false;
	}

	/**
	 * Callbacks for the reset flow. Apply writes every shortcut held in mappings for this action.
	 * Unlike createCallback, confirm also detaches the field listener before editing moves to the
	 * conflicting node.
	 */
	private ConflictDialogListener createResetCallback(final ShortcutMappings mappings) {
        return new ConflictDialogListener() {

            @Override
            public void onApply() {
                ActionRowPanel.this.store.applyShortcuts(
                	ActionRowPanel.this.item.getActionDescriptor(),
                    mappings.getAllShortcuts()
                );

                ActionRowPanel.this.field.unregisterListener();
            }

            @Override
            public void onCancel() {
                ActionRowPanel.this.revert();
            }

            @Override
            public void onConfirm() {
                ActionRowPanel.this.field.unregisterListener();
                ActionRowPanel.this.selectConflictingNode(mappings);
            }
        };
    }

    /**
     * Restarts editing on this row's own node. The listener is detached and the current edit is
     * cancelled before the store starts a fresh edit at the same tree path.
     */
    final void revert() {
        this.field.unregisterListener();
        this.store.cancelEditing();
        TreePath stringTreePath = new TreePath(this.treeNode.getPath());
        this.store.startEditing(stringTreePath);
	}

    private void layoutComponents() {
        // The label height follows the reset button's preferred height, the same value
        // getRowHeight measures, so edited and rendered rows match.
        this.titleLabel.setPreferredSize(new Dimension(LABEL_WIDTH, this.resetButton.getPreferredSize().height));
    	add(this.titleLabel, BorderLayout.WEST);

    	JPanel panel = new JPanel(new BorderLayout(GAP, 0));
    	panel.add(this.field, BorderLayout.CENTER);
    	panel.add(this.resetButton, BorderLayout.EAST);
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Uses the descriptor's icon scaled to 20x20 when present, otherwise CONFIGURATOR_ICON.
     * setOpaque is required, because otherwise the highlight background would not be painted.
     */
    private static JLabel createLabel(ActionKeyBinding item, boolean highlighted) {
    	Icon icon = CONFIGURATOR_ICON;
    	Optional<ImageIcon> realIcon = item.getActionDescriptor().getIcon();
    	if (realIcon.isPresent()) {
    		icon = new ScaledImageIcon(realIcon.get(), ICON_SIZE, ICON_HEIGHT);
    	}

    	JLabel label = new JLabel(item.getActionDescriptor().getLabel(), icon, SwingConstants.LEFT);
        label.setOpaque(true);

        if (highlighted) {
        	label.setBackground(ActionTree.SELECTED_BACKGROUND);
        }

        return label;
	}

    private ShortcutTextField createTextField(ActionKeyBinding item) {
    	ShortcutTextField field = new ShortcutTextField(
            item.getActionDescriptor(),
    		item.getResolvedKeys(),
    		createListener()
    	);

    	field.selectAll();

    	return field;
	}

    private Action createResetAction() {
        // The button does not reset directly; it opens the reset flow through showEditor, which
        // checks the default keys for conflicts first.
        return new AbstractAction(RESET_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
            	ActionRowPanel.this.showEditor();
            }
        };
    }

    /**
     * The button is visible only for modified bindings. Its text then appends the default keys,
     * rendered with the given separators, in parentheses, and the same text is set as the tooltip.
     */
    private JButton createResetButton(ActionKeyBinding item) {
    	JButton resetButton = new JButton(createResetAction());
        resetButton.setMargin(MARGIN);
        resetButton.setVisible(item.isModified());

        if (item.isModified()) {
        	String label = item.getDefaultKeys().asString(", ", "+");
            RollOverUtilities.enableRollOverEffect(resetButton);

            // A blank rendering, which happens when there are no default keys, leaves the bare
            // label and no tooltip.
            if (!StringCheck.isStringBlank(label)) {
            	resetButton.setToolTipText(label);
            	resetButton.setText(RESET_LABEL + " (" + label + ")");
            } else {
            	resetButton.setText(RESET_LABEL);
            }
        }

        return resetButton;
    }

    /**
     * Reset flow: conflicts are searched for the default keys. With none, a ResetShortcutDialog
     * confirms the reset; otherwise a ReassignShortcutDialog in resetting mode lists the clashes.
     * Both use the reset callbacks, so apply writes the mappings' shortcuts for this action.
     */
    final void showEditor() {
        closePopup();
        ShortcutMappings shortcutMappings = this.store.findConflicts(this.item.getActionDescriptor().getActionId(), this.item.getDefaultKeys());
        if (shortcutMappings.isEmpty()) {
        	this.popup = new ResetShortcutDialog(
                SwingUtilities.getWindowAncestor(this),
                this.item.getActionDescriptor(),
                createResetCallback(shortcutMappings)
            );

            showPopup();
        } else {
        	showEditPopup(
                this.item.getActionDescriptor().getActionId(),
            	this.item.getDefaultKeys(),
            	createResetCallback(shortcutMappings),
            	true,
                shortcutMappings
            );
        }
    }

    /**
     * Replaces the popup with a reassign dialog built from the sequence's text and the clashing
     * mappings. The resetting flag tells the dialog whether the reset flow or typing opened it.
     */
    private void showEditPopup(
            String actionId,
        	ShortcutKeysSequence sequence,
        	ConflictDialogListener listener,
        	boolean resetting,
            ShortcutMappings shortcuts) {

        this.popup = new ReassignShortcutDialog(
            SwingUtilities.getWindowAncestor(this),
        	sequence.toString(),
        	shortcuts,
            actionId,
            resetting,
        	listener
        );

        showPopup();
    }

    /**
     * Places the popup just below the reset button when it is visible, otherwise at the right edge
     * of the field's visible part. For example, a field at screen x=400 that shows 250 pixels
     * gives x=650 at the field's top. The row must be showing, since getLocationOnScreen throws
     * otherwise.
     */
    private Point getPopupLocation() {
        if (this.resetButton.isVisible()) {
            Rectangle bounds = this.resetButton.getVisibleRect();
            Point location = this.resetButton.getLocationOnScreen();
            return new Point(location.x, location.y + bounds.height);
        } else {
            Rectangle bounds = this.field.getVisibleRect();
            Point location = this.field.getLocationOnScreen();
            return new Point(location.x + bounds.width, location.y);
        }
    }

    /**
     * Does nothing when no popup is open. Clearing the reference stops updatePopupPosition from
     * touching a disposed dialog.
     */
    final void closePopup() {
        if (this.popup != null) {
            this.popup.dispose();
            this.popup = null;
	    }
	}

	/**
	 * Focus returns to the field after the dialog appears, so further keystrokes still reach the
	 * field and replace the selected text.
	 */
	private void showPopup() {
        this.popup.setLocation(getPopupLocation());
        this.popup.setVisible(true);

        this.field.requestFocusInWindow();
        this.field.selectAll();
	}

    /**
     * Called by the field listener after the reserved check has passed. If the sequence is
     * conflict-free but commit is false, editing stays open.
     */
    final void onShortcutChanged(ActionDescriptor action, ShortcutKeysSequence sequence, boolean commit) {
        ShortcutMappings conflicts = this.store.findConflicts(action.getActionId(), sequence);
        // A clash opens the conflict dialog; without one, a committed change ends the edit and stays
        // pending until the preferences are saved.
        if (!conflicts.isEmpty()) {
            showEditPopup(
            	action.getActionId(),
            	sequence,
            	createCallback(conflicts),
            	false,
                conflicts
            );

            return;
        }

        if (commit) this.store.stopEditing();
    }

    /**
     * Moves editing to the first action id in the key set of the assigned shortcuts, so which
     * conflict is chosen depends on that map's iteration order. Both checks throw
     * IllegalArgumentException, one when the mappings are empty and one when the id has no tree
     * node.
     */
    protected void selectConflictingNode(ShortcutMappings shortcuts) {
        Iterator<String> it = shortcuts.getAssignedShortcuts().keySet().iterator();
        Preconditions.checkArgument(it.hasNext());

        Optional<DefaultMutableTreeNode> node = this.store.findNode(it.next());
        Preconditions.checkArgument(node.isPresent());

        this.store.startEditing(new TreePath(node.get().getPath()));
    }

    /**
     * For each change, the listener closes the old popup, then runs the reserved check, then
     * handles conflicts. Cancel closes the popup, detaches the listener and cancels editing in the
     * store.
     */
    private ShortcutChangeListener createListener() {
        return new ShortcutChangeListener() {

            @Override
            public void onSequenceChanged(ActionDescriptor action, ShortcutKeysSequence sequence, boolean commit) {
                ActionRowPanel.this.closePopup();
                if (showConflictIfAny(sequence)) return;
                onShortcutChanged(action, sequence, commit);
            }

            @Override
            public void onCancel() {
                ActionRowPanel.this.closePopup();
                ActionRowPanel.this.field.unregisterListener();
                ActionRowPanel.this.store.cancelEditing();
            }
        };
    }

}
