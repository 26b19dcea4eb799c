package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJSlider;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Zoom slider based on {@link Action} and supplies {@link TextSizeEvent}s as events.
 */
public class TextSizeSlider {

    /**
     * Slider value that corresponds to 100%. With the 5 to 15 range, the slider spans 50% to 150%.
     */
    private static final double NORMAL_TEXT_SIZE = 10;

    private final Action mTextSizeAction;
    private JLabel mPercentageLabel;
    private JSlider mSlider;
    private JPanel mTextSizeSliderPanel;

    /**
     * Constructs a new TextSizeSlider from the embedded {@link Action} and default zoom percentage.
     *
     * @param action                the action a TextSize Event should be dispatched to.
     * @param defaultZoomPercentage the default zoom percentage. If not sure, 100% is a good default.
     */
    public TextSizeSlider(Action action, int defaultZoomPercentage) {
        mTextSizeAction = action;

        mTextSizeSliderPanel = new JPanel(new GridBagLayout());
        mTextSizeSliderPanel.setOpaque(false);

        GridBagBuilder builder = new GridBagBuilder();
        mPercentageLabel = createPercentageLabel();
        mSlider = createSlider(defaultZoomPercentage);

        mTextSizeSliderPanel.add(mPercentageLabel, builder.setLocation(0, 0).setInsets(5, 0, 5, 2).getConstraints());
        mTextSizeSliderPanel.add(mSlider, builder.setLocation(1, 0).setInsets(5, 2, 5, 5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());

        // The listener holds the slider only weakly, so the action does not keep the slider alive.
        mTextSizeAction.addPropertyChangeListener(new TextSizeSliderChangeListener<JSlider>(mTextSizeAction, mSlider));

        // Fires an initial TextSizeEvent, so the action receives the starting zoom and the label
        // shows it before any user input.
        refreshSlider();
        // The listener reacts only to later changes, so the current enabled state is copied once
        // here.
        mSlider.setEnabled(mTextSizeAction.isEnabled());
    }

    public JPanel getComponent() {
        return mTextSizeSliderPanel;
    }

    private JLabel createPercentageLabel() {
        // 888% is used only to measure a wide three-digit label. The label width then stays fixed
        // as the value changes.
        TextSize biggestTextSize = new TextSize(888);
        String biggestText = biggestTextSize.getDisplayString();

        JLabel label = new JLabel(biggestText, SwingConstants.RIGHT);
        Font font = label.getFont();
        FontMetrics metrics = label.getFontMetrics(font);
        int textWidth = metrics.stringWidth(biggestText);
        int sliderHeight = 24;
        Dimension preferredSize = new Dimension(textWidth + 2, sliderHeight);
        label.setPreferredSize(preferredSize);
        label.setMinimumSize(preferredSize);

        return label;
    }

    private JSlider createSlider(int defaultZoomPercentage) {
        JSlider slider = new EnhancedJSlider(5, 15);
        slider.setOpaque(false);
        // Converts a percentage to a slider step with truncation. For example, 125 gives 12.5,
        // which becomes 12 and then displays as 120%.
        slider.setValue((int) (defaultZoomPercentage / 100.0 * NORMAL_TEXT_SIZE));
        // "ShortDescription" is the value of Action.SHORT_DESCRIPTION.
        slider.setToolTipText((String) mTextSizeAction.getValue("ShortDescription"));
        int sliderHeight = 24;
        slider.setMinimumSize(new Dimension(80, sliderHeight));
        slider.setPreferredSize(new Dimension(80, sliderHeight));

        slider.addChangeListener( new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                JSlider textSlider = (JSlider) e.getSource();
                // Only changes from this panel's own slider trigger a refresh.
                if (textSlider == mSlider) {
                    refreshSlider();
                }
            }
        });
        return slider;
    }

    /* Must always be called on the EDT */
    final void refreshSlider() {
        // Converts a step to a percentage, for example 12 / 10 * 100 = 120. Every value change,
        // including during a drag, sends an event to the action.
        int percentage = (int) (mSlider.getValue() / NORMAL_TEXT_SIZE * 100);
        TextSize size = new TextSize(percentage);
        mPercentageLabel.setText(size.getDisplayString());
        TextSizeEvent textSizeEvent = new TextSizeEvent(mSlider, size);
        mTextSizeAction.actionPerformed(textSizeEvent);
    }

    /**
     * Static listener for the TextSizeSlider{@link JSlider}'s enable status
     * (based on its bound {@link Action}'s enabled status).
     * The slider is held through a weak reference; the listener unregisters itself once the slider is gone.
     *
     * @param <T> the subclass of the instance to hold weak reference to. Normally just {@link JComponent}.
     */
    static final class TextSizeSliderChangeListener<T extends JComponent> implements PropertyChangeListener {

        private final WeakReference<T> mSlider;
        private final Action mAction;

        /**
         * Constructs a new TextSizeSliderChangeListener.
         *
         * @param action a bound action that the zoom slider gets its value from
         */
        public TextSizeSliderChangeListener(Action action, T slider) {
            mAction = action;
            mSlider = new WeakReference<T>(slider);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Once the slider has been collected, the next property change of any kind removes
            // this listener.
            JComponent slider = mSlider.get();
            if (slider == null) {
                mAction.removePropertyChangeListener(this);
                return;
            }

            // Only the "enabled" property is mirrored; all other properties are ignored.
            if (!"enabled".equals(evt.getPropertyName())) {
                return;
            }

            slider.setEnabled((Boolean) evt.getNewValue());
        }
    }
}
