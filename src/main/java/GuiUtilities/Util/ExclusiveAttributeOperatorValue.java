/*
 * A search row whose attribute combo box lists the attributes of the criterion definitions and
 * shows each by its label. It starts with the first definition's operators and value field. When
 * the user picks an attribute, updateGui reloads the operators, builds a new value field if the
 * attribute changed, and announces it as a "valueField" property change; then the owning panel is
 * asked to refresh the other rows. The mUpdating flag keeps programmatic selection from being
 * handled as a user choice.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A search row whose attribute is chosen from the criterion definitions. Choosing an attribute
 * offers its operators and value field, and lets the panel move the other rows off that attribute.
 * A change of value field is told as a "valueField" property change.
 */
class ExclusiveAttributeOperatorValue extends AttributeOperatorValueGui {

  private final SearchCriteriaPanel mOwner;
  /**
   * The definitions list must not be empty, since the constructor reads element 0.
   */
  private final List<SearchCriterionDefinition> mDefinitions;
  private final ValueFieldFactory mValueFieldFactory;
  private final PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * True only while updateGui sets the combo selection itself. The action listener then returns
   * early, so it does not call updateGui again or refresh the owner.
   */
  private boolean mUpdating;

  ExclusiveAttributeOperatorValue(SearchCriteriaPanel owner, List<SearchCriterionDefinition> definitions,
      ValueFieldFactory valueFieldFactory) {
    super(new JComboBox(), definitions.get(0).getOperatorList(),
        valueFieldFactory.createValueField(definitions.get(0).getAttribute()));
    mOwner = owner;
    mDefinitions = definitions;
    mValueFieldFactory = valueFieldFactory;
    final JComboBox attributeBox = (JComboBox) mAttributeComponent;
    for (SearchCriterionDefinition definition : definitions) {
      attributeBox.addItem(definition.getAttribute());
    }
    attributeBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        // An attribute with no matching definition is shown as the value itself.
        SearchCriterionDefinition definition = findDefinition(value);
        return super.getListCellRendererComponent(list, definition == null ? value : definition.getAttributeLabel(),
            index, isSelected, cellHasFocus);
      }
    });
    attributeBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (mUpdating) {
          return;
        }
        // The empty operator forces the operator list to reload from the definition, even when
        // attributeChanged turns out false.
        updateGui(attributeBox.getSelectedItem(), "", "");
        mOwner.refreshSelectedItems(ExclusiveAttributeOperatorValue.this);
      }
    });
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    mPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Matches with equals and returns the first definition found, or null when none matches.
   */
  final SearchCriterionDefinition findDefinition(Object attribute) {
    for (SearchCriterionDefinition definition : mDefinitions) {
      if (definition.getAttribute().equals(attribute)) {
        return definition;
      }
    }
    return null;
  }

  /**
   * A new attribute brings its operators, the first selected unless one is given, and its own
   * value field.
   */
  @Override
  public void updateGui(Object attributeValue, Object operatorValue, String value) {
    SearchCriterionDefinition definition = findDefinition(attributeValue);
    // Compared before the combo box is changed, so it reflects the selection as it was. A null
    // attribute never counts as a change.
    boolean attributeChanged = attributeValue != null && !attributeValue.equals(getAttributeValue());
    mUpdating = true;
    try {
      ((JComboBox) mAttributeComponent).setSelectedItem(attributeValue);
    } finally {
      mUpdating = false;
    }
    // The operator list reloads on a new attribute, on an Object[] operator, or on an empty
    // operator. Otherwise the current list is kept and only its selection is set by the
    // superclass.
    if (definition != null && (attributeChanged || operatorValue instanceof Object[] || "".equals(operatorValue))) {
      mOperatorComboBox.setModel(new DefaultComboBoxModel(definition.getOperatorList()));
    }
    if (definition != null && attributeChanged) {
      ValueField oldField = mValueField;
      // A new value field is built only when the attribute changed and has a definition. Listeners
      // receive both the old and the new field.
      mValueField = mValueFieldFactory.createValueField(definition.getAttribute());
      mPropertyChangeSupport.firePropertyChange("valueField", oldField, mValueField);
    }
    // An Object[] operator is passed on as null.
    super.updateGui(attributeValue, operatorValue instanceof Object[] ? null : operatorValue, value);
  }
}
