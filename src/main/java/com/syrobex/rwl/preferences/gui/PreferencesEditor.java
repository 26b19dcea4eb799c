/*
 * Builds the dictation-system preferences page: a combo box of the allowed dictation systems above
 * a card panel that holds one editor per system, and shows the card for whichever system is
 * selected. The constructor builds one ordered, immutable map from system type to editor, and that
 * map alone drives the combo items, their display labels, the cards, enabling, validation and
 * saving. The combo follows the manager's current-system events, and guiInit lays the page out
 * again, disabling editing and showing a warning while dictations are open or transfers are
 * pending. savePreferences saves every editor's values, then asks the manager to switch to the
 * selected system, reporting each kind of failure in its own error dialog.
 */
package com.syrobex.rwl.preferences.gui;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.UnsupportedDictationSystemException;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWherePreferenceEditor;
import com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.Powerscribe360PreferenceEditor;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import rx.functions.Action1;

public class PreferencesEditor {
    /**
     * Localized text is looked up once, when the class loads; both pending-transfer strings are
     * format patterns that receive the item count.
     */
    private static final String PENDING_TRANSFERS_ERROR_PLURAL_STRING = WorklistPreferenceLocalization.getString("PreferencesEditor.PendingTransfersPlural.Error.Message");
    private static final String PENDING_TRANSFERS_ERROR_SINGULAR_STRING = WorklistPreferenceLocalization.getString("PreferencesEditor.PendingTransfersSingular.Error.Message");
    private static final String OPEN_DICTATIONS_ERROR_STRING = WorklistPreferenceLocalization.getString("PreferencesEditor.UnableTochangeDictationSystems.OptionDialog.Message");
    private static final int ERROR_ROW = 0;
    private final DictationSystemManager mDictationSystemManager;
    private final GenericComboBox<DictationSystemEnum> mCurrentDictationSystemCombobox;
    private final JPanel mDictationSystemsPanels;
    /**
     * Iteration order is the fixed order set in initializeSupportedDictationSystemsMap, so combo
     * items and cards appear in that order.
     */
    private final Map<DictationSystemEnum, DictationSystemPreferenceEditor> mSupportedDictationSystems;
    private final List<Privilege> mUserPrivilegeList;
    /**
     * Created once and returned by getPreferencePanel; guiInit only replaces its contents, so the
     * same component can be rebuilt in place.
     */
    private final JPanel mPreferencePanel = new JPanel(new GridBagLayout());

    /**
     * Shows each combo entry by its editor's display label rather than the enum's own text, using
     * a map built once from the editors passed in.
     */
    private static class CellRenderer extends DefaultListCellRenderer {
        private final Map<DictationSystemEnum, String> mDisplayLabelMap;

        public CellRenderer(Collection<DictationSystemPreferenceEditor> editors) {
            Map<DictationSystemEnum, String> newMap = Maps.newHashMap();
            for (DictationSystemPreferenceEditor editor : editors) {
                newMap.put(editor.getDictationSystemType(), editor.getDictationSystemDisplayLabel());
            }
            this.mDisplayLabelMap = newMap;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call keeps the standard selection colours and focus border; only the
            // text is replaced afterwards. The cast holds because createItemList puts only
            // DictationSystemEnum values in the combo.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            DictationSystemEnum dictationSystemType = (DictationSystemEnum) value;
            setText(this.mDisplayLabelMap.get(dictationSystemType));
            return this;
        }
    }

