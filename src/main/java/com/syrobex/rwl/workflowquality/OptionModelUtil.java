/*
 * Turns custom user fields into option models whose Swing actions carry the field's English label,
 * start enabled and unselected, and lays those models out as a two-column grid of check boxes or
 * radio buttons. createOptionModels asks the factory for one action per field and hands each to
 * createOptionModel. buildOptionForm then gives each model one row: its button in column 0, and
 * either a note text field or glue in column 1. A note field follows its button's selection
 * through an item listener and is stored on the button as a client property, which
 * getNoteComponent reads back later.
 */
package com.syrobex.rwl.workflowquality;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.workflowquality.CustomUserField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class OptionModelUtil {

  /**
   * buildOptionForm stores each note field under this key and getNoteComponent reads it back, so
   * both must use this same constant.
   */
  private static final String NOTE_COMPONENT_PROPERTY = "OptionModelUtil.NoteComponent";

  /*
   * Option model is a model for an option appearing in the option panels (action
   * and opinion).
   */
  static interface OptionActionFactory {

    /**
     * Called once per field by createOptionModels; setupOptionAction then relabels and deselects
     * the returned action, so an action shared between fields would end up with the last field's
     * label.
     */
    Action newOptionAction(CustomUserField customUserField);
  }

  public static List<OptionModel> createOptionModels(Collection<CustomUserField> customUserFields, final OptionActionFactory optionActionFactory) {
    return CollectionUtilities.collectIgnoreNull(customUserFields, new Function<CustomUserField, OptionModel>() {

      @Override
      public OptionModel apply(CustomUserField customUserField) {
        return OptionModelUtil.createOptionModel(customUserField, optionActionFactory.newOptionAction(customUserField));
      }
    });
  }

  static OptionModel createOptionModel(CustomUserField optionData, Action optionAction) {
    // The label is always taken from the English-language entry, whatever the default locale is.
    setupOptionAction(optionAction, optionData.getLabel(Locale.ENGLISH.getLanguage()).getText());
    return new OptionModel(optionData.getName(), optionAction, optionData.isNoteRequired());
  }

  private static void setupOptionAction(Action action, String label) {
    action.setEnabled(true);
    action.putValue(Action.NAME, label);
    // A JCheckBox or JRadioButton built from this action takes its selected state from
    // SELECTED_KEY, so every button starts unchecked.
    action.putValue(Action.SELECTED_KEY, false);
  }

  /**
   * The note field built beside the option's button by buildOptionForm, or null when the option
   * takes no note.
   */
  static Component getNoteComponent(AbstractButton optionButton) {
    return (Component) optionButton.getClientProperty(NOTE_COMPONENT_PROPERTY);
  }

  public static List<OptionModel> findSelectedOptions(List<OptionModel> models) {
    return CollectionUtilities.filter(models, new Predicate<OptionModel>() {
      @Override
      public boolean apply(OptionModel model) {
        return model.isSelected();
      }
    });
  }

  public static void resetOptionModels(List<OptionModel> models) {
    for (OptionModel model : models) {
      model.reset();
    }
  }

  /**
   * When noteForSelectedOptionOnly is true, the buttons are radio buttons in one ButtonGroup, so
   * at most one can be selected; when false, they are independent check boxes.
   */
  public static JComponent buildOptionForm(List<OptionModel> models, boolean noteForSelectedOptionOnly) {
    JComponent component = new JPanel(new GridBagLayout());
    component.setOpaque(false);

    GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);

    int y = 0;

    ButtonGroup radioButtonGroup = noteForSelectedOptionOnly ? new ButtonGroup() : null;

    for (OptionModel model : models) {
      JComponent button = createOptionButton(model, noteForSelectedOptionOnly);
      component.add(button, builder.setLocation(0, y).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

      // A note field is built only when getNote returns non-null; otherwise column 1 gets glue.
      if (model.getNote() != null) {
        // This is the JTextField(Document, String, int) constructor, so the field edits the
        // model's note document directly; a null text keeps the document's contents, and 0 columns
        // leaves the width to the layout.
        JTextComponent noteComponent = new JTextField(model.getNote(), null, 0);
        // The starting state matches the current selection; after that, the item listener keeps
        // the field in step.
        noteComponent.setEnabled(model.isSelected());
        noteComponent.setEditable(model.isSelected());
        component.add(noteComponent, builder.setLocation(1, y).setInsets(0, 10, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
            .getConstraints());
        ((AbstractButton) button).addItemListener(createSelectionOptionListener(noteComponent));
        ((AbstractButton) button).putClientProperty(NOTE_COMPONENT_PROPERTY, noteComponent);
      } else {
        component.add(Box.createHorizontalGlue(), builder.setLocation(1, y).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
      }

      if (radioButtonGroup != null) {
        // A radio button deselected by the group also fires its item listener, so the note field
        // of the previously chosen option is disabled.
        radioButtonGroup.add((AbstractButton) button);
      }

      y++;
    }
    return component;
  }

  private static AbstractButton createOptionButton(OptionModel model, boolean isMutuallyExclusive) {
    AbstractButton radioOrCheck = isMutuallyExclusive ? new JRadioButton(model.getAction()) : new JCheckBox(model.getAction());
    radioOrCheck.setOpaque(false);
    return radioOrCheck;
  }

  private static ItemListener createSelectionOptionListener(final JTextComponent optionNoteDetailText) {
    return new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent event) {
        // The note field is only usable while its option is selected
        boolean selected = event.getStateChange() == ItemEvent.SELECTED;
        // Both enabled and editable are switched, so a deselected option's note can be neither
        // focused nor typed into.
        optionNoteDetailText.setEnabled(selected);
        optionNoteDetailText.setEditable(selected);
      }
    };
  }
}
