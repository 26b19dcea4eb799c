/*
 * Provides an editable form for an MR view description, adding a sequence selector and an options
 * selector to the cross-sectional base controls. The dataset type stores sequence and options
 * together as one set of MRViewModifier values. setViewEditorData splits that set between the two
 * selectors using the SEQUENCES and OPTIONS lists, and extractDatasetType merges the selections
 * back into one set. The same lists drive getSequence and getOptions, which the read-only detail
 * panel uses to show the two groups.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.mr;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CriteriaSelectorBuilder;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CrossSectionalViewEditor;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorController.ViewChangeListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

public class MRViewEditorBuilder extends CrossSectionalViewEditor {

    /**
     * Together the two lists decide which selector a modifier belongs to. A modifier in neither
     * list is asserted against when loading and is otherwise ignored by this editor and the detail
     * panel.
     */
    private static final List<MRViewModifier> SEQUENCES = CollectionUtilities.finalList(new MRViewModifier[]{MRViewModifier.T1,
            MRViewModifier.T1_GRE, MRViewModifier.T2, MRViewModifier.T2_GRE, MRViewModifier.PD, MRViewModifier.DWI,
            MRViewModifier.ADC, MRViewModifier.EXP_ADC, MRViewModifier.STIR, MRViewModifier.FLAIR});
    private static final List<MRViewModifier> OPTIONS = CollectionUtilities.finalList(new MRViewModifier[]{MRViewModifier.FAT_SAT,
            MRViewModifier.THREED});

    /**
     * These constants are package-private so that MRViewDetailPanelBuilder labels its rows with
     * the same text.
     */
    static final String SEQUENCE_LABEL = "Sequence";
    static final String OPTIONS_LABEL = "Options";

    private final CriteriaSelectorBuilder<MRViewModifier> mSequenceSelector;
    private final CriteriaSelectorBuilder<MRViewModifier> mOptionSelector;

    public MRViewEditorBuilder(ViewDescription viewDescription, ViewChangeListener listener) {
        super(viewDescription, LogicalModality.MAGNETIC_RESONANCE, listener);
        mSequenceSelector = CriteriaSelectorBuilder.create(SEQUENCE_LABEL, true, "Any", SEQUENCES, listener);
        // The sequence selector is read as one selection with "Any" for none. The options selector
        // uses an overload without that label and is read as a collection.
        mOptionSelector = CriteriaSelectorBuilder.create(OPTIONS_LABEL, false, OPTIONS, listener);
    }

    @Override
    protected boolean isDataValid() {
        // The && chain short-circuits: base checks, then sequence, then options.
        return super.isDataValid()
                && mSequenceSelector.isDataValid()
                && mOptionSelector.isDataValid();
    }

    @Override
    protected void setViewEditorData(ViewDescription description) {
        // A null description clears every control, including the reformat data.
        if (description == null) {
            getViewOrientationSelector().clearSelectedOption();
            getContrastSelector().clearSelectedOption();
            mSequenceSelector.clearSelectedOption();
            mOptionSelector.clearSelectedOption();
            getReformatBuilder().clearReformatData();
        } else {
            getReformatBuilder().setReformatData(description.getReformatData());

            MRDatasetType type = (MRDatasetType) description.getDatasetType();
            getViewOrientationSelector().setSelectedOption(type.getViewOrientation());
            getContrastSelector().setSelectedOption(type.getContrastPresence());
            // The loop below only adds selections, so both selectors are cleared first; otherwise
            // selections from a previously loaded description could remain.
            mSequenceSelector.clearSelectedOption();
            mOptionSelector.clearSelectedOption();
            for (MRViewModifier mod : type.getModifiers()) {
                // Assertions run only when enabled (-ea). Without them, a modifier in neither list
                // is skipped silently.
                assert SEQUENCES.contains(mod) || OPTIONS.contains(mod);
                if (SEQUENCES.contains(mod)) {
                    mSequenceSelector.setSelectedOption(mod);
                } else if (OPTIONS.contains(mod)) {
                    mOptionSelector.setSelectedOption(mod);
                }
            }
        }
    }

    @Override
    protected DatasetType extractDatasetType(Match match) {
        // The options are copied into a HashSet so that the sequence can be added and duplicates
        // dropped. For example, option FAT_SAT with sequence T2 gives {FAT_SAT, T2}, and with no
        // sequence only the options remain.
        Set<MRViewModifier> modifiers = new HashSet<>(mOptionSelector.getSelectedOptions());
        if (mSequenceSelector.getSelectedOption() != null) {
            modifiers.add(mSequenceSelector.getSelectedOption());
        }
        return new MRDatasetType(match,
                getViewOrientationSelector().getSelectedOption(),
                getContrastSelector().getSelectedOption(),
                modifiers);
    }

    @Override
    protected JComponent buildLeftPane() {
        return verticalLayoutComponent("Matching Criteria (Input)",
                CollectionUtilities.finalList(new JComponent[]{getViewOrientationSelector().getComponent(),
                        getContrastSelector().getComponent(),
                        mSequenceSelector.getComponent(),
                        mOptionSelector.getComponent()
                }));
    }

    @Override
    protected JComponent buildRightPane() {
        return verticalLayoutComponent("Automatic Image Manipulation (Output)",
                CollectionUtilities.finalList(new JComponent[]{getReformatBuilder().getComponent()}));
    }

    /**
     * Returns the first modifier that getModifiers() yields which is in SEQUENCES, or null when
     * there is none.
     */
    protected static MRViewModifier getSequence(MRDatasetType type) {
        for (MRViewModifier mod : type.getModifiers()) {
            if (SEQUENCES.contains(mod)) {
                return mod;
            }
        }
        return null;
    }

    /**
     * Keeps only the modifiers listed in OPTIONS. The result is empty when none are present, which
     * the detail panel shows as "-".
     */
    protected static List<MRViewModifier> getOptions(MRDatasetType type) {
        return CollectionUtilities.intersection(OPTIONS, type.getModifiers());
    }

}
