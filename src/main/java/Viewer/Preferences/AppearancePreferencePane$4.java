package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders each theme as its UI string followed by its description in brackets.
 */
class AppearancePreferencePane$4 extends DefaultListCellRenderer
{
    final AppearancePreferencePane pane;

    AppearancePreferencePane$4(AppearancePreferencePane pane)
    {
        super();
        this.pane = pane;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        MetalThemeFactory.Theme theme = (MetalThemeFactory.Theme) value;
        // For example, a theme whose UI string is "Dark" with description "High contrast" renders
        // as "Dark [ High contrast ]".
        String themeText = MessageFormat.format("{0} [ {1} ]", theme.getUiString(), theme.mDescription);
        setText(themeText);

        return this;
    }
}
