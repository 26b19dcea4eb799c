/*
 * Builds and tracks a radio-button group of peer-review opinions. fetchOpinions asks the task
 * executor for the opinion fields, and on success setOpinions sorts them, turns each into a
 * PeerReviewOptionModel and builds the form that getComponent exposes. Until then, or after reset,
 * the component is absent. Each button's item listener calls setSelectedOption, which records the
 * choice and notifies the registered listeners only when it changes. Because the form preselects
 * its first button, building it already fires one selection event.
 */
package com.syrobex.rwl.workflowquality;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskFutures;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class PeerReviewOpinionComponent {

  private final List<OpinionComponentListener> mListeners;

  /**
   * Absent until a button is selected; since createOptionForm preselects the first button, it is
   * present once setOpinions succeeds.
   */
  private Optional<PeerReviewOptionModel> mSelectedOption;

  private Optional<JComponent> mComponent;

  private final PeerReviewTaskExecutor mPeerReviewTaskExecutor;

  public PeerReviewOpinionComponent(PeerReviewTaskExecutor peerReviewTaskExecutor) {
    mListeners = new ArrayList<>();
    mSelectedOption = Optional.absent();
    mComponent = Optional.absent();
    mPeerReviewTaskExecutor = peerReviewTaskExecutor;
  }

  TaskFuture<Void> fetchOpinions() {
    TaskFuture<Collection<CustomUserField>> future = mPeerReviewTaskExecutor.fetchPeerReviewOpinions();
    future.onSuccess(updateOpinions());
    // Callers get a Void future, so they can wait for the form to be built without seeing the raw
    // fields.
    return TaskFutures.asVoidFuture(future);
  }

  Optional<PeerReviewOptionModel> getSelectedOpinion() {
    return mSelectedOption;
  }

  Optional<JComponent> getComponent() {
    return mComponent;
  }

  void addListener(OpinionComponentListener listener) {
    mListeners.add(listener);
  }

  void removeListener(OpinionComponentListener listener) {
    mListeners.remove(listener);
  }

  void reset() {
    // Listeners are kept. The old form's buttons still call setSelectedOption if they are clicked.
    mComponent = Optional.absent();
    mSelectedOption = Optional.absent();
  }

  final void setOpinions(Collection<CustomUserField> opinions) {
    // Sorting uses the comparator shared with PeerReviewPanel, so the opinions appear in the same
    // order as there.
    List<CustomUserField> sorted = CollectionUtilities.sort(opinions, PeerReviewPanel.CUSTOM_USER_FIELD_COMPARATOR);
    List<PeerReviewOptionModel> opinionModels = createModels(sorted);
    // An empty collection fails the precondition in createOptionForm with
    // IllegalArgumentException, and mComponent is left as it was.
    mComponent = Optional.<JComponent>of(createOptionForm(opinionModels));
  }

  private JComponent createOptionForm(List<PeerReviewOptionModel> models) {
    Preconditions.checkArgument(models != null && !models.isEmpty());

    JComponent component = new JPanel(new GridBagLayout());
    component.setOpaque(false);

    GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

    int rowIndex = 0;
    ButtonGroup radioButtonGroup = new ButtonGroup();

    for (PeerReviewOptionModel model : models) {
      AbstractButton radioButton = createOptionButton(model);
      radioButtonGroup.add(radioButton);

      component.add(radioButton, builder.setLocation(0, rowIndex).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
      // The glue in column 1 gives each row the same two-column shape as the forms built by
      // OptionModelUtil.
      component.add(Box.createHorizontalGlue(), builder.setLocation(1, rowIndex).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

      rowIndex += 1;
    }

    // ButtonGroup hands out its buttons in the order they were added, so the first sorted opinion
    // is selected. This fires its item listener and notifies the listeners. For example, sorted
    // opinions [A, B, C] leave A as the selected opinion.
    radioButtonGroup.getElements().nextElement().setSelected(true);

    return component;
  }

  private JRadioButton createOptionButton(PeerReviewOptionModel model) {
    Preconditions.checkNotNull(model);
    // The button gets a plain label, not an Action, so its selection reaches the model only
    // through the item listener.
    JRadioButton button = new JRadioButton(model.getLabel());
    button.setOpaque(false);
    button.addItemListener(createSelectionChangedListener(model));
    return button;
  }

  private ItemListener createSelectionChangedListener(final PeerReviewOptionModel model) {
    return new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent event) {
        if (event.getID() != ItemEvent.ITEM_STATE_CHANGED) {
          return;
        }

        // Deselection events are ignored; only the newly selected button updates the selected
        // option.
        if (event.getStateChange() == ItemEvent.SELECTED) {
          setSelectedOption(model);
        }
      }
    };
  }

  final void setSelectedOption(PeerReviewOptionModel option) {
    // The comparison is by identity: reselecting the same model instance sends no event, while a
    // distinct model with equal values would.
    if (option == mSelectedOption.orNull()) {
      return;
    }

    mSelectedOption = Optional.of(option);
    // The field is updated before listeners are called, so they can read getSelectedOpinion;
    // listeners run in the order they were registered.
    fireSelectionChanged(option);
  }

  private void fireSelectionChanged(PeerReviewOptionModel option) {
    for (OpinionComponentListener listener : mListeners) {
      listener.selectedOpinionChanged(option);
    }
  }

  private TaskResultHandler<Collection<CustomUserField>> updateOpinions() {
    return new TaskResultHandler<Collection<CustomUserField>>() {

      @Override
      public void handle(Collection<CustomUserField> result) {
        setOpinions(result);
      }
    };
  }

  private static List<PeerReviewOptionModel> createModels(List<CustomUserField> list) {
    List<PeerReviewOptionModel> models = new ArrayList<>();
    for (CustomUserField customUserField : list) {
      models.add(new PeerReviewOptionModel(customUserField.getName(), customUserField.isNoteRequired(), getLocalizedLabel(customUserField)));
    }
    return models;
  }

  private static String getLocalizedLabel(CustomUserField userField) {
    // The label is always the English-language entry, whatever the default locale is.
    return userField.getLabel(Locale.ENGLISH.getLanguage()).getText();
  }
}
