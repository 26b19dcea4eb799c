/*
 * Picks and builds an editor for a property from its Validator, leaving the binding to one
 * DataModelComponentFactory. createComponent reads the validator's list of valid values and
 * switches on ComponentType. The spinner is built here because its bounds come from a
 * ValueInRangeValidator.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.datamodels.validation.Validator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Makes the components editing a property from the values its validator allows.
 */
public class ValidatorComponentFactory {

  /**
   * One shared factory. getComponentFactory exposes it so callers can bind further components in
   * the same way.
   */
  private final DataModelComponentFactory mComponentFactory = new DataModelComponentFactory();

  public DataModelComponentFactory getComponentFactory() {
    return mComponentFactory;
  }

  /**
   * Fills the menu with the values the validator lists, bound to the property.
   */
  public JPopupMenu fillPopupMenu(Validator validator, JPopupMenu menu, DataModel model, ModelProperty property) {
    return mComponentFactory.createPopupMenu(menu, model, property, validator.getValidValues());
  }

  /**
   * The component of the given kind; null when there is no validator, as the property cannot be
   * set at all. A property whose validator allows one value only is shown as a plain label.
   */
  public JComponent createComponent(ComponentType type, Validator validator, DataModel model, ModelProperty property) {
    if (validator == null) {
      return null;
    }
    List values = validator.getValidValues();
    // A validator other than ValueInRangeValidator that lists exactly one value yields a read-only
    // label. A range validator always goes on to the requested type, and an empty list falls
    // through as well.
    if (!(validator instanceof ValueInRangeValidator) && values.size() == 1) {
      return mComponentFactory.createLabel(model, property);
    }
    switch (type) {
      case ComboBox:
        return mComponentFactory.createComboBox(model, property, values);
      case RadioButtons:
        // Left-aligned row with 4-pixel gaps, holding one button per valid value. The group makes
        // selecting one clear the others.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        ButtonGroup group = new ButtonGroup();
        for (Object value : values) {
          JRadioButton button = mComponentFactory.createRadioButton(model, property, value);
          group.add(button);
          panel.add(button);
        }
        return panel;
      case CheckBox:
        // The valid values are not used here: the box always stores Boolean.FALSE or Boolean.TRUE.
        return mComponentFactory.createCheckBox(model, property, Boolean.FALSE, Boolean.TRUE);
      case Spinner:
        return createSpinner(validator, model, property);
      default:
        throw new IllegalArgumentException("Unknown component type " + type);
    }
  }

  private JComponent createSpinner(Validator validator, final DataModel model, final ModelProperty property) {
    // Without a range validator, the spinner runs from 0 to Integer.MAX_VALUE.
    int low = 0;
    int high = Integer.MAX_VALUE;
    if (validator instanceof ValueInRangeValidator) {
      low = ((ValueInRangeValidator) validator).getLowValue();
      high = ((ValueInRangeValidator) validator).getHighValue();
    }
    Object current = model.getProperty(property);
    // A value that is not a number, null included, starts at low, and the value is then clamped.
    // With a range of 1..10, a value of 15 starts at 10 and -3 starts at 1. The clamp changes only
    // the spinner, since the listener is added afterwards.
    int value = current instanceof Number ? ((Number) current).intValue() : low;
    final JSpinner spinner = new JSpinner(new SpinnerNumberModel(Math.max(low, Math.min(high, value)), low, high, 1));
    // Every spinner change, including one made by the update below, writes the spinner's Integer
    // to the model.
    spinner.addChangeListener(e -> model.setProperty(property, spinner.getValue()));
    if (model instanceof ObservableDataModel) {
      // bind also runs the update once immediately. The equals test keeps a model change from
      // calling setValue with the value already shown, which would otherwise loop back through the
      // change listener.
      mComponentFactory.bind(spinner, model, property, () -> {
        Object newValue = model.getProperty(property);
        if (newValue instanceof Number && !newValue.equals(spinner.getValue())) {
          spinner.setValue(((Number) newValue).intValue());
        }
      });
    }
    return spinner;
  }
}
