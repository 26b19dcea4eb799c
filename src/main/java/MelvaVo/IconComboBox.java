/*
 * Combo box whose list cells show an icon computed for each item by a pluggable function,
 * optionally with a larger box font. The constructors chain down to the most complete one. That
 * constructor fills a model from the item list, stores the icon function and wraps the renderer
 * the base class installed. Each rendered label then gets the icon, a standard label font and a
 * 5-pixel left inset. The popup lists every item at once because the maximum row count equals the
 * list size.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.im.ColoredComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class IconComboBox<T> extends ColoredComboBox
{
    private static final float FONT_SIZE = 20.0f;

    /**
     * Called once for each rendered cell. The default set up by the shorter constructors returns
     * null, so those boxes show no icons.
     */
    final IconFunction<T> iconFunction;

    public IconComboBox(ImmutableList<T> itemList)
    {
        // Defaults to no custom colors, the large font and no painted border.
        this(itemList, null, null, false);
    }

    public IconComboBox(ImmutableList<T> itemList, Color colorBackground, Color colorRollover, boolean borderPainted)
    {
        this(itemList, colorBackground, colorRollover, true, borderPainted);
    }

    public IconComboBox(ImmutableList<T> itemList, Color colorBackground, Color colorRollover, boolean useLargeFont,
            boolean borderPainted)
    {
        this(itemList, colorBackground, colorRollover, useLargeFont, value -> getIcon(value), borderPainted);
    }

    public IconComboBox(ImmutableList<T> itemList, Color colorBackground, Color colorRollover, boolean useLargeFont,
            IconFunction<T> iconFunction, boolean borderPainted)
    {
        super(new DefaultComboBoxModel(itemList.toArray()), colorBackground, colorRollover, borderPainted);

        this.iconFunction = iconFunction;

        if (useLargeFont)
        {
            // Only the box's own font grows to 20 points; list cells are reset to a standard label
            // font by the wrapped renderer.
            setFont(getFont().deriveFont(FONT_SIZE));
        }

        setRenderer(wrapRenderer(getRenderer()));
        // Showing as many rows as there are items avoids a popup scroll bar; an empty list gives a
        // row count of zero.
        setMaximumRowCount(itemList.size());
        setOpaque(true);
    }

    private ListCellRenderer wrapRenderer(final ListCellRenderer renderer)
    {
        // Captured once when the renderer is wrapped, so every cell uses the font of a plain
        // JLabel regardless of the enlarged box font.
        final Font iconFont = new JLabel().getFont();
        return new ListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus)
            {
                // The delegate's label may be reused between cells, so the font, icon and border
                // are set again on every call.
                JLabel label = (JLabel)renderer.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                label.setFont(iconFont);
                label.setIcon(iconFunction.call((T)value));
                Insets insets = label.getInsets();
                // Keeps the delegate's top, bottom and right insets but fixes the left inset at 5
                // pixels.
                label.setBorder(new EmptyBorder(insets.top, 5, insets.bottom, insets.right));
                return label;
            }
        };
    }

    @Override
    public T getSelectedItem()
    {
        // Unchecked cast that relies on the model holding items of type T, as filled from the
        // constructor's list.
        return (T)super.getSelectedItem();
    }

    private static <T> Icon getIcon(T value)
    {
        return null;
    }
}
