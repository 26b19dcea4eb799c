/*
 * Builds and saves the appearance settings pane: overlay text size, style and colours, measurement
 * tool line thickness and colours, toolbar icon size, date and time formats, and the application
 * theme and font. initComponents reads each current value from the preference node through
 * ViewerPreferences and builds the matching slider, combo or colour button. saveSettings later
 * reads those same widgets back and writes them to the node, so every widget must exist before
 * saving. Colour buttons keep the colour being edited as their foreground, and one shared
 * ColorChooserListener edits them. The time format row holds a locale combo and a custom combo;
 * the override checkbox decides which one is shown and which one saveTimeFormat reads.
 */
package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.Util.AlwaysOnTop;

import MelvaVo.Icons;

import TimeUtilities.TimeFormat;

import com.syrobex.lib.guiutilities.localization.DefaultLocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBox;
import com.syrobex.lib.guiutilities.localization.LocalizedComboBoxItem;
import com.syrobex.lib.guiutilities.localization.LocalizedObject;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.FontUIResource;

public class AppearancePreferencePane extends AbstractPreferencePane
{
    /**
     * Each item pairs a stored value, which saveSettings writes through getValue, with a localized
     * label for display.
     */
    private static final LocalizedComboBoxItem plainItem = new LocalizedComboBoxItem("Plain", PreferencesLocalization.getMessage("AppearancePreferencePane.FontStyle.Plain.ComboBox.Label"));
    private static final LocalizedComboBoxItem boldItem = new LocalizedComboBoxItem("Bold", PreferencesLocalization.getMessage("AppearancePreferencePane.FontStyle.Bold.ComboBox.Label"));
    private static final LocalizedComboBoxItem italicItem = new LocalizedComboBoxItem("Italic", PreferencesLocalization.getMessage("AppearancePreferencePane.FontStyle.Italic.ComboBox.Label"));
    /**
     * Order matters: initComponents uses the stored font style code directly as an index into this
     * array.
     */
    private static final LocalizedComboBoxItem[] fontStyleItems = { plainItem, boldItem, italicItem };

