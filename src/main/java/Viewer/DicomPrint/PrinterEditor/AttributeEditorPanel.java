/*
 * Builds the Swing form for one printer attribute: a used flag, a default-value combo, a list of
 * valid values with an entry editor and buttons, and an optional integer range. Every input is
 * made by one DataModelComponentFactory and bound to a single AttributeEditorModel. Enabled states
 * are bound to model properties such as Used, ValueSelected and RangeSubComponentsEnabled, so the
 * panel holds no editing state of its own. The button actions reach that same model through the
 * package-visible editorModel field. Dialog code binds its OK button through bindOkButtonEnabled
 * and gets a validator from getValidator.
 */
package Viewer.DicomPrint.PrinterEditor;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Layouts.GridBagPanelBuilder;
import GuiUtilities.Layouts.GridBagPanelBuilder.OneRowLayoutStrategy;

import Viewer.DicomPrint.DicomPrintStrings;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.PrinterProperty;
import com.syrobex.datamodels.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * A GUI panel for editing the valid values of a single printer attribute.
 */
public class AttributeEditorPanel extends JPanel {

	private final ModelProperty property;
	/**
	 * One factory per panel; every component, label and enabled binding below is made through it.
	 */
	private final DataModelComponentFactory componentFactory = new DataModelComponentFactory();
	/**
	 * Package-visible so the add, update, remove and move actions can call the model directly.
	 */
	final AttributeEditorModel editorModel;

	/**
	 * Creates a new panel for editing valid values of the given printer attribute.
	 *
	 * @param property the printer attribute being edited
	 * @param editorModel the model holding the valid values and the default value of the attribute
	 */
	public AttributeEditorPanel(ModelProperty property, AttributeEditorModel editorModel) {
		this.property = property;
		this.editorModel = editorModel;
		// Both fields must be assigned before this call, because buildContent reads property and
		// editorModel.
		initLayout();
	}

	ModelProperty getProperty() {
		return property;
	}

	Validator getValidator() {
		// Asks the model for a new validator on each call rather than keeping one.
		return editorModel.createValidator();
	}

	/**
	 * Binds the ok button to the model state so it is disabled and enabled
	 * appropriately.
	 *
	 * @param okButton the OK button to bind
	 */
	void bindOkButtonEnabled(JButton okButton) {
		// The OK button follows the model's OkButtonEnabled property, so it turns on and off as
		// the model's state changes.
		componentFactory.bindComponentEnabled(okButton,
		                                      editorModel,
		                                      AttributeEditorModel.OkButtonEnabled);
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.add(buildContent(), BorderLayout.CENTER);
	}

