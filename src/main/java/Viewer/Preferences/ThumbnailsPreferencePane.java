/*
 * Builds a thumbnails page with a link-viewports checkbox and a two-radio navigator orientation
 * section. Labels come from the thumbnail controllers. initComponents seeds each control from the
 * preference node. saveSettings writes both back, so it needs initComponents to have run.
 * Orientation is stored as one boolean, true meaning vertical.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.thumbnails.ThumbnailViewingFrameController;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorHeaderController;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * PreferencesPane that displays the following Thumbnails preferences:
 *    - Link Thumbnails
 *    - Thumbnail Navigator orientation
 */
public class ThumbnailsPreferencePane  extends AbstractPreferencePane {

    /**
     * Mirrors the link-viewports-to-thumbnails preference.
     */
    private JCheckBox thumbnailsCheckBox;
    /**
     * Carries the horizontal navigator label.
     */
    private JRadioButton fitRadio;
    /**
     * Carries the vertical navigator label. Its selected state is the value saved as the
     * vertical-navigator preference.
     */
    private JRadioButton actualSizeRadio;

    /**
     * Create the Thumbnails page.
     * @param pNode PreferenceNode to read and store settings in.
     */
    public ThumbnailsPreferencePane(PreferenceNodeInterface pNode) {
        super(PreferencesLocalization.getMessage("GeneralThumbnailsPreferencePane.Thumbnails.PreferencesPane.Title"), pNode);
    }

    /*
     * @see Viewer.Preferences.AbstractPreferencePane#initComponents()
     */
    @Override
    protected void initComponents() {
        addThumbnailsCheckBox();
        addNavigatorRadios();
    }

    @Override
    protected void saveSettings() {
        ViewerPreferences.setLinkViewportsToThumbnails(getPreferenceNode(), thumbnailsCheckBox.isSelected());
        // Only the vertical radio is read. Because the two radios share a ButtonGroup, not
        // vertical means horizontal.
        ViewerPreferences.setShowVerticalThumbnailNavigator(getPreferenceNode(), actualSizeRadio.isSelected());

    }

    private void addThumbnailsCheckBox() {
        thumbnailsCheckBox = new JCheckBox(ThumbnailViewingFrameController.selectedViewportLabel);
        boolean isThumbnailsSelected = ViewerPreferences.getLinkViewportsToThumbnails(getPreferenceNode());
        thumbnailsCheckBox.setSelected(isThumbnailsSelected);

        addFullWidthRow(thumbnailsCheckBox);
    }

    private void addNavigatorRadios() {
        // The section header reuses the navigator controller's name, so the heading matches the
        // navigator's own text.
        addSectionHeader(ThumbnailNavigatorHeaderController.NAME);
        ButtonGroup navigatorGroup = new ButtonGroup();
        fitRadio = new JRadioButton(ThumbnailNavigatorHeaderController.HORIZONTAL_MENU_LABEL);
        actualSizeRadio = new JRadioButton(ThumbnailNavigatorHeaderController.VERTICAL_MENU_LABEL);
        navigatorGroup.add(fitRadio);
        navigatorGroup.add(actualSizeRadio);
        addFullWidthRow(fitRadio);
        addFullWidthRow(actualSizeRadio);
        // Both radios are set from the one stored boolean. For example, false selects the
        // horizontal radio and clears the vertical one.
        boolean showVerticalNavigator = ViewerPreferences.getShowVerticalThumbnailNavigator(getPreferenceNode());
        actualSizeRadio.setSelected(showVerticalNavigator);
        fitRadio.setSelected(!showVerticalNavigator);
    }
}
