package Viewer.Preferences;

import DataStructures.CollectionUtilities;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.LabeledSeparator;

import MelvaVo.ErrorReporter;
import MelvaVo.PreferencesDialog;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomscp.DicomScpClient;
import com.syrobex.viewer.dicomsearch.DicomSearches;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.DicomStorageSettings;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;

import org.apache.commons.collections.Transformer;

/**
 * This implementation of the {@link AbstractPreferencePane} is used to configure the DICOM
 * settings in the workstation preferences.  The pane contains a <code>JTable</code> which can be populated with rows, each
 * containing AE information about other machines this machine has the ability to communicate with.
 */
public class DicomPreferencePane extends AbstractPreferencePane {
    /**
     * This <code>String</code> is a regular expression whichs matches any character <i>not</i> in the range of valid characters
     * for an AE Title.  This is used by a regex pattern instance set on a <code>ConstrainedTextField</code> to guarantee that
     * only valid AE Title characters can be typed into the text field.
     */
    static final String AE_TITLE_PATTERN = "[^\\x20-\\x7E||[\\\\]]";
    /**
     * Size of the text field that holds this machine's AE Title.
     */
    static final int AE_TITLE_MAX_LENGTH = 20;

    static final int RETRY_LIMIT = 5;

    static final int PREFERRED_WIDTH = 175;

    /**
     * Matches every non-digit, so the port field accepts digits only.
     */
    private static final String PORT_FILTER_PATTERN = "\\D";

    /**
     * Ports in this list are refused by isPortAvailable without probing, even when nothing listens
     * on them.
     */
    private static final int[] RESERVED_PORTS = {5030, 5036, 5037, 5038};

    /**
     * The text field containing the AE Title of this workstation.
     */
    private JTextField aeTitleField;

    /**
     * The scroll pane that contains the connections table.
     */
    private JScrollPane tableScrollPane;

    /**
     * The table model that contains rows for each remote machine and that machine's AE information.
     */
    private ServerTableModel tableModel;

    /**
     * The <code>JTable</code> instance used to display the server table.
     */
    JTable connectionTable;

    /**
     * The label used to indicate information to the user about items like the result of a ping.
     */
    private JLabel statusLabel;

    /**
     * A way to stop a ping in progress.
     */
    Cancellable pendingPing;

    /**
     * This panel contains all of the buttons that operate on remote machine entries in the connection tables.
     */
    private AeTitlePanel buttonPanel;

    /**
     * The <code>ViewerSession</code> instance that this pane is associated with.  It is used when reporting errors.
     */
    final ViewerSession session;

    /**
     * Read once at construction. When false, the connections table, its model and the status label
     * are never created, and saving skips the table entirely.
     */
    private final boolean dicomScpEnabled;

    /**
     * The most recent save started from this pane. saveSettingsInBackground cancels it before
     * starting another.
     */
    private TaskController saveTask;

    /**
     * This label displays the port label, prefixed with the IP address of the computer. This label is updated
     * when we retrieve our local IP from a background task
     */
    JLabel portLabel;

    private JTextField portField;

