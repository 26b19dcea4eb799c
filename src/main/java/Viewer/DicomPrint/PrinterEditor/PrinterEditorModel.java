/*
 * Holds the editor's state as a map-backed data model: the selected printer, copies of its name,
 * AE title, host and port, a status message, and one AttributeEditorModel per print-protocol
 * attribute. Selecting a printer copies its values and a new attribute map into the model, and the
 * editor's bound components read from there. The printer list is not stored; it is read live from
 * the shared repository. createConfiguration reverses the load step, building a new
 * PrinterConfiguration from the attribute editors when the editor saves or test-prints.
 */
package Viewer.DicomPrint.PrinterEditor;

import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.dicom.print.PrinterProperty;

import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.DicomPrint.DicomPrintStrings;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PrinterEditorModel extends MapDataModel
{
    static final ModelProperty Printers = new ModelProperty(List.class, "DicomPrinters", "Printers");
    static final ModelProperty SelectedPrinter = new ModelProperty(Printer.class,
                                                                  "SelectedPrinter",
                                                                  DicomPrintStrings.localize("PrinterEditor.Printer.Label"));
    static final ModelProperty Message = new ModelProperty(String.class, "Message", "Message");
    static final ModelProperty Attributes = new ModelProperty(Map.class, "Attributes", "Attribute Models");

    /**
     * The properties this model reports through getProperties, in this order.
     */
    static final List PROPERTIES = Arrays.asList(new Object[]{Printers,
                                                              SelectedPrinter,
                                                              Printer.Name,
                                                              Printer.AeTitle,
                                                              Printer.Host,
                                                              Printer.Port,
                                                              Attributes,
                                                              Message
                                                              });
    /**
     * The shared repository, whose printer list backs the Printers property.
     */
    final DicomPrintRepository mRepository;
    final RepositoryListener mRepositoryListener;

    /**
     * Creates a model instance. If the passed printer is not held by the
     * repository ({@link DicomPrintRepository#getPrinters()}), the first
     * printer of the repository is selected instead.
     */
    public PrinterEditorModel(Printer selection)
    {
        final List printers;

        mRepository = DicomPrintRepositoryStore.getRepository();
        mRepositoryListener = new RepositoryListener(this);
        printers = getPrinters();
        if (printers.contains(selection))
        {
            setProperty(SelectedPrinter, selection);
        }
        else
        {
            setProperty(SelectedPrinter, printers.get(0));
        }
        
        // The listener is attached only after the initial selection is set, so building the model
        // triggers no repository callback.
        mRepository.addWeakPropertyChangeListener(DicomPrintRepository.Printers, mRepositoryListener);        
    }

    @Override
    public void setProperty(ModelProperty property, Object value)
            throws IllegalArgumentException
    {
        try
        {
            // Every value passes through DataModelBuilder.convertValue first. Only Port recovers
            // from a failed conversion, by storing null, which validateSettings later reports. A
            // failed conversion for any other property is rethrown.
            super.setProperty(property, DataModelBuilder.convertValue(property,
                                                                      value));

            if (property == SelectedPrinter)
            {
                // Selecting a printer reloads every dependent property. This does not recurse,
                // because updatePrinterProperties never sets SelectedPrinter itself.
                updatePrinterProperties();
            }
        }
        catch (IllegalArgumentException iae)
        {
            if (property == Printer.Port)
            {
                super.setProperty(property, null);
            }
            else
            {
                throw iae;
            }
        }
    }

    public Object getProperty(ModelProperty property) throws
            IllegalArgumentException
    {
        // Printers always reflects the repository's current list, so additions and removals show
        // up without this model storing anything.
        if (property == Printers)
        {
            return getPrinters();
        }

        return super.getProperty(property);
    }

    final List getPrinters()
    {
        return mRepository.getPrinters();
    }

    final Printer getSelectedPrinter()
    {
        return (Printer)getProperty(SelectedPrinter);
    }

    final String getHost()
    {
        return (String)getProperty(Printer.Host);
    }

    final int getPort()
    {
        final Integer port;

        port = (Integer)getProperty(Printer.Port);
        // A missing or unconvertible port becomes 0 here. validateSettings, which reads the raw
        // property, still sees it as null.
        return port == null ? 0 : port.intValue();
    }

    final String getAeTitle()
    {
        return (String)getProperty(Printer.AeTitle);
    }

    private void updatePrinterProperties()
    {
        final Printer printer;

        printer = getSelectedPrinter();
        setProperty(Printer.Name, printer.getName());
        setProperty(Printer.AeTitle, printer.getProperty(Printer.AeTitle));
        setProperty(Printer.Host, printer.getProperty(Printer.Host));
        setProperty(Printer.Port, printer.getProperty(Printer.Port));
        // The status message is reset to a single space whenever the selection changes, so a
        // result from an earlier printer is not shown.
        setProperty(Message, " ");
        setProperty(Attributes, createAttributeMap(printer.getConfiguration()));
    }

    /**
     * Builds a new configuration in which each attribute's validator and default value come from
     * its editor. The results therefore carry the user's edits, not the printer's stored
     * configuration. PrintProtocol.Name is not set here because the map has no entry for it.
     */
    public PrinterConfiguration createConfiguration()
    {
        final Iterator modelIter;
        final PrinterConfiguration configuration;
        final PrintProtocol protocol;
        ModelProperty unadapted;
        AttributeEditorModel editorModel;

        configuration = new PrinterConfiguration();
        protocol = configuration.getDefaultProtocol();
        modelIter = getAttributeMap().keySet().iterator();
        while (modelIter.hasNext())
        {
            unadapted = (ModelProperty)modelIter.next();
            editorModel = getAttributeEditorModel(unadapted);
            configuration.setValidator(unadapted, editorModel.createValidator());
            protocol.setProperty(unadapted, editorModel.getDefaultValue());
        }

        return configuration;
    }

    final AttributeEditorModel getAttributeEditorModel(ModelProperty property)
    {
        return (AttributeEditorModel)((Map)getProperty(Attributes)).get(property);
    }

    /**
     * The view wraps the map that is current at call time. Because every selection change installs
     * a new map, a view kept across a selection change still shows the old printer's editors.
     */
    public Map getAttributeMap()
    {
        return Collections.unmodifiableMap((Map)getProperty(Attributes));
    }

    /**
     * Builds one editor model for each PrintProtocol property except Name, seeded with the
     * configuration's default value and validator and with the required and range flags from
     * PrinterProperty.
     */
    private Map createAttributeMap(PrinterConfiguration configuration)
    {
        final Map attributes;
        final Iterator iter;
        ModelProperty attribute;
        AttributeEditorModel editorModel;

        attributes = new HashMap();
        iter = PrintProtocol.PROPERTIES.iterator();
        while (iter.hasNext())
        {
            attribute = (ModelProperty)iter.next();
            if (attribute == PrintProtocol.Name)
            {
                continue;
            }

            editorModel = new AttributeEditorModel(attribute,
                                                       configuration.getDefaultValue(attribute),
                                                       configuration.getValidator(attribute),
                                                       PrinterProperty.isRequired(attribute),
                                                       PrinterProperty.allowsRange(attribute));
            attributes.put(attribute, editorModel);
        }

        return attributes;
    }

    public Collection getProperties()
    {
        return PROPERTIES;
    }

    /**
     * Open to the listeners of this package, which announce changes on the model's behalf.
     */
    @Override
    public void firePropertyChange(ModelProperty property, Object oldValue)
    {
        super.firePropertyChange(property, oldValue);
    }
}
