/*
 * Builds the UI pieces for choosing and editing a print protocol: a protocol popup menu, a
 * film-size popup menu, and a four-column panel of attribute fields. Each field is made by a
 * ValidatorComponentFactory from the validator the printer configuration gives for that attribute,
 * so the choices offered follow the printer's settings. Each column is a GridBagPanelBuilder with
 * label, field and filler prototypes. Every row is added through addField, and a filler ends the
 * column. The TrueSize checkbox is also bound to the composer model's AllowTrueSizePrinting
 * property.
 */
package Viewer.DicomPrint.PrinterEditor;

import GuiUtilities.DataModels.ComponentType;
import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.DataModels.ValidatorComponentFactory;
import GuiUtilities.Layouts.GridBagPanelBuilder;
import GuiUtilities.Layouts.GridBagPanelBuilder.NextRowLayoutStrategy;

import Viewer.DicomPrint.Composer.PrintComposerModel;
import Viewer.DicomPrint.DicomPrintStrings;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.TitledBorder;

public class PrintProtocolEditorPanel {
	/**
	 * Shared by every field and menu built here; its inner component factory is also used for the
	 * TrueSize binding.
	 */
	private final ValidatorComponentFactory validatorFactory = new ValidatorComponentFactory();
	/**
	 * Source of the validator for each attribute, read on every field or menu build.
	 */
	private final PrinterConfiguration configuration;
	private final PrintComposerModel composerModel;

	public PrintProtocolEditorPanel(PrinterConfiguration configuration,
	                                PrintComposerModel composerModel) {
		this.configuration = configuration;
		this.composerModel = composerModel;
	}

	/**
	 * Return a JPopupMenu for selecting the current protocol for the current printer.
	 *
	 * @param menu the menu to populate
	 * @return menu populated for current printer model and selected protocol
	 */
	public JPopupMenu buildProtocolMenu(JPopupMenu menu,
	                                    PrintComposerModel composerModel) {
		// This reads the composer model passed as the argument, not the field; the menu items come
		// from its CompatibleProtocols list and select CurrentProtocol.
		List values = (List)composerModel.getProperty(PrintComposerModel.CompatibleProtocols);
		new DataModelComponentFactory()
		        .createPopupMenu(menu, composerModel,
		                         PrintComposerModel.CurrentProtocol, values);
		// The titled border shows the CurrentProtocol property's description as a heading.
		menu.setBorder(new TitledBorder(PrintComposerModel.CurrentProtocol.getDescription()));
		fitMenuLayout(menu);
		return menu;
	}

	public void populateFilmSizeMenu(JPopupMenu sizeMenu, PrintProtocol protocol) {
		DicomAttribute attr = DicomAttribute.FilmSizeID;
		// The menu items come from the configuration's validator for FilmSizeID and are bound to
		// that attribute on the given protocol.
		validatorFactory.fillPopupMenu(getValidator(attr), sizeMenu, protocol, attr);
		sizeMenu.setBorder(new TitledBorder(DicomAttribute.FilmSizeID.getDescription()));
		fitMenuLayout(sizeMenu);
	}

	public JComponent createProtocolPanel(PrintProtocol protocol) {
		JComponent filmPanel = createFilmPanel(protocol);
		JComponent imagePanel = createImagePanel(protocol);
		JComponent printJobPanel = createPrintJobPanel(protocol);
		JComponent densityPanel = createDensityPanel(protocol);
		// One row and any number of columns, so the film, image, print job and density panels sit
		// side by side at equal widths.
		JPanel content = new JPanel(new GridLayout(1, 0));
		content.add(filmPanel);
		content.add(imagePanel);
		content.add(printJobPanel);
		content.add(densityPanel);
		return content;
	}

	private void fitMenuLayout(JPopupMenu menu) {
		// The height is taken from the default toolkit's screen size.
		int height = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// Layout is reset to a single column first, so the preferred size below is measured with
		// one column.
		menu.setLayout(new GridLayout(0, 1));
		Dimension prefSize = menu.getPreferredSize();
		if (prefSize.height > height) {
			// Example: a screen height of 1000 and a one-column height of 2300 give 2300 / 1000 +
			// 1 = 3 columns. A menu that already fits keeps one column.
			int cols = prefSize.height / height + 1;
			menu.setLayout(new GridLayout(0, cols));
		}
	}

