/*
 * Listens for order selection in the viewer session and sends the selected order's patient id and
 * accession to the external viewer, or nulls when the order can't be used.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.OrderSelectionListener;

import com.syrobex.worklist.integration.OrderId;

public class GeOneViewOrderHandler extends OrderSelectionListener
{
    private final GeOneViewSessionState state;

    public GeOneViewOrderHandler( GeOneViewSessionState state )
    {
        this.state = state;
    }

    @Override
    protected void onOrderSelected( OrderId orderId )
    {
        if ( !canHandle( orderId ) )
        {
            // Null patient id and accession are still sent, followed by open, instead of keeping
            // the previous order's values.
            GeOneViewFacade.changeOrder( null, null );
            return;
        }
        GeOneViewFacade.changeOrder( orderId );
    }

    @Override
    protected void onOrderDeselected( OrderId orderId )
    {
    }

    private boolean canHandle( OrderId orderId )
    {
        if ( orderId == null )
        {
            return false;
        }
        // A blank accession is reported to the user; a null order returns false without a message.
        if ( StringCheck.isStringBlank( orderId.getAccessionNumber() ) )
        {
            ErrorReporter.getInstance().reportMessage( state.getSession(), "GE OneView cannot handle studies without accession number." );
            return false;
        }
        return true;
    }
}
