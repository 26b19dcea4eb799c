/*
 * Models one search condition as three components: an attribute (a label in createInstance), an
 * operator combo box and a value field. updateGui writes all three at once, and the getters read
 * them back. The attribute value is stored apart from its component, because the component need
 * not be able to hold it. Subclasses can pass other components to the protected constructor.
 */
package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * One search row: an attribute, an operator chosen from a list, and a typed value.
 */
public class AttributeOperatorValueGui {

  /**
   * A value field that is a plain text field.
   */
  public static class SimpleTextValueField implements ValueField {
    /**
     * The field created with the given column count sets the preferred width.
     */
    private final JTextField mField;

    public SimpleTextValueField(int columns) {
      mField = new JTextField(columns);
    }

    public JComponent getComponent() {
      return mField;
    }

    public String getText() {
      return mField.getText();
    }

    public void setText(String text) {
      mField.setText(text);
    }

    public void setEnabled(boolean enabled) {
      mField.setEnabled(enabled);
    }
  }

  protected final JComponent mAttributeComponent;
  protected final JComboBox mOperatorComboBox;
  protected ValueField mValueField;
  /**
   * Set only by updateGui; null until the first call.
   */
  private Object mAttributeValue;

  /**
   * The operator array fills the combo box.
   */
  protected AttributeOperatorValueGui(JComponent attributeComponent, Object[] operators, ValueField valueField) {
    mAttributeComponent = attributeComponent;
    mOperatorComboBox = new JComboBox(operators);
    mValueField = valueField;
  }

  /**
   * A row with a fixed attribute shown as a label, the given operators and a text field of the
   * given width.
   */
  public static AttributeOperatorValueGui createInstance(String attributeLabel, Object[] operators,
      int valueColumns) {
    // The label shows the attribute text, and the value field is a plain text field.
    return new AttributeOperatorValueGui(new JLabel(attributeLabel), operators,
        new SimpleTextValueField(valueColumns));
  }

  public Component getAttributeComponent() {
    return mAttributeComponent;
  }

  public JComponent getOperatorComponent() {
    return mOperatorComboBox;
  }

  public JComponent getValueComponent() {
    return mValueField.getComponent();
  }

  public Object getAttributeValue() {
    return mAttributeValue;
  }

  public Object getOperatorValue() {
    return mOperatorComboBox.getSelectedItem();
  }

  public String getValue() {
    return mValueField.getText();
  }

  /**
   * Shows the attribute, selects the operator and sets the value. An array of operators replaces
   * the operators offered and selects the first.
   */
  public void updateGui(Object attributeValue, Object operatorValue, String value) {
    mAttributeValue = attributeValue;
    // Only a label shows the attribute as text; null shows as empty. Other components leave the
    // display to the subclass, but the value is still stored.
    if (mAttributeComponent instanceof JLabel) {
      ((JLabel) mAttributeComponent).setText(attributeValue == null ? "" : attributeValue.toString());
    }
    if (operatorValue instanceof Object[]) {
      // DefaultComboBoxModel selects the first entry of a non-empty array.
      mOperatorComboBox.setModel(new DefaultComboBoxModel((Object[]) operatorValue));
    } else if (operatorValue != null && !"".equals(operatorValue)) {
      mOperatorComboBox.setSelectedItem(operatorValue);
    }
    // Null clears the field.
    mValueField.setText(value == null ? "" : value);
  }

  /**
   * Enables or disables all three parts together, so a row is never partly editable.
   */
  public void setEnabled(boolean enabled) {
    mAttributeComponent.setEnabled(enabled);
    mOperatorComboBox.setEnabled(enabled);
    mValueField.setEnabled(enabled);
  }
}