	private JComponent createFilmPanel(DataModel protocol) {
		GridBagPanelBuilder panelBuilder = newPanelBuilder();
		panelBuilder.setTitleBorder(
				DicomPrintStrings.localize("PrintProtocolEditor.Film.Border.Title"));
		addField(panelBuilder, ComponentType.ComboBox, protocol,
		         DicomAttribute.ImageDisplayFormat);
		addField(panelBuilder, ComponentType.ComboBox, protocol, DicomAttribute.FilmOrientation);
		addField(panelBuilder, ComponentType.ComboBox, protocol, DicomAttribute.FilmSizeID);
		addField(panelBuilder, ComponentType.ComboBox, protocol, PrintProtocol.Margin);
		addField(panelBuilder, ComponentType.ComboBox, protocol,
		         DicomAttribute.ConfigurationInformation);
		// The filler is added last and takes the spare space below the rows.
		panelBuilder.addFiller();
		return panelBuilder.getPanel();
	}

	private JComponent createImagePanel(DataModel protocol) {
		GridBagPanelBuilder panelBuilder = newPanelBuilder();
		panelBuilder.setTitleBorder(
				DicomPrintStrings.localize("PrintProtocolEditor.Image.Border.Title"));
		addField(panelBuilder, ComponentType.ComboBox, protocol,
		         DicomAttribute.MagnificationType);
		addField(panelBuilder, ComponentType.ComboBox, protocol, DicomAttribute.SmoothingType);
		addField(panelBuilder, ComponentType.RadioButtons, protocol, DicomAttribute.Trim);
		addField(panelBuilder, ComponentType.ComboBox, protocol,
		         DicomAttribute.RequestedResolutionID);
		// The component is kept so its enabled state can be bound; it is null if the factory made
		// no component.
		JComponent trueSize =
		        addField(panelBuilder, ComponentType.CheckBox, protocol, PrintProtocol.TrueSize);
		// True-size printing can be turned on only while the composer model's
		// AllowTrueSizePrinting property allows it.
		validatorFactory.getComponentFactory()
		        .bindComponentEnabled(trueSize, composerModel,
		                              PrintComposerModel.AllowTrueSizePrinting);
		panelBuilder.addFiller();
		return panelBuilder.getPanel();
	}

	private JComponent createPrintJobPanel(DataModel protocol) {
		GridBagPanelBuilder panelBuilder = newPanelBuilder();
		panelBuilder.setTitleBorder(
				DicomPrintStrings.localize("PrintProtocolEditor.PrintJob.Border.Title"));
		addField(panelBuilder, ComponentType.Spinner, protocol, DicomAttribute.NumberOfCopies);
		addField(panelBuilder, ComponentType.ComboBox, protocol, DicomAttribute.PrintPriority);
		addField(panelBuilder, ComponentType.ComboBox, protocol, DicomAttribute.MediumType);
		addField(panelBuilder, ComponentType.ComboBox, protocol, DicomAttribute.FilmDestination);
		addField(panelBuilder, ComponentType.CheckBox, protocol, PrintProtocol.Collate);
		panelBuilder.addFiller();
		return panelBuilder.getPanel();
	}

	private JComponent createDensityPanel(DataModel protocol) {
		GridBagPanelBuilder panelBuilder = newPanelBuilder();
		panelBuilder.setTitleBorder(
				DicomPrintStrings.localize("PrintProtocolEditor.Densities.Border.Title"));
		addField(panelBuilder, ComponentType.Spinner, protocol, DicomAttribute.MinDensity);
		addField(panelBuilder, ComponentType.Spinner, protocol, DicomAttribute.MaxDensity);
		addField(panelBuilder, ComponentType.RadioButtons, protocol, DicomAttribute.BorderDensity);
		addField(panelBuilder, ComponentType.RadioButtons, protocol,
		         DicomAttribute.EmptyImageDensity);
		panelBuilder.addFiller();
		return panelBuilder.getPanel();
	}

