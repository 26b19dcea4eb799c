package GuiUtilities.Panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * This utility class builds a panel in a standard style.
 */
public class InfoPanelBuilder
{
    private static final Insets COMPONENT_INSETS = new Insets(2, 4, 2, 0);
    private static final Border EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);

    private final JPanel mPanel;
    private final Insets mInsets;

    /**
     * Next free grid row. addLabel leaves it unchanged and the following addValue advances it, so
     * each label must be followed by a value.
     */
    private int mGridY = 0;

    public final TextComponentFactory mTextAreaFactory;

    public interface TextComponentFactory
    {
        JComponent createComponent(Object text);
    }

    public static final class TextAreaFactory implements TextComponentFactory
    {
        private final boolean mWrapWords;
        private final boolean mWrapLines;

        /**
         * Word-style wrapping only has an effect when line wrapping is also on.
         */
        public TextAreaFactory(boolean aWrapBySplittingWords, boolean aWrapByCharacter)
        {
            mWrapWords = aWrapBySplittingWords;
            mWrapLines = aWrapByCharacter;
        }

        public JComponent createComponent(Object value)
        {
            return InfoPanelBuilder.createTextArea(value, mWrapWords, mWrapLines);
        }
    }

    /**
     * Constructor.
     *
     * @param aPanel the panel to build into
     * @param aWrapLines wrap the lines of text if true
     * @param aInsets the component insets (see GridbagConstraints)
     */
    public InfoPanelBuilder(JPanel aPanel, boolean aWrapLines, Insets aInsets)
    {
        mPanel = aPanel;
        mInsets = aInsets;
        // Word-boundary wrapping is always off for the default factory.
        mTextAreaFactory = new TextAreaFactory(false, aWrapLines);
        aPanel.setLayout(new GridBagLayout());
    }

    public InfoPanelBuilder(JPanel aPanel, boolean aWrapLines)
    {
        this(aPanel, aWrapLines, COMPONENT_INSETS);
    }

    public InfoPanelBuilder(JPanel aPanel)
    {
        this(aPanel, true);
    }

    public void addSeparator(JLabel aLabel)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = mGridY++;
        // Spans both the label and the value column.
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        mPanel.add(getLabeledSeparator(aLabel), constraints);
    }

    private JPanel getLabeledSeparator(JLabel aLabel)
    {
        JPanel separator = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = mInsets;
        separator.add(aLabel, constraints);

        constraints.gridx = 1;
        // The label keeps its own width and the separator takes the rest.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        separator.add(new JSeparator(JSeparator.HORIZONTAL), constraints);
        return separator;
    }

    public void addLine()
    {
        // An empty string produces a blank spacer row.
        addLine("");
    }

    /**
     * Add a line containing only text that spans the full width of the panel.
     * @param aText the text to add
     */
    public void addLine(String aText)
    {
        addLine(mTextAreaFactory.createComponent(aText));
    }

    public void addLine(JComponent aComponent)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = mGridY++;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = mInsets;

        mPanel.add(aComponent, constraints);
    }

    /**
     * Add a line for a text label and a value.
     * @param aLabelText the text label
     * @param aValue the value - the text representation of this will be put onto
     * a text component using mTextAreaFactory
     */
    public void addLine(String aLabelText, Object aValue)
    {
        addLabel(aLabelText, false);
        addValue(aValue);
    }

    public void addLabel(String aLabelText, boolean aVerticalCentre)
    {
        JLabel label = new JLabel(aLabelText + ":");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = mGridY;
        // When true the label is left-aligned at the top of its cell, otherwise right-aligned at
        // the top.
        constraints.anchor =  aVerticalCentre ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTHEAST;
        constraints.insets = mInsets;

        mPanel.add(label, constraints);
    }

    public void addValue(Object value)
    {
        addValue(value, mTextAreaFactory, false);
    }

    public void addValue(Object value, TextComponentFactory factory, boolean fillWidth)
    {
        JComponent component = factory.createComponent(value);

        GridBagConstraints constraints = new GridBagConstraints();
        // A full-width value skips one row so its label keeps a row of its own. For example, with
        // mGridY at 3 the label is on row 3, the value on row 4, and mGridY ends at 5.
        constraints.gridx = fillWidth ? 0 : 1;
        constraints.gridwidth = fillWidth ? 2 : 1;
        if (fillWidth)
            ++mGridY;

        constraints.gridy = mGridY++;
        constraints.weightx = 1.0;

        double weighty = 0.0;
        if (component instanceof JScrollPane)
        {
            // Taller scroll panes get a larger share of extra height. A 300-pixel preferred height
            // gives weight 20.0.
            weighty = component.getPreferredSize().getHeight() / 15;
            // The preferred height is capped at 30 and the width set to 0, so the cell grows
            // through its weight rather than its preferred size.
            int h = Math.min(component.getPreferredSize().height, 30);
            component.setPreferredSize(new Dimension(0, h));
            component.setMinimumSize(new Dimension(0, h));
        }

        constraints.weighty = weighty;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = mInsets;
        constraints.anchor = GridBagConstraints.WEST;

        mPanel.add(component, constraints);
    }

    public void addFiller()
    {
        GridBagConstraints constraints = new GridBagConstraints();
        // Column 0 by default; weight 1.0 competes with any scroll-pane weights for the extra
        // height.
        constraints.gridy = mGridY++;
        constraints.weighty = 1.0;

        mPanel.add(Box.createVerticalGlue(), constraints);
    }

    /**
     * Create an text component from an object value.
     * @param value the value
     * @param wrapBySplittingWords true to wrap the text by splitting lines between words
     * @param wrapByCharacter true to wrap the text by characters
     * @return a multi-line, uneditable text component.
     */
    public static JTextComponent createTextArea(Object value, boolean wrapBySplittingWords, boolean wrapByCharacter)
    {
        final JTextArea c = new JTextArea(valueToText(value))
        {
        };
        c.setWrapStyleWord(wrapBySplittingWords);
        c.setLineWrap(wrapByCharacter);
        // Non-opaque so the panel background shows through; the empty border removes the text
        // area's usual margin.
        c.setOpaque(false);
        c.setEditable(false);
        c.setBorder(EMPTY_BORDER);

        return c;
    }

    /**
     * Get a string representation of an object.
     * @param aValue the value
     * @return the string representation - never null
     */
    public static String valueToText(Object aValue)
    {
        // Null becomes an empty string, so callers can call length() without a null check.
        return aValue == null ? "" : aValue.toString();
    }
}