    /**
     * Constructor instantiates the preference pane.
     *
     * @param session The <code>ViewerSession</code> instance that this pane is associated with.
     * @param node    The <code>PreferenceNodeInterface</code> that can be used to persist preferences in subclass panes.
     */
    public DicomPreferencePane(final ViewerSession session, final PreferenceNodeInterface node) {
        super(PreferencesLocalization.getMessage("DicomPreferencePane.DICOM.PreferencePane.Title"), node);
        this.session = session;
        dicomScpEnabled = ViewerServiceHub.getInstance().isRealtimeActive();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initComponents() {
        setLayout(new GridBagLayout());

        // Initialize the constraints object.
        final GridBagBuilder gbc = new GridBagBuilder().setInsets(1, 1, 1, 1).setAnchor(GridBagConstraints.WEST);
        layoutAeTitleRow(gbc);
        if (dicomScpEnabled) {
            layoutConnectionsTable(gbc);
        } else {
            addComponent(Box.createGlue(), gbc.setLocation(1, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0));
        }
        // Look up the local address in the background to show it in the port label.
        fetchHostAddress();
    }

    /**
     * The lookup runs off the event thread, and the callbacks run on the event thread, where
     * portLabel is updated. A failure is only logged, and the label keeps its plain text.
     */
    private void fetchHostAddress() {
        CallableUtilities.execute(new Callable<Object>() {
            public Object call() throws Exception {
                return getSiteLocalAddress();
            }
        }, new CallAdapter() {
            @Override
            public void handleSuccess(final Object value) {
                final InetAddress candidate = (InetAddress) value;
                // No non-loopback address was found, so the label stays unprefixed.
                if (candidate == null) {
                    return;
                }
                portLabel.setText(MessageFormat.format(PreferencesLocalization.getMessage("DicomPreferencePane.PrefixedPort.Label"), candidate.getHostAddress()));
            }

            @Override
            public void handleException(final Exception exception) {
                Log.logException("Unexpected exception trying to find all this machine's ip addresses.", exception);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    private void layoutAeTitleRow(final GridBagBuilder gbc) {
        addComponent(new JLabel(PreferencesLocalization.getMessage("DicomPreferencePane.ThisWorkstationsAeTitle.Label")), gbc.setLocation(0, 0));

        // Initialize the ae title text field.  The pattern controls what keys are allowed to be typed into the
        // text field, namely printable ASCII characters.
        aeTitleField = new ConstrainedTextField(AE_TITLE_MAX_LENGTH, AE_TITLE_PATTERN, 16);

        // Set the AE title in the text field based on what is in the config file, if it has been set.
        final String aeTitle = WorkstationConfig.getInstance().getPacsAeTitle();
        if (aeTitle != null) {
            aeTitleField.setText(aeTitle);
        }
        // Pinning the minimum to the preferred size stops GridBagLayout from shrinking the field
        // to its minimum width when the dialog is too narrow.
        aeTitleField.setMinimumSize(aeTitleField.getPreferredSize());

        // Layout a sub panel containing components specifific to the AETitle and its port.
        final JPanel thisMachinesSettings = new JPanel();
        thisMachinesSettings.setLayout(new GridBagLayout());
        thisMachinesSettings.add(aeTitleField, gbc.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).getConstraints());

        portLabel = new JLabel(PreferencesLocalization.getMessage("DicomPreferencePane.Port.Label"));
        // Digits only. The starting text is the configured SCP port.
        portField = new ConstrainedTextField(6, PORT_FILTER_PATTERN, 6);
        portField.setText(String.valueOf(WorkstationConfig.getInstance().getDicomScpPort()));
        // Whether the port may be changed comes from DicomStorageSettings. When the field is
        // read-only it keeps the configured value, so validatePort sees no change.
        portField.setEditable(isPortEditable());
        portField.setMinimumSize(portField.getPreferredSize());

        thisMachinesSettings.add(portLabel, gbc.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        thisMachinesSettings.add(portField, gbc.setLocation(2, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        thisMachinesSettings.add(Box.createHorizontalGlue(), gbc.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setAnchor(GridBagConstraints.WEST).setLocation(3, 0)
                .getConstraints());
        // The sub-panel starts in column 1, right of the label in column 0, and spans two columns.
        addComponent(thisMachinesSettings, gbc.setLocation(1, 0).setSize(2, 1).setFill(GridBagConstraints.HORIZONTAL, 0.5, 0.0));
    }

    private void layoutConnectionsTable(final GridBagBuilder gbc) {

        // Add a vertical spacer between this settings panel and the DICOM servers panel
        final String sepText = PreferencesLocalization.getMessage("DicomPreferencePane.DicomEntities.Separator.label");
        final LabeledSeparator dicomEntitiesLabel = new LabeledSeparator(sepText);
        addComponent(dicomEntitiesLabel, gbc.setLocation(0, 1).setSize(3, 1).setInsets(7, 1, 3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0));

        // Retrieve the configured PACS servers.
        final List allPacsAeInfos = WorkstationConfig.getInstance().getPacsAeInfos();

        // Create the table model.
        tableModel = new ServerTableModel(allPacsAeInfos);

        // Instantiate the table.
        connectionTable = new JTable(tableModel) {
            // Key and container listeners are not added to this table.
            @Override
            public synchronized void addKeyListener(final KeyListener l) {
            }

            @Override
            public synchronized void addContainerListener(final ContainerListener l) {
            }
        };

        // The preferred viewport is 450x250 pixels. The scroll pane's preferred size follows from
        // it and becomes its minimum below.
        connectionTable.setPreferredScrollableViewportSize(new Dimension(450, 250));

        // Configure the table cell editors.
        configureEditors(connectionTable);

        // Add the table to a scroll pane.  This is done as a convenience only so the table scrolls if its rows are long enough.
        tableScrollPane = new JScrollPane(connectionTable);
        // Fixes the table area's minimum to its preferred size so GridBagLayout does not collapse
        // it.
        tableScrollPane.setMinimumSize(tableScrollPane.getPreferredSize());

        // reset some values on the constraint
        final GridBagBuilder tableGbc = gbc.setInsets(0, 0, 0, 0);

        addComponent(tableScrollPane, tableGbc.setLocation(0, 2).setSize(2, 1).setFill(GridBagConstraints.BOTH, 1, 1));

        // Add a cancel listener to the table.
        connectionTable.getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                // Escape reaches this action through JTable's "cancel" binding. Outside a
                // PreferencesDialog it does nothing. Inside one, the first Escape abandons an open
                // cell edit and the next cancels the whole dialog.
                final PreferencesDialog dialog = (PreferencesDialog) SwingUtilities.getAncestorOfClass(PreferencesDialog.class, DicomPreferencePane.this);
                if (dialog == null) {
                    return;
                }

                if (connectionTable.isEditing()) {
                    connectionTable.getCellEditor().cancelCellEditing();
                } else {
                    dialog.cancel();
                }
            }
        });

        // The ping listener commits any open edit first so the ping uses the row's current values.
        // It also cancels the previous ping, so only one timer animates the status line.
        buttonPanel = new AeTitlePanel(connectionTable, tableModel, new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Commit any edit in progress.
                stopEditing(connectionTable);

                // When the ping button is pressed, this task indicates the current ping in progress, if any.
                if (pendingPing != null) {
                    // Stops the earlier ping's task and its animation timer before a new one
                    // starts.
                    pendingPing.cancel();
                }

                // Gather recipient info for constructing the verfication task.
                final DicomConnectionParameters parameters = getSelectedParameters();
                // No row is selected. getSelectedParameters has already put a message in the
                // status line, and no timer has been started.
                if (parameters == null) {
                    return;
                }

                // Create a timer used to monitor the progress of the connection so long as it is in progress.
                final Timer pingTimer = new Timer(250, new ConnectingAnimator(DicomPreferencePane.this));

                // The handler stops pingTimer when the task ends, whatever the outcome.
                // pendingPing stops it on cancel.
                final EchoResultHandler resultHandler = new EchoResultHandler(DicomPreferencePane.this, pingTimer);

                // Fire off the task and the periodic status udpate timer.
                pingTimer.start();
                // Results are delivered on the event thread, so the handler may update Swing
                // labels directly.
                final TaskController controller = CallableUtilities.execute(new DicomVerifyTask(parameters), resultHandler, Invoker.EVENT_THREAD_INVOKER);

                // Set a cancel object we can use to cancel the in progress ping
                pendingPing = new Cancellable() {
                    public void cancel() {
                        controller.cancel();
                        pingTimer.stop();
                    }
                };
            }
        });

        addComponent(buttonPanel, tableGbc.setLocation(2, 2).setSize(1, 1).setFill(GridBagConstraints.NONE, 0.0, 0.0).setAnchor(GridBagConstraints.NORTH));

        // Create the status line.
        statusLabel = new JLabel();
        // A fixed preferred size keeps the status row from collapsing while the label is empty and
        // from resizing as messages change.
        statusLabel.setPreferredSize(new Dimension(700, 15));
        addComponent(statusLabel, tableGbc.setLocation(0, 3).setSize(3, 1));
        addComponent(Box.createGlue(), tableGbc.setLocation(1, 4).setFill(GridBagConstraints.BOTH, 1, 1));
    }

    /**
     * This private method is used to set up the table cell editors used for editing existing AE entries, or creating new
     * ones all through interaction with the <code>connectionTable</code> instance.
     *
     * @param connectionTable Refers to the connection table instance.
     */
    private static void configureEditors(final JTable connectionTable) {
        // A keystroke that starts an edit moves keyboard focus into the editor component, so
        // typing continues there.
        connectionTable.setSurrendersFocusOnKeystroke(true);

        // When entering data, select whatever is already there so all you have to do is start typing replacement data.
        final DefaultCellEditor editor = new DefaultCellEditor(new JTextField()) {
            @Override
            public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
                final Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
                if (c instanceof JTextField) {
                    ((JTextField) c).selectAll();
                }

                return c;
            }
        };
        // Note that just setting the default editor for Object.class is not sufficient to guarantee the editor
        // is used to edit an Integer.  Calling setDefaultClass(object.class, ... ) coupled with a setDefaultClass
        // call for Integer.class is necessary.
        editor.setClickCountToStart(1);
        connectionTable.setDefaultEditor(Object.class, editor);
        // Integer has no editor of its own, so the lookup walks up to the nearest registered
        // superclass. That editor is a DefaultCellEditor and is set to start on a single click,
        // like the text editor.
        final DefaultCellEditor stringEditor = ((DefaultCellEditor) connectionTable.getDefaultEditor(Integer.class));
        stringEditor.setClickCountToStart(1);

        // Wraps that same editor so numeric cells also select their contents when editing begins.
        final DelegatingCellEditor integerEditor = new DelegatingCellEditor(connectionTable.getDefaultEditor(Integer.class)) {
            @Override
            public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
                final Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
                if (c instanceof JTextField) {
                    ((JTextField) c).selectAll();
                }

                return c;
            }
        };

        // Registered for Integer.class itself, so the lookup stops here instead of reaching the
        // superclass editor.
        connectionTable.setDefaultEditor(Integer.class, integerEditor);
    }

