/*
 * Builds a read-only grid of label and value rows for a data model instance, one row per property
 * in the given collection's iteration order. Each value comes from the supplied evaluator and is
 * turned into text, with null becoming empty. Properties also in the multiline collection with
 * non-empty text render as HTML in a scrolled editor on a row spanning both columns; others use a
 * plain text area beside the label. A trailing filler takes spare vertical space so the rows stay
 * at the top.
 */
package GuiUtilities.Panel;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class shows a data model instance in a grid bag of labels and values.
 */
public class DataModelInfoPanel extends JPanel
{
    private final DataModel mModel;
    /**
     * Each element is cast to ModelProperty in initGui, so any other element type throws a
     * ClassCastException.
     */
    private final Collection mProperties;
    /**
     * Membership is tested with contains against each property, so equality of ModelProperty
     * decides which rows are multiline.
     */
    private final Collection mMultilineProperties;

    private final PropertyEvaluator mPropertyEvaluator;

    public interface PropertyEvaluator
    {
        public Object getValue(DataModel aDataObject, ModelProperty aProperty);
    }

    public DataModelInfoPanel(DataModel aDataObject,
                              Collection aProperties,
                              Collection aMultilineProperties, PropertyEvaluator aEvaluator)
    {
        mModel = aDataObject;
        mProperties = aProperties;
        mMultilineProperties = aMultilineProperties;
        mPropertyEvaluator = aEvaluator;

        initGui();
    }

    private void initGui()
    {
        // The larger bottom inset spaces the rows apart, and lines are not wrapped by default.
        InfoPanelBuilder panelBuilder = new InfoPanelBuilder(this, false, new Insets(2,4,10,0));

        for (Object mProperty : mProperties)
        {
            ModelProperty property = (ModelProperty) mProperty;
            Object value = mPropertyEvaluator.getValue(mModel, property);
            final String text = InfoPanelBuilder.valueToText(value);
            // Empty text falls back to the plain text area even for a multiline property.
            final boolean multiline = mMultilineProperties.contains(property) && text.length() > 0;

            panelBuilder.addLabel(property.getDescription(), true);
            panelBuilder.addValue(value, new InfoPanelBuilder.TextComponentFactory()
            {
                public JComponent createComponent(Object value)
                {
                    if (multiline)
                    {
                        JEditorPane editor = new JEditorPane("text/html", text);
                        editor.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
                        editor.setForeground(ThemeUtils.getThemeColor("Info.Enable.Font.Color", Color.BLUE));

                        editor.setEditable(false);
                        JScrollPane scrollPane = new JScrollPane(editor);
                        // addValue later caps this height at 30 and sets weighty to the preferred
                        // height divided by 15; a 150-pixel editor gets weighty 10.
                        scrollPane.setMinimumSize(editor.getPreferredSize());
                        scrollPane.setPreferredSize(editor.getPreferredSize());
                        return scrollPane;
                    }
                    else
                        return InfoPanelBuilder.createTextArea(text, true, true);
                }
            }, multiline);
        }
        panelBuilder.addFiller();
    }

}
