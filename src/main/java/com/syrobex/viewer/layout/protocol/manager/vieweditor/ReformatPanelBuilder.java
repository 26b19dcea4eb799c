/*
 * Builds the Swing panel that edits optional reformat settings: a checkbox that turns reformatting
 * on, then selectors for orientation or multi-planar layout, slice thickness and slabbing
 * algorithm. The checkbox state gates everything. It enables or disables the three selectors,
 * makes getReformatData return null when off, and makes isDataValid pass regardless of the
 * selectors. setReformatData loads a stored ReformatData by first resetting to defaults through
 * clearReformatData and then selecting the matching options. getReformatData reverses this by
 * combining the selections into a new ReformatData. The nested enum joins single orientations and
 * multi-planar modes into one choice list, and LabeledDouble wraps a thickness value for the
 * selector.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import static DataStructures.CollectionUtilities.finalList;
import static com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm.AVERAGE;
import static com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm.MINIP;
import static com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm.MIP;

import DataStructures.LabeledEnum;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatData.MprMode;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ReformatPanelBuilder {

    private static final List<ReformatSlabbingAlgorithm> SLABBING_VALUES =
            finalList(AVERAGE, MIP, MINIP);

    private static final String REFORMAT_LABEL = "Reformat using Advanced Visualization";

    private final CriteriaSelectorBuilder<ReformatViewOrientation> mViewOrientationSelector;
    private final CriteriaSelectorBuilder<LabeledDouble> mThicknessPanelSelector;
    private final CriteriaSelectorBuilder<ReformatSlabbingAlgorithm> mSlabbingSelector;
    private final SpecificThicknessValueBuilder mSpecificValuePanelBuilder;

    /**
     * Initialised before the constructor body runs, so it exists before the selectors do. Its
     * action listener touches the selectors only when the user clicks, which happens after
     * construction.
     */
    private final JCheckBox mEnableReformatButton = createCheckBox();
    private final JComponent mReformatPanel;

    public ReformatPanelBuilder(ViewChangeListener listener) {
        mSlabbingSelector = CriteriaSelectorBuilder.create(CrossSectionalViewEditor.SLABBING_ALGORITHM_LABEL, true,
                SLABBING_VALUES, listener);
        mSpecificValuePanelBuilder = new SpecificThicknessValueBuilder(listener);
        // Has no predefined thickness options; values come only from the spinner-based builder
        // passed in, or stay unselected for "Don't modify".
        mThicknessPanelSelector = CriteriaSelectorBuilder.create("Thickness", true, "Don't modify",
                Collections.<LabeledDouble>emptyList(),
                mSpecificValuePanelBuilder, listener);
        mViewOrientationSelector = CriteriaSelectorBuilder.create(
                "View Orientation", true,
                finalList(ReformatViewOrientation.values()), listener);
        mReformatPanel = buildPanel();
    }

    public JComponent getComponent() {
        return mReformatPanel;
    }

    public ReformatData getReformatData() {
        // Unchecked means no reformat at all, whatever the selectors currently show.
        if (!mEnableReformatButton.isSelected()) {
            return null;
        }
        LabeledDouble truncatedDoubleThickness = mThicknessPanelSelector.getSelectedOption();
        // A missing thickness selection becomes a null Double rather than a number; a selection of
        // 2.5 yields 2.5.
        Double sliceThickness = truncatedDoubleThickness != null ? truncatedDoubleThickness.doubleValue() : null;
        ReformatViewOrientation viewOrientation = mViewOrientationSelector.getSelectedOption();
        // Exactly one of these two is set for the MPR entries and single orientations; for
        // DONT_MODIFY both come out null.
        ViewOrientation stackViewOrientation = viewOrientation.getViewOrientation();
        MprMode mprMode = viewOrientation.getMprMode();
        return new ReformatData(stackViewOrientation, mSlabbingSelector.getSelectedOption(), sliceThickness,
                mprMode);
    }

    public void setReformatData(ReformatData reformatData) {
        // Resetting first means a null argument leaves the defaults in place with reformatting
        // off, and a non-null one starts from a known state.
        clearReformatData();

        if (reformatData == null) {
            return;
        }
        setReformatPanelEnabled(true);
        // lookup throws IllegalArgumentException if the stored orientation and MPR mode match no
        // enum entry.
        mViewOrientationSelector.setSelectedOption(ReformatViewOrientation.lookup(reformatData));
        mSlabbingSelector.setSelectedOption(reformatData.getSlabbingAlgorithm());
        LabeledDouble thicknessOption = reformatData.getSliceThickness() == null ? null :
                new LabeledDouble(reformatData.getSliceThickness());
        mThicknessPanelSelector.setSelectedOption(thicknessOption);

    }

    public void clearReformatData() {
        // Defaults: no orientation change, average slabbing, no thickness, and the controls
        // disabled and unchecked.
        mViewOrientationSelector.setSelectedOption(ReformatViewOrientation.DONT_MODIFY);
        mSlabbingSelector.setSelectedOption(AVERAGE);
        mThicknessPanelSelector.clearSelectedOption();
        setReformatPanelEnabled(false);
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        GridBagBuilder gridbagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHEAST);

        int row = 0;

        // Four stacked rows in column 0: the checkbox with a 20-pixel left inset, then each
        // selector indented 25 pixels with a 5-pixel top gap so they read as children of the
        // checkbox.
        panel.add(mEnableReformatButton,
                gridbagBuilder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 20, 0, 0).getConstraints());

        panel.add(mViewOrientationSelector.getComponent(),
                gridbagBuilder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(5, 25, 0, 0).getConstraints());

        panel.add(mThicknessPanelSelector.getComponent(),
                gridbagBuilder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(5, 25, 0, 0).getConstraints());

        panel.add(mSlabbingSelector.getComponent(),
                gridbagBuilder.setLocation(0, row++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(5, 25, 0, 0).getConstraints());

        return panel;
    }

    private JCheckBox createCheckBox() {
        final JCheckBox checkBox = new JCheckBox(REFORMAT_LABEL);
        checkBox.setOpaque(false);
        checkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Mirrors the user's click onto the selectors; the call re-sets the checkbox to
                // the value it already has.
                setReformatPanelEnabled(checkBox.isSelected());
            }
        });
        return checkBox;
    }

    final void setReformatPanelEnabled(boolean reformattingEnabled) {
        // Keeps the checkbox in step when called from code such as setReformatData.
        // JCheckBox.setSelected fires no ActionEvent, so this does not re-enter the checkbox
        // listener.
        mEnableReformatButton.setSelected(reformattingEnabled);
        mViewOrientationSelector.setEnabled(reformattingEnabled);
        mSlabbingSelector.setEnabled(reformattingEnabled);
        mThicknessPanelSelector.setEnabled(reformattingEnabled);
    }

    public boolean isDataValid() {
        // When reformatting is off the selectors are ignored, so stale invalid input in a disabled
        // field does not block the editor.
        return !mEnableReformatButton.isSelected()
                || (mViewOrientationSelector.isDataValid() && mSlabbingSelector.isDataValid() &&
                    mThicknessPanelSelector.isDataValid());
    }


    /**
     * Merges single-plane orientations and multi-planar layouts into one choice list. Each entry
     * carries either a ViewOrientation or an MprMode; DONT_MODIFY carries neither.
     */
    public enum ReformatViewOrientation implements LabeledEnum {
        AXIAL("Axial", "Ax", ViewOrientation.AXIAL),
        SAGITTAL("Sagittal", "Sag", ViewOrientation.SAGITTAL),
        CORONAL("Coronal", "Cor", ViewOrientation.CORONAL),
        TWO_BY_TWO_MPR(ReformatData.MprMode.TWO_BY_TWO),
        THREE_PLUS_ONE_MPR(ReformatData.MprMode.THREE_PLUS_ONE),
        DONT_MODIFY("Don't modify", "", (ViewOrientation) null);

        private final String mLabel;
        private final String mShortLabel;
        private final ViewOrientation mViewOrientation;
        private final ReformatData.MprMode mMprMode;

        private ReformatViewOrientation(String label, String shortLabel,
                                        ViewOrientation viewOrientation) {
            mLabel = label;
            mShortLabel = shortLabel;
            mViewOrientation = viewOrientation;
            mMprMode = null;
        }

        /**
         * Builds labels from the mode's own label, so the entry reads "All views as a <label> set"
         * and its short label is the bare mode label.
         */
        private ReformatViewOrientation(MprMode mprMode) {
            mLabel = "All views as a " + mprMode.getLabel() + " set";
            mShortLabel = mprMode.getLabel();
            mViewOrientation = null;
            mMprMode = mprMode;
        }


        @Override
        public String getUiLabel() {
            return mLabel;
        }

        @Override
        public String getShortLabel() {
            return mShortLabel;
        }

        public ViewOrientation getViewOrientation() {
            return mViewOrientation;
        }

        public MprMode getMprMode() {
            return mMprMode;
        }

        /**
         * Matches on both fields by identity. Sagittal with no mode gives SAGITTAL, a null
         * orientation with TWO_BY_TWO gives TWO_BY_TWO_MPR, and both null gives DONT_MODIFY. Any
         * other pair throws IllegalArgumentException.
         */
        public static ReformatViewOrientation lookup(ReformatData reformatData) {
            MprMode mprMode = reformatData.getMprMode();
            ViewOrientation viewOrientation = reformatData.getViewOrientation();
            for (ReformatViewOrientation someOrientation : values()) {
                if (someOrientation.getViewOrientation() == viewOrientation &&
                        someOrientation.getMprMode() == mprMode) {
                    return someOrientation;
                }
            }
            throw new IllegalArgumentException();
        }

    }

    /**
     * Wraps a primitive thickness so it can be shown in a selector; labels come from the double's
     * string form.
     */
    public static class LabeledDouble implements LabeledEnum {

        private final double mValue;

        public LabeledDouble(double value) {
            mValue = value;
        }

        @Override
        public String getUiLabel() {
            // String concatenation formats the double, so 2.5 shows as "2.5" and 3 shows as "3.0".
            return "" + doubleValue();
        }

        @Override
        public String getShortLabel() {
            return getUiLabel();
        }

        public double doubleValue() {
            return mValue;
        }

    }

}
