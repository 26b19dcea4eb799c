/*
 * Reacts to worklist order selection by opening the Birads worksheet for the selected order's
 * accession number, through the launcher held by the shared BiradsFeatureState.
 */
package MelvaVo;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

/**
 * Opens the Birads worksheet of each selected order when automatic opening is enabled.
 */
public class BiradsOrderListener extends OrderSelectionListener
{
    private final BiradsFeatureState feature;

    public BiradsOrderListener(BiradsFeatureState p_feature)
    {
        feature = p_feature;
    }

    @Override
    protected void onOrderSelected(OrderId p_orderId)
    {
        // Selection does nothing unless both the automatic-open setting is on and a server is
        // configured.
        if (feature.isAutomaticOpenEnabled() && feature.isServerConfigured())
        {
            feature.getLauncher().launch(p_orderId.getAccessionNumber());
        }
    }

    @Override
    protected void onOrderDeselected(OrderId p_orderId)
    {
        // The worksheet stays open in the browser; nothing to close.
    }
}
