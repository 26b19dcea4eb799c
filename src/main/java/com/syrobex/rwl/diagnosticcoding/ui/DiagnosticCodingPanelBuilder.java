/*
 * Builds the diagnostic-coding widget by chaining its parts: a DiagnosticCodingModel is made from
 * the optional data and the current selection, a DiagnosticCodingPresenter wraps that model and
 * creates its own view, and DiagnosticCodingPanel pairs the presenter, exposed only through the
 * DiagnosticCodingViewModel interface, with the Swing component to embed. The main method opens
 * the widget in a frame with no data, then loads sample codes and a preselection through the view
 * model, so the panel can be tried on its own.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class DiagnosticCodingPanelBuilder {

    /**
     * Starts with no codes selected by passing SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES to
     * the two-argument overload.
     */
    public static DiagnosticCodingPanel buildPanel(Optional<DiagnosticCodingData> data) {
        return buildPanel(data, SelectedDiagnosticCodes.EMPTY_DIAGNOSTIC_CODES);
    }

    public static DiagnosticCodingPanel buildPanel(Optional<DiagnosticCodingData> data,
            SelectedDiagnosticCodes selectedCodes) {
        // The model must exist before the presenter, because the presenter's constructor builds
        // the view from it and the view reads the selection back through the presenter at once.
        DiagnosticCodingModel model = new DiagnosticCodingModel(data, selectedCodes);
        DiagnosticCodingPresenter presenter = new DiagnosticCodingPresenter(model);
        return new DiagnosticCodingPanel(presenter, presenter.getView());
    }

    public static void main(String[] args) {
        // The panel is built with absent data and only later filled by loadData, which exercises
        // reloading a panel that is already showing.
        DiagnosticCodingPanel panel = buildPanel(Optional.<DiagnosticCodingData>absent());
        DiagnosticCodingViewModel viewModel = panel.getViewModel();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setLayout(new BorderLayout());
        frame.getContentPane().add(panel.getComponent(), BorderLayout.CENTER);
        DiagnosticCodingData data = new DiagnosticCodingData(
                ImmutableList.of(
                        new DiagnosticCode("IMS", "ICD9", "A03.0", "Shigellosis due to Shigella dysenteriae"),
                        new DiagnosticCode("IMS_QA", "ICD10", "A30-A49", "Other bacterial diseases"),
                        new DiagnosticCode("IMS_QA", "ICD10", "A19.0", "Acute miliary tuberculosis of a single specified site"),
                        new DiagnosticCode("IMS_QA", "ICD10", "B18.0", "Chronic viral hepatitis B with delta-agent"),
                        new DiagnosticCode("IMS_QA", "ICD10", "B33.2", "Viral carditis"),
                        new DiagnosticCode("IMS_QA", "ICD10", "M41.0", "Infantile idiopathic scoliosis"),
                        new DiagnosticCode("IMS_QA", "ICD10", "M75.3", "Calcific tendinitis of shoulder"),
                        new DiagnosticCode("IMS_QA", "ICD10", "S42.0", "Fracture of clavicle")));
        ImmutableList<DiagnosticCode> selectedCodes = ImmutableList.of(
                new DiagnosticCode("IMS", "ICD9", "A03.0", "Shigellosis due to Shigella dysenteriae"),
                new DiagnosticCode("IMS_QA", "ICD10", "A30-A49", "Other bacterial diseases"),
                new DiagnosticCode("IMS_QA", "ICD10", "M75.3", "Calcific tendinitis of shoulder"));
        // Of the eight loaded codes, three are passed as selected, so they appear as rows in the
        // selected-code list after loadData refreshes the view.
        viewModel.loadData(Optional.of(data), new SelectedDiagnosticCodes(selectedCodes));
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Holds the two things a caller needs: the view model for driving the widget and the component
     * for adding to a container.
     */
    public static class DiagnosticCodingPanel {

        private final DiagnosticCodingViewModel mViewModel;
        private final JComponent mComponent;

        /**
         * Package-private and null-checked, so a panel is only made by buildPanel and never holds
         * a null part.
         */
        DiagnosticCodingPanel(DiagnosticCodingViewModel viewModel, JComponent component) {
            mViewModel = Preconditions.checkNotNull(viewModel);
            mComponent = Preconditions.checkNotNull(component);
        }

        public DiagnosticCodingViewModel getViewModel() {
            return mViewModel;
        }

        public JComponent getComponent() {
            return mComponent;
        }
    }
}
