/*
 * Builds transparent BorderLayout panels that show a key and its value, or a title alone, using
 * read-only text areas styled to look like labels. The public overloads supply the default colour
 * schemes, the ": " delimiter and, for titles, no wrapping. All of them reach two private
 * builders, which create their text through createValueComponent and colour it through
 * setForeground.
 */
package com.syrobex.lib.guiutilities;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.color.UiColorScheme;
import com.syrobex.lib.guiutilities.color.UiColorSchemeFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Builds the small panels that show a label and its value, or a title, in the information panels.
 */
public final class KeyValuePanelFactory {

    /**
     * Created once from the theme's preview pane colours when the class loads, and shared by every
     * panel that uses the defaults.
     */
    public static final UiColorScheme DEFAULT_METADATA_LABEL_SCHEME =
            UiColorSchemeFactory.createScheme(SyrobexTheme.getPreviewPaneLabelTextColor(), null, null);
    public static final UiColorScheme DEFAULT_METADATA_VALUE_SCHEME =
            UiColorSchemeFactory.createScheme(SyrobexTheme.getPreviewPaneValueTextColor(), null, null);

    /**
     * Joined to the key, so the key "Name" becomes the label "Name: ".
     */
    private static final String DEFAULT_DELIMITER = ": ";

    private KeyValuePanelFactory() {
    }

    public static JPanel buildKeyValuePanel(String key, String value, boolean wrap) {
        return buildKeyValuePanel(key, value, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, wrap,
                DEFAULT_DELIMITER);
    }

    public static JPanel buildKeyValuePanel(String key, String value, boolean wrap, String delimiter) {
        return buildKeyValuePanel(key, value, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, wrap,
                delimiter);
    }

    public static JPanel buildKeyValuePanel(String key, String value, UiColorScheme labelScheme,
            UiColorScheme valueScheme, boolean wrap) {
        return buildKeyValuePanel(key, value, labelScheme, valueScheme, wrap, DEFAULT_DELIMITER);
    }

    /**
     * The label (left out when the key is empty) followed by the value. A wrapping value breaks its lines to the
     * panel's width; otherwise each line of the value stays one line.
     */
    private static JPanel buildKeyValuePanel(String key, String value, UiColorScheme labelScheme,
            UiColorScheme valueScheme, boolean wrap, String delimiter) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        // A null or empty key drops the label, delimiter included, so the value takes the whole
        // width.
        if (key != null && !key.isEmpty()) {
            JLabel label = new JLabel(key + delimiter);
            setForeground(label, labelScheme);
            // Top alignment keeps the label level with the first line of a value that spans
            // several lines.
            label.setVerticalAlignment(JLabel.TOP);
            panel.add(label, BorderLayout.WEST);
        }
        // A null value is shown as empty text rather than being passed on to the text area.
        panel.add(createValueComponent(value == null ? "" : value, valueScheme, wrap), BorderLayout.CENTER);
        return panel;
    }

    /**
     * A read-only text component, which the information panels fill in later.
     */
    private static JComponent createValueComponent(String value, UiColorScheme valueScheme, boolean wrap) {
        // A JTextArea can wrap and keeps the line breaks of a value with several lines. Made
        // non-editable, transparent and borderless, it looks like a label.
        JTextArea area = new JTextArea(value);
        area.setEditable(false);
        area.setLineWrap(wrap);
        // Only matters when wrapping is on: lines then break between words rather than inside
        // them.
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setBorder(null);
        // Uses the font a plain JLabel gets from the look and feel, so the value text matches the
        // labels beside it.
        area.setFont(new JLabel().getFont());
        setForeground(area, valueScheme);
        return area;
    }

    public static JPanel buildTitlePanel(String title) {
        return buildTitlePanel(title, false);
    }

    public static JPanel buildTitlePanel(String title, boolean wrap) {
        return buildTitlePanel(title, DEFAULT_METADATA_LABEL_SCHEME, DEFAULT_METADATA_VALUE_SCHEME, wrap);
    }

    public static JPanel buildTitlePanel(String title, UiColorScheme labelScheme, UiColorScheme valueScheme) {
        return buildTitlePanel(title, labelScheme, valueScheme, false);
    }

    /**
     * The title in bold, in the value colour.
     */
    private static JPanel buildTitlePanel(String title, UiColorScheme labelScheme, UiColorScheme valueScheme,
            boolean wrap) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        // The title is coloured from the value scheme and can wrap just like a value.
        JComponent titleComponent = createValueComponent(title == null ? "" : title, valueScheme, wrap);
        titleComponent.setFont(titleComponent.getFont().deriveFont(Font.BOLD));
        panel.add(titleComponent, BorderLayout.CENTER);
        return panel;
    }

    private static void setForeground(JComponent component, UiColorScheme scheme) {
        // A null scheme or a null colour leaves the component's look and feel foreground in place.
        Color color = scheme == null ? null : scheme.getForegroundColor();
        if (color != null) {
            component.setForeground(color);
        }
    }
}
