/*
 * Provides the worklist template preferences pane, in which the user picks a current dictation
 * system from a combo box and edits that system's settings on a matching card. The combo items and
 * the CardLayout card names use the same label strings, so an item listener can show the card for
 * any selection. The InteleDictation, PowerScribe synchronization and multi-modal editors all read
 * from and write to one PreferenceNodeInterface. The multi-modal system is shown under its
 * editor's display label. save stores it under the system's label, which getCurrentDictationSystem
 * reads back. The whole panel is built in the constructor; init does nothing.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodConfiguredFeatures;
import com.syrobex.rwl.preferences.WorklistPreferenceLocalization;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.util.SiteConfiguration;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WorklistTemplateEditorPanel implements PreferencePane {
    private final JPanel mPreferencePanel;
    private final PreferenceNodeInterface mNodeInterface;
    /**
     * Not final because createTemplateEditorPanel assigns it, which the constructor calls after
     * the other editors exist.
     */
    private JComboBox mCurrentDictationSystemCombobox;
    private final InteleDictationPreferenceEditor mInteleDictationPreferenceEditor;
    private final JComboBox mPowerScribeSynchronizationCombobox;
    private final MultiModalPreferenceEditor mMultiModalPreferencesEditor;

    public WorklistTemplateEditorPanel(PreferenceNodeInterface nodeInterface, ImmutableSet<Privilege> currentUserPrivileges, SiteConfiguration siteConfig) {
        mNodeInterface = nodeInterface;
        mPreferencePanel = new JPanel(new GridBagLayout());
        // The PowerScribe synchronization combo box is kept here because the PowerScribe card
        // shows it, while save reads its selection directly.
        mPowerScribeSynchronizationCombobox = PowerScribePreferenceEditor.createPowerScribeSynchronizationBehaviorList();
        mInteleDictationPreferenceEditor = new InteleDictationPreferenceEditor(mNodeInterface);
        // The feature set is built from the site configuration, with its values fixed as shown in
        // determineSupportedMmrFeatures.
        MultiMethodConfiguredFeatures supportedMmrFeatures = determineSupportedMmrFeatures(siteConfig);
        // The multi-modal editor gets its own DictationSystemPreferences over the same node, and
        // the user's privileges converted to a list.
        mMultiModalPreferencesEditor = MultiModalPreferenceEditor.createTemplateMultiModalPreferenceEditor(
                new DictationSystemPreferences(mNodeInterface, siteConfig, supportedMmrFeatures), currentUserPrivileges.asList());

        // The returned panel is ignored; the method fills mPreferencePanel, which getComponent
        // returns.
        createTemplateEditorPanel();
    }

    private static MultiMethodConfiguredFeatures determineSupportedMmrFeatures(final SiteConfiguration siteConfig) {
        return new MultiMethodConfiguredFeatures() {
            @Override
            public boolean supportsSendToTranscriptionist() {
                // Sending to a transcriptionist from multi-method reporting follows the site
                // configuration flag, read each time this is called.
                return siteConfig.getAllowSendToTransriptionistFromMmr();
            }

            @Override
            public boolean supportsMultiModalWithImsTemplates() {
                return false;
            }

            @Override
            public MmrUiConfiguration getInteleDictionUiConfiguration() {
                return MmrUiConfiguration.createInteleDictationUiConfiguration();
            }

            @Override
            public MmrUiConfiguration getMultiModalUiConfiguration() {
                // Because supportsMultiModalWithImsTemplates returns false, the first argument
                // passed here is always true.
                return MmrUiConfiguration.createMultiModalUiConfiguration(!supportsMultiModalWithImsTemplates(), false, false);
            }
        };
    }

    private JPanel createTemplateEditorPanel() {
        // Restores the stored PowerScribe synchronization choice before the PowerScribe card that
        // holds this combo box is built.
        mPowerScribeSynchronizationCombobox.setSelectedItem(DictationSystemPreferences.getPowerScribeSynchronizationBehavior(mNodeInterface));
        mCurrentDictationSystemCombobox = new JComboBox(createDictationList());
        GridBagBuilder transcriptionBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // pos counts grid rows: 0 for the system selector, 1 for the cards, 2 for the filler.
        int pos = 0;
        mPreferencePanel.add(new JLabel(WorklistPreferenceLocalization.getString("WorklistTemplateEditorPanel.CurrentDictationSystem.Label")), transcriptionBuilder.setLocation(0, pos).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        mPreferencePanel.add(mCurrentDictationSystemCombobox, transcriptionBuilder.setLocation(1, pos).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        pos++;

        JPanel transcriptionSystemCardPanels = createDictationSytemsCards();
        // The card panel spans three columns so each card can use the full width below the
        // selector.
        mPreferencePanel.add(transcriptionSystemCardPanels, transcriptionBuilder.setLocation(0, pos).setAnchor(GridBagConstraints.NORTHWEST).setSize(3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        pos++;
        // An empty panel weighted 1.0 both ways takes all the leftover space, keeping the selector
        // and cards at the top.
        mPreferencePanel.add(new JPanel(), transcriptionBuilder.setFill(GridBagConstraints.BOTH, 1.0, 1.0).setLocation(0, pos).setSize(3, 1).getConstraints());
        // The listener is added before the default is selected, so setSelectedItem below shows the
        // right card when it changes the selection.
        mCurrentDictationSystemCombobox.addItemListener(createComboBoxItemListener(transcriptionSystemCardPanels));

        // The multi-modal item is named by its editor's display label, not by the stored label.
        DictationSystemEnum storedDictationSystem = DictationSystemPreferences.getCurrentDictationSystem(mNodeInterface);
        String defaultDictationSystem = storedDictationSystem.equals(mMultiModalPreferencesEditor.getDictationSystemType())
                ? mMultiModalPreferencesEditor.getDictationSystemDisplayLabel() : DictationSystemLabels.getLabel(storedDictationSystem);
        mCurrentDictationSystemCombobox.setSelectedItem(defaultDictationSystem);
        // Shows the card explicitly because selecting the item that is already selected
        // (InteleDictation, the first item) fires no ItemEvent.
        selectDictationSystemPanel(transcriptionSystemCardPanels, defaultDictationSystem);

        return mPreferencePanel;
    }

    private static ItemListener createComboBoxItemListener(final JPanel panel) {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires a DESELECTED event for the old item as well; only the
                // SELECTED event switches cards.
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                // The cast holds because every combo item comes from createDictationList as a
                // String.
                String selectedSystem = (String) e.getItem();
                selectDictationSystemPanel(panel, selectedSystem);
            }
        };
    }

    /**
     * Expects a panel whose layout is a CardLayout; any other layout causes a ClassCastException
     * here. If no card has the given name, CardLayout.show leaves the current card.
     */
    static void selectDictationSystemPanel(JPanel transcriptionSystemCardPanels, String selectedSystem) {
        CardLayout cardLayout1 = (CardLayout) (transcriptionSystemCardPanels.getLayout());
        cardLayout1.show(transcriptionSystemCardPanels, selectedSystem);
    }

    @Override
    public Component getComponent() {
        return mPreferencePanel;
    }

    @Override
    public String getName() {
        // The pane name comes from PreferencesEditor rather than from this class.
        return PreferencesEditor.getName();
    }

    @Override
    public void init() {

    }

    @Override
    public boolean needsScrollPane() {
        return false;
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }

    @Override
    public void save() {
        // The chosen dictation system and the InteleDictation, multi-modal and PowerScribe
        // synchronization settings are written here.
        mInteleDictationPreferenceEditor.savePreferences();
        mMultiModalPreferencesEditor.savePreferences();
        // Saves the synchronization choice from the combo box shared with the PowerScribe card.
        DictationSystemPreferences.setPowerScribeSynchronizationBehavior(mNodeInterface, (String) mPowerScribeSynchronizationCombobox.getSelectedItem());
        // The multi-modal item is stored by its system's label, which getCurrentDictationSystem
        // reads back.
        String selectedSystem = (String) mCurrentDictationSystemCombobox.getSelectedItem();
        // The third argument is the label of the system currently stored on the node.
        mNodeInterface.put(WorklistPreferenceUtils.CURRENT_DICTATION_SYSTEM_KEY,
                selectedSystem.equals(mMultiModalPreferencesEditor.getDictationSystemDisplayLabel())
                        ? DictationSystemLabels.getLabel(mMultiModalPreferencesEditor.getDictationSystemType()) : selectedSystem,
                DictationSystemLabels.getLabel(DictationSystemPreferences.getCurrentDictationSystem(mNodeInterface)));
    }

    /**
     * The list order decides the initial selection: InteleDictation comes first, so it is selected
     * until a stored default replaces it.
     */
    private Vector<String> createDictationList() {
        Vector<String> availableDictateSystems = new Vector<String>();
        availableDictateSystems.add(DictationSystemLabels.getLabel(DictationSystemEnum.INTELEDICTATION));
        availableDictateSystems.add(DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE));
        availableDictateSystems.add(mMultiModalPreferencesEditor.getDictationSystemDisplayLabel());
        return availableDictateSystems;
    }

    /**
     * Each card name must equal the matching combo item exactly, or selecting that item would
     * leave the previous card showing.
     */
    private JPanel createDictationSytemsCards() {
        JPanel transcriptionSystemCardPanels = new JPanel(new CardLayout());
        transcriptionSystemCardPanels.add(mInteleDictationPreferenceEditor.getOptionPanel(), DictationSystemLabels.getLabel(DictationSystemEnum.INTELEDICTATION));
        // The PowerScribe card is built around the shared combo box, so the selection the user
        // makes there is the one save writes.
        transcriptionSystemCardPanels.add(PowerScribePreferenceEditor.buildPowerScribeTemplatePanel(mPowerScribeSynchronizationCombobox), DictationSystemLabels.getLabel(DictationSystemEnum.POWERSCRIBE));
        transcriptionSystemCardPanels.add(mMultiModalPreferencesEditor.getOptionPanel(), mMultiModalPreferencesEditor.getDictationSystemDisplayLabel());
        return transcriptionSystemCardPanels;
    }
}
