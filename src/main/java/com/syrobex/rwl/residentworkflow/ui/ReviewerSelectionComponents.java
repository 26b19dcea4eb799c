/*
 * Builds the Swing controls for choosing a fellow and an attending reviewer and keeps them in
 * sync: a uses-fellow checkbox and two auto-complete dropdowns, each backed by its own
 * DefaultComboBoxModel. User edits flow from the checkbox and combo item listeners into
 * ReviewerSelectionModel, and model changes flow back through a ReviewerSelectionListener into the
 * dropdowns. Programmatic list loads and reviewer selections detach the item listeners first, so
 * they do not echo back into the model. A shared placeholder item stands for "no reviewer" and
 * heads a list only while nothing is selected. Rows are added to a caller's GridBag panel only
 * when the model requires them.
 */
package com.syrobex.rwl.residentworkflow.ui;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.util.ui.AutoCompleteComboBox;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ReviewerSelectionComponents {

	/**
	 * One placeholder instance shared by both dropdown models; getSelectedReviewer recognises it
	 * by identity, so it must stay this single object.
	 */
	private static final EmptyReviewerComboItem EMPTY_SELECTION = new EmptyReviewerComboItem();
	public static final int PIXELS_BETWEEN_LABEL_AND_DROPDOWN = 5;
	final DefaultComboBoxModel<ReviewerComboItem> mFellowComboBoxModel;
	final DefaultComboBoxModel<ReviewerComboItem> mAttendingComboBoxModel;
	final JCheckBox mFellowEnabledCheckbox;
	final JComboBox<ReviewerComboItem> mFellowComboBox;
	final JComboBox<ReviewerComboItem> mAttendingComboBox;
	private final ReviewerSelectionModel mSelectionModel;

	public ReviewerSelectionComponents(final ReviewerSelectionModel model) {
		mSelectionModel = model;
		// Both combo box models must exist before the combo boxes are built, because
		// createFellowComboBox and createAttendingComboBox read these fields.
		mFellowComboBoxModel = new DefaultComboBoxModel<>();
		mAttendingComboBoxModel = new DefaultComboBoxModel<>();
		mFellowEnabledCheckbox = createFellowEnabledCheckbox(model);
		mFellowComboBox = createFellowComboBox(model);
		mAttendingComboBox = createAttendingComboBox(model);
		// Registered last because the listener writes to the checkbox and both dropdowns, which
		// must already exist.
		model.addSelectionListener(createReviewerSelectionListener());
	}

	private ReviewerSelectionModel.ReviewerSelectionListener createReviewerSelectionListener() {
		return new ReviewerSelectionModel.ReviewerSelectionListener() {
			@Override
			public void usesFellowChanged(final boolean usesFellow) {
				mFellowEnabledCheckbox.setSelected(usesFellow);
				// The fellow dropdown is enabled only while the uses-fellow checkbox is ticked and
				// enabled.
				mFellowComboBox.setEnabled(usesFellow && mFellowEnabledCheckbox.isEnabled());
			}

			@Override
			public void fellowChanged(final Optional<WorklistUser> fellow) {
				// Routes model-side changes through setSelectedReviewer, which for a present
				// reviewer detaches the combo's item listeners so the change is not reported back
				// to the model.
				setSelectedReviewer(mFellowComboBoxModel, mFellowComboBox, fellow);
			}

			@Override
			public void attendingChanged(final Optional<WorklistUser> attending) {
				setSelectedReviewer(mAttendingComboBoxModel, mAttendingComboBox, attending);
			}
		};
	}

	public void setAttendingSelectionEnabled(final boolean enabled) {
		// When the attending row is not shown, this does nothing.
		if (!shouldAddAttendingRow()) {
			return;
		}
		mAttendingComboBox.setEnabled(enabled);
	}

	public void setFellowSelectionEnabled(final boolean enabled) {
		if (!shouldAddFellowRow()) {
			return;
		}
		mFellowEnabledCheckbox.setEnabled(enabled);
		// The dropdown is enabled only when selection is enabled and the model's uses-fellow flag is set.
		mFellowComboBox.setEnabled(enabled && mSelectionModel.isUsesFellowSelected());
	}

	public void addFellowSelectionRow(final JPanel panel, final GridBagBuilder labelLayout,
			final GridBagBuilder dropdownLayout) {
		if (!shouldAddFellowRow()) {
			return;
		}
		// The checkbox doubles as the row label, taking its text from the workflow parameters.
		mFellowEnabledCheckbox.setText(mSelectionModel.getWorkflowParameters().getFellowLabel() + ":");
		mFellowEnabledCheckbox.setSelected(mSelectionModel.isUsesFellowSelected());
		addRow(panel, mFellowEnabledCheckbox, mFellowComboBox, labelLayout, dropdownLayout);
		// Syncs the dropdown with the model's current fellow after the row is laid out; an absent
		// fellow selects the placeholder.
		setSelectedReviewer(mFellowComboBoxModel, mFellowComboBox, mSelectionModel.getSelectedFellow());
	}

	public void addAttendingSelectionRow(final JPanel panel, final GridBagBuilder labelLayout,
			final GridBagBuilder dropdownLayout) {
		if (!shouldAddAttendingRow()) {
			return;
		}
		addRow(panel, createLabel(mSelectionModel.getWorkflowParameters().getAttendingLabel()), mAttendingComboBox,
				labelLayout, dropdownLayout);
		setSelectedReviewer(mAttendingComboBoxModel, mAttendingComboBox, mSelectionModel.getSelectedAttending());
	}

	private static void addRow(final JPanel panel, final JComponent label, final JComponent dropdown,
			final GridBagBuilder labelLayout, final GridBagBuilder dropdownLayout) {
		// Column 0 holds the label and column 1 the dropdown; RELATIVE rows make each call place
		// its pair below the components added before it.
		panel.add(label, labelLayout.setLocation(0, GridBagConstraints.RELATIVE).getConstraints());
		panel.add(dropdown, dropdownLayout.setLocation(1, GridBagConstraints.RELATIVE).getConstraints());
	}

	@VisibleForTesting
	boolean shouldAddFellowRow() {
		// The fellow row needs both reviewer selection and fellow selection to be required, while
		// the attending row needs only the first.
		return mSelectionModel.requiresReviewerSelection() && mSelectionModel.requiresFellowSelection();
	}

	@VisibleForTesting
	boolean shouldAddAttendingRow() {
		return mSelectionModel.requiresReviewerSelection();
	}

	private static JCheckBox createFellowEnabledCheckbox(final ReviewerSelectionModel model) {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.RIGHT);
		checkBox.setOpaque(false);
		checkBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent itemEvent) {
				final int stateChange = itemEvent.getStateChange();
				// Maps each checkbox toggle straight to the model's uses-fellow flag.
				if (ItemEvent.SELECTED == stateChange) {
					model.setUsesFellowSelected(true);
				} else if (ItemEvent.DESELECTED == stateChange) {
					model.setUsesFellowSelected(false);
				}
			}
		});
		return checkBox;
	}

	private JComboBox<ReviewerComboItem> createFellowComboBox(final ReviewerSelectionModel model) {
		return createComboBox(mFellowComboBoxModel, createFellowItemListener(mFellowComboBoxModel, model));
	}

	private JComboBox<ReviewerComboItem> createAttendingComboBox(final ReviewerSelectionModel model) {
		return createComboBox(mAttendingComboBoxModel, createAttendingItemListener(mAttendingComboBoxModel, model));
	}

	public JComboBox<ReviewerComboItem> getFellowComboBox() {
		return mFellowComboBox;
	}

	public JComboBox<ReviewerComboItem> getAttendingComboBox() {
		return mAttendingComboBox;
	}

	public static JLabel createLabel(final String name) {
		return new JLabel(name + ":", SwingConstants.RIGHT);
	}

	public static JPanel createReviewerSelectionContainer(final ReviewerSelectionModel model,
			final ReviewerSelectionView view) {
		final JPanel reviewerSelectionContainer = new JPanel() {
			@Override
			public void setEnabled(final boolean enabled) {
				super.setEnabled(enabled);
				// Enabling or disabling the container also passes the flag on to
				// ReviewerSelectionUtils together with the model and view.
				ReviewerSelectionUtils.setReviewerSelectionEnabled(model, view, enabled);
			}
		};
		reviewerSelectionContainer.setOpaque(false);
		return reviewerSelectionContainer;
	}

	private static JComboBox<ReviewerComboItem> createComboBox(
			final ComboBoxModel<ReviewerComboItem> reviewerComboBoxModel, final ItemListener reviewerSelectionListener) {
		final AutoCompleteComboBox<ReviewerComboItem> reviewerComboBox = new AutoCompleteComboBox<>();
		reviewerComboBox.setModel(reviewerComboBoxModel);
		reviewerComboBox.addItemListener(reviewerSelectionListener);
		reviewerComboBox.setLightWeightPopupEnabled(false);
		return reviewerComboBox;
	}

	private static ItemListener createAttendingItemListener(final ComboBoxModel<ReviewerComboItem> comboBoxModel,
			final ReviewerSelectionModel selectionModel) {
		return new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent itemEvent) {
				// A change of selection fires DESELECTED for the old item and SELECTED for the new
				// one; ignoring the first leaves one model update per change.
				if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				selectionModel.setSelectedAttending(getSelectedReviewer(comboBoxModel));
			}
		};
	}

	private static ItemListener createFellowItemListener(final ComboBoxModel<ReviewerComboItem> comboBoxModel,
			final ReviewerSelectionModel selectionModel) {
		return new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent itemEvent) {
				// Same filtering as the attending listener: only the SELECTED event pushes the new
				// fellow, or absent for the placeholder, into the model.
				if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				selectionModel.setSelectedFellow(getSelectedReviewer(comboBoxModel));
			}
		};
	}

	public void setAttendingsList(final List<WorklistUser> attendingsList) {
		initReviewerList(attendingsList, mAttendingComboBox, mAttendingComboBoxModel);
	}

	public void setFellowsList(final List<WorklistUser> fellowsList) {
		initReviewerList(fellowsList, mFellowComboBox, mFellowComboBoxModel);
	}

	private static void initReviewerList(final Collection<WorklistUser> list,
			final JComboBox<ReviewerComboItem> comboBox, final DefaultComboBoxModel<ReviewerComboItem> comboBoxModel) {
		// Must run on the event dispatch thread because it changes Swing models.
		EventQueueUtilities.ensureEventDispatcherThread();

		// Listeners are detached so that removing, adding and reselecting items sends no
		// selections into the ReviewerSelectionModel; they are reattached at the end.
		final ItemListener[] itemListeners = popItemListeners(comboBox);

		comboBoxModel.removeAllElements();

		final List<SelectedReviewerComboItem> items = Lists.newArrayList();
		for (final WorklistUser reviewer : list) {
			items.add(new SelectedReviewerComboItem(reviewer));
		}
		// Items are ordered by SelectedReviewerItemNameComparator rather than kept in input order.
		Collections.sort(items, new SelectedReviewerComboItem.SelectedReviewerItemNameComparator());
		for (final SelectedReviewerComboItem item : items) {
			comboBoxModel.addElement(item);
		}

		// The placeholder goes in at index 0 and is selected; with three reviewers the model ends
		// as Select... followed by the three sorted reviewers, with Select... chosen.
		clearSelection(comboBoxModel);

		pushItemListeners(comboBox, itemListeners);
	}

	private static void clearSelection(final DefaultComboBoxModel<ReviewerComboItem> comboBoxModel) {
		// Reinserts the placeholder at the top if an earlier selection removed it, then selects
		// it.
		addEmptyItemIfNeeded(comboBoxModel);
		comboBoxModel.setSelectedItem(EMPTY_SELECTION);
	}

	private static void addEmptyItemIfNeeded(final DefaultComboBoxModel<ReviewerComboItem> comboBoxModel) {
		// getIndexOf gives -1 when the placeholder is missing, so it is inserted at most once per
		// model.
		final int index = comboBoxModel.getIndexOf(EMPTY_SELECTION);
		if (index < 0) {
			comboBoxModel.insertElementAt(EMPTY_SELECTION, 0);
		}
	}

	static Optional<WorklistUser> getSelectedReviewer(final ComboBoxModel<ReviewerComboItem> comboBoxModel) {
		EventQueueUtilities.ensureEventDispatcherThread();
		final Object selectedObject = comboBoxModel.getSelectedItem();
		// An empty model with no selection yields null here, which maps to absent just like the
		// placeholder.
		if (selectedObject == null) {
			return Optional.absent();
		}
		// Throws IllegalStateException for anything other than a reviewer item; any reviewer item
		// other than the placeholder is then cast to SelectedReviewerComboItem.
		Preconditions.checkState(selectedObject instanceof ReviewerComboItem, selectedObject + " should be a "
				+ ReviewerComboItem.class + " in these dropdowns");
		if (selectedObject == EMPTY_SELECTION) {
			return Optional.absent();
		}
		return Optional.of(((SelectedReviewerComboItem) selectedObject).getReviewer());
	}

	static void setSelectedReviewer(final DefaultComboBoxModel<ReviewerComboItem> comboBoxModel,
			final JComboBox<ReviewerComboItem> comboBox, final Optional<WorklistUser> newSelectedReviewer) {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (!newSelectedReviewer.isPresent()) {
			// An absent reviewer clears to the placeholder; this path leaves the item listeners
			// attached, so a move to the placeholder reaches the item listener, which reports
			// absent to the model.
			clearSelection(comboBoxModel);
			return;
		}
		final ItemListener[] itemListeners = popItemListeners(comboBox);
		// A new item wrapping the reviewer is selected; DefaultComboBoxModel accepts a selected
		// object even when no equal element is in its list.
		comboBoxModel.setSelectedItem(new SelectedReviewerComboItem(newSelectedReviewer.get()));
		if (newSelectedReviewer.isPresent()) {
			// Once a real reviewer is chosen the placeholder leaves the list, so a list of
			// Select..., A, B becomes A, B with A selected, and a later clear puts the placeholder
			// back.
			comboBoxModel.removeElement(EMPTY_SELECTION);
		}
		pushItemListeners(comboBox, itemListeners);
	}

	private static void pushItemListeners(final JComboBox<ReviewerComboItem> comboBox,
			final ItemListener[] itemListeners) {
		for (final ItemListener itemListener : itemListeners) {
			comboBox.addItemListener(itemListener);
		}
	}

	private static ItemListener[] popItemListeners(final JComboBox<ReviewerComboItem> comboBox) {
		// The returned array lets pushItemListeners reattach the same listeners afterwards, so
		// each pop must be paired with a push.
		final ItemListener[] itemListeners = comboBox.getItemListeners();
		for (final ItemListener itemListener : itemListeners) {
			comboBox.removeItemListener(itemListener);
		}
		return itemListeners;
	}

}
