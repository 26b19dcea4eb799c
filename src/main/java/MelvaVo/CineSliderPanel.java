/*
 * Builds a black panel with two step buttons and a tick-labelled speed slider that drives a cine
 * playback model. A FrameRateValueMapper converts between slider index and playback speed: slider
 * changes push the mapped speed into the model, the buttons move the slider by one major tick, and
 * the slider is first positioned from the model's current speed. A model listener starts a
 * CinePlaybackTimer when the state becomes PLAY and stops it, clearing the slider's lagging flag,
 * for any other state. createLabel is public and also makes the tick labels.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.CineFrameRate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CineSliderPanel
{

    private static final Color LABEL_FOREGROUND = Color.LIGHT_GRAY;
    private static final Color LABEL_BACKGROUND = Color.BLACK;

    private static final ImageIcon PLUS_ICON = Icons.getIcon("plus.png");
    private static final ImageIcon MINUS_ICON = Icons.getIcon("minus.png");

    /**
     * Creates the slider panel.
     *
     * @return cine panel
     */
    public static JPanel createPanel(final CineModel context,
                                     CineFrameRate rate,
                                     SliderModelConfig settings)
    {
        // The slider and both step actions share this one model, so a value set from any of them
        // reaches the change listener below.
        final BoundedRangeModel model = settings.getModel();
        // The mapper is built from the model's maximum, the rate's value and the configured step;
        // the slider receives the same mapper, the context's auto-advance flag and the rate's
        // source.
        final FrameRateMapper mapper = new FrameRateValueMapper(
            model.getMaximum(), rate.getValue(), settings.getStep());
        final SpeedSlider slider = new SpeedSlider(model, mapper,
                                                 context.isAutoAdvance(),
                                                 rate.getSource());

        configureSlider(slider, settings);
        slider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // Converts the new slider index back to a speed; the context is updated on every
                // change, including values set programmatically.
                double speed = mapper.speedForIndex(model.getValue());

                context.setSpeed(speed);
            }
        });

        AbstractAction minusAction = new AbstractAction("", MINUS_ICON)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Moves one major tick down; example: value 10 with a major tick of 5 becomes 5.
                // The model's own range constraints decide what happens past either end.
                model.setValue(model.getValue() - settings.getMajorTick());
            }
        };
        AbstractAction plusAction = new AbstractAction("", PLUS_ICON)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                model.setValue(model.getValue() + settings.getMajorTick());
            }
        };

        // The change listener is already attached, so setting the index also calls
        // context.setSpeed with the speed mapped from that index, replacing the context's speed
        // with the slider's version of it.
        model.setValue(mapper.indexForSpeed(context.getSpeed()));
        final JPanel panel = new JPanel();
        panel.setBackground(Color.BLACK);
        ToolBarDropDownButton plusButton = new ToolBarDropDownButton(minusAction);
        ToolBarDropDownButton minusButton = new ToolBarDropDownButton(plusAction);
        plusButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        minusButton.setAlignmentY(Component.CENTER_ALIGNMENT);
        // A zero minimum size lets GridBagLayout shrink the buttons when the panel is narrower
        // than their preferred width.
        plusButton.setMinimumSize(new Dimension(0, 0));
        minusButton.setMinimumSize(new Dimension(0, 0));
        panel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setLocation(0, 0).setAnchor(
            GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0).setSize(
            1, 1);

        panel.add(plusButton, builder.setLocation(0, 0).getConstraints());
        panel.add(minusButton, builder.setLocation(1, 0).getConstraints());
        // Only the slider gets a horizontal weight (1.0), so it takes all extra width while the
        // buttons keep their size at the west edge.
        panel.add(slider,
                  builder.setLocation(2, 0).setFill(GridBagConstraints.HORIZONTAL,
                                                    1.0, 0).getConstraints());

        model.setValue(mapper.indexForSpeed(context.getSpeed()));
        final CinePlaybackTimer playback = new CinePlaybackTimer(context,
                                                                           slider);

        // The timer is driven only by this listener and is not started here, so playback begins on
        // the next PLAY state notification.
        context.addListener(new CineListenerAdapter()
        {
            @Override
            public void onStateChanged(CinePlayState state)
            {
                // Any state other than PLAY stops playback and clears the slider's lagging state.
                if (state == CinePlayState.PLAY)
                    playback.start();
                else
                {
                    slider.setLagging(false);
                    playback.stop();
                }
            }
        });
        return panel;
    }

    private static void configureSlider(JSlider slider,
                                        SliderModelConfig settings)
    {
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setSnapToTicks(settings.isInverted());
        slider.setMajorTickSpacing(settings.getWidth());
        slider.setMinorTickSpacing(settings.getMinorTick());
        slider.setLabelTable(createLabelTable(settings.getLabels()));
    }

    /**
     * Keys must be Integer slider values and values String label text, or the casts throw
     * ClassCastException; example: entry 10 to "slow" puts a light-gray label "slow" at slider
     * value 10.
     */
    private static Dictionary createLabelTable(Map labels)
    {
        Dictionary table = new Hashtable();

        for (Iterator iter = labels.entrySet().iterator();iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            table.put(((Integer)entry.getKey()), createLabel(
                (String) entry.getValue(),
                LABEL_FOREGROUND));
        }
        return table;
    }

    /**
     * Creates a JLabel with text and foreground color.
     *
     * @param text
     *            String representation of label contents
     * @param foreground
     *            color of label
     *
     * @return label with specifed contents and color
     */
    public static JLabel createLabel(final String text,
                                     final Color foreground)
    {
        final JLabel label = new JLabel();

        label.setText(text);
        label.setForeground(foreground);
        // JLabel is not opaque by default, so this background shows only if the label is made
        // opaque; otherwise whatever is behind it shows through.
        label.setBackground(LABEL_BACKGROUND);
        return label;
    }
}
