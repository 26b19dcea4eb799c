package Viewer.Preferences;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.plaf.FontUIResource;

/**
 * Renders the font size combo entries as a localized point-size text.
 */
class AppearancePreferencePane$3 extends DefaultListCellRenderer
{
    final AppearancePreferencePane pane;

    AppearancePreferencePane$3(AppearancePreferencePane pane)
    {
        super();
        this.pane = pane;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Every entry is expected to be a FontUIResource; any other value type fails this cast.
        FontUIResource font = (FontUIResource) value;
        int pointSize = font.getSize();
        setText(MessageFormat.format(PreferencesLocalization.getMessage("AppearancePreferencePane.FontSizeInPoints.Abbreviation.Label"), pointSize));

        return this;
    }
}