    public PreferencesEditor(DictationSystemManager dictationSystemManager, List<DictationSystemEnum> supportedDictationSystems, DictationSystemPreferences preferences, List<Privilege> userPrivileges) {
        this.mDictationSystemManager = dictationSystemManager;
        this.mUserPrivilegeList = userPrivileges;
        // The map must exist first, because the cards, the combo items and the renderer are all
        // built from it.
        this.mSupportedDictationSystems = initializeSupportedDictationSystemsMap(preferences, this.mDictationSystemManager, this.mUserPrivilegeList, supportedDictationSystems);
        this.mDictationSystemsPanels = createDictationSytemsCards();
        this.mCurrentDictationSystemCombobox = createEditorsComboBox(this.mSupportedDictationSystems.values());
        // The listener is attached after the cards exist, so any selection change can show the
        // matching card.
        this.mCurrentDictationSystemCombobox.addItemListener(createComboBoxItemListener(this.mDictationSystemsPanels));
        // Subscribed last, once the combo and its listener are in place: each emitted type selects
        // that combo item, and the item listener then brings its card to the front.
        this.mDictationSystemManager.currentDictationSystemTypeEvents().observeOn(SwingRxUtilities.INVOKE_NOW_OR_LATER_ON_EDT).subscribe(new Action1<DictationSystemEnum>() {
            @Override
            public void call(DictationSystemEnum type) {
                PreferencesEditor.this.selectDictationSystem(type);
            }
        });
    }

    private void selectDictationSystem(DictationSystemEnum type) {
        DebugUtilities.printTrace("Select Dictation System " + type);
        this.mCurrentDictationSystemCombobox.setSelectedItem(type);
    }

    /**
     * Every candidate editor is constructed here, even ones that are filtered out. Three systems
     * get empty placeholder editors, and the two Powerscribe360 editors differ only in their enum
     * value, so they occupy separate keys.
     */
    private static Map<DictationSystemEnum, DictationSystemPreferenceEditor> initializeSupportedDictationSystemsMap(DictationSystemPreferences preferences, DictationSystemManager dictationSystemManager, List<Privilege> userPrivilegeList, List<DictationSystemEnum> supportedDictationSystems) {
        SimpleTcpPreferenceEditor idsPreferences = new SimpleTcpPreferenceEditor(new IdsEditorPreferences(preferences), DictationSystemEnum.IDS);
        SimpleTcpPreferenceEditor medinformatixPreferences = new SimpleTcpPreferenceEditor(new MedInformatixEditorPreferences(preferences), DictationSystemEnum.MEDINFORMATIX);
        MultiMethodPreferenceEditor multiMethodPreferences = new MultiMethodPreferenceEditor(preferences, dictationSystemManager, userPrivilegeList);
        MultiModalPreferenceEditor multiModalPreferences = MultiModalPreferenceEditor.createUserMultiModalPreferenceEditor(preferences, dictationSystemManager, userPrivilegeList);
        List<DictationSystemPreferenceEditor> editors = CollectionUtilities.finalList(DictationSystemPreferenceEditorUtilities.createEmptyDictationSystemEditor(DictationSystemEnum.NO_DICTATION), multiMethodPreferences, multiModalPreferences, new InteleDictationPreferenceEditor(preferences.getDictationSystemRoot()), new PowerScribePreferenceEditor(preferences), DictationSystemPreferenceEditorUtilities.createEmptyDictationSystemEditor(DictationSystemEnum.RADWHERE), idsPreferences, medinformatixPreferences, new DolbeyPreferenceEditor(preferences), DictationSystemPreferenceEditorUtilities.createEmptyDictationSystemEditor(DictationSystemEnum.COMRAD), new WinscribePreferenceEditor(preferences), new BiDirectionalPowerScribePreferenceEditor(preferences), new BiDirectionalRadWherePreferenceEditor(preferences), new Powerscribe360PreferenceEditor(preferences, DictationSystemEnum.POWERSCRIBE360), new Powerscribe360PreferenceEditor(preferences, DictationSystemEnum.POWERSCRIBE360_CLICKVIEW), new RManPreferenceEditor(preferences), new Voice2DoxPreferenceEditor(preferences), new CrescendoPreferenceEditor(preferences), new ComdicPreferenceEditor(preferences), new FluencyForImagingPreferenceEditor(preferences));
        // A linked map keeps insertion order. If two editors shared a type, the later one would
        // replace the value but keep the first one's position.
        Map<DictationSystemEnum, DictationSystemPreferenceEditor> editorMap = Maps.newLinkedHashMap();
        for (DictationSystemPreferenceEditor editor : editors) {
            addIfEnabled(editorMap, editor, supportedDictationSystems);
        }
        // The Guava copy keeps the linked map's order and cannot be changed afterwards.
        return ImmutableMap.copyOf(editorMap);
    }