    /**
     * This method builds the connection parameters for the selected row. If there is no table selection, an error status
     * message will be shown and null returned.
     *
     * @return the parameters of the selected row, or null if no row is selected.
     */
    final DicomConnectionParameters getSelectedParameters() {
        final int row = connectionTable.getSelectedRow();
        if (row == -1) {
            setStatusMessage(PreferencesLocalization.getMessage("DicomPreferencePane.NoRowSelected.Status.Message"));
            return null;
        }

        // Collapses a multi-row selection to the first selected row, the one whose parameters are
        // returned.
        connectionTable.getSelectionModel().setSelectionInterval(row, row);

        final DicomNode record = tableModel.getEntry(row);
        // The calling AE title is the field's current text, untrimmed and not yet saved, so a ping
        // tests what is typed.
        return new DicomConnectionParameters(record.getHostname(), record.getPort(), record.getAeTitle(), aeTitleField.getText());
    }

    /**
     * Conveneince method that stops edit action set on the passed in table and returns whether it was stopped or not. Will
     * always return true in the case that the table instance is null or is not being edited.
     *
     * @param table Refers to the table whose cell editor is the one that will be stopped.
     * @return Whether the stopping of cell editing succeeded or not.
     */
    public static boolean stopEditing(final JTable table) {
        if (table == null) {
            return true;
        }

        final TableCellEditor editor = table.getCellEditor();
        if (editor == null) {
            return true;
        }

        // Returns false when the editor rejects its value. The edit then stays open and the table
        // model is unchanged.
        return editor.stopCellEditing();
    }

