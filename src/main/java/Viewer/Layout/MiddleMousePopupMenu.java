/*
 * Builds a popup menu of four radio items that chooses how the mouse wheel moves through a layout
 * sequence for one modality. Each item's listener writes its choice into the session preferences
 * through QuarterMagnification, and the two series choices also set the default dataset navigation
 * type. The item matching the stored choice is selected while the menu is built, so the menu
 * reflects the preferences as they were at construction.
 */
package Viewer.Layout;

import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import Viewer.MouseHandler.DatasetNavigationUtils;
import Viewer.MouseHandler.DatasetNavigationUtils.DatasetNavigationTypeEnum;

class MiddleMousePopupMenu extends JPopupMenu {
    /**
     * Groups the four items so that selecting one clears the others; it is built once in
     * buildMenu.
     */
    private ButtonGroup modeGroup;

    public MiddleMousePopupMenu(final SessionPreferences prefs, final LogicalModality modality) {
        buildMenu(prefs, modality);
    }

    private void buildMenu(final SessionPreferences prefs, final LogicalModality modality) {
        add(createNavigateLabel());
        addSeparator();

        final JRadioButtonMenuItem priors =
            new JRadioButtonMenuItem(LayoutLocalization.getLocalizedString("LayoutSequenceMiddleMousePopupMenu.Priors.RadioButtonMenuItem.Label"));
        // Listeners are attached as the items are created, but the items are added to the menu
        // further down in steps, priors, all-viewport, current-viewport order, not in creation
        // order.
        addNavigationItem(priors, LayoutSequenceMouseWheelNavigationEnum.PRIORS_NAVIGATION, prefs, modality);

        final JRadioButtonMenuItem steps =
            new JRadioButtonMenuItem(LayoutLocalization.getLocalizedString("LayoutSequenceMiddleMousePopupMenu.Steps.RadioButtonMenuItem.Label"));
        addNavigationItem(steps, LayoutSequenceMouseWheelNavigationEnum.STEPS_NAVIGATION, prefs, modality);

        final JRadioButtonMenuItem seriesInAllViewport = new JRadioButtonMenuItem(LayoutLocalization
            .getLocalizedString("LayoutSequenceMiddleMousePopupMenu.SeriesInAllViewport.RadioButtonMenuItem.Label"));
        addNavigationItem(seriesInAllViewport, LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION, prefs,
            modality);

        final JRadioButtonMenuItem seriesInCurViewport = new JRadioButtonMenuItem(LayoutLocalization
            .getLocalizedString(
                "LayoutSequenceMiddleMousePopupMenu.SeriesInCurrerntViewport.RadioButtonMenuItem.Label"));
        addNavigationItem(seriesInCurViewport, LayoutSequenceMouseWheelNavigationEnum.SINGLE_SERIES_NAVIGATION, prefs,
            modality);

        modeGroup = new ButtonGroup();
        modeGroup.add(steps);
        modeGroup.add(priors);
        modeGroup.add(seriesInAllViewport);
        modeGroup.add(seriesInCurViewport);
        add(steps);
        add(priors);
        add(seriesInAllViewport);
        add(seriesInCurViewport);

        // Reading the stored choice falls back to series navigation when the stored text does not
        // convert, so the default branch is reached only by an enum value outside these four.
        final LayoutSequenceMouseWheelNavigationEnum curMouseWheelAction =
            QuarterMagnification.getWheelNavigation(prefs, modality);
        switch (curMouseWheelAction) {
        case PRIORS_NAVIGATION:
            priors.setSelected(true);
            break;
        case STEPS_NAVIGATION:
            steps.setSelected(true);
            break;
        case SERIES_NAVIGATION:
            seriesInAllViewport.setSelected(true);
            break;
        case SINGLE_SERIES_NAVIGATION:
            seriesInCurViewport.setSelected(true);
            break;
        default:
            DebugManager.getDefault()
                .printTrace("Unknown mouse wheel action " + curMouseWheelAction + ", ignoring menu selection.");
            break;
        }
    }

    /**
     * Nothing is written when the menu opens; preferences change only when one of these items
     * fires an action event.
     */
    private void addNavigationItem(final JRadioButtonMenuItem button, final LayoutSequenceMouseWheelNavigationEnum nav,
            final SessionPreferences prefs, final LogicalModality modality) {
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // The wheel choice is saved first. Only the two series choices then update the
                // dataset navigation type, to all viewports and current viewport respectively,
                // while priors and steps leave it as it is.
                QuarterMagnification.saveWheelNavigation(prefs, nav, modality);
                if (nav == LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION) {
                    DatasetNavigationUtils.setDefaultNavigationType(prefs,
                        DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS, modality);
                } else if (nav == LayoutSequenceMouseWheelNavigationEnum.SINGLE_SERIES_NAVIGATION) {
                    DatasetNavigationUtils.setDefaultNavigationType(prefs,
                        DatasetNavigationTypeEnum.SERIES_IN_CURRENT_VIEWPORT, modality);
                }
            }
        });
    }

    private JLabel createNavigateLabel() {
        final JLabel label = new JLabel(LayoutLocalization
            .getLocalizedString("LayoutSequenceMiddleMousePopupMenu.NavigateThrough.Title"));
        // A 4-pixel left inset and a bold font set the title apart from the radio items below it.
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }
}