    public static String getName() {
        return WorklistPreferenceLocalization.getString("PreferencesEditor.DictationSystem.Name");
    }

    /**
     * Grid row 0 is kept for the warning panel, the label and combo sit on row 1, the cards on row
     * 2, and a filler on row 3.
     */
    public void guiInit() {
        GridBagBuilder mGbb = new GridBagBuilder().setInsets(5, 5, 5, 5);
        int editorRow = 1;
        // Clearing first lets guiInit run again without adding the components twice.
        this.mPreferencePanel.removeAll();
        JLabel currentDictationSystemLabel = new JLabel(WorklistPreferenceLocalization.getString("PreferencesEditor.CurrentDictationSystem.Label"));
        this.mPreferencePanel.add(currentDictationSystemLabel, mGbb.setLocation(0, editorRow).setAnchor(GridBagConstraints.WEST).getConstraints());
        this.mPreferencePanel.add(this.mCurrentDictationSystemCombobox, mGbb.setLocation(1, editorRow).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
        editorRow++;
        this.mPreferencePanel.add(this.mDictationSystemsPanels, mGbb.setLocation(0, editorRow).setAnchor(GridBagConstraints.NORTHWEST).setSize(3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
        editorRow++;
        // Editing is re-enabled on every call, so a page that was disabled earlier recovers once
        // nothing is open or pending.
        this.mCurrentDictationSystemCombobox.setEnabled(true);
        enablePreferenceComponents(currentDictationSystemLabel, true);
        // Example: 2 open dictations and 1 pending item produce the open-dictations text, then the
        // "also" text, then the singular pending message formatted with 1.
        int numPendingItems = this.mDictationSystemManager.getPendingItems().size();
        int numOpenDictations = this.mDictationSystemManager.getNumberOfOpenDictations();
        if (numOpenDictations > 0 || numPendingItems > 0) {
            // Warning panel goes on the top row, above the editor rows
            JPanel errorPanel = new JPanel(new GridBagLayout());
            GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5).setAnchor(GridBagConstraints.NORTH);
            errorPanel.add(new JLabel("", DesktopUtilitiesGuiCache.loadImage("warning.png"), JLabel.LEFT), gbb.setLocation(0, 0).getConstraints());
            StringBuilder errorMessageText = new StringBuilder();
            if (numOpenDictations > 0) {
                errorMessageText.append(OPEN_DICTATIONS_ERROR_STRING);
                if (numPendingItems > 0) {
                    errorMessageText.append(WorklistPreferenceLocalization.getString("PreferencesEditor.Also.Error.Message") + generatePendingTransferMessage(numPendingItems));
                }
            } else {
                errorMessageText.append(generatePendingTransferMessage(numPendingItems));
            }
            JTextArea errorMessage = new JTextArea(errorMessageText.toString());
            errorMessage.setWrapStyleWord(true);
            errorMessage.setLineWrap(true);
            errorMessage.setEditable(false);
            errorMessage.setOpaque(false);
            // A small column count keeps the text area's preferred width low, so the horizontal
            // fill sets its width and the words wrap instead of stretching the page.
            errorMessage.setColumns(5);
            errorPanel.add(errorMessage, gbb.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).getConstraints());
            // This uses the warning builder, so the panel is anchored NORTH; it spans the 3
            // columns of row 0.
            this.mPreferencePanel.add(errorPanel, gbb.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d).setSize(3, 1).getConstraints());
            // Every editor and the combo are disabled together, so no system can be changed while
            // dictations are open or transfers are pending.
            enablePreferenceComponents(currentDictationSystemLabel, false);
            this.mCurrentDictationSystemCombobox.setEnabled(false);
        }
        // The filler takes all the spare weight in both directions, which keeps the real rows
        // packed at the top.
        this.mPreferencePanel.add(new JPanel(), mGbb.setFill(GridBagConstraints.BOTH, 1.0d, 1.0d).setLocation(0, editorRow).setSize(3, 1).getConstraints());
    }

    private static GenericComboBox<DictationSystemEnum> createEditorsComboBox(Collection<DictationSystemPreferenceEditor> supportedDictationSystems) {
        GenericComboBox<DictationSystemEnum> combo = new GenericComboBox<>(createItemList(supportedDictationSystems));
        combo.setRenderer(createComboBoxRenderer(supportedDictationSystems));
        return combo;
    }