    /**
     * Sample labels are built once, when the class loads, each showing today's date in one
     * DateFormat style, so the sample date stays fixed while the program runs. The combo's
     * selected index is saved as the date format style, and this order matches DateFormat.FULL
     * (0), LONG (1), MEDIUM (2) and SHORT (3).
     */
    private static final String[] dateFormatLabels = new String[]
    {
    	MessageFormat.format(PreferencesLocalization.getMessage("AppearancePreferencePane.DateFormat.Full.ComboBox.Label"), DateFormat.getDateInstance(DateFormat.FULL).format(new Date())),
    	MessageFormat.format(PreferencesLocalization.getMessage("AppearancePreferencePane.DateFormat.Long.ComboBox.Label"), DateFormat.getDateInstance(DateFormat.LONG).format(new Date())), 
    	MessageFormat.format(PreferencesLocalization.getMessage("AppearancePreferencePane.DateFormatMedium.ComboBox.Label"), DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date())),
    	MessageFormat.format(PreferencesLocalization.getMessage("AppearancePreferencePane.DateFormat.Short.ComboBox.Label"), DateFormat.getDateInstance(DateFormat.SHORT).format(new Date()))
    };

    private static final LocalizedComboBoxItem dateTimePatientItem = new LocalizedComboBoxItem("Date and Patient Overlays", PreferencesLocalization.getMessage("AppearancePreferencePane.OverlayHighlightMode.DateTimePatient.ComboBox.Label"));
    private static final LocalizedComboBoxItem allOverlaysItem = new LocalizedComboBoxItem("All Overlays", PreferencesLocalization.getMessage("AppearancePreferencePane.OverlayHighlightMode.AllOverlays.ComboBox.Label"));
    private static final LocalizedComboBoxItem[] overlayHighlightItems = new LocalizedComboBoxItem[] { dateTimePatientItem, allOverlaysItem };
    
    /**
     * The thickness slider works in hundredths: slider value = thickness × 100, so its range
     * 100..1000 stands for thicknesses 1.0 to 10.0.
     */
    private static final int thicknessScaleMax = 100;
    /**
     * Major tick spacing of the font size slider; with snapping on, only the whole steps 1 through
     * 6 can be chosen.
     */
    private static final int sliderStep = 1;
    private static final int iconSizeStep = 10;
    /**
     * The stored toolbar icon size is clamped to minIconSize..maxIconSize before it is put into
     * the slider.
     */
    private static final int minIconSize = 12;
    private static final int maxIconSize = 128;
    
    private JSlider fontSizeSlider;
    private DefaultLocalizedComboBox textStyleCombo;
    private JButton textColorButton;
    private JButton orientationColorButton;
    private DefaultLocalizedComboBox overlayHighlightCombo;
    private JSlider lineThicknessSlider;
    private JButton selectedToolColorButton;
    private JButton unselectedToolColorButton;
    private JButton selectedPointColorButton;
    private JSlider toolbarIconSizeSlider;
    private JComboBox dateFormatCombo;
    private LocalizedComboBox<TimeFormatItem> localeTimeFormatCombo;
    private LocalizedComboBox<TimeFormatItem> customTimeFormatCombo;
    /**
     * Selected means a custom time format overrides the locale one; OverrideLocaleListener and
     * saveTimeFormat both read it.
     */
    JCheckBox overrideLocaleCheckBox;
    private LocalizedComboBox<MetalThemeFactory.Theme> themeCombo;
    private JComboBox fontSizeCombo;
    
    private JLabel restartWarningLabel;

    /**
     * When true, the toolbar icon size row is not shown and saveSettings does not write that
     * setting, so the stored size stays unchanged.
     */
    private boolean hideToolbarOptions;

    /**
     * The title comes from localization. The widget fields stay null until initComponents sets
     * them.
     */
    public AppearancePreferencePane(PreferenceNodeInterface pni, boolean hideToolbarOptions)
    {
        super(PreferencesLocalization.getMessage("AppearancePreferencePane.Appearance.PreferencePane.Title"), pni);
        this.hideToolbarOptions = hideToolbarOptions;
    }

    @Override
    protected void initComponents()
    {
        // One listener serves all five colour buttons; it finds the clicked button from the event
        // source.
        ActionListener colorListener = new ColorChooserListener(this);

        fontSizeSlider = createFontSizeSlider();
        textStyleCombo = new DefaultLocalizedComboBox(fontStyleItems);
        textStyleCombo.setSelectedIndex(ViewerPreferences.getFontStyleCode(getPreferenceNode()));
        
        textColorButton = createColorButton(PreferencesLocalization.getMessage("AppearancePreferencePane.SampleTextOverlayColor.Button.Label"),
        		ViewerPreferences.getTextOverlayColour(getPreferenceNode()), colorListener);
        orientationColorButton = createColorButton(PreferencesLocalization.getMessage("AppearancePreferencePane.SampleOrientationIndicatorColor.Button.Label"),
        		ViewerPreferences.getImageOrientationTextColour(getPreferenceNode()), colorListener);
        overlayHighlightCombo = new DefaultLocalizedComboBox(overlayHighlightItems);
        // Maps the stored highlight mode back to its item, passing dateTimePatientItem as the
        // default argument.
        LocalizedComboBoxItem itemFromValue = LocalizedComboBoxItem.getItemFromValue(overlayHighlightItems, ViewerPreferences.getHighlightMode(getPreferenceNode()), dateTimePatientItem);
        overlayHighlightCombo.setSelectedItem(itemFromValue);

        lineThicknessSlider = createThicknessSlider();
        toolbarIconSizeSlider = createIconSizeSlider();
        selectedPointColorButton = createColorButton(PreferencesLocalization.getMessage("AppearancePreferencePane.SampleSelectedPointColor.Button.Label"),
        		ViewerPreferences.getMeasurementToolSelectedPointColor(getPreferenceNode()), colorListener);
        selectedToolColorButton = createColorButton(PreferencesLocalization.getMessage("AppearancePreferencePane.SampleSelectedToolColor.Button.Label"),
        		ViewerPreferences.getMeasurementToolSelectedColour(getPreferenceNode()), colorListener);
        unselectedToolColorButton = createColorButton(PreferencesLocalization.getMessage("AppearancePreferencePane.SampleUnselectedToolColor.Button.Label"),
        		ViewerPreferences.getMeasurementToolUnselectedColour(getPreferenceNode()), colorListener);
        
        addSectionHeader(PreferencesLocalization.getMessage("AppearancePreferencePane.TextOverlayProperties.Separator.Title"));
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.FontSize.Label"), fontSizeSlider);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.TextStyle.Label"), textStyleCombo);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.TextColor.Label"), textColorButton);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.ImageOrientationAndScaleRulerColor.Label"), orientationColorButton);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.TextOverlaysToHighlight.Label"), overlayHighlightCombo);
        addSectionHeader(PreferencesLocalization.getMessage("AppearancePreferencePane.ToolSettings.Separator.Label"));
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.ToolLineThickness.Label"), lineThicknessSlider);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.SelectedPointColor.Label"),  selectedPointColorButton);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.SelectedToolColor.Label"),  selectedToolColorButton);
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.UnselectedToolColor.Label"),  unselectedToolColorButton);
        // The slider is built even when this section is hidden; saveSettings checks the same flag
        // before reading it.
        if (!hideToolbarOptions)
        {
            addSectionHeader(PreferencesLocalization.getMessage("AppearancePreferencePane.ToolbarIconSize.Separator.Label"));
            addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.ToolbarIconSize.Label"), toolbarIconSizeSlider);
        }
        
        addSectionHeader(PreferencesLocalization.getMessage("AppearancePreferencePane.DateTimeFormatProperties.Separator.Label"));
        dateFormatCombo = new JComboBox(dateFormatLabels);
        // The stored date style is used as an index into dateFormatLabels, so it must lie between
        // 0 and 3.
        dateFormatCombo.setSelectedIndex(ViewerPreferences.getDateFormatStyle(getPreferenceNode()));
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.DateFormat.Label"), dateFormatCombo);
        
        // Appends the time format row itself, so it must run after the date row and before the
        // theme section.
        updateTimeFormatFields();

        addSectionHeader(PreferencesLocalization.getMessage("AppearancePreferencePane.ApplicationTheme.Separator.Label"));

        restartWarningLabel = new JLabel(PreferencesLocalization.getMessage("AppearancePreferencePane.MustRestartIV.Message"));
        restartWarningLabel.setIcon(Icons.getIcon("warning.png"));
        restartWarningLabel.setIconTextGap(10);
        // An empty label puts the warning in the value column, above the theme and font rows.
        addLabeledRow("", restartWarningLabel);

        // Only the classic and dark themes are offered. The stored theme is matched against them
        // through setSelectedItem.
        themeCombo = new LocalizedComboBox<MetalThemeFactory.Theme>(new MetalThemeFactory.Theme[] {MetalThemeFactory.Theme.CLASSIC, MetalThemeFactory.Theme.DARK});
        themeCombo.setRenderer(createThemeRenderer());
        themeCombo.setSelectedItem(ViewerPreferences.getLookAndFeelTheme(getPreferenceNode()));
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.Theme.Label"), themeCombo);

        // Every entry must be a FontUIResource, because both FontSizeRenderer and saveSettings
        // cast to that type.
        fontSizeCombo = new JComboBox(SyrobexTheme.SUPPORTED_THEME_FONTS);
        fontSizeCombo.setRenderer(createFontSizeRenderer());
        fontSizeCombo.setSelectedItem(ViewerPreferences.getLookAndFeelFont(getPreferenceNode()));
        addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.FontSize.Label"), fontSizeCombo);

        addVerticalGlue();
    }
    
    /**
     * Builds the time format row: both combos share one panel, with the override checkbox at the
     * right edge. The stored style decides which combo is visible and which item is selected in
     * it. The finished panel is added as a labeled row at the end.
     */
    private void updateTimeFormatFields()
    {
    	localeTimeFormatCombo = new LocalizedComboBox<TimeFormatItem>(TimeFormatItem.getLocaleTimeFormatItems());
    	customTimeFormatCombo = new LocalizedComboBox<TimeFormatItem>(TimeFormatItem.getCustomTimeFormatItems());
    	
    	overrideLocaleCheckBox = new JCheckBox(PreferencesLocalization.getMessage("AppearancePreferencePane.OverrideLocaletimeSetting.Checkbox.Label"));
    	
    	JPanel timeFormatPanel = new JPanel();
    	timeFormatPanel.setLayout(new GridBagLayout());
    	// One constraints object is reused: both combos get weight 1 and fill horizontally, then
    	// gridx, weight and anchor are changed for the checkbox.
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridheight = 1;
    	gbc.gridwidth = 1;
    	gbc.weightx = 1.0;
    	gbc.insets = new Insets(1, 0, 1, 0);
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.anchor = GridBagConstraints.WEST;
    	timeFormatPanel.add(localeTimeFormatCombo, gbc);
    	timeFormatPanel.add(customTimeFormatCombo, gbc);
    	
    	gbc.gridx = 1;
    	gbc.weightx = 0.0;
    	gbc.anchor = GridBagConstraints.EAST;
    	timeFormatPanel.add(overrideLocaleCheckBox, gbc);

    	// A locale style leaves the checkbox clear and shows the locale combo; any other style
    	// ticks the box and shows the custom combo.
    	int style = ViewerPreferences.getTimeFormatStyle(getPreferenceNode());
    	boolean isLocaleTimeFormat = TimeFormat.styleIsLocale(style);
    	overrideLocaleCheckBox.setSelected(!isLocaleTimeFormat);
    	updateTimeFormatFields(isLocaleTimeFormat);
    	
    	overrideLocaleCheckBox.addActionListener(new OverrideLocaleListener(this));
    	
    	// getFromStyle returns null when no item has this style.
    	TimeFormatItem selectedFormat = TimeFormatItem.getFromStyle(style);
    	
    	if (isLocaleTimeFormat)
    	{
    		localeTimeFormatCombo.setSelectedItem(selectedFormat);
    	}
    	else
    	{
    		customTimeFormatCombo.setSelectedItem(selectedFormat);
    	}

    	addLabeledRow(PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Label"), timeFormatPanel);
    }

	/**
	 * Makes exactly one of the two time combos visible; true shows the locale combo. It is called
	 * once at build time, and then by OverrideLocaleListener with the inverse of the checkbox
	 * state.
	 */
	final void updateTimeFormatFields(boolean useLocaleFormat)
	{
		localeTimeFormatCombo.setVisible(useLocaleFormat);
		customTimeFormatCombo.setVisible(!useLocaleFormat);
	}

    private ListCellRenderer createFontSizeRenderer()
    {
        return new FontSizeRenderer(this);
    }

    private ListCellRenderer createThemeRenderer()
    {
        return new ThemeRenderer(this);
    }

    /**
     * Builds a slider from 1 to 6 with whole-step snapping and text labels at the two ends only.
     * If reading the stored size throws IllegalArgumentException, the middle value 3 is used
     * instead.
     */
    private JSlider createFontSizeSlider()
    {
        int fontSize;
        try
        {
            fontSize = ViewerPreferences.getFontSize(getPreferenceNode());
        }
        catch (IllegalArgumentException ex)
        {
            fontSize = 3;
        }

        JSlider slider = new JSlider(JSlider.HORIZONTAL, 1, 6, fontSize);
        slider.setMajorTickSpacing(sliderStep);
        slider.setSnapToTicks(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setPaintLabels(true);
        // Only the minimum and maximum get labels, the localized small and large texts.
        Dictionary labels = new Hashtable();
        labels.put(new Integer(slider.getMinimum()), new JLabel(PreferencesLocalization.getMessage("AppearancePreferencePane.SmallFont.Label")));
        labels.put(new Integer(slider.getMaximum()), new JLabel(PreferencesLocalization.getMessage("AppearancePreferencePane.LargeFont.Label")));
        slider.setLabelTable(labels);
        return slider;
    }
    
    /**
     * Converts the stored float thickness to slider units (× 100) and clamps the result to
     * 100..1000. For example, 2.5 becomes 250. A stored 0.4 gives 40 and is raised to 100, so
     * saving without changes then stores 1.0.
     */
    private JSlider createThicknessSlider()
    {
        float line_thickness = ViewerPreferences.getMeasurementToolLineThickness(getPreferenceNode());
        int current_thickness = Math.max(thicknessScaleMax, (int) (line_thickness * thicknessScaleMax));
        current_thickness = Math.min(10 * thicknessScaleMax, current_thickness);
        
        JSlider slider = new JSlider(JSlider.HORIZONTAL, thicknessScaleMax, 10 * thicknessScaleMax, current_thickness);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setPaintLabels(true);
        slider.setMajorTickSpacing(thicknessScaleMax);
        slider.setMinorTickSpacing(thicknessScaleMax / 2);
        Dictionary labels = new Hashtable();
        // Labels every 100 units with the whole thickness: 100 shows 1, 500 shows 5 and 1000 shows
        // 10.
        for (int i = thicknessScaleMax; i <= 10 * thicknessScaleMax; i += thicknessScaleMax)
        {
            labels.put(new Integer(i), new JLabel(i / ( 1 * thicknessScaleMax) + "" ));
        }
        slider.setLabelTable(labels);
        return slider;
    }

    /**
     * Clamps the stored icon size to 12..128; for example, 200 becomes 128 and 8 becomes 12.
     * Snapping is off, so any pixel size in the range can be chosen, with ticks drawn every 8.
     */
    private JSlider createIconSizeSlider()
    {
        int current_size = Math.max(minIconSize, ViewerPreferences.getToolbarIconSize(getPreferenceNode()));
        current_size = Math.min(maxIconSize, current_size);
        
        JSlider slider = new JSlider(JSlider.HORIZONTAL, minIconSize, maxIconSize, current_size);
        slider.setMajorTickSpacing(8);
        slider.setSnapToTicks(false);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setPaintLabels(true);
        Dictionary labels = new Hashtable();
        // The icon size scale reuses the small and large font labels for its two ends.
        labels.put(new Integer(slider.getMinimum()), new JLabel(PreferencesLocalization.getMessage("AppearancePreferencePane.SmallFont.Label")));
        labels.put(new Integer(slider.getMaximum()), new JLabel(PreferencesLocalization.getMessage("AppearancePreferencePane.LargeFont.Label")));
        slider.setLabelTable(labels);
        return slider;
    }

    /**
     * The colour being edited is the button's foreground, drawn over a fixed black background, so
     * the label text shows a sample of it. ColorChooserListener and saveSettings both use
     * getForeground as the stored value.
     */
    private JButton createColorButton(String buttonLabel, Color bgColor, ActionListener actionListener)
    {
        JButton colorButton = new JButton(buttonLabel);
        colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        colorButton.setBorderPainted(true);
        colorButton.setBackground(Color.BLACK);
        colorButton.setForeground(bgColor);
        colorButton.addActionListener(actionListener);
        return colorButton;
    }

    @Override
    protected void saveSettings()
    {
        ViewerPreferences.setFontSize(getPreferenceNode(), fontSizeSlider.getValue());
        // Both localized combos save the selected item's value, whereas the date format below
        // saves the combo index.
        ViewerPreferences.setFontStyle(getPreferenceNode(), textStyleCombo.getSelectedItem().getValue());
        ViewerPreferences.setTextOverlayColour(getPreferenceNode(), textColorButton.getForeground());
        ViewerPreferences.setImageOrientationTextColour(getPreferenceNode(), orientationColorButton.getForeground());
        ViewerPreferences.setHighlightMode(getPreferenceNode(), overlayHighlightCombo.getSelectedItem().getValue());
        
        // Divides by 100 in float so that fractions survive: a slider value of 250 saves 2.5.
        float line_thickness = lineThicknessSlider.getValue() / (1.0f * thicknessScaleMax);
        ViewerPreferences.setMeasurementToolLineThickness(getPreferenceNode(), line_thickness);
        ViewerPreferences.setMeasurementToolSelectedPointColor(getPreferenceNode(), selectedPointColorButton.getForeground());
        ViewerPreferences.setMeasurementToolSelectedColour(getPreferenceNode(), selectedToolColorButton.getForeground());
        ViewerPreferences.setMeasurementToolUnselectedColour(getPreferenceNode(), unselectedToolColorButton.getForeground());
        
        if (!hideToolbarOptions)
        {
            ViewerPreferences.setToolbarIconSize(getPreferenceNode(), toolbarIconSizeSlider.getValue());
        }
        
        // The selected index, 0 to 3, is saved as the date format style.
        ViewerPreferences.setDateFormatStyle(getPreferenceNode(), dateFormatCombo.getSelectedIndex());
        saveTimeFormat();
        
        ViewerPreferences.setLookAndFeelTheme(getPreferenceNode(), themeCombo.getSelectedItem());
        // The cast holds because this combo contains only SyrobexTheme.SUPPORTED_THEME_FONTS
        // entries.
        ViewerPreferences.setLookAndFeelFont(getPreferenceNode(), (FontUIResource) fontSizeCombo.getSelectedItem());
    }

	/**
	 * Reads whichever combo the checkbox makes active: the custom combo when ticked, the locale
	 * combo when clear. If that combo has no selection, nothing is written and the stored style
	 * stays as it was.
	 */
	private void saveTimeFormat()
	{
		TimeFormatItem item = overrideLocaleCheckBox.isSelected() ? customTimeFormatCombo.getSelectedItem() : localeTimeFormatCombo.getSelectedItem();
    	if (item != null)
    	{
    		ViewerPreferences.setTimeFormatStyle(getPreferenceNode(), item.getStyle());
    	}
	}

    /**
     * Opens a modal colour chooser parented on the pane and seeded with the clicked button's
     * current foreground. JColorChooser.showDialog returns null on cancel, which leaves the button
     * unchanged. Otherwise the new colour becomes the foreground, and it reaches the preferences
     * only when saveSettings runs.
     */
    static class ColorChooserListener implements ActionListener
    {
        final AppearancePreferencePane pane;

        ColorChooserListener(AppearancePreferencePane pane)
        {
            this.pane = pane;
        }

        public void actionPerformed(ActionEvent e)
        {
            Color oldColor = ((JComponent) e.getSource()).getForeground();
            AlwaysOnTop.iconizeAlwaysOnTopFrames();
            Color newColor = JColorChooser.showDialog(this.pane, PreferencesLocalization.getMessage("AppearancePreferencePane.ChooseColor.Dialog.Title"), oldColor);
            if (newColor != null)
            {
                ((JComponent) e.getSource()).setForeground(newColor);
            }
        }
    }

    /**
     * Reacts to the override checkbox: ticking it hides the locale combo and shows the custom one,
     * and clearing it does the reverse.
     */
    static class OverrideLocaleListener implements ActionListener
    {
        final AppearancePreferencePane pane;

        OverrideLocaleListener(AppearancePreferencePane pane)
        {
            this.pane = pane;
        }

        public void actionPerformed(ActionEvent e)
        {
            pane.updateTimeFormatFields(!pane.overrideLocaleCheckBox.isSelected());
        }
    }

    /**
     * Lets the default renderer set colours and selection state, then replaces the text with the
     * font's point size through a localized pattern; a 12 point font fills argument {0} with 12.
     * Each value must be a FontUIResource.
     */
    static class FontSizeRenderer extends DefaultListCellRenderer
    {
        final AppearancePreferencePane pane;

        FontSizeRenderer(AppearancePreferencePane pane)
        {
            super();
            this.pane = pane;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            FontUIResource font = (FontUIResource) value;
            int pointSize = font.getSize();
            setText(MessageFormat.format(PreferencesLocalization.getMessage("AppearancePreferencePane.FontSizeInPoints.Abbreviation.Label"), pointSize));

            return this;
        }
    }

    /**
     * Shows each theme as its UI string followed by its description in brackets, the same layout
     * used for the time format labels.
     */
    static class ThemeRenderer extends DefaultListCellRenderer
    {
        final AppearancePreferencePane pane;

        ThemeRenderer(AppearancePreferencePane pane)
        {
            super();
            this.pane = pane;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            MetalThemeFactory.Theme theme = (MetalThemeFactory.Theme) value;
            String themeText = MessageFormat.format("{0} [ {1} ]", theme.getUiString(), theme.mDescription);
            setText(themeText);

            return this;
        }
    }

    /**
     * Wraps each TimeFormat for the two time combos. The stored preference is the TimeFormat
     * ordinal, so reordering TimeFormat's constants changes what saved values mean. Several
     * entries share one label and are told apart by the sample time that getUiString appends.
     */
    enum TimeFormatItem implements LocalizedObject
    {
        LOCALE_FULL(TimeFormat.LOCALE_FULL, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Full.Label")),
        LOCALE_LONG(TimeFormat.LOCALE_LONG, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Long.Label")),
        LOCALE_MEDIUM(TimeFormat.LOCALE_MEDIUM, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Medium.Label")),
        LOCALE_SHORT(TimeFormat.LOCALE_SHORT, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.Short.Label")),
        LONG_12HR(TimeFormat.LONG_12HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.12Hour.Label")),
        MEDIUM_12HR(TimeFormat.MEDIUM_12HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.12Hour.Label")),
        SHORT_12HR(TimeFormat.SHORT_12HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.12Hour.Label")),
        LONG_24HR(TimeFormat.LONG_24HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.24Hour.Label")),
        MEDIUM_24HR(TimeFormat.MEDIUM_24HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.24Hour.Label")),
        SHORT_24HR(TimeFormat.SHORT_24HR, PreferencesLocalization.getMessage("AppearancePreferencePane.TimeFormat.24Hour.Label"));

        private final TimeFormat timeFormat;
        private final String label;

        private TimeFormatItem(TimeFormat timeFormat, String label)
        {
            this.timeFormat = timeFormat;
            this.label = label;
        }

        @Override
        public String getUiString()
        {
            // The sample time is formatted on each call, so the text shows the time at which it
            // was rendered.
            DateFormat dateFormat = timeFormat.getTimeInstance();
            return MessageFormat.format("{0} [ {1} ]", label, dateFormat.format(new Date()));
        }

        /**
         * Returns the ordinal of the wrapped TimeFormat; this is the value saved to preferences
         * and matched by getFromStyle.
         */
        public int getStyle()
        {
            return timeFormat.ordinal();
        }

        public static TimeFormatItem[] getLocaleTimeFormatItems()
        {
            return getTimeFormatItems(true);
        }

        public static TimeFormatItem[] getCustomTimeFormatItems()
        {
            return getTimeFormatItems(false);
        }

        /**
         * Linear search by ordinal; returns null for a style that matches no item.
         */
        public static TimeFormatItem getFromStyle(int style)
        {
            for (TimeFormatItem item : TimeFormatItem.values())
            {
                if (item.timeFormat.ordinal() == style)
                    return item;
            }

            return null;
        }

        /**
         * Keeps, in declaration order, the items whose TimeFormat locale flag equals useLocale.
         * Each item therefore lands in exactly one of the two lists.
         */
        private static TimeFormatItem[] getTimeFormatItems(boolean useLocale)
        {
            ArrayList<TimeFormatItem> items = new ArrayList<TimeFormatItem>();

            for (TimeFormatItem item : TimeFormatItem.values())
            {
                if (item.timeFormat.styleIsLocale() == useLocale)
                    items.add(item);
            }

            return items.toArray(new TimeFormatItem[0]);
        }
    }
}
