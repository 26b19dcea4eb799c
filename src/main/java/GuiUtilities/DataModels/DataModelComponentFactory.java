/*
 * Builds Swing components bound both ways to one property of a DataModel. Every create method
 * passes an update Runnable to bind. bind runs it once to show the current value and, for an
 * ObservableDataModel, also registers a property-change listener that reruns it on each change.
 * Each such listener is kept in a list stored on the component, so it stays reachable as long as
 * the component does. User actions go back through model.setProperty. Components that both write
 * to and follow the model share a one-element boolean array as a guard, so a write caused by one
 * direction does not bounce back through the other.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;

import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Makes components bound to a property of a data model: the component shows the property's value
 * and writes the user's changes back. When the model is observable, the component also follows
 * changes made elsewhere. The component keeps the model's listener alive.
 */
public class DataModelComponentFactory {

  /**
   * Client-property key for the component's listener list. The class name keeps it from clashing
   * with other client properties.
   */
  private static final String LISTENERS_KEY = DataModelComponentFactory.class.getName();

  /**
   * A label naming the property, from its description.
   */
  public JLabel createLabel(ModelProperty property) {
    String description = property.getDescription();
    // A null or empty description falls back to the property's name.
    return new JLabel(description == null || description.isEmpty() ? property.getName() : description);
  }

  /**
   * A label showing the property's value.
   */
  public JLabel createLabel(final DataModel model, final ModelProperty property) {
    final JLabel label = new JLabel();
    // This label only follows the model and never writes to it.
    bind(label, model, property, () -> label.setText(toText(model.getProperty(property))));
    return label;
  }

  public JTextField createTextField(final DataModel model, final ModelProperty property) {
    final JTextField field = new JTextField();
    bindText(field, model, property, false);
    return field;
  }

  /**
   * A text field for a whole number; text that is not one stores null.
   */
  public JTextField createIntegerTextField(final DataModel model, final ModelProperty property) {
    final JTextField field = new JTextField();
    bindText(field, model, property, true);
    return field;
  }

  private void bindText(final JTextField field, final DataModel model, final ModelProperty property,
      final boolean integer) {
    // Shared by the update and the document listener, and true while either one is writing.
    // Without it, setText would fire a remove event and then an insert event, and the remove would
    // store "" in the model before the new text arrived.
    final boolean[] updating = new boolean[1];
    bind(field, model, property, () -> {
      String text = toText(model.getProperty(property));
      // When the field already shows the value, it is left untouched, keeping the caret and
      // selection where the user left them.
      if (!updating[0] && !text.equals(field.getText())) {
        updating[0] = true;
        field.setText(text);
        updating[0] = false;
      }
    });
    field.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        store();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        store();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        store();
      }