	private Component buildContent() {
		// Create components
		final JCheckBox usedCheckBox = componentFactory.createCheckBox(editorModel,
		                                                               AttributeEditorModel.Used,
		                                                               Boolean.FALSE,
		                                                               Boolean.TRUE);
		// A required attribute cannot be switched off. This is set once while building the panel
		// and is not bound to the model, so a later change to isRequired is not reflected.
		usedCheckBox.setEnabled(!editorModel.isRequired());

		JButton addButton = new JButton(new AddButtonAction(this));
		JButton updateButton = new JButton(new UpdateButtonAction(this));
		JButton removeButton = new JButton(new RemoveButtonAction(this));
		// The boolean picks the direction: true builds the Up action and false the Down action,
		// each calling moveSelection with that flag.
		JButton upButton = new JButton(new MoveSelectionAction(this, true));
		JButton downButton = new JButton(new MoveSelectionAction(this, false));
		JList valueList = componentFactory.createList(editorModel,
		                                              AttributeEditorModel.SelectedListIndex,
		                                              AttributeEditorModel.ValidValues);
		final JTextField rangeFirst = componentFactory.createIntegerTextField(editorModel,
		                                                                      AttributeEditorModel.RangeFirst);
		final JTextField rangeLast = componentFactory.createIntegerTextField(editorModel,
		                                                                     AttributeEditorModel.RangeLast);

		// validValueEditor may be a text field or combo

		final JComponent validValueEditor;
		// The entry editor depends on the attribute. An Integer-valued property gets an integer
		// field. Otherwise, if PrinterProperty lists fixed values, it gets a combo box limited to
		// them. If that list is null, it gets a free text field. All three write to NewValue.
		if (property.getValueClass() == Integer.class) {
			validValueEditor = componentFactory.createIntegerTextField(editorModel,
			                                                           AttributeEditorModel.NewValue);
		} else {
			List fixedValues = PrinterProperty.getFixedValues(getProperty());
			if (fixedValues != null) {
				validValueEditor =
				        componentFactory.createComboBox(editorModel, AttributeEditorModel.NewValue,
				                                        fixedValues);
			} else {
				validValueEditor = componentFactory.createTextField(editorModel,
				                                                    AttributeEditorModel.NewValue);
			}
		}

		// The 10-pixel gaps and the empty border separate the help and default area, the
		// valid-values area, and the panel edge.
		JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// Create default value panel

		JComboBox defaultValueInput =
		        componentFactory.createComboBox(editorModel, AttributeEditorModel.DefaultValue,
		                                        editorModel, AttributeEditorModel.AllValues);

		// The used checkbox sits above a row that holds the default label on the left and the
		// default combo in the centre.
		JPanel defaultPanel = new JPanel();
		defaultPanel.setLayout(new BorderLayout());
		defaultPanel.add(usedCheckBox, BorderLayout.NORTH);
		JLabel defaultLabel =
		        new JLabel(DicomPrintStrings.localize("AttributeEditor.Default.Label"));
		defaultPanel.add(defaultLabel, BorderLayout.WEST);
		defaultPanel.add(defaultValueInput);

		// The help text and the default panel share the north slot; stackVertically gives any
		// spare height to the help area.
		contentPanel.add(stackVertically(buildHelpArea(), defaultPanel), BorderLayout.NORTH);

		// Bind enabled of buttons
		componentFactory.bindComponentEnabled(addButton,
		                                      editorModel,
		                                      AttributeEditorModel.AddButtonEnabled);
		// Add and Update each have their own enabled property in the model, separate from the
		// bindings that follow.
		componentFactory.bindComponentEnabled(updateButton,
		                                      editorModel,
		                                      AttributeEditorModel.UpdateButtonEnabled);
		// Turning Used off disables the default combo, the value list, the entry editor and the
		// default label together.
		componentFactory.bindComponentEnabled(new JComponent[] {
		                           defaultValueInput,
		                           valueList,
		                           validValueEditor,
		                           defaultLabel
		                   },
		                   editorModel,
		                   AttributeEditorModel.Used);
		// Remove, Up and Down act on the selected list entry, so they are enabled only while the
		// model reports a selection.
		componentFactory.bindComponentEnabled(new JComponent[] {
		                           removeButton,
		                           upButton,
		                           downButton
		                   },
		                   editorModel,
		                   AttributeEditorModel.ValueSelected);

		JPanel validValuesPanel =
		        buildValidValuesPanel(validValueEditor, addButton, updateButton, removeButton,
		                              valueList, upButton, downButton);
		contentPanel.add(validValuesPanel, BorderLayout.CENTER);

		JPanel rangePanel = buildRangePanel(rangeFirst, rangeLast);
		// The range panel goes into the south slot of the holder returned by
		// buildValidValuesPanel, below the list and button column.
		validValuesPanel.add(rangePanel, BorderLayout.SOUTH);
		return contentPanel;
	}

	private JPanel buildRangePanel(final JTextField rangeFirst, final JTextField rangeLast) {
		JPanel rangePanel = new JPanel(new BorderLayout(5, 10));

		JLabel firstLabel = componentFactory.createLabel(AttributeEditorModel.RangeFirst);
		JLabel lastLabel = componentFactory.createLabel(AttributeEditorModel.RangeLast);
		JComponent[] components = new JComponent[] {
		                                  firstLabel,
		                                  rangeFirst,
		                                  lastLabel,
		                                  rangeLast
		};
		// Sets the starting enabled state from isRangeUsed. After that, the binding to
		// RangeSubComponentsEnabled controls the labels and fields.
		setComponentsEnabled(components, editorModel.isRangeUsed());
		componentFactory.bindComponentEnabled(components, editorModel,
		                                      AttributeEditorModel.RangeSubComponentsEnabled);
		// The range checkbox has its own binding to RangeEnabled, so the whole range section can
		// be locked while the sub-components follow a separate property.
		JCheckBox rangeUsed = componentFactory.createCheckBox(editorModel,
		                                                      AttributeEditorModel.RangeUsed,
		                                                      Boolean.TRUE, Boolean.FALSE);
		componentFactory.bindComponentEnabled(rangeUsed, editorModel,
		                                      AttributeEditorModel.RangeEnabled);
		rangePanel.add(rangeUsed, BorderLayout.NORTH);

		// The builder lays out one row: first label, first field, last label, last field, then a
		// filler.
		GridBagPanelBuilder builder = new GridBagPanelBuilder(new JPanel(), new OneRowLayoutStrategy());
		builder.addPrototype("label", new GridBagConstraints());
		GridBagConstraints ruleCC = new GridBagConstraints();
		ruleCC.fill = GridBagConstraints.HORIZONTAL;
		ruleCC.insets = new Insets(0, 5, 5, 5);
		ruleCC.fill = GridBagConstraints.NONE;
		builder.addPrototype("field", ruleCC);

		// Seven columns give both range fields a fixed preferred width, whatever number they hold.
		rangeFirst.setColumns(7);
		builder.add("label", firstLabel);
		builder.add("field", rangeFirst);
		rangeLast.setColumns(7);
		builder.add("label", lastLabel);
		builder.add("field", rangeLast);
		GridBagConstraints ruleEE = new GridBagConstraints();
		ruleEE.fill = GridBagConstraints.BOTH;
		ruleEE.weightx = 1.0;
		// With weightx 1.0 the filler takes all extra horizontal space, so the labels and fields
		// stay at their preferred widths on the left.
		builder.addPrototype("filler", ruleEE);
		builder.addFiller();
		rangePanel.add(builder.getPanel(), BorderLayout.CENTER);
		return rangePanel;
	}