	/**
	 * Returns the field component, or null when the factory made none; in that case nothing is
	 * added, not even the label.
	 */
	private JComponent addField(GridBagPanelBuilder panelBuilder, ComponentType componentType,
	                            DataModel protocol, ModelProperty attribute) {
		JComponent fieldComponent =
		        validatorFactory.createComponent(componentType, getValidator(attribute), protocol,
		                                         attribute);
		if (fieldComponent == null) {
			return null;
		}
		// The exact class is checked, so subclasses do not count. A Boolean shown as a plain label
		// gets localized Yes or No text; a null value shows No.
		if (fieldComponent.getClass() == JLabel.class && attribute.getValueClass() == Boolean.class) {
			Boolean value = (Boolean)protocol.getProperty(attribute);
			((JLabel)fieldComponent).setText((value != null && value) ? DicomPrintStrings.localize("PrintProtocolEditor.Yes.Button.Text") :
					DicomPrintStrings.localize("PrintProtocolEditor.No.Button.Text"));
		}
		// A JCheckBox gets no separate label in column 0. Every other component gets one from
		// createLabel.
		if (fieldComponent.getClass() != JCheckBox.class) {
			panelBuilder.add("label", createLabel(attribute));
		}
		panelBuilder.add("field", fieldComponent);
		return fieldComponent;
	}

	private JLabel createLabel(ModelProperty attribute) {
		JLabel label;
		if (attribute instanceof DicomAttribute) {
			DicomAttribute dicomAttr = (DicomAttribute)attribute;
			label = new JLabel(dicomAttr.getShortDescription());
			// The pre tags keep the help string's line breaks and spacing in the HTML tooltip.
			label.setToolTipText("<html><pre>" + dicomAttr.getHelpString() + "</pre>");
		} else {
			// A property that is not a DicomAttribute gets its plain description and no tooltip.
			label = new JLabel(attribute.getDescription());
		}
		return label;
	}

	private Validator getValidator(ModelProperty attribute) {
		return configuration.getValidator(attribute);
	}

	/**
	 * Each column gets its own builder and its own set of prototypes, so the four panels lay out
	 * separately.
	 */
	private GridBagPanelBuilder newPanelBuilder() {
		GridBagPanelBuilder panelBuilder =
		        new GridBagPanelBuilder(new JPanel(), new NextRowLayoutStrategy());
		panelBuilder.addPrototype("label", labelConstraints());
		panelBuilder.addPrototype("field", fieldConstraints());
		panelBuilder.addPrototype("filler", fillerConstraints());
		return panelBuilder;
	}

	private GridBagConstraints labelConstraints() {
		GridBagConstraints labelConstraints = new GridBagConstraints();
		// The label prototype is in grid column 0 and the field prototype in column 1. Row
		// placement is left to the builder's NextRowLayoutStrategy.
		labelConstraints.gridx = 0;
		labelConstraints.gridy = 0;
		labelConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelConstraints.insets = new Insets(2, 4, 2, 4);
		return labelConstraints;
	}

	private GridBagConstraints fieldConstraints() {
		GridBagConstraints filmSizeConstraints = new GridBagConstraints();
		filmSizeConstraints.gridx = 1;
		filmSizeConstraints.gridy = 0;
		filmSizeConstraints.anchor = GridBagConstraints.WEST;
		// Fields fill their cell horizontally, so fields in one column line up at a shared width.
		filmSizeConstraints.fill = GridBagConstraints.HORIZONTAL;
		filmSizeConstraints.insets = new Insets(2, 4, 2, 4);
		return filmSizeConstraints;
	}

	/**
	 * With both weights at 1.0
	 * the filler soaks up spare space so the rows stay packed at the top left.
	 */
	private GridBagConstraints fillerConstraints() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		// REMAINDER in both directions lets the filler span all remaining columns and rows.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		return constraints;
	}
}
