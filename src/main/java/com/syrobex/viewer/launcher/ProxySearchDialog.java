/*
 * Lets the user choose how a ServerEntry reaches its server: through automatically discovered
 * proxies, through a manually entered host and port, or directly. Building the dialog runs a proxy
 * search behind a progress dialog; the search briefly replaces the JVM-wide default ProxySelector
 * with an automatic one and queries it with the entry's URL. The discovered addresses are then
 * listed as labels. Listeners keep the two checkboxes mutually exclusive. ok() writes the chosen
 * proxy type, plus the host and port in manual mode, back into the same ServerEntry that was
 * passed in and that getSettings() returns.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

public class ProxySearchDialog extends EnhancedDialog {
    /**
     * All dialog texts are looked up once when the class is initialized, so every instance shares
     * them and later message changes are not picked up.
     */
    private static final String okButtonText =
        LauncherMessages.getMessage("ProxySearchDialog.Ok.Button.Text");
    private static final String cancelButtonText =
        LauncherMessages.getMessage("ProxySearchDialog.Cancel.Button.Text");
    private static final String portLabelText =
        LauncherMessages.getMessage("ProxySearchDialog.Port.Label");
    private static final String addressLabelText =
        LauncherMessages.getMessage("ProxySearchDialog.Adress.Label");
    private static final String discoveredProxiesLabelText =
        LauncherMessages.getMessage("ProxySearchDialog.DiscoveredProxies.Label");
    private static final String unableToAutoFindLabelText =
        LauncherMessages.getMessage("ProxySearchDialog.UnableToAutoFindProxies.Label");
    private static final String useAutomaticCheckboxText =
        LauncherMessages.getMessage("ProxySearchDialog.UseAutomaticProxyConfiguration.Checkbox.Label");
    private static final String useManualCheckboxText =
        LauncherMessages.getMessage("ProxySearchDialog.UseManualProxyConfiguration.Checkbox.Label");
    private static final String searchingProgressName =
        LauncherMessages.getMessage("ProxySearchDialog.SearchingForProxies.ProgressDialog..GlobalTask.Name");
    private static final String pleaseWaitTitle =
        LauncherMessages.getMessage("ProxySearchDialog.PleaseWait.ProgressDialog.Title");
    private static final String manualConfigLabelText =
        LauncherMessages.getMessage("ProxySearchDialog.ManualProxyConfiguration.Label");
    private static final String automaticConfigLabelText =
        LauncherMessages.getMessage("ProxySearchDialog.AutpmaticProxyConfiguration.Label");
    private static final String advancedTitle =
        LauncherMessages.getMessage("ProxySearchDialog.AdvancedConfiguration.EnhancedDialog.Title");

    private JButton cancelButton;
    private JButton okButton;
    private JLabel unableToAutoFindLabel;
    private JLabel discoveredProxiesLabel;
    private JLabel addressLabel;
    private JLabel portLabel;
    private JTextField addressField;
    private JTextField portField;
    /**
     * Left package-visible, unlike the other controls; automaticCheckBox is created in every case
     * but added to the panel only when an address was found.
     */
    JCheckBox automaticCheckBox;
    JCheckBox manualCheckBox;
    /**
     * Changed in place by ok(), so the caller's own ServerEntry object carries the result.
     */
    private ServerEntry settings;

    public ProxySearchDialog(Frame parent, ServerEntry serverSettings) {
        // The third argument makes the dialog modal.
        super(parent, advancedTitle, true);

        this.settings = serverSettings;
        // The proxy search runs inside this call, so the constructor does not return until the
        // progress dialog has finished.
        buildLayout();
    }

    private void buildLayout() {
        JPanel contentPane = new JPanel(new BorderLayout());
        setMinimumSize(new Dimension(465, 275));
        setContentPane(contentPane);

        JPanel lowerPanel = new JPanel(new GridBagLayout());
        JPanel centralPanel = new JPanel(new GridBagLayout());

        JPanel discoveredPanel = new JPanel(new GridBagLayout());
        JPanel manualPanel = new JPanel(new GridBagLayout());

        discoveredPanel.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(automaticConfigLabelText), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        manualPanel.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(manualConfigLabelText), BorderFactory.createEmptyBorder(4, 4, 4, 4)));

        cancelButton = new JButton(cancelButtonText);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                cancel();
            }
        });

        okButton = new JButton(okButtonText);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                ok();
            }
        });
        // Both buttons must exist before addButtons places them.
        addButtons(lowerPanel);
        contentPane.add(lowerPanel, BorderLayout.SOUTH);

        GridBagBuilder gridBuilder = new GridBagBuilder();
        centralPanel.add(discoveredPanel, gridBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0).setInsets(6, 6, 3, 6).getConstraints());
        centralPanel.add(manualPanel, gridBuilder.setLocation(0, -1)
            .setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
            .setInsets(3, 6, 6, 6).getConstraints());
        centralPanel.add(Box.createVerticalGlue(), new GridBagBuilder().setFill(GridBagConstraints.VERTICAL, 0, 1.0)
            .setLocation(0, -1).getConstraints());
        contentPane.add(centralPanel, BorderLayout.CENTER);

        // The order matters: addDiscoveredProxies creates automaticCheckBox and addManualControls
        // creates the manual fields, and loadInitialState needs both.
        addDiscoveredProxies(discoveredPanel, searchProxies());
        addManualControls(manualPanel);

        loadInitialState();
        GuiUtilities.centerWindowOnParent(this.getParent(), this);
    }

    private ProgressDialogInterface<List<Proxy>> createProgressDialog() {
        // The progress dialog is owned by this dialog's owner rather than by the dialog itself,
        // which is not yet visible at this point.
        ProgressDialog<List<Proxy>> dlg = new ProgressDialog<List<Proxy>>(getOwner(), pleaseWaitTitle,
            searchingProgressName, DesktopUtilitiesGuiCache.loadImage("search.png"), null, 250L, true);

        return dlg;
    }

    private List<Proxy> searchProxies() {
        ProgressDialogInterface<List<Proxy>> progressDialog = createProgressDialog();

        progressDialog.setIndeterminateProgress(true);

        progressDialog.setCallable(new Callable<List<Proxy>>() {
            @Override
            public List<Proxy> call() throws Exception {
                return findProxies();
            }
        });
        progressDialog.show();
        // A null result is turned into an empty list, so addDiscoveredProxies can rely on a
        // non-null list and shows the "unable to find" label.
        if (progressDialog.getResult() != null) {
            return progressDialog.getResult();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Called from the progress dialog's callable. Temporarily installs the automatic proxy selector to look up the
     * proxies for the server URL and restores the previous default selector afterwards.
     */
    final List<Proxy> findProxies() throws Exception {
        // save off the current default selector
        ProxySelector previousSelector = ProxySelector.getDefault();

        // ProxySelector.getDefault is JVM-wide, so any other connection made during the search
        // also goes through the automatic selector until it is restored below.
        WebProxyManagementUtilities.setupDefaultAutomaticProxySelector();

        List<Proxy> proxyList = new ArrayList<>();
        // A null URL skips the lookup, and the empty list leads to the "unable to find" label.
        if (settings.getUrl() != null) {
            proxyList.addAll(WebProxyManagementUtilities.getListOfProxiesFromDefaultSelector(settings.getUrl()));
        }

        ProxySelector.setDefault(previousSelector);

        return proxyList;
    }

    private void loadInitialState() {
        // The automatic flag wins if both are set. In manual mode the fields are enabled and
        // filled, with the port shown in decimal. If neither flag is set, both boxes stay
        // unchecked, which ok() turns into DIRECT.
        if (settings.isAutomaticProxy()) {
            setAutomaticSelected(true);
        } else if (settings.isManualProxy()) {
            setManualEnabled(true);
            addressField.setText(settings.getProxyHost());
            portField.setText(Integer.toString(settings.getProxyPort()));
        }
    }

    private void addManualControls(JPanel createproxyPanel) {
        // The address and port controls start disabled and are only enabled through
        // setManualEnabled.
        manualCheckBox = new JCheckBox(useManualCheckboxText);
        manualCheckBox.addActionListener(createManualListener());

        addressLabel = new JLabel(addressLabelText);
        addressLabel.setEnabled(false);
        portLabel = new JLabel(portLabelText);
        portLabel.setEnabled(false);
        addressField = new JTextField();
        addressField.setEnabled(false);
        portField = new JTextField();
        portField.setEnabled(false);

        GridBagBuilder gridBuilder = new GridBagBuilder();

        createproxyPanel.add(manualCheckBox,
            gridBuilder.setLocation(0, 0).setInsets(5, 5, 5, 0).getConstraints());
        createproxyPanel.add(addressLabel,
            gridBuilder.setLocation(0, 1).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        createproxyPanel.add(addressField, gridBuilder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
            .setLocation(-1, 1).setInsets(5, 0, 5, 5).getConstraints());
        createproxyPanel.add(portLabel,
            gridBuilder.setLocation(0, 2).setInsets(5, 5, 5, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        createproxyPanel.add(portField, gridBuilder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
            .setLocation(-1, 2).setInsets(5, 0, 5, 5).getConstraints());
    }

    private void addButtons(JPanel lowerPanel) {
        GridBagBuilder gridBuilder = new GridBagBuilder();
        // Cancel goes on the left, anchored east, and OK on its right, anchored west, so the pair
        // sits together in the middle of the bottom row.
        lowerPanel.add(cancelButton, gridBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.EAST).setInsets(3, 3, 3, 3).getConstraints());
        lowerPanel.add(okButton, gridBuilder.setLocation(-1, 1).setAnchor(GridBagConstraints.WEST).setInsets(3, 3, 3, 3).getConstraints());
    }
    
    private void addDiscoveredProxies(JPanel discoveredPanel, List<Proxy> proxyList) {
        GridBagBuilder gridBuilder = new GridBagBuilder();

        automaticCheckBox = new JCheckBox(useAutomaticCheckboxText);
        automaticCheckBox.addActionListener(createAutomaticListener());

        // Example: a list holding only proxies whose address() is null, such as the direct
        // Proxy.NO_PROXY, counts as nothing found, the same as an empty list.
        if (proxyList.isEmpty() || !hasAddress(proxyList)) {
            unableToAutoFindLabel = new JLabel(unableToAutoFindLabelText);
            unableToAutoFindLabel.setHorizontalAlignment(SwingConstants.CENTER);
            discoveredPanel.add(unableToAutoFindLabel,
                gridBuilder.setAnchor(GridBagConstraints.EAST).setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1, 1).setInsets(10, 10, 10, 10).getConstraints());
        } else {
            discoveredProxiesLabel = new JLabel(discoveredProxiesLabelText);
            discoveredPanel.add(automaticCheckBox,
                gridBuilder.setLocation(0, 0).setInsets(5, 5, 10, 0).getConstraints());
            discoveredPanel.add(discoveredProxiesLabel,
                gridBuilder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(0, 5, 0, 0).getConstraints());

            int y = 0;
            for (Proxy proxy : proxyList) {
                SocketAddress sAddress = proxy.address();

                if (sAddress != null) {
                    InetSocketAddress address = copyAddress((InetSocketAddress) sAddress);
                    
                    String address_string = "https://" + address.getHostName() + ":" + address.getPort();
                    JLabel addressLabel = new JLabel(address_string);
                    discoveredPanel.add(addressLabel, gridBuilder.setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                        .setLocation(1, 1 + y++).setInsets(0, 0, 1, 5).getConstraints());
                }
            }
        }
    }

    private boolean hasAddress(List<Proxy> proxyList) {
        // Stops at the first proxy with an address; an empty list returns false.
        for (Proxy proxy : proxyList) {
            if (proxy.address() != null) {
                return true;
            }
        }
        return false;
    }
    /**
     * Creates a new InetSocketAddress from the host name and port of the given one.
     */
    private InetSocketAddress copyAddress(InetSocketAddress address) {
        // The InetSocketAddress(String, int) constructor tries to resolve the host name again, so
        // the copy may carry a freshly looked-up address.
        return new InetSocketAddress(address.getHostName(), address.getPort());
    }

    private ActionListener createAutomaticListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Only checking the box has an effect: it clears and disables the manual controls.
                // Unchecking it leaves them as they are. The null check guards against the box not
                // yet existing.
                if (automaticCheckBox != null) {
                    if (automaticCheckBox.isSelected()) {
                        setManualEnabled(false);
                    }
                }
            }
        };
    }

    private ActionListener createManualListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Checking manual unchecks automatic and enables the fields; unchecking it
                // disables them. Both boxes may end up unchecked.
                if (manualCheckBox.isSelected()) {
                    if (automaticCheckBox != null) {
                        setAutomaticSelected(false);
                    }
                    setManualEnabled(true);
                } else {
                    setManualEnabled(false);
                }
            }
        };
    }

    private void setManualEnabled(boolean enabled) {
        // The checkbox state is set here as well, so calls from code such as loadInitialState keep
        // the box and the fields consistent.
        manualCheckBox.setSelected(enabled);
        addressLabel.setEnabled(enabled);
        portLabel.setEnabled(enabled);
        addressField.setEnabled(enabled);
        portField.setEnabled(enabled);
    }

    private void setAutomaticSelected(boolean selected) {
        automaticCheckBox.setSelected(selected);
    }

    @Override
    public void ok() {
        // Example: manual checked with address "proxy" and port "80a": parseInt throws, focus
        // moves to the port field and the dialog stays open. With a blank address or port, the
        // type becomes MANUAL but the stored host and port are left unchanged.
        if (automaticCheckBox.isSelected()) {
            settings.setProxyType(ProxyConnectionType.AUTOMATIC);
        } else if (manualCheckBox.isSelected()) {
            if (!StringUtils.isBlank(addressField.getText()) && !StringUtils.isBlank(portField.getText())) {
                int port;
                try {
                    port = Integer.parseInt(portField.getText());
                } catch (NumberFormatException e) {
                    // A port that is not a number keeps the dialog open so it can be corrected.
                    portField.requestFocusInWindow();
                    return;
                }
                settings.setProxy(addressField.getText(), port);
            }
            settings.setProxyType(ProxyConnectionType.MANUAL);
        } else {
            settings.setProxyType(ProxyConnectionType.DIRECT);
        }
        dispose();
    }

    @Override
    public void cancel() {
        // Closes without touching settings, so getSettings() still returns the entry as it was
        // passed in.
        dispose();
    }

    public ServerEntry getSettings() {
        // This is the same object passed to the constructor, changed in place only if ok()
        // completed.
        return settings;
    }
}