      // Every insert or remove stores the whole text. In integer mode, " 42 " stores 42 and "12a"
      // stores null.
      private void store() {
        if (updating[0]) {
          return;
        }
        updating[0] = true;
        try {
          model.setProperty(property, integer ? parseInteger(field.getText()) : field.getText());
        } finally {
          updating[0] = false;
        }
      }
    });
  }

  /**
   * Trims the text first. Empty text, non-digits, or a number outside the int range such as
   * "3000000000" all make valueOf throw, and null is returned.
   */
  static Integer parseInteger(String text) {
    try {
      return Integer.valueOf(text.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * A check box storing the first value while cleared and the second while checked.
   */
  public JCheckBox createCheckBox(final DataModel model, final ModelProperty property, final Object clearedValue,
      final Object checkedValue) {
    // The box's caption is the property's description, or its name when there is none.
    final JCheckBox checkBox = new JCheckBox(createLabel(property).getText());
    // The box is checked only when the value equals checkedValue, so null or any third value shows
    // it cleared, and a click then stores checkedValue.
    bind(checkBox, model, property, () -> checkBox.setSelected(Objects.equals(model.getProperty(property), checkedValue)));
    // Action events fire on user clicks and doClick but not on setSelected, so the update above
    // never writes back and no guard is needed.
    checkBox.addActionListener(e -> model.setProperty(property, checkBox.isSelected() ? checkedValue : clearedValue));
    return checkBox;
  }

  /**
   * A radio button for one value of the property, selected while the property holds it.
   */
  public JRadioButton createRadioButton(DataModel model, ModelProperty property, Object value) {
    JRadioButton button = new JRadioButton(toText(value));
    bindButton(button, model, property, value);
    return button;
  }

  /**
   * A button that sets the property to the value.
   */
  public JButton createButton(DataModel model, ModelProperty property, Object value) {
    // Not bound: the button only writes and never reflects the model.
    JButton button = new JButton(toText(value));
    button.addActionListener(e -> model.setProperty(property, value));
    return button;
  }

  /**
   * The button sets the property to the value, and shows selected while the property holds it.
   */
  public void bindButton(final AbstractButton button, final DataModel model, final ModelProperty property,
      final Object value) {
    // The same reasoning as the check box applies. Each button bound to a property with a
    // different value shows selected only while the model holds that value.
    bind(button, model, property, () -> button.setSelected(Objects.equals(model.getProperty(property), value)));
    button.addActionListener(e -> model.setProperty(property, value));
  }

  /**
   * A combo box choosing the property's value among the values held by another property.
   */
  public JComboBox createComboBox(final DataModel model, final ModelProperty property, final DataModel valuesModel,
      final ModelProperty valuesProperty) {
    final JComboBox comboBox = new JComboBox();
    final boolean[] updating = new boolean[1];
    // Rebuilds the entire choice list and then selects the model's value. setSelectedItem fires
    // action events, which updating makes the listener below ignore.
    Runnable refresh = () -> {
      updating[0] = true;
      comboBox.setModel(new DefaultComboBoxModel(toArray(valuesModel.getProperty(valuesProperty))));
      comboBox.setSelectedItem(model.getProperty(property));
      updating[0] = false;
    };
    // Bound to both properties, so a change to the list of choices or to the chosen value reruns
    // the same refresh. Both listeners go into the combo's one list.
    bind(comboBox, valuesModel, valuesProperty, refresh);
    bind(comboBox, model, property, refresh);
    comboBox.addActionListener(e -> {
      if (!updating[0]) {
        // On an empty list getSelectedItem is null, and null is stored.
        model.setProperty(property, comboBox.getSelectedItem());
      }
    });
    return comboBox;
  }

  /**
   * A combo box choosing the property's value among fixed values.
   */
  public JComboBox createComboBox(final DataModel model, final ModelProperty property, List values) {
    // The values are copied into the combo once; later changes to the list passed in do not show.
    final JComboBox comboBox = new JComboBox(values.toArray());
    final boolean[] updating = new boolean[1];
    bind(comboBox, model, property, () -> {
      updating[0] = true;
      comboBox.setSelectedItem(model.getProperty(property));
      updating[0] = false;
    });
    comboBox.addActionListener(e -> {
      if (!updating[0]) {
        model.setProperty(property, comboBox.getSelectedItem());
      }
    });
    return comboBox;
  }

  /**
   * A list of the values held by one property, whose selected index is held by another.
   */
  public JList createList(final DataModel model, final ModelProperty indexProperty, final ModelProperty valuesProperty) {
    final DefaultListModel listModel = new DefaultListModel();
    final JList list = new JList(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    final boolean[] updating = new boolean[1];
    Runnable refresh = () -> {
      updating[0] = true;
      listModel.clear();
      // A values property holding anything but a collection or an object array gives an empty
      // list.
      for (Object value : toArray(model.getProperty(valuesProperty))) {
        listModel.addElement(value);
      }
      Object index = model.getProperty(indexProperty);
      // Only an Integer in 0..size-1 selects a row. With three values, an index of 3, -1, or null
      // clears the selection instead.
      if (index instanceof Integer && (Integer) index >= 0 && (Integer) index < listModel.size()) {
        list.setSelectedIndex((Integer) index);
      } else {
        // clearSelection fires a selection event, which updating stops from storing -1 back.
        list.clearSelection();
      }
      updating[0] = false;
    };
    bind(list, model, valuesProperty, refresh);
    bind(list, model, indexProperty, refresh);
    list.addListSelectionListener(e -> {
      // Events from the middle of a mouse drag are skipped, so only the settled index is stored.
      // With no row selected, getSelectedIndex gives -1, and -1 is stored.
      if (!updating[0] && !e.getValueIsAdjusting()) {
        model.setProperty(indexProperty, list.getSelectedIndex());
      }
    });
    return list;
  }

  /**
   * Fills the menu with an entry for each value, checked while the property holds it.
   */
  public JPopupMenu createPopupMenu(JPopupMenu menu, DataModel model, ModelProperty property, List values) {
    // A new group per call, so these items exclude each other but not items already in the menu.
    // Existing entries are kept, and the menu is returned for chaining.
    ButtonGroup group = new ButtonGroup();
    for (Object value : values) {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(toText(value));
      bindButton(item, model, property, value);
      group.add(item);
      menu.add(item);
    }
    return menu;
  }

  /**
   * The component is enabled while the Boolean property is true.
   */
  public void bindComponentEnabled(final JComponent component, final DataModel model, final ModelProperty property) {
    // Anything but Boolean.TRUE, including null or the string "true", disables the component.
    bind(component, model, property, () -> component.setEnabled(Boolean.TRUE.equals(model.getProperty(property))));
  }

  public void bindComponentEnabled(JComponent[] components, DataModel model, ModelProperty property) {
    for (JComponent component : components) {
      bindComponentEnabled(component, model, property);
    }
  }

  /**
   * Runs the update now, and again at each change of the property when the model is observable.
   */
  @SuppressWarnings("unchecked")
  final void bind(JComponent component, DataModel model, ModelProperty property, final Runnable update) {
    // Runs before the model check, so a plain DataModel is shown once and then never followed.
    update.run();
    if (!(model instanceof ObservableDataModel)) {
      return;
    }
    // A new listener per call. A component bound twice, like the combo bound to two properties,
    // carries two.
    PropertyChangeListener listener = e -> update.run();
    ((ObservableDataModel) model).addWeakPropertyChangeListener(property, listener);
    // The first bind on a component creates the list, and later binds add to it. Nothing here ever
    // removes an entry.
    List<PropertyChangeListener> listeners = (List<PropertyChangeListener>) component.getClientProperty(LISTENERS_KEY);
    if (listeners == null) {
      listeners = new java.util.ArrayList<PropertyChangeListener>();
      component.putClientProperty(LISTENERS_KEY, listeners);
    }
    listeners.add(listener);
  }

  /**
   * A collection gives its toArray. An object array is copied so that the combo or list never
   * shares the model's array. Anything else, null or a primitive array such as int[] included,
   * gives an empty array.
   */
  static Object[] toArray(Object values) {
    if (values instanceof Collection) {
      return ((Collection<?>) values).toArray();
    }
    if (values instanceof Object[]) {
      return Arrays.copyOf((Object[]) values, ((Object[]) values).length);
    }
    return new Object[0];
  }

  static String toText(Object value) {
    // Null shows as "", so labels and buttons never read "null".
    return value == null ? "" : value.toString();
  }
}