    private static ListCellRenderer createComboBoxRenderer(Collection<DictationSystemPreferenceEditor> supportedDictationSystems) {
        return new CellRenderer(supportedDictationSystems);
    }

    // An empty list of supported dictation systems means every editor is added
    private static void addIfEnabled(Map<DictationSystemEnum, DictationSystemPreferenceEditor> editorMap, DictationSystemPreferenceEditor editor, List<DictationSystemEnum> supportedDictationSystems) {
        DictationSystemEnum type = editor.getDictationSystemType();
        if (supportedDictationSystems.isEmpty() || supportedDictationSystems.contains(type)) {
            editorMap.put(type, editor);
        }
    }

    /**
     * Toggles every editor, including cards that are hidden. The label is recoloured through the
     * theme because a plain JLabel shows no disabled state here.
     */
    private void enablePreferenceComponents(JLabel currentDictationSystemLabel, boolean enabled) {
        for (DictationSystemPreferenceEditor editor : this.mSupportedDictationSystems.values()) {
            editor.setEnabled(enabled);
        }
        currentDictationSystemLabel.setForeground(ThemeUtils.getControlTextColor(enabled));
    }

    /**
     * One pending item uses the singular pattern and 3 use the plural one. A count of 0 would fall
     * to the singular pattern, but callers only pass counts above zero.
     */
    private static String generatePendingTransferMessage(int numPendingItems) {
        return String.format(numPendingItems > 1 ? PENDING_TRANSFERS_ERROR_PLURAL_STRING : PENDING_TRANSFERS_ERROR_SINGULAR_STRING, Integer.valueOf(numPendingItems));
    }

    public JComponent getPreferencePanel() {
        return this.mPreferencePanel;
    }

