/*
 * Lists the editor kinds that ValidatorComponentFactory.createComponent switches on.
 */
package GuiUtilities.DataModels;

/**
 * The kind of component made to edit a property.
 */
public enum ComponentType {
  ComboBox,
  RadioButtons,
  CheckBox,
  Spinner
}
