/*
 * Runs the single DICOM film printer editor window, with its form, its per-attribute table and its
 * action buttons, all bound to one PrinterEditorModel that holds the values being edited. Choosing
 * a printer in the combo box fires SelectedPrinter, which reloads the form and rebuilds the
 * attribute panel. Edits stay in the model until applySettings validates them, copies them into
 * the repository's Printer and saves the whole repository. The connection check and the test print
 * read the same unsaved form values through getHost/getPort/getAeTitle or copyFormToPrinter, so
 * neither one changes the stored printer.
 */
package Viewer.DicomPrint.PrinterEditor;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagPanelBuilder;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DicomPrintFeature;
import MelvaVo.Icons;

import StringUtilities.StringCheck;

import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.DicomPrint.PrintTestLauncher;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DicomUtil;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class PrinterEditor
{
    public static final String SETTINGS_ICON_FILE = "dicom-printer-settings.png";

    private static final String SUCCESS_MESSAGE = DicomPrintStrings.localize("PrinterEditor.SuccessfullyConnectedToPrinter.Message");
    private static final String ERROR_MESSAGE = DicomPrintStrings.localize("PrinterEditor.ErrorConnectingToPrinter.Message");
    private static final String INCORRECT_SETTINGS_TITLE = DicomPrintStrings.localize("PrinterEditor.IncorrectPrinterSettings.Title");
    private static final String INCORRECT_SETTINGS_PREFIX = DicomPrintStrings.localize("PrinterEditor.IncorrectPrinterSettings.Message");

    /**
     * The one open editor, or null. It is set by show and cleared by close, so at most one editor
     * window exists at a time.
     */
    private static PrinterEditor instance = null;

    private final JFrame frame;
    /**
     * Package-visible so that the action and listener classes built with this editor can reach the
     * shared form state.
     */
    final PrinterEditorModel model;
    private final DataModelComponentFactory componentFactory = new DataModelComponentFactory();
    /**
     * Handle of the ping that is still running, or null. A new verifyConnection cancels it, and
     * the success and exception callbacks reset it to null.
     */
    TaskController verifyTask = null;

    /**
     * The parent and printer are used only when no editor exists yet. While a window is open, a
     * later call ignores both and just raises that window, keeping whatever printer it currently
     * shows.
     */
    public static void show(Component parent, Printer printer)
    {
        if (instance == null)
        {
            instance = new PrinterEditor(parent, printer);
        }

        instance.bringToFront();
    }

    private PrinterEditor(Component parent, Printer printerToSelect)
    {
        // The model is built before buildContentPanel because every bound component and the
        // attribute table read from it as they are created.
        model = new PrinterEditorModel(printerToSelect);

        frame = new JFrame(DicomPrintFeature.FILM_PRINTER_EDITOR_TITLE);
        frame.getContentPane().add(buildContentPanel(), BorderLayout.CENTER);
        ImageIcon frameIcon = Icons.getIcon(SETTINGS_ICON_FILE);
        frame.setIconImage(frameIcon.getImage());
        // The frame is packed before it is centred, so the centring uses the real window size.
        frame.pack();
        GuiUtilities.centerWindowOnParent(parent, frame);
    }

    private void bringToFront()
    {
        frame.setVisible(true);
        // Restores a minimized window before raising it, since setVisible alone leaves an
        // iconified frame iconified.
        frame.setExtendedState(Frame.NORMAL);
        frame.toFront();
    }

    private JComponent buildContentPanel()
    {
        final JPanel contentPanel;

        contentPanel = new JPanel(new BorderLayout(10, 10));
        contentPanel.setBorder(new EmptyBorder(20, 10, 20, 10));
        contentPanel.add(stackPanels(createPrinterFieldsPanel(), createTablePanel()));
        contentPanel.add(createButtonBar(), BorderLayout.SOUTH);
        return contentPanel;
    }

    private Component stackPanels(final JComponent printerFields, final JComponent tablePanel)
    {
        final JPanel panel;

        panel = new JPanel(new BorderLayout(0, 10));
        panel.add(printerFields, BorderLayout.NORTH);
        panel.add(tablePanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Builds the form. Each text field and the combo box is bound to a model property through
     * componentFactory, so typing updates the model directly, and the message label shows whatever
     * verifyConnection writes to Message.
     */
    private JComponent createPrinterFieldsPanel()
    {
        final JLabel printerLabel, nameLabel, aeTitleLabel, hostLabel, portLabel;
        final JLabel messageLabel;
        final JComboBox printerList;
        final JTextField nameField, aeTitleField, hostField, portField;
        final JButton newButton, verifyButton, printButton, removeButton;
        final JPanel panel;
        final GridBagPanelBuilder builder;

        printerLabel = componentFactory.createLabel(PrinterEditorModel.SelectedPrinter);
        nameLabel = componentFactory.createLabel(Printer.Name);
        aeTitleLabel = componentFactory.createLabel(Printer.AeTitle);
        hostLabel = componentFactory.createLabel(Printer.Host);
        portLabel = componentFactory.createLabel(Printer.Port);
        messageLabel = componentFactory.createLabel(model, PrinterEditorModel.Message);
        printerList = componentFactory.createComboBox(model, PrinterEditorModel.SelectedPrinter, model, PrinterEditorModel.Printers);
        nameField = componentFactory.createTextField(model, Printer.Name);
        aeTitleField = componentFactory.createTextField(model, Printer.AeTitle);
        hostField = componentFactory.createTextField(model, Printer.Host);
        portField = componentFactory.createIntegerTextField(model, Printer.Port);
        nameField.setColumns(20);
        aeTitleField.setColumns(20);
        hostField.setColumns(20);
        portField.setColumns(5);

        newButton = new JButton(new NewPrinterAction(this));
        verifyButton = new JButton(new VerifyConnectionAction(this));
        printButton = new JButton(new PrintTestPageAction(this));
        removeButton = new JButton(new RemovePrinterAction(this));

        panel = new JPanel();
        builder = new GridBagPanelBuilder(panel, new GridBagPanelBuilder.NextRowLayoutStrategy());
        // Each prototype sets a starting cell: labels in column 0, the printer list and fields in
        // column 1, buttons in column 2, and the message in row 5 across the remaining columns.
        builder.addPrototype("label", labelConstraints());
        builder.addPrototype("Printer list constraints", printerListConstraints());
        builder.addPrototype("field", fieldConstraints());
        builder.addPrototype("button constraints", buttonConstraints());
        builder.addPrototype("message label constraints", messageConstraints());

        builder.add("Printer list constraints", printerList);
        builder.add("label", printerLabel);
        builder.add("label", nameLabel);
        builder.add("label", aeTitleLabel);
        builder.add("label", hostLabel);
        builder.add("label", portLabel);

        // The field prototype starts at row 1 so that the fields line up with the name, AE title,
        // host and port labels below the printer-list row.
        builder.add("field", nameField);
        builder.add("field", aeTitleField);
        builder.add("field", hostField);
        builder.add("field", portField);

        builder.add("button constraints", newButton);
        builder.add("button constraints", verifyButton);
        builder.add("button constraints", printButton);
        builder.add("button constraints", removeButton);

        builder.add("message label constraints", messageLabel);

        panel.setBorder(new CompoundBorder(new TitledBorder(""), new EmptyBorder(5, 5, 5, 5)));
        return panel;
    }

    private GridBagConstraints labelConstraints()
    {
        final GridBagConstraints labelConstraints;

        labelConstraints = new GridBagConstraints();
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = new Insets(2, 4, 2, 4);
        return labelConstraints;
    }

    private GridBagConstraints printerListConstraints()
    {
        final GridBagConstraints listConstraints;

        listConstraints = new GridBagConstraints();
        listConstraints.gridx = 1;
        listConstraints.gridy = 0;
        listConstraints.anchor = GridBagConstraints.WEST;
        // Weight 1.0 and horizontal fill let the printer list take the extra width when the window
        // grows.
        listConstraints.weightx = 1.0;
        listConstraints.fill = GridBagConstraints.HORIZONTAL;
        listConstraints.insets = new Insets(2, 4, 2, 4);
        return listConstraints;
    }

    private GridBagConstraints fieldConstraints()
    {
        final GridBagConstraints fieldConstraints;

        fieldConstraints = new GridBagConstraints();
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = 1;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.insets = new Insets(2, 4, 2, 4);
        return fieldConstraints;
    }

    private GridBagConstraints messageConstraints()
    {
        final GridBagConstraints messageConstraints;

        messageConstraints = new GridBagConstraints();
        messageConstraints.gridx = 0;
        messageConstraints.gridy = 5;
        // REMAINDER lets the status message span the label, field and button columns.
        messageConstraints.gridwidth = GridBagConstraints.REMAINDER;
        messageConstraints.anchor = GridBagConstraints.CENTER;
        messageConstraints.insets = new Insets(6, 4, 2, 4);
        return messageConstraints;
    }

    private GridBagConstraints buttonConstraints()
    {
        final GridBagConstraints buttonConstraints;

        buttonConstraints = new GridBagConstraints();
        buttonConstraints.gridx = 2;
        buttonConstraints.gridy = 0;
        buttonConstraints.anchor = GridBagConstraints.WEST;
        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        return buttonConstraints;
    }

    private Component createButtonBar()
    {
        final Box box = Box.createHorizontalBox();
        box.add(Box.createGlue());
        box.add(new JButton(new SaveChangesAction(this)));
        box.add(Box.createGlue());
        box.add(new JButton(new CloseButtonAction(this)));
        box.add(Box.createGlue());
        return box;
    }

    /**
     * The attribute panel is thrown away and rebuilt on every SelectedPrinter change, because its
     * table and editors are bound to the attribute map that the model replaces for each printer.
     */
    private JComponent createTablePanel()
    {
        final JPanel panel;

        panel = new JPanel(new BorderLayout());
        panel.add(createAttributePanel(), BorderLayout.CENTER);
        model.addPropertyChangeListener(PrinterEditorModel.SelectedPrinter, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                panel.removeAll();
                panel.add(createAttributePanel(), BorderLayout.CENTER);
                // Invalidating and then validating makes the panel lay out the newly added child
                // at once.
                panel.invalidate();
                panel.validate();
            }
        });
        return panel;
    }

    /**
     * Builds a printer's parameter table next to an editor area. PrinterSelectionListener fills
     * the editor area for whichever table row is selected.
     */
    final JPanel createAttributePanel()
    {
        final JTable table;
        final PrinterSelectionListener listener;
        final JPanel editors;
        final JScrollPane scrollPane;
        final JPanel container;
        final String title;

        editors = new JPanel(new BorderLayout());
        editors.setBorder(new CompoundBorder(new EmptyBorder(0, 4, 0, 0), new EtchedBorder()));

        table = createAttributeTable();
        listener = new PrinterSelectionListener(this, table, editors);
        // The listener must be registered before row 0 is selected, otherwise the first selection
        // fires no event and the editor area starts empty.
        table.getSelectionModel().addListSelectionListener(listener);
        table.getSelectionModel().setSelectionInterval(0, 0); // Select first row by default.
        table.setOpaque(false);
        scrollPane = new JScrollPane(table);
        // Sizing the viewport to the table's own preferred size lets pack show the whole table
        // without a scrollbar.
        scrollPane.setPreferredSize(table.getPreferredSize());

        container = new JPanel(new BorderLayout());
        container.add(scrollPane, BorderLayout.WEST);
        container.add(editors, BorderLayout.CENTER);

        // Reads the name from the selected Printer, not from the form field, so the title changes
        // only after a save.
        title = model.getSelectedPrinter().getName() + DicomPrintStrings.localize("PrinterEditor.PrinterParameters.Title");
        container.setBorder(new CompoundBorder(new TitledBorder(title), new EmptyBorder(5, 5, 5, 5)));
        return container;
    }

    private JTable createAttributeTable()
    {
        final JTable table;
        final JTableHeader header;

        table = new JTable();
        table.setModel(new PrinterConfigurationTableModel(table, model));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnSelectionAllowed(false);
        header = table.getTableHeader();
        // The header is given the same extra 5 pixels as the rows set below, so header and rows
        // match in height.
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, table.getRowHeight() + 5));
        table.setTableHeader(header);
        table.setRowHeight(table.getRowHeight() + 5);
        setColumnWidth(table, 0, 55);
        setColumnWidth(table, 1, 30);
        return table;
    }

    /**
     * Sets the minimum, maximum and preferred widths from the column's preferred width plus
     * widthIncrease. For example, a 75 pixel column with an increase of 55 can no longer shrink
     * below 130.
     */
    private void setColumnWidth(JTable table, int columnIndex, int widthIncrease)
    {
        final TableColumn column;

        column = table.getColumnModel().getColumn(columnIndex);
        column.setMinWidth(column.getPreferredWidth() + widthIncrease);
        column.setMaxWidth(column.getPreferredWidth() + widthIncrease);
        column.setPreferredWidth(column.getPreferredWidth() + widthIncrease);
    }

    /**
     * Pairs a property with its editor model from the current attribute map. The model returns
     * null for PrintProtocol.Name, which that map never holds.
     */
    AttributeEditorPanel createAttributeEditorPair(ModelProperty property)
    {
        final AttributeEditorModel editorModel;

        editorModel = model.getAttributeEditorModel(property);
        return new AttributeEditorPanel(property, editorModel);
    }

    /**
     * Saves the form to the selected printer, but only when validateSettings passes. On failure
     * the user has already seen the error dialog, and the repository is left as it was.
     */
    final void applySettings()
    {
        final Printer printerToChange;

        // Port arrives as null when the integer field holds text that cannot be converted, because
        // the model's setProperty stores null for it.
        if (!validateSettings((String)model.getProperty(Printer.Name),
                              (String)model.getProperty(Printer.AeTitle),
                              (String)model.getProperty(Printer.Host),
                              (Integer)model.getProperty(Printer.Port)))
        {
            return;
        }

        printerToChange = model.getSelectedPrinter();
        copyFormToPrinter(printerToChange);
        // Persists the whole repository, not only this printer.
        DicomPrintRepositoryStore.saveRepository();
        // The printer list and the parameters title show the saved name.
        model.firePropertyChange(PrinterEditorModel.SelectedPrinter, null);
    }

    /**
     * Writes the form's name, AE title, host and port into the given printer, then replaces its
     * configuration with a new one built from the attribute editors' current values.
     */
    private void copyFormToPrinter(final Printer printerToChange)
    {
        final PrinterConfiguration configuration;

        printerToChange.setProperty(Printer.Name, model.getProperty(Printer.Name));
        printerToChange.setProperty(Printer.AeTitle, model.getProperty(Printer.AeTitle));
        printerToChange.setProperty(Printer.Host, model.getProperty(Printer.Host));
        printerToChange.setProperty(Printer.Port, model.getProperty(Printer.Port));

        configuration = model.createConfiguration();
        // The default protocol is named after the printer plus a localized suffix, because the
        // attribute map has no editor for PrintProtocol.Name.
        configuration.setDefaultProtocolName(model.getProperty(Printer.Name)
                                             + DicomPrintStrings.localize("PrinterEditor.PrinterDefaults.Protocol.Name"));
        printerToChange.setProperty(Printer.Configuration, configuration);
    }

    /**
     * Clearing the singleton first means the next show builds a fresh editor that reloads from the
     * repository, rather than reusing this disposed frame.
     */
    final void close()
    {
        instance = null;
        frame.dispose();
    }

    /**
     * Does basic checking on the printer information provided. Any errors in
     * validation are displayed to the user.
     *
     * @param printerName
     *            Name of the printer
     * @param aeTitle
     *            AE Title on the printer
     * @param host
     *            Host name of the printer
     * @param port
     *            Port that the printer communicates over
     * @return Validation results
     */
    private boolean validateSettings(String printerName,
                                     String aeTitle,
                                     String host,
                                     Integer port)
    {
        // Each failed check appends its localized fragment, which begins with a ", " separator;
        // substring(1) later drops the first separator's comma.
        final StringBuffer message;

        // Checks name, AE title and host for blank text and port for null. Every failing check is
        // collected, so a single dialog lists all problems. With only the host blank, the dialog
        // shows the prefix, the host fragment without its leading comma, and a closing period.
        message = new StringBuffer(100);

        if (StringCheck.isStringBlank(printerName))
        {
            message.append(DicomPrintStrings.localize("PrinterEditor.PrinterName.Message"));
        }
        if (StringCheck.isStringBlank(aeTitle))
        {
            message.append(DicomPrintStrings.localize("PrinterEditor.AETitle.Message"));
        }
        if (StringCheck.isStringBlank(host))
        {
            message.append(DicomPrintStrings.localize("PrinterEditor.Host.Message"));
        }
        if (port == null)
        {
            message.append(DicomPrintStrings.localize("PrinterEditor.Port.Message"));
        }
        if (message.length() > 0)
        {
            final String fullMessage;

            fullMessage = INCORRECT_SETTINGS_PREFIX + message.toString().substring(1) + ".";
            MultiMonitorOptionDialog.showMessageDialog(frame, fullMessage, INCORRECT_SETTINGS_TITLE, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    final void verifyConnection()
    {
        // Only one ping is tracked at a time. A still-running earlier check is cancelled, so it
        // does not overwrite the message, and handleCancel does nothing.
        if (verifyTask != null)
        {
            verifyTask.cancel();
            verifyTask = null;
        }

        model.setProperty(PrinterEditorModel.Message, DicomPrintStrings.localize("PrinterEditor.VerifyingPrinterConnection.Message"));
        verifyTask = CallableUtilities.execute(new Callable()
        {
            public Object call() throws Exception
            {
                // Runs off the calling thread and reads the model at that moment. An empty port
                // reaches the ping as 0 through getPort.
                return new Boolean(DicomUtil.pingDicomNode(model.getHost(), model.getPort(), model.getAeTitle()));
            }
        }, new CallListener()
        {
            // The callbacks are dispatched through Invoker.EVENT_THREAD_INVOKER, so they can
            // update the bound message label directly.
            public void handleSuccess(Object data)
            {
                verifyTask = null;

                if (((Boolean)data).booleanValue())
                {
                    model.setProperty(PrinterEditorModel.Message, getConnectedMessage());
                }
                else
                {
                    model.setProperty(PrinterEditorModel.Message, getErrorMessage());
                }
            }

            public void handleCancel()
            {
            }

            // On an exception the message keeps its verifying text. The error is only logged.
            public void handleException(Exception exception)
            {
                verifyTask = null;
                DebugManager.getDefault().printException("Unexpected error verifying a DICOM printer", exception);
            }

            public void handleFinally()
            {
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Copies the form into a throwaway Printer, so unsaved settings can be test-printed without
     * touching the repository's entry. The most recent viewer session is passed along with it.
     */
    final void exportPrinter()
    {
        final Printer tempPrinter;
        final ViewerSession session;

        tempPrinter = new Printer();
        copyFormToPrinter(tempPrinter);

        session = SessionManager.getInstance().getMostRecentSession();

        PrintTestLauncher.printTestPattern(tempPrinter, frame, session);
    }

    /**
     * Adds a printer with a localized placeholder name and the master configuration, then selects
     * it. The selection loads it into the form, but nothing is saved until applySettings runs.
     */
    final void addNewPrinter()
    {
        final Printer newPrinter;

        newPrinter = new Printer();
        newPrinter.setProperty(Printer.Name, DicomPrintStrings.localize("PrinterEditor.NewPrinter.Text"));
        newPrinter.setProperty(Printer.Configuration, PrinterConfiguration.getMasterPrinterConfiguration());
        DicomPrintRepositoryStore.getRepository().addPrinter(newPrinter);
        model.setProperty(PrinterEditorModel.SelectedPrinter, newPrinter);
    }

    final void removeSelectedPrinter()
    {
        final String confirmationMessage;
        final int responseCode;

        // The localized message is used as a format string, with the printer's stored name filled
        // in.
        confirmationMessage = String.format(DicomPrintStrings.localize("PrinterEditor.RemovePrinter.Message"), model.getSelectedPrinter().getName());
        responseCode = MultiMonitorOptionDialog.showConfirmDialog(frame, confirmationMessage, DicomPrintStrings.localize("PrinterEditor.RemovePrinter.ConfirmationDialog.Title"), JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, leaves the repository as it is.
        if (responseCode != JOptionPane.YES_OPTION)
        {
            return;
        }

        DicomPrintRepositoryStore.getRepository().removePrinter(model.getSelectedPrinter());
        DicomPrintRepositoryStore.saveRepository();
    }

    static String getConnectedMessage()
    {
        return SUCCESS_MESSAGE;
    }

    static String getErrorMessage()
    {
        return ERROR_MESSAGE;
    }
}