    /**
     * Only the card panel is captured, so the listener does not depend on this editor's other
     * state.
     */
    private static ItemListener createComboBoxItemListener(final JPanel dictationSystemsPanels) {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Deselect events are ignored, so each change shows the
                // card once.
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                DictationSystemEnum selectedSystem = (DictationSystemEnum) e.getItem();
                PreferencesEditor.selectDictationSystemPanel(dictationSystemsPanels, selectedSystem);
            }
        };
    }

    /**
     * The card name is the enum's getName(), the same key createDictationSytemsCards registers
     * each card under.
     */
    static void selectDictationSystemPanel(JPanel dictationSystemsPanels, DictationSystemEnum type) {
        ((CardLayout) dictationSystemsPanels.getLayout()).show(dictationSystemsPanels, type.getName());
    }

    /**
     * Only the selected system's editor is validated. When no editor is mapped for the selection,
     * a warning is logged and null is returned.
     */
    public InvalidPreferencesMetadata validatePreferences() {
        DictationSystemEnum selectedSystem = this.mCurrentDictationSystemCombobox.getSelectedItem();
        DictationSystemPreferenceEditor editorPanel = this.mSupportedDictationSystems.get(selectedSystem);
        if (editorPanel != null) {
            return editorPanel.validatePreferences();
        }
        DebugUtilities.printWarning("Unknonwn dictation system, cannot fetch editor for : " + selectedSystem);
        return null;
    }

    /**
     * Steps run in order: stop if nothing changed, refuse while dictations are open, save every
     * editor's values, then switch systems. Each of the three caught exceptions is shown in an
     * error dialog and logged.
     */
    public void savePreferences() {
        if (!settingsHaveChanged()) {
            return;
        }
        // Only open dictations block saving here. Pending transfers only produce the warning in
        // guiInit.
        if (this.mDictationSystemManager.getNumberOfOpenDictations() > 0) {
            MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.windowForComponent(getPreferencePanel()), OPEN_DICTATIONS_ERROR_STRING, WorklistPreferenceLocalization.getString("PreferencesEditor.UnableToChangeDictationSystems.OptionDialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
            return;
        }
        DictationSystemEnum selectedSystem = this.mCurrentDictationSystemCombobox.getSelectedItem();
        try {
            // All editors are saved, not just the selected one. An exception stops the loop there,
            // so later editors are not saved and changeDictationSystems is not called.
            for (DictationSystemPreferenceEditor editorPanel : this.mSupportedDictationSystems.values()) {
                editorPanel.savePreferences();
            }
            this.mDictationSystemManager.changeDictationSystems(selectedSystem);
        } catch (DictationSystemPreferencesException e) {
            String errorMsg = WorklistPreferenceLocalization.getString("PreferencesEditor.FailedToSaveDictationSystemPreferences.OptionDialog.Message");
            // The exception's own message, when present, is added below the generic text after a
            // blank line.
            if (e.getMessage() != null) {
                errorMsg = errorMsg + "\n\n" + e.getMessage();
            }
            showErrorMessage(WorklistPreferenceLocalization.getString("PreferencesEditor.FailedToSaveDictationSystemPreferences.OptionDialog.Title"), errorMsg);
            DebugUtilities.printException("Unable to save dictation system preferences. Preferences not saved.", e);
        } catch (DictationSystemInitializationException e2) {
            // The exception's GUI message is preferred, with the generic initialization text as
            // the fallback.
            String errorMsg2 = e2.getGuiErrorMessage();
            if (errorMsg2 == null) {
                errorMsg2 = WorklistPreferenceLocalization.getString("PreferencesEditor.FailedToInitializeDictationSystem.OptionDialog.Message");
            }
            showErrorMessage(WorklistPreferenceLocalization.getString("PreferencesEditor.FailedToChangeDictationSystem.OptionDialog.Title"), errorMsg2);
            DebugUtilities.printException("Unable to select dictation system. Preferences not saved.", e2);
        } catch (UnsupportedDictationSystemException e3) {
            showErrorMessage(WorklistPreferenceLocalization.getString("PreferencesEditor.FailedToChangeDictationSystem.OptionDialog.Title"), WorklistPreferenceLocalization.getString("PreferencesEditor.UnsupportedDictationSystem.OptionDialog.Message"));
            DebugUtilities.printException("Selected dictation system is unsupported. Preferences not saved.", e3);
        }
    }

    private int showErrorMessage(String title, String errorMessage) {
        // The dialog's parent is the window that currently holds the preferences panel.
        return MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.windowForComponent(getPreferencePanel()), errorMessage, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
    }

    /**
     * Returns true when the combo differs from the manager's current type, or when the selected
     * system's editor reports edits. Example: manager and combo both DOLBEY, the Dolbey editor
     * unchanged, and only RMan fields edited, gives false, so savePreferences does nothing.
     */
    private boolean settingsHaveChanged() {
        DictationSystemEnum originalDictationSystem = this.mDictationSystemManager.getDictationSystemType();
        DictationSystemEnum currentDictationSystem = this.mCurrentDictationSystemCombobox.getSelectedItem();
        boolean settingsChanged = originalDictationSystem != currentDictationSystem;
        DictationSystemPreferenceEditor editorPanel = this.mSupportedDictationSystems.get(currentDictationSystem);
        if (editorPanel != null) {
            settingsChanged = settingsChanged || editorPanel.settingsHaveChanged();
        }
        return settingsChanged;
    }

    /**
     * Items follow the map's iteration order, which keeps them in the same order as the cards.
     */
    private static List<DictationSystemEnum> createItemList(Collection<DictationSystemPreferenceEditor> supportedDictationSystems) {
        List<DictationSystemEnum> comboboxItems = Lists.newArrayList();
        for (DictationSystemPreferenceEditor entry : supportedDictationSystems) {
            comboboxItems.add(entry.getDictationSystemType());
        }
        return comboboxItems;
    }

    private JPanel createDictationSytemsCards() {
        JPanel dictationSystemsPanels = new JPanel(new CardLayout());
        for (DictationSystemPreferenceEditor entry : this.mSupportedDictationSystems.values()) {
            // getOptionPanel is called exactly once per editor, here; the RMan editor builds a new
            // panel and adds button listeners on each call.
            dictationSystemsPanels.add(entry.getOptionPanel(), entry.getDictationSystemType().getName());
        }
        return dictationSystemsPanels;
    }
}