	private JPanel buildValidValuesPanel(JComponent validValueEditor,
	                                     JButton addButton,
	                                     JButton updateButton,
	                                     JButton removeButton,
	                                     JList valueList,
	                                     JButton upButton,
	                                     JButton downButton) {
		JPanel validValuesPanel = new JPanel(new BorderLayout(0, 5));
		// The entry editor is 100 pixels wide and as tall as the Add button, so a text field and a
		// combo box take the same height.
		validValueEditor
		        .setPreferredSize(new Dimension(100, addButton.getPreferredSize().height));
		validValuesPanel.add(validValueEditor, BorderLayout.NORTH);
		// Eight rows are shown; the scroll pane handles longer lists.
		valueList.setVisibleRowCount(8);
		validValuesPanel.add(new JScrollPane(valueList), BorderLayout.CENTER);

		JPanel buttonPanel =
		        buildButtonPanel(addButton, updateButton, removeButton, upButton, downButton);

		JLabel validValuesLabel =
		        new JLabel(DicomPrintStrings.localize("AttributeEditor.ValidValues.Label"));
		// The Valid Values label is bound to Used as well, so it greys out along with the list.
		componentFactory.bindComponentEnabled(validValuesLabel, editorModel,
		                                      AttributeEditorModel.Used);
		JPanel validValuesHolder = new JPanel(new BorderLayout(5, 10));
		validValuesHolder.add(validValuesLabel, BorderLayout.NORTH);
		validValuesHolder.add(validValuesPanel, BorderLayout.CENTER);
		validValuesHolder.add(buttonPanel, BorderLayout.EAST);
		return validValuesHolder;
	}

	private JPanel buildButtonPanel(JButton addButton, JButton updateButton,
	                                JButton removeButton, JButton upButton, JButton downButton) {
		// One column with any number of rows and 5-pixel vertical gaps gives every button the same
		// width and height.
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));
		buttonPanel.add(addButton);
		buttonPanel.add(updateButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);

		JPanel buttonHolder = new JPanel(new BorderLayout());
		// Putting the grid in the north slot keeps the buttons at their preferred height instead
		// of stretching them to the list's height.
		buttonHolder.add(buttonPanel, BorderLayout.NORTH);
		return buttonHolder;
	}

	/**
	 * The top component in CENTER gets any spare height, and the bottom one keeps its preferred
	 * height in SOUTH.
	 */
	private Component stackVertically(Component top, Component bottom) {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(top, BorderLayout.CENTER);
		panel.add(bottom, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Return a component with the attribute help text.
	 *
	 * @return component showing help text
	 */
	private Component buildHelpArea() {
		// The text is the property's toString, a blank line, then the help string from
		// PrinterProperty.
		JTextArea helpLabel = new JTextArea(property.toString() + "\n\n"
		                                   + PrinterProperty.getHelpString(property));
		// Five rows in a scroll pane; the area is not opaque and not editable, so it reads like a
		// label while long help can still scroll.
		helpLabel.setRows(5);
		helpLabel.setOpaque(false);
		helpLabel.setEditable(false);
		return new JScrollPane(helpLabel);
	}

	private void setComponentsEnabled(Component[] components,
	                                  boolean enabled) {
		// Runs for every element, so an empty array changes nothing.
		for (int i = 0; i < components.length; i++) {
			components[i].setEnabled(enabled);
		}
	}
}