    /**
     * Sets the text that is displayed in the label at the bottom of the preferencew dialog.
     *
     * @param text The text displayed in the status line.
     */
    void setStatusMessage(final String text) {
        statusLabel.setText(text);
    }

    /**
     * Private method used to add a component the starting at the given location.
     *
     * @param component The component to add.
     * @param verField  The builder providing the constraints.
     */
    private void addComponent(final Component component, final GridBagBuilder verField) {
        add(component, verField.getConstraints());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettings() {
        // connectionTable is null when dicomScpEnabled is false, and stopEditing accepts null.
        stopEditing(connectionTable);
        final WorkstationConfig config = WorkstationConfig.getInstance();
        // First set the Worksation AE Title that this machine uses when communicating with remote machines.
        config.setPacsAeTitle(aeTitleField.getText().trim());
        // True only when the port changed and the probe found it free. In that case the new port
        // is already stored in config. A refused port has been reported to the user, and the old
        // one stays.
        boolean port = validatePort(config);
        // With dicomScpEnabled, the table entries and search nodes are saved too and the SCP
        // client reloads. A changed port alone also triggers the reload. Otherwise the config is
        // only written.
        if (dicomScpEnabled) {
            saveSettingsNow(config);
        } else if (port) {
            saveSettingsInBackground(config);
        } else {
            saveSettingsAsync(config);
        }
    }

    /**
     * Writes the config without reloading DicomScpClient. The new controller replaces saveTask.
     */
    private void saveSettingsAsync(final WorkstationConfig config) {
        saveTask = CallableUtilities.execute(new Callable<Object>() {
            public Object call() throws Exception {
                saveOrReport(session, config);
                return null;
            }
        }, CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
    }

    private void saveSettingsNow(final WorkstationConfig config) {
        // The table's entry order becomes the order of the DICOM search nodes.
        final List allPacsAeInfos = tableModel.getEntries();
        config.setPacsAeInfos(allPacsAeInfos);
        updateDicomSearchNodes(allPacsAeInfos);
        saveSettingsInBackground(config);
    }

    /**
     * Falls back to currentPort when the text does not parse, for example an empty field, so
     * validatePort sees no change.
     */
    private int parsePort(final int currentPort) {
        final String portNumberStr = portField.getText();
        int newPort;
        try {
            newPort = Integer.parseInt(portNumberStr);
        } catch (final NumberFormatException e) {
            newPort = currentPort;
            // The port field only accepts digits.
            Log.logException("This should never happen. Error parsing " + portNumberStr, e);
        }
        return newPort;
    }

    private boolean validatePort(final WorkstationConfig config) {
        final int currentPort = config.getDicomScpPort();
        final int newPort = parsePort(currentPort);

        // An unchanged port is not probed. Any listener already on it would otherwise make it look
        // taken.
        if (currentPort != newPort) {
            if (isPortAvailable(newPort)) {
                config.setDicomScpPort(newPort);
                return true;
            } else {
                final String message = PreferencesLocalization.getMessage("DicomPreferencePane.PortNotAvailable.Error.Message");
                final String formatted = MessageFormat.format(message, newPort);
                ErrorReporter.getInstance().reportMessage(session, formatted);
            }
        }
        return false;
    }

    /**
     * Rejects reserved ports, then tries a TCP connect to 127.0.0.1. An accepted connection means
     * the port is in use. Any failure, whether a refusal or the 200 ms timeout, counts as free.
     * Only the loopback interface is probed.
     */
    private static boolean isPortAvailable(final int port) {
        Log.trace(MessageFormat.format("About to validate the new DicomScp port {0}...", port));

        for (int index = 0; index < RESERVED_PORTS.length; index++) {
            if (port == RESERVED_PORTS[index]) {
                return false;
            }
        }

        final Socket s = new Socket();
        try {
            final InetAddress address = InetAddress.getByName("127.0.0.1");
            final InetSocketAddress socketAddress = new InetSocketAddress(address, port);

            // Keep a small timeout ... we shouldn't have any problem making a connection on the same machine ...
            final int timeout = 200;
            s.connect(socketAddress, timeout);
            // if this connect succeeded then the port is used
            return false;
        } catch (final IllegalArgumentException e) {
            // The port is outside the valid range, so it cannot be used
            return false;
        } catch (final Exception e) {
            // Nothing accepted the connection, so the port is free
            return true;
        } finally {
            // The socket is closed on every path. A failure to close is ignored because the answer
            // is already known.
            try {
                s.close();
            } catch (final IOException e) {
            }
        }
    }

    /**
     * Only IOException is caught and reported to the user. Other exceptions propagate to the
     * caller.
     */
    static void saveOrReport(final ViewerSession session, final WorkstationConfig config) {
        try {
            config.saveConfig();
        } catch (final IOException e) {
            Log.logException("Couldn't save workstation configuration.", e);
            ErrorReporter.getInstance().reportMessageFlagged(session, PreferencesLocalization.getMessage("DicomPreferencePane.CouldNotSaveAtTitle.Error.Message"));
        }
    }

    /**
     * Rebuilds the DICOM search node list from the table and hands it back to the data source
     * manager.
     */
    private void updateDicomSearchNodes(final List allPacsAeInfos) {
        // Merge the nodes into the searches and store the result
        final List dataSources = mergeConnections(allPacsAeInfos);
        ViewerServiceHub.getInstance().getDataSourceManager().setDataSources(DicomSearches.dicomSourceType, dataSources);
    }

    /**
     * For each table node, a missing search is created when the node accepts queries. An existing
     * one is removed when the node no longer does; otherwise its description and name are
     * refreshed. Searches matching no table node are untouched in the loop but left out of the
     * result.
     */
    private List mergeConnections(final List allPacsAeInfos) {
        // Get the search nodes
        final List searches = ViewerServiceHub.getInstance().getDataSourceManager().getDataSources(DicomSearches.dicomSourceType);
        // Merge the information
        for (final Iterator iter = allPacsAeInfos.iterator(); iter.hasNext();) {
            final DicomNode nextNode = (DicomNode) iter.next();
            final AbstractDataSource newSearch = DicomSearches.findSearch(nextNode, searches);
            if (newSearch == null) {
                if (nextNode.isAcceptsQueries()) {
                    // Create it
                    final DataSource search = DicomSearches.createSearch(nextNode);
                    searches.add(search);
                }
            } else {
                if (!nextNode.isAcceptsQueries()) {
                    // Search was disabled
                    searches.remove(newSearch);
                } else {
                    // Update the search
                    if (!newSearch.getDescription().equals(nextNode.toString())) {
                        // The description follows the node's toString and the name its display
                        // name. Each is set only when it differs.
                        newSearch.setDescription(nextNode.toString());
                    }
                    if (!newSearch.getIdentifier().equals(nextNode.getDisplayName())) {
                        newSearch.setName(nextNode.getDisplayName());
                    }
                }
            }
        }
        // And return the result, sorted to match the source order
        return CollectionUtilities.collectIgnoreNull(allPacsAeInfos, new Transformer() {
            // Nodes that do not accept queries map to null and are dropped, so the result holds
            // the searches of query-accepting nodes in table order.
            public Object transform(final Object obj) {
                if (((DicomNode) obj).isAcceptsQueries()) {
                    return DicomSearches.findSearch((DicomNode) obj, searches);
                }
                return null;
            }
        });
    }

    private void saveSettingsInBackground(final WorkstationConfig config) {
        // The flag is read only before saving starts, so a cancel takes effect only if it arrives
        // first.
        final CancellableCallable call = new CancellableCallable() {
            private volatile boolean cancelled;

            public Object call() throws Exception {
                if (cancelled) {
                    throw new CancellationException();
                }
                saveOrReport(session, config);
                // Reloads after the write so DicomScpClient picks up the saved port and settings.
                DicomScpClient.reloadConfig();
                return null;
            }

            public void cancel() {
                cancelled = true;
            }
        };
        // The previous save is cancelled before a new one is queued. It is skipped only if it has
        // not begun.
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveTask = CallableUtilities.execute(call, new CallAdapter(), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Prefers the first site-local address, such as 192.168.1.20. Otherwise it returns the last
     * non-loopback address seen, or null when there is none. Order follows the interface
     * enumeration.
     */
    static InetAddress getSiteLocalAddress() throws SocketException {
        final List addresses = getLocalAddresses();
        InetAddress fallback = null;
        for (final Iterator iter = addresses.iterator(); iter.hasNext();) {
            final InetAddress candidate = (InetAddress) iter.next();
            if (candidate.isSiteLocalAddress()) {
                return candidate;
            }
            fallback = candidate;
        }
        // No site local ip address?
        return fallback;
    }

    private static List getLocalAddresses() throws SocketException {
        final List localAddresses = new ArrayList();
        final Enumeration e = NetworkInterface.getNetworkInterfaces();
        while (e.hasMoreElements()) {
            final NetworkInterface current = (NetworkInterface) e.nextElement();
            addNonLoopbackAddresses(localAddresses, current);
        }
        return localAddresses;
    }

    private static void addNonLoopbackAddresses(final List localAddresses, final NetworkInterface current) {
        for (final Enumeration e2 = current.getInetAddresses(); e2.hasMoreElements();) {
            final InetAddress address = (InetAddress) e2.nextElement();
            // Loopback addresses are never candidates for the port label.
            if (address.isLoopbackAddress()) {
                continue;
            }
            localAddresses.add(address);
        }
    }

    private boolean isPortEditable() {
        return DicomStorageSettings.isDicomScpEditable();
    }
}
