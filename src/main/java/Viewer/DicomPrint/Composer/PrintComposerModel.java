/*
 * Data model behind the print composer that holds the selected printer and protocol, with a
 * working copy of the protocol that the user edits. Reads of AvailablePrinters,
 * CompatibleProtocols, CurrentPrinterConfiguration and the two button flags are computed on every
 * call from the repository and the current selection, and writing them throws. Changing the
 * printer drops any customization and reselects a compatible protocol. Selecting a protocol copies
 * its values into the working protocol while customization tracking is switched off. Any later
 * edit to the working protocol creates or updates a single custom protocol, which is listed first
 * among compatible protocols until it is saved, overwritten or removed. The three listener classes
 * feed repository, printer configuration and working protocol changes back into the model's update
 * methods.
 */
package Viewer.DicomPrint.Composer;

import Viewer.DicomPrint.DicomPrintRepositoryStore;
import Viewer.DicomPrint.DicomPrintStrings;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PrintComposerModel extends MapDataModel {

    /**
     * Suffix appended to the last non-custom protocol's name when a custom protocol is named.
     */
    private static final String CUSTOM_PRINT_PROTOCOL_NAME = DicomPrintStrings.localize("PrintComposerModel.CustomPrinterProtocol.Name");

    static final ModelProperty CurrentPrinter = new ModelProperty(Printer.class, "CurrentPrinter", DicomPrintStrings.localize("PrintComposerModel.Printer.Label"));

    static final ModelProperty AvailablePrinters = new ModelProperty(List.class, "AvailablePrinters", "Available Printers"); //$NON-NLS-1$

    public static final ModelProperty CurrentProtocol = new ModelProperty(PrintProtocol.class, "CurrentProtocol", DicomPrintStrings.localize("PrintComposerModel.Protocol.Label"));

    public static final ModelProperty CompatibleProtocols = new ModelProperty(List.class, "CompatibleProtocols", "Compatible Protocols"); //$NON-NLS-1$ //$NON-NLS-2$

    static final ModelProperty CurrentPrinterConfiguration = new ModelProperty(PrinterConfiguration.class, "CurrentPrinterConfiguration", "Configuration"); //$NON-NLS-1$ //$NON-NLS-2$

    public static final ModelProperty OverwriteProtocolButtonEnabled = new ModelProperty(Boolean.class, "OverwriteProtocolButtonEnabled", "overwrite protocol enabled");

    public static final ModelProperty RemoveProtocolButtonEnabled = new ModelProperty(Boolean.class, "RemoveProtocolButtonEnabled", "remove protocol enabled");

    public static final ModelProperty AllowTrueSizePrinting = new ModelProperty(Boolean.class, "AllowTrueSizePrinting", "for components enable state");

    public static final ModelProperty LastNonCustomProtocol = new ModelProperty(PrintProtocol.class, "LastNonCustomProtocol", "last non custom protocol");

    /**
     * Fixed list returned by getProperties; it includes the computed read-only properties as well
     * as the stored ones.
     */
    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new Object[] {CurrentPrinter, AvailablePrinters, CurrentProtocol, CompatibleProtocols, CurrentPrinterConfiguration,
                                                                                                    OverwriteProtocolButtonEnabled, RemoveProtocolButtonEnabled, LastNonCustomProtocol,
                                                                                                    AllowTrueSizePrinting }));

    private final PrinterConfigurationListener mPrinterConfigurationListener = new PrinterConfigurationListener(this);

    private final ProtocolCustomizationListener mProtocolCustomizationListener = new ProtocolCustomizationListener(this);

    private final RepositoryListener mRepositoryListener = new RepositoryListener(this);

    /**
     * Protocol edited by the user; setupWorkingProtocol refills it on every protocol selection,
     * and its change events drive customization.
     */
    private final PrintProtocol mWorkingProtocol = new PrintProtocol();

    private final DicomPrintRepository mRepository = DicomPrintRepositoryStore.getRepository();

    /**
     * The one custom protocol, or null when no customization exists; while set,
     * getCompatibleProtocols puts it at index 0.
     */
    private PrintProtocol mCustomProtocol = null;

    /**
     * Listeners are registered before any selection is made. The printer must be set before the
     * protocol, because finding compatible protocols reads the current printer's configuration.
     * The repository must offer at least one printer.
     */
    PrintComposerModel() {
        super();
        mRepository.addWeakPropertyChangeListener(mRepositoryListener);
        mWorkingProtocol.addPropertyChangeListener(mProtocolCustomizationListener);
        setupCurrentPrinter();
        setupCurrentProtocol();
        setProperty(AllowTrueSizePrinting, Boolean.FALSE);
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        if (property == AvailablePrinters) {
            return getAvailablePrinters();
        }

        if (property == CompatibleProtocols) {
            return getCompatibleProtocols();
        }

        if (property == CurrentPrinterConfiguration) {
            return getCurrentConfiguration();
        }

        if (property == OverwriteProtocolButtonEnabled) {
            return new Boolean(isOverwriteProtocolButtonEnabled());
        }

        if (property == RemoveProtocolButtonEnabled) {
            return new Boolean(isRemoveProtocolButtonEnabled());
        }

        return super.getProperty(property);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // These values are computed in getProperty, so storing them would have no effect and is
        // refused.
        if (property == AvailablePrinters || property == CompatibleProtocols || property == CurrentPrinterConfiguration || property == OverwriteProtocolButtonEnabled
                || property == RemoveProtocolButtonEnabled) {
            throw new IllegalArgumentException(property.getName() + " is a read-only property"); //$NON-NLS-1$
        }

        if (property == CurrentPrinter) {
            setCurrentPrinter((Printer) value);
        }

        if (property == CurrentProtocol) {
            setCurrentProtocol((PrintProtocol) value);
        }
        else {
            super.setProperty(property, value);
        }
    }

    @Override
    public Collection getProperties() {
        return PROPERTIES;
    }

    Printer getCurrentPrinter() {
        return (Printer) getProperty(CurrentPrinter);
    }

    PrintProtocol getWorkingProtocol() {
        return mWorkingProtocol;
    }

    PrintProtocol getLastNonCustomProtocol() {
        return (PrintProtocol) getProperty(LastNonCustomProtocol);
    }

    private PrinterConfiguration getCurrentConfiguration() {
        return getCurrentPrinter().getConfiguration();
    }

    /**
     * Requires a non-null printer. The configuration listener moves from the old printer to the
     * new one, the configuration change is announced with the old configuration, and the custom
     * protocol is dropped before compatible protocols are recomputed for the new configuration.
     */
    private void setCurrentPrinter(Printer printer) {
        Printer currentPrinter = getCurrentPrinter();

        PrinterConfiguration previousConfiguration = null;
        if (currentPrinter != null) {
            currentPrinter.removePropertyChangeListener(Printer.Configuration, mPrinterConfigurationListener);
            previousConfiguration = currentPrinter.getConfiguration();
        }

        printer.addWeakPropertyChangeListener(Printer.Configuration, mPrinterConfigurationListener);

        super.setProperty(CurrentPrinter, printer);

        firePropertyChange(CurrentPrinterConfiguration, previousConfiguration);

        removeCustomProtocol();

        updateCompatibleProtocols();
    }

    /**
     * The protocol is stored first so that setupWorkingProtocol and the button flags read the new
     * selection. Only non-custom selections update LastNonCustomProtocol, which keeps naming and
     * overwriting tied to the protocol the customization came from.
     */
    private void setCurrentProtocol(PrintProtocol protocol) {
        super.setProperty(CurrentProtocol, protocol);

        if (mCustomProtocol != protocol) {
            setProperty(LastNonCustomProtocol, protocol);
        }

        setupWorkingProtocol();

        checkProtocolButtonsEnabled();
    }

    /**
     * The old list is taken before the change so listeners receive the list as it was with or
     * without the custom entry.
     */
    private void setCustomProtocol(PrintProtocol protocol) {
        List oldValue = getCompatibleProtocols();

        mCustomProtocol = protocol;

        firePropertyChange(CompatibleProtocols, oldValue);
        checkProtocolButtonsEnabled();
    }

    /**
     * Selects the first printer in the repository; an empty printer list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private void setupCurrentPrinter() {
        List printers = getAvailablePrinters();
        setProperty(CurrentPrinter, printers.get(0));
    }

    /**
     * Selects index 0 of the compatible list, which is the custom protocol when one exists. An
     * empty list throws IndexOutOfBoundsException.
     */
    final void setupCurrentProtocol() {
        List compatibleProtocols = getCompatibleProtocols();
        setCurrentProtocol((PrintProtocol) compatibleProtocols.get(0));
    }

    /**
     * Fills the working protocol from the selected protocol combined with the configuration's
     * default protocol. The customization listener is off during the copy so that loading values
     * is not taken as a user edit, which would otherwise create a custom protocol and select it
     * again.
     */
    private void setupWorkingProtocol() {
        PrintProtocol selectedProtocol = getCurrentProtocol();
        PrintProtocol defaultProtocol = getCurrentConfiguration().getDefaultProtocol();

        mProtocolCustomizationListener.disable();

        DataModelBuilder.copyValues(mWorkingProtocol, new CompositeDataModel(selectedProtocol, defaultProtocol));

        mProtocolCustomizationListener.enable();
    }

    /**
     * If the current printer has left the repository, the first available printer is selected
     * before listeners are told, so they never see a printer that no longer exists.
     */
    final void updateAvailablePrinters(PropertyChangeEvent event) {
        if (!getAvailablePrinters().contains(getCurrentPrinter())) {
            setupCurrentPrinter();
        }

        firePropertyChange(AvailablePrinters, event.getOldValue());
    }

    /**
     * A custom protocol that the current configuration no longer accepts is dropped first; then,
     * if the selected protocol is no longer offered, the first compatible one is selected.
     */
    final void updateCompatibleProtocols() {
        if (hasCustomProtocol() && !getCurrentConfiguration().isValid(getCustomProtocol())) {
            removeCustomProtocol();
        }

        firePropertyChange(CompatibleProtocols, null);

        if (!getCompatibleProtocols().contains(getCurrentProtocol())) {
            setupCurrentProtocol();
        }
    }

    /**
     * Called for each edit of the working protocol. It creates the custom protocol on the first
     * edit, copies the working values into it and names it after the last non-custom protocol plus
     * the suffix, for example "Chest" followed by the suffix. Selecting it then skips the
     * LastNonCustomProtocol update.
     */
    final void updateCustomProtocol() {
        if (!hasCustomProtocol()) {
            setCustomProtocol(new PrintProtocol());
        }

        PrintProtocol customPrintProtocol = getCustomProtocol();

        DataModelBuilder.copyValues(customPrintProtocol, getWorkingProtocol());
        customPrintProtocol.setName(getLastNonCustomProtocol().getName() + " " + CUSTOM_PRINT_PROTOCOL_NAME); //$NON-NLS-1$

        setCurrentProtocol(customPrintProtocol);
    }

    private List getAvailablePrinters() {
        return mRepository.getPrinters();
    }

    /**
     * Returns the repository's protocols for the current configuration, with the custom protocol
     * inserted at index 0 when it exists.
     */
    List getCompatibleProtocols() {
        List repository = mRepository.getProtocols(getCurrentConfiguration());

        if (hasCustomProtocol()) {
            repository.add(0, getCustomProtocol());
        }

        return repository;
    }

    final PrintProtocol getCurrentProtocol() {
        return (PrintProtocol) getProperty(CurrentProtocol);
    }

    private PrintProtocol getCustomProtocol() {
        return mCustomProtocol;
    }

    boolean isCustomProtocolSelected() {
        return getCurrentProtocol() == getCustomProtocol();
    }

    boolean hasCustomProtocol() {
        return getCustomProtocol() != null;
    }

    /**
     * True only while the custom protocol is the one selected.
     */
    private boolean isOverwriteProtocolButtonEnabled() {
        return mCustomProtocol == getCurrentProtocol();
    }

    /**
     * Compares by identity, so only the configuration's own default protocol object disables
     * removal.
     */
    private boolean isRemoveProtocolButtonEnabled() {
        return getCurrentProtocol() != getCurrentConfiguration().getDefaultProtocol();
    }

    private void checkProtocolButtonsEnabled() {
        firePropertyChange(OverwriteProtocolButtonEnabled, null);
        firePropertyChange(RemoveProtocolButtonEnabled, null);
    }

    /**
     * Does nothing unless the custom protocol is selected. If the customization came from the
     * configuration's default protocol, the working values are copied into that default in place,
     * its name is kept and the repository is saved. Otherwise the original protocol is removed and
     * replaced by a new protocol with its name and the working values.
     */
    void overwriteCustomizedProtocol() {
        if (getCurrentProtocol() != mCustomProtocol) {
            return;
        }

        PrintProtocol lastNonCustomProtocol = getLastNonCustomProtocol();

        if (lastNonCustomProtocol == getCurrentConfiguration().getDefaultProtocol()) {
            PrintProtocol protocol = getCurrentConfiguration().getDefaultProtocol();
            String name = protocol.getName();
            DataModelBuilder.copyValues(protocol, mWorkingProtocol);
            protocol.setName(name);

            setCurrentProtocol(protocol);
            removeCustomProtocol();

            DicomPrintRepositoryStore.saveRepository();
            return;
        }

        mRepository.removePrintProtocol(lastNonCustomProtocol);
        saveCustomProtocol(lastNonCustomProtocol.getName());
    }

    /**
     * Copies the working protocol into a new protocol, adds it to the repository, selects it and
     * then drops the custom protocol, so the saved copy replaces the customization in the list.
     */
    void saveCustomProtocol(String protocolName) {
        PrintProtocol protocol = new PrintProtocol(getWorkingProtocol());
        protocol.setName(protocolName);

        mRepository.addPrintProtocol(protocol);
        setCurrentProtocol(protocol);

        removeCustomProtocol();
    }

    private void removeCustomProtocol() {
        setCustomProtocol(null);
    }

    /**
     * Requires that the default protocol is not selected. A custom protocol is only dropped, while
     * a stored one is removed from the repository; either way the first remaining compatible
     * protocol is selected afterwards.
     */
    void removeSelectedProtocol() {
        assert getCurrentProtocol() != getCurrentConfiguration().getDefaultProtocol();

        if (isCustomProtocolSelected()) {
            removeCustomProtocol();
        }
        else {
            mRepository.removePrintProtocol(getCurrentProtocol());
        }

        setCurrentProtocol((PrintProtocol) getCompatibleProtocols().get(0));
    }

    /**
     * Open to the listeners of this package, which announce changes on the model's behalf.
     */
    @Override
    public void firePropertyChange(ModelProperty property, Object oldValue) {
        super.firePropertyChange(property, oldValue);
    }

    static class AccessConstructorTag {
    }
}
