/*
 * Builds a preferences pane of user-interface settings and writes them back to one preference
 * node. initComponents reads each current value from ViewerPreferences into a Swing control and
 * adds the controls as headed sections. Some sections are optional: language when a system
 * property is set, cine play mode when cine tools are enabled, a monitor-count override when at
 * most one physical screen exists, plus caller-supplied section panes. saveSettings reads the
 * controls back into the matching ViewerPreferences setters, so it must run only after
 * initComponents has created those fields. Two item listeners keep dependent controls in step with
 * their checkboxes while the pane is open.
 */
package Viewer.Preferences;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.ScreenConfiguration;

import MelvaVo.CineLoopMode;

import Viewer.Gui.ViewingArea.UpdateViewedStatusStrategy;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.localization.DefaultLocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBoxItem;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider.PreferenceSectionPane;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public class UserInterfacePreferencePane
    extends AbstractPreferencePane
{
    /**
     * Name of the system property that turns on the language section. Both initComponents and
     * saveSettings read it at call time, so its value must not change between them; otherwise
     * languagePane would be saved without having been built.
     */
    private static final String enableIVFrenchProperty = "-enableIVFrench";
    
    /**
     * Each item pairs the string written to the preference node with a localized label, so stored
     * values do not depend on the display language. saveSettings stores getValue() of the selected
     * item.
     */
    private static final LocalizedComboBoxItem completeToolSetItem = new LocalizedComboBoxItem(
        "Complete Tool Set", 
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.PopupMenuToolSet.Complete.Label"));
    private static final LocalizedComboBoxItem essentialToolSetItem = new LocalizedComboBoxItem(
        "Essential Tool Set",
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.PopupMenuToolSet.Essential.Label"));
    private static final LocalizedComboBoxItem minimumToolSetItem = new LocalizedComboBoxItem(
        "Minimum Tool Set",
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.PopupMenuToolSet.Minimum.Label"));
    /**
     * Order of this array is the order shown in the shortcut toolset combo.
     */
    private static final LocalizedComboBoxItem[] toolSetItems = new LocalizedComboBoxItem[]{
        completeToolSetItem, essentialToolSetItem, minimumToolSetItem};
    
    /**
     * Values are OverlayPlacement names, which saveSettings turns back into an OverlayPlacement
     * with OverlayPlacement.parse.
     */
    private static final LocalizedComboBoxItem retrievingStatusOffItem = new LocalizedComboBoxItem(
            OverlayPlacement.DO_NOT_SHOW.getName(), PreferencesLocalization.getMessage("UserInterfacePreferencePane.DisplayRetrievingStatusDialogMenu.LabelOff"));
    private static final LocalizedComboBoxItem retrievingStatusFrontItem = new LocalizedComboBoxItem(
            OverlayPlacement.SHOW_IN_FRONT.getName(), PreferencesLocalization.getMessage("UserInterfacePreferencePane.DisplayRetrievingStatusDialogMenu.LabelFront"));
    private static final LocalizedComboBoxItem retrievingStatusBackItem = new LocalizedComboBoxItem(
            OverlayPlacement.SHOW_BEHIND.getName(), PreferencesLocalization.getMessage("UserInterfacePreferencePane.DisplayRetrievingStatusDialogMenu.LabelBack"));
    private static final LocalizedComboBoxItem[] retrievingStatusItems = new LocalizedComboBoxItem[] {
        retrievingStatusOffItem, retrievingStatusFrontItem, retrievingStatusBackItem};

    /**
     * Index i stands for target window condition i + 1. initComponents selects index condition − 1
     * and saveSettings stores the selected index + 1, so the four labels map to conditions 1
     * through 4.
     */
    private static final String[] targetWindowConditionLabels = new String[] {
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.AlwaysOn.Label"),
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.2Monitors.Label"),
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.3Monitors.Label"),
        PreferencesLocalization.getMessage("UserInterfacePreferencePane.TargetViewportWindowDisplayCondition.4Monitors.Label"),
    };
    
    /**
     * HTML labels with an icon for each selectable number of monitors.
     */
    private static final String[] monitorIconLabels = new String[] {
        GuiUtilities.getHtmlLabel("1", "/Viewer/Gui/Icons/1monitor.png"), 
        GuiUtilities.getHtmlLabel("2", "/Viewer/Gui/Icons/2monitors.png"),
        GuiUtilities.getHtmlLabel("3", "/Viewer/Gui/Icons/3monitors.png"), 
        GuiUtilities.getHtmlLabel("4", "/Viewer/Gui/Icons/4monitors.png"),
    };

    /**
     * Controls from here on are created in initComponents and read in saveSettings.
     * cineToolModeCombo and monitorCountCombo stay null when their sections are not built, and
     * saveSettings checks for that before using them.
     */
    private DefaultLocalizedComboBox shortcutToolSetCombo;
    private LocalizedComboBox<CineLoopMode> cineToolModeCombo;
    private JComboBox monitorCountCombo;
    JComboBox targetWindowCountCombo;
    private LocalizedComboBox<UpdateViewedStatusStrategy> viewedStatusCombo;
    private JCheckBox showTooltipsCheckBox;
    private JCheckBox showRadialMenuCheckBox;
    private JCheckBox hideLosslessQualityCheckBox;
    private JCheckBox inSubMenuCheckBox;
    private JCheckBox errorMessagesCheckBox;
    private JCheckBox confirmDialogCheckBox;
    private DefaultLocalizedComboBox retrievingStatusCombo;
    private JCheckBox keepMultiViewportSelectionCheckBox;
    JCheckBox showTargetWindowCheckBox;
    private JSpinner advVizToolbarSpinner;
    private JSpinner sliceThicknessSpinner;
    JCheckBox enableViewportLockingCheckBox;
    JCheckBox lockViewportsAutomaticallyCheckBox;
    private JRadioButton retrieveAllRadio;
    private JRadioButton retrieveUserSelectedRadio;
    
    /**
     * Fixed at construction and checked once in initComponents to decide whether the cine section
     * exists.
     */
    private final boolean cineToolsEnabled;
    /**
     * Nested panes built on the same preference node as this pane, so they read and write the same
     * store.
     */
    private final SeriesLayoutPreferencesPane seriesLayoutPane;
    private final LanguageSettingPane languagePane;
    /**
     * Extra sections from the caller. Each is shown under a header with its own name after the
     * series layout section, and each is saved last, in list order.
     */
    private final ImmutableList<PreferenceSectionPane> sectionPanes;

    /**
     * Sub-panes are created here, but their controls are built only in initComponents. A null
     * sections list fails at once with NullPointerException from checkNotNull.
     */
    public UserInterfacePreferencePane(PreferenceNodeInterface preferenceNode, ImmutableList<PreferenceSectionPane> sections, boolean cineToolsEnabled)
    {
        super(PreferencesLocalization.getMessage("UserInterfacePreferencePane.PreferencesPane.Title"), preferenceNode);
        this.cineToolsEnabled = cineToolsEnabled;
        this.seriesLayoutPane = new SeriesLayoutPreferencesPane(preferenceNode);
		this.languagePane = new LanguageSettingPane(preferenceNode);
		this.sectionPanes = checkNotNull(sections);
    }

    @Override
    protected void initComponents()
    {
    	// Boolean.valueOf yields true only for the text "true" in any letter case; an unset
    	// property gives null and thus false.
    	if (Boolean.valueOf(System.getProperty(enableIVFrenchProperty)))
    	{
	    	addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.Language.Separator.Label"));
	    	languagePane.initComponents();
	    	addFullWidthRow(languagePane);
    	}
   	
        addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.TooltipsMessagesInformationCues.Separator.Label"));
        
        showTooltipsCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.ShowTooltips.Checkbox.Label"));
        showTooltipsCheckBox.setSelected(ViewerPreferences.getTooltipEnabled(getPreferenceNode()));
        addFullWidthRow(showTooltipsCheckBox);
        
        hideLosslessQualityCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.HideImageQualityWhenLossless.Checkbox.Label"));
        hideLosslessQualityCheckBox.setSelected(ViewerPreferences.getHideImageQualityIndicatorWhenAtFullResolution(getPreferenceNode()));
        addFullWidthRow(hideLosslessQualityCheckBox);
        
        errorMessagesCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.AutomaticallyDisplayErrorMessages.Checkbox.Label"));
        errorMessagesCheckBox.setSelected(ViewerPreferences.getErrorMessageListDialogPopup(getPreferenceNode()));
        addFullWidthRow(errorMessagesCheckBox);
        
        // Selects the toolset item whose stored value equals the saved popup menu mode.
        shortcutToolSetCombo = new DefaultLocalizedComboBox(toolSetItems);
        String mode = ViewerPreferences.getPopupMenuMode(getPreferenceNode());
        shortcutToolSetCombo.setSelectedItem(LocalizedComboBoxItem.getItemFromValue(toolSetItems, mode, null));
       
        inSubMenuCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.InSubMenu"));
        inSubMenuCheckBox.setSelected(ViewerPreferences.getCollapsed(getPreferenceNode()));
        
        // This panel groups the toolset combo and the in-submenu checkbox. It is built here but
        // added only after the target window row, so it appears below that row.
        JPanel panel = new JPanel();
        panel.add(new JLabel(PreferencesLocalization.getMessage("UserInterfacePreferencePane.ShortcutMenuToolset.Label")));
        panel.add(shortcutToolSetCombo);
        panel.add(inSubMenuCheckBox);
        
        showRadialMenuCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.ShowRadialMenu.Checkbox.Label"));
        showRadialMenuCheckBox.setSelected(ViewerPreferences.getRadialMenuEnabled(getPreferenceNode()));
        addFullWidthRow(showRadialMenuCheckBox);

        // Adds its own section header, so the checkboxes above close the tooltips section and the
        // retrieval rows follow.
        addRetrievalOptions();
        
        addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.Interactions.Separator.Label"));
        
        keepMultiViewportSelectionCheckBox = 
            new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.KeepMultiViewportSelectionBetweenSteps.Checkbox.Label"));
        keepMultiViewportSelectionCheckBox.setSelected(ViewerPreferences.getViewportMultiselectionPersistence(getPreferenceNode()));
        addFullWidthRow(keepMultiViewportSelectionCheckBox);
        
        // Adds the viewport locking checkboxes under the Interactions header, before the target
        // window row.
        addInteractionOptions();
        
        showTargetWindowCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.ShowTargetViewportWindow.Checkbox.Label"));
        showTargetWindowCheckBox.setSelected(ViewerPreferences.getTargetViewportWindowEnabled(getPreferenceNode()));
        
        targetWindowCountCombo = new JComboBox(targetWindowConditionLabels);
        int targetWindowCondition = ViewerPreferences.getTargetViewportWindowDisplayCondition(getPreferenceNode());
        // Clamps the stored condition into 1..4 before turning it into an index, so
        // setSelectedIndex never gets an out-of-range value. For example, a stored 0 selects index
        // 0 and a stored 7 selects index 3.
        int minCondition = Math.max(1,Math.min(targetWindowConditionLabels.length, targetWindowCondition));
        targetWindowCountCombo.setSelectedIndex(minCondition - 1);
        // The condition combo is visible only while the checkbox is ticked. The stored enabled
        // flag sets its first state, and the listener below keeps it in step on later toggles.
        targetWindowCountCombo.setVisible(showTargetWindowCheckBox.isSelected());
        showTargetWindowCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                targetWindowCountCombo.setVisible(showTargetWindowCheckBox.isSelected());
            }
        });

        JPanel targetWindowPanel = new JPanel();
        targetWindowPanel.setLayout(new BoxLayout(targetWindowPanel, BoxLayout.X_AXIS));
        targetWindowPanel.add(showTargetWindowCheckBox);
        // Fixed 15-pixel gap between the checkbox and the combo in the horizontal box.
        targetWindowPanel.add(Box.createHorizontalStrut(15));
        targetWindowPanel.add(targetWindowCountCombo);
        addFullWidthRow(targetWindowPanel);
        addFullWidthRow(panel);
        
        // Adds its own section header followed by two thickness spinners.
        addAdvancedVisualizationOptions();
        
        if (cineToolsEnabled)
        {
	        // create default cine tool play mode combo
	        CineLoopMode defaultCineMode = ViewerPreferences.getCineMode(getPreferenceNode());
	        // Built only when cine tools are enabled; otherwise the field stays null and
	        // saveSettings skips the cine mode.
	        cineToolModeCombo = createCinePlayModeCombo(defaultCineMode);

	        addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.CineTool.Separator.Label"));
        	addLabeledRow(PreferencesLocalization.getMessage("UserInterfacePreferencePane.DefaultCineToolPlayMode.Label"), cineToolModeCombo);
        }
        
        // the number of monitors can only be overridden when at most one physical screen is detected
        if (ScreenConfiguration.getPhysicalScreenDevices().length <= 1) {
            addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.MonitorSetup.Separator.Label"));
            monitorCountCombo = new JComboBox(monitorIconLabels);
            monitorCountCombo.setToolTipText(GuiUtilities.getToolTip(
                PreferencesLocalization.getMessage("UserInterfacePreferencePane.PossibleErrorInNumberOfMonitor.Tooltip.Part1"),
                PreferencesLocalization.getMessage("UserInterfacePreferencePane.PossibleErrorInNumberOfMonitor.Tooltip.Part2")));
            // A stored count n maps to index n − 1. JComboBox.setSelectedIndex throws
            // IllegalArgumentException for an index beyond the four items; for example, a stored 6
            // gives index 5. In that case the warning is logged and the combo keeps its first
            // item, which saveSettings then stores as 1 monitor.
            try {
                monitorCountCombo.setSelectedIndex(ViewerPreferences.getNumberOfMonitors(getPreferenceNode()) - 1);
            } catch (IllegalArgumentException ex) {
                Log.warning(MessageFormat.format(
                    "Number of monitors specified in the user preferences ({0}-1) is invalid ({1}). "
                    + "Defaulting to 1 monitor item.", 
                    ViewerPreferences.getNumberOfMonitors(getPreferenceNode()), ex.getMessage()));
            }
            addLabeledRow(PreferencesLocalization.getMessage("UserInterfacePreferencePane.OverrideNumberOfMonitors.Label"), monitorCountCombo);
        }
        
        // Adds a labeled row without a section header of its own, so it ends whichever section was
        // added last.
        addViewedStatusOptions();
        
        addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.SeriesLayout.Separator.Label"));
        seriesLayoutPane.initComponents();
        addFullWidthRow(seriesLayoutPane);
        
        // Caller-supplied panes come last, each under a header with its own name. Their components
        // are added as given and are not initialized here.
        for (PreferenceSectionPane pane : sectionPanes)
        {
        	addSectionHeader(pane.getName());
        	addFullWidthRow(pane.getComponent());
        }
       
        addVerticalGlue();
    }

    /**
     * Two radio buttons in one ButtonGroup represent the single boolean preference; selecting the
     * user-selected button means true. A 10-pixel strut separates them from the confirmation
     * checkbox and the status-dialog placement combo.
     */
    private void addRetrievalOptions()
    {
        addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.OfflineImagesRetrieval.Separator.Label"));
        
        addFullWidthRow(new JLabel(PreferencesLocalization.getMessage("UserInterfacePreferencePane.RetrieveOfflineImages.Label")));
        retrieveAllRadio = new JRadioButton(PreferencesLocalization.getMessage("UserInterfacePreferencePane.RetrieveOfflineImages.RetrieveAll.Label"));
        retrieveUserSelectedRadio = new JRadioButton(PreferencesLocalization.getMessage("UserInterfacePreferencePane.RetrieveOfflineImages.RetrieveOnlyUserSelected.Label"));
        ButtonGroup group = new ButtonGroup();
        group.add(retrieveAllRadio);
        group.add(retrieveUserSelectedRadio);
        if(ViewerPreferences.getRetrieveOnlyUserSelectedOfflineImages(getPreferenceNode()))
        {
            retrieveUserSelectedRadio.setSelected(true);
        }
        else
        {
            retrieveAllRadio.setSelected(true);
        }
        addFullWidthRow(retrieveAllRadio);
        addFullWidthRow(retrieveUserSelectedRadio);
        addFullWidthRow(Box.createVerticalStrut(10));

        confirmDialogCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.DisplayConfirmationDialogBeforeRetrieving.Checkbox.Label"));
        confirmDialogCheckBox.setSelected(ViewerPreferences.getPromptBeforeRetrieveOfflineImages(getPreferenceNode()));
        addFullWidthRow(confirmDialogCheckBox);
        
        retrievingStatusCombo = new DefaultLocalizedComboBox(retrievingStatusItems);
        OverlayPlacement retrievingDialogStatus = ViewerPreferences.getRetrievingOfflineDataDialogStatus(getPreferenceNode());
        // Finds the combo item for the stored OverlayPlacement by its name, which is the value
        // each retrievingStatus item was built with.
        retrievingStatusCombo.setSelectedItem(LocalizedComboBoxItem.getItemFromValue(retrievingStatusItems, retrievingDialogStatus.getName(), null));
        
        JPanel panel = new JPanel();
        panel.add(new JLabel(PreferencesLocalization.getMessage("UserInterfacePreferencePane.DisplayRetrievingStatusDialog.Label")));
        panel.add(retrievingStatusCombo);
        
        addFullWidthRow(panel);
    }

    /**
     * The automatic locking checkbox is enabled only while viewport locking is ticked. Its first
     * state comes from the stored locking preference and later changes come from the listener.
     * Disabling it does not clear its ticked state.
     */
    private void addInteractionOptions()
    {
        enableViewportLockingCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.EnableViewerPortLocking.Checkbox.Label"));
        enableViewportLockingCheckBox.setSelected(ViewerPreferences.getViewportLockingEnabled(getPreferenceNode()));
        addFullWidthRow(enableViewportLockingCheckBox);
        
        lockViewportsAutomaticallyCheckBox = new JCheckBox(PreferencesLocalization.getMessage("UserInterfacePreferencePane.LockViewportsAutomatically.Checkbox.Label"));
        lockViewportsAutomaticallyCheckBox.setSelected(ViewerPreferences.getViewportAffinityEnabled(getPreferenceNode()));
        lockViewportsAutomaticallyCheckBox.setEnabled(ViewerPreferences.getViewportLockingEnabled(getPreferenceNode()));
        enableViewportLockingCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                lockViewportsAutomaticallyCheckBox.setEnabled(enableViewportLockingCheckBox.isSelected());
            }
        });
        JPanel viewPortLockPanel = new JPanel();
        // A left inset of 20 pixels indents the dependent checkbox under the locking checkbox.
        viewPortLockPanel.setBorder(new EmptyBorder(5, 20, 5, 0));
        viewPortLockPanel.setLayout(new BoxLayout(viewPortLockPanel, BoxLayout.PAGE_AXIS));
        viewPortLockPanel.add(lockViewportsAutomaticallyCheckBox);
        addFullWidthRow(viewPortLockPanel);

    }
    
    /**
     * The stored string is looked up as an UpdateViewedStatusStrategy. saveViewedStatus writes
     * back the constant's name(), so the preference holds enum constant names.
     */
    private void addViewedStatusOptions()
    {
        viewedStatusCombo = new LocalizedComboBox<>(UpdateViewedStatusStrategy.values());
        String value = ViewerPreferences.getUpdateViewedStatusStrategy(getPreferenceNode());
        viewedStatusCombo.setSelectedItem(UpdateViewedStatusStrategy.lookup(value));
        addLabeledRow(PreferencesLocalization.getMessage("UserInterfacePreferencePane.UpdateViewedIndicatorFor.Label"), viewedStatusCombo);
    }

    /**
     * Called from saveSettings. It uses the selected strategy directly, so the combo must have a
     * selection.
     */
    private void saveViewedStatus()
    {
        UpdateViewedStatusStrategy strategy = viewedStatusCombo.getSelectedItem();
        ViewerPreferences.setUpdateViewedStatusStrategy(getPreferenceNode(), strategy.name());
    }
    
    /**
     * Both spinners start from stored float values widened to Double and step by 0.1 with three
     * decimals. The toolbar spinner has a lower bound of 0.0 and no upper bound, since its maximum
     * is null; the slab thickness spinner is limited to 0.0–50.0.
     */
    private void addAdvancedVisualizationOptions()
    {
        addSectionHeader(PreferencesLocalization.getMessage("UserInterfacePreferencePane.AdvancedVisualization.Separator.Label"));
        
        advVizToolbarSpinner = createSpinner(Double.valueOf(ViewerPreferences.getMaximumSliceThicknessForReformat(getPreferenceNode())),
                0.0, null, 0.1, "0.000");
        sliceThicknessSpinner = createSpinner(Double.valueOf(ViewerPreferences.getDefaultCustomSlabbingSliceThickness(getPreferenceNode())),
                0.0, 50.0, 0.1, "0.000");
        
        addLabeledRow(PreferencesLocalization.getMessage("UserInterfacePreferencePane.MakeAdvVizToolbarAvailableForDatasets.Label"), wrapSpinnerWithUnit(advVizToolbarSpinner));
        addLabeledRow(PreferencesLocalization.getMessage("UserInterfacePreferencePane.AdvVizDefaultCustomSlabbingSliceThickness.Label"), wrapSpinnerWithUnit(sliceThicknessSpinner));
        
        // Gives the unbounded spinner the same preferred size as the bounded one, so both are
        // drawn at the same size.
        advVizToolbarSpinner.setPreferredSize(sliceThicknessSpinner.getPreferredSize());
    }
    
    /**
     * Places the spinner and a localized millimetre label side by side, aligned left.
     */
    private static JPanel wrapSpinnerWithUnit(JSpinner spinner)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(spinner);
        panel.add(new JLabel(PreferencesLocalization.getMessage("UserInterfacePreferencePane.MillimeterAbbreviation.Label")));
        return panel;
    }
    
    /**
     * SpinnerNumberModel throws IllegalArgumentException when the value lies outside
     * minimum..maximum, so the stored value must fall within the given bounds. Stepping keeps the
     * Double type of the initial value.
     */
    private static JSpinner createSpinner(Number value, Comparable minimum, Comparable maximum, Number stepSize, String format)
    {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, minimum, maximum, stepSize));
        spinner.setEditor(new NumberEditor(spinner, format));
        
        return spinner;
    }

    /**
     * Uses PlayModeCellRenderer so each loop mode shows its icon, and preselects the stored
     * default mode.
     */
    private static LocalizedComboBox<CineLoopMode> createCinePlayModeCombo(CineLoopMode defaultValue)
    {
        LocalizedComboBox<CineLoopMode> comboBox = new LocalizedComboBox<>(CineLoopMode.VALUES);
        comboBox.setRenderer(new PlayModeCellRenderer());
        comboBox.setSelectedItem(defaultValue);

        return comboBox;
    }

    /**
     * Writes every control back through ViewerPreferences, then saves the nested series layout
     * pane and the caller's section panes last. It reads fields created in initComponents, so it
     * must run after that method.
     */
    @Override
    protected void saveSettings()
    {
    	// Same property check as in initComponents. languagePane is built only when the check
    	// holds, so both checks must see the same value.
    	if (Boolean.valueOf(System.getProperty(enableIVFrenchProperty)))
    	{
	        languagePane.saveSettings();
    	}
    	
        // tooltips enabled
        ViewerPreferences.setTooltipEnabled(getPreferenceNode(), showTooltipsCheckBox.isSelected());
        
        // hide lossless indicator
        ViewerPreferences.setHideImageQualityIndicatorWhenAtFullResolution(getPreferenceNode(), hideLosslessQualityCheckBox.isSelected());
        
        // popup menu mode
        ViewerPreferences.setPopupMenuMode(getPreferenceNode(), shortcutToolSetCombo.getSelectedItem().getValue());
        
        //tool bar collapsed
        ViewerPreferences.setCollapsed(getPreferenceNode(), inSubMenuCheckBox.isSelected());
        
        // automatically open the error dialog
        ViewerPreferences.setErrorMessageListDialogPopup(getPreferenceNode(), errorMessagesCheckBox.isSelected());
        
        // retrieve user selected offline images
        ViewerPreferences.setRetrieveOnlyUserSelectedOfflineImages(getPreferenceNode(), retrieveUserSelectedRadio.isSelected());
        
        // display confirmation before offline retrieval
        ViewerPreferences.setPromptBeforeRetrieveOfflineImages(getPreferenceNode(), confirmDialogCheckBox.isSelected());
        
        // display confirmation before offline retrieval
        ViewerPreferences.setPromptBeforeRetrieveOfflineImages(getPreferenceNode(), confirmDialogCheckBox.isSelected());
        
        // display retrieving offline data dialog overlay
        OverlayPlacement retrievingStatus = OverlayPlacement.parse(retrievingStatusCombo.getSelectedItem().getValue());
        // The selected item's value is an OverlayPlacement name, turned back into the enum above
        // before it is stored.
        ViewerPreferences.setRetrievingOfflineDataDialogStatus(getPreferenceNode(), retrievingStatus);

        // viewport selection
        ViewerPreferences.setViewportMultiselectionPersistence(getPreferenceNode(), 
            keepMultiViewportSelectionCheckBox.isSelected());
        
        // radial menu
        ViewerPreferences.setRadialMenuEnabled(getPreferenceNode(), showRadialMenuCheckBox.isSelected());

        // locking
        ViewerPreferences.setViewportLockingEnabled(getPreferenceNode(), enableViewportLockingCheckBox.isSelected());
        // Stored even while the checkbox is disabled, so its last ticked state survives turning
        // locking off and on again.
        ViewerPreferences.setViewportAffinityEnabled(getPreferenceNode(), lockViewportsAutomaticallyCheckBox.isSelected());
        
        // target window
        ViewerPreferences.setTargetViewportWindowEnabled(getPreferenceNode(), 
            showTargetWindowCheckBox.isSelected());
        // Index 0..3 is stored as condition 1..4, the inverse of the clamped mapping in
        // initComponents.
        ViewerPreferences.setTargetViewportWindowDisplayCondition(getPreferenceNode(), 
            targetWindowCountCombo.getSelectedIndex() + 1);

        saveViewedStatus();
        
        // Null when cine tools are disabled; the stored cine mode is then left unchanged.
        if (cineToolModeCombo != null)
        {
        	// default cine loop mode
        	CineLoopMode selected = cineToolModeCombo.getSelectedItem();
        	ViewerPreferences.setCineMode(getPreferenceNode(), selected);
        }
       
        // Null when more than one physical screen was detected while building the pane; then
        // neither the preference nor GuiUtilities is updated.
        if (monitorCountCombo != null) {
            // override number of monitors
            ViewerPreferences.setNumberOfMonitors(getPreferenceNode(), monitorCountCombo.getSelectedIndex() + 1);
            // Besides being stored, the count (index + 1) is also handed to
            // GuiUtilities.setNumberOfMonitors.
            GuiUtilities.setNumberOfMonitors(monitorCountCombo.getSelectedIndex() + 1);
        }

        // Spinner values are Double because the models were built from Double values; they are
        // narrowed back to float for the setters.
        float advVizToolbarSliceThickness = ((Double)advVizToolbarSpinner.getValue()).floatValue();
        ViewerPreferences.setMaximumSliceThicknessForReformat(getPreferenceNode(), advVizToolbarSliceThickness);

        float sliceThickness = ((Double)sliceThicknessSpinner.getValue()).floatValue();
        ViewerPreferences.setDefaultCustomSlabbingSliceThickness(getPreferenceNode(), sliceThickness);

        // Nested and caller panes are saved after this pane's own settings, in list order.
        seriesLayoutPane.saveSettings();
        
        for (PreferenceSectionPane section : sectionPanes)
        {
        	section.save();
        }
    }
}
