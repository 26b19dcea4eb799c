/*
 * Preference pane with three radio-button pairs: how a series layout change spreads across
 * monitors, whether key images open tiled or in the current layout, and which series an unzoom
 * restores. initComponents reads each stored value from the preference node, selects the matching
 * button and adds a label and the buttons as full-width rows. saveSettings reads the selected
 * buttons back and writes all three values to the same node. Each pair has its own ButtonGroup, so
 * selecting one button deselects its partner.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SeriesLayoutPreferencesPane extends AbstractPreferencePane {
    /**
     * Monitor pair: the repeat button maps to REPEAT and the selected-monitor button to SELECTED.
     */
    private final JRadioButton repeatOnAllMonitorsButton = new JRadioButton(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.ReapeatOnAllMonitors.Label"));
    private final JRadioButton selectedMonitorButton = new JRadioButton(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.SelectedMonitor.Label"));

    private final JRadioButton currentImageLayoutButton = new JRadioButton(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.CurrentImageLayout.Label"));
    private final JRadioButton allKeyImageTiledButton = new JRadioButton(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.AllKeyImageTiled.Label"));

    private final JRadioButton preserveZoomedSeriesButton = new JRadioButton(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.PreserveZoomedSeries.Label"));
    private final JRadioButton preserveOriginalSeriesButton = new JRadioButton(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.SeriesLayout.RadioButton.PreserveOriginalSeries.Label"));

    public SeriesLayoutPreferencesPane(PreferenceNodeInterface preferences) {
        super(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.PreferencesPane.Title"), preferences);
    }

    @Override
    protected void initComponents() {
        // The call order determines the order in which each section's rows are added.
        initMonitorSection();
        initKeyImageSection();
        initUnzoomSection();
    }

    private void initUnzoomSection() {
        groupButtons(preserveOriginalSeriesButton, preserveZoomedSeriesButton);

        // Only PRESERVE_ORIGINAL_SERIES selects the original button; any other stored policy falls
        // to the zoomed button, so exactly one button starts selected.
        switch (ViewerPreferences.getSeriesUnzoomRestorationPolicy(getPreferenceNode())) {
            case PRESERVE_ORIGINAL_SERIES:
                preserveOriginalSeriesButton.setSelected(true);
                break;
            default:
                preserveZoomedSeriesButton.setSelected(true);
                break;
        }
        // A 7-pixel vertical strut separates this section from the one above.
        addFullWidthRow(Box.createVerticalStrut(7));
        addFullWidthRow(new JLabel(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.Unzoom.Label")));
        addFullWidthRow(preserveZoomedSeriesButton);
        addFullWidthRow(preserveOriginalSeriesButton);
    }

    /**
     * Maps the selection back to a policy; the exception is reached only when neither button is
     * selected, which the initial selection in initUnzoomSection rules out.
     */
    private SeriesUnzoomRestorationPolicy getUnzoomPolicy() {
        if (preserveOriginalSeriesButton.isSelected()) {
            return SeriesUnzoomRestorationPolicy.PRESERVE_ORIGINAL_SERIES;
        } else if (preserveZoomedSeriesButton.isSelected()) {
            return SeriesUnzoomRestorationPolicy.PRESERVE_ZOOMED_SERIES;
        } else {
            throw new IllegalStateException();
        }
    }

    private void initMonitorSection() {
        groupButtons(selectedMonitorButton, repeatOnAllMonitorsButton);

        // SELECTED picks the selected-monitor button; any other policy, REPEAT included, picks
        // repeat-on-all.
        switch (ViewerPreferences.getSeriesMonitorLayoutPolicy(getPreferenceNode())) {
            case SELECTED:
                selectedMonitorButton.setSelected(true);
                break;
            default:
                repeatOnAllMonitorsButton.setSelected(true);
                break;
        }
        addFullWidthRow(new JLabel(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.ChangeSeriesLayout.Label")));
        addFullWidthRow(repeatOnAllMonitorsButton);
        addFullWidthRow(selectedMonitorButton);
    }

    private void initKeyImageSection() {
        groupButtons(currentImageLayoutButton, allKeyImageTiledButton);

        // The tile flag drives both buttons directly: true selects the tiled button, false the
        // current-layout one.
        final boolean tile = ViewerPreferences.getTile(getPreferenceNode());
        allKeyImageTiledButton.setSelected(tile);
        currentImageLayoutButton.setSelected(!tile);

        addFullWidthRow(Box.createVerticalStrut(7));
        addFullWidthRow(new JLabel(PreferencesLocalization.getMessage("SeriesLayoutPreferencesPane.KeyImagesDefaultDisplay.Label")));
        addFullWidthRow(currentImageLayoutButton);
        addFullWidthRow(allKeyImageTiledButton);
    }

    /**
     * Unlike getUnzoomPolicy, no selection state throws here: anything but the selected-monitor
     * button maps to REPEAT.
     */
    private SeriesMonitorLayoutPolicy getMonitorLayoutPolicy() {
        if (selectedMonitorButton.isSelected()) {
            return SeriesMonitorLayoutPolicy.SELECTED;
        } else {
            return SeriesMonitorLayoutPolicy.REPEAT;
        }
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setSeriesMonitorLayoutPolicy(getPreferenceNode(), getMonitorLayoutPolicy());
        // The tile flag is stored as whether the tiled button is selected, mirroring how
        // initKeyImageSection read it.
        ViewerPreferences.setTile(getPreferenceNode(), allKeyImageTiledButton.isSelected());
        ViewerPreferences.setSeriesUnzoomRestorationPolicy(getPreferenceNode(), getUnzoomPolicy());
    }

    /**
     * Adding the buttons to one ButtonGroup makes their selection mutually exclusive; the group
     * itself is not kept in a field.
     */
    private static void groupButtons(JRadioButton... buttons) {
        final ButtonGroup group = new ButtonGroup();
        for (JRadioButton each : buttons) {
            group.add(each);
        }
    }
}
