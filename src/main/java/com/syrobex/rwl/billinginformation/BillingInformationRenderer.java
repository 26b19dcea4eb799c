/*
 * Renders billing information as HTML inside a borderless, non-opaque scroll pane. The HTML is
 * produced once, either by rendering a BillingInformation in the constructor or by taking
 * ready-made content. getComponent then builds a fresh editor pane from that content plus the HTML
 * renderer's CSS on every call.
 */
package com.syrobex.rwl.billinginformation;

import com.syrobex.datamodels.billinginformation.BillingInformation;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelUtils;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

interface BillingInformationRenderer
{
    JComponent getComponent();

    public class JEditorPaneBillingInformationRenderer
        implements BillingInformationRenderer
    {
        private final BillingInformationHtmlRenderer mRenderer = new BillingInformationHtmlRenderer();
        private final String mContent;

        public JEditorPaneBillingInformationRenderer(BillingInformation infoToRender)
        {
            // Rendering happens once here; later getComponent calls reuse the stored string.
            mContent = mRenderer.render(infoToRender);
        }

        public JEditorPaneBillingInformationRenderer(String content)
        {
            mContent = content;
        }

        @Override
        public JComponent getComponent()
        {
            // Each call returns a new component, so callers that call it twice get two separate
            // panes.
            return PreviewPanelUtils.createGridBagLayoutCompatibleScrollPaneNoBordersNotOpaque(
                getStyledJEditorPane(mContent));
        }

        private JEditorPane getStyledJEditorPane(String content)
        {
            return PreviewPanelUtils.generateEditorPaneForBilling(content, mRenderer.getCss());
        }
    }
}
