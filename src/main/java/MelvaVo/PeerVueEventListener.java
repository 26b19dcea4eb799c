/*
 * Turns viewer events into gateway calls for the launcher's main frame. A worklist order event or
 * an activated workflow item opens that order, and a workflow flag event closes the flagged item.
 * Events of any other class are ignored.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowFlagEvent;
import Viewer.Event.WorklistOrderEvent;
import Viewer.Layout.WorkflowItemEvent;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

class PeerVueEventListener implements EventListener
{
   final PeerVueWorkspaceLauncher launcher;
   
   PeerVueEventListener(PeerVueWorkspaceLauncher launcher) {
      this.launcher = launcher;
   }

   @Override
   public void eventReceived(EventObject e) 
   {
      if ( e instanceof WorklistOrderEvent )
      {
         WorklistOrderEvent event = (WorklistOrderEvent)e;
         OrderId orderId = event.getOrderId();
         // The gateway takes a UniversalWorkflowItemId, so one is built from the order's accession
         // number and patient id.
         PeerVueGateway.openOrder(new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId()), launcher.getMainFrame());
      }
      else if ( e instanceof WorkflowItemEvent ) 
      {
         WorkflowItemEvent event = (WorkflowItemEvent)e;
         // Only activate events open an order; other types are ignored.
         if ( event.getType() == WorkflowItemEvent.TYPE_ACTIVATE )
         {
            PeerVueGateway.openOrder(event.getWorkflowItemId(), launcher.getMainFrame());
         }
       }
       else if ( e instanceof WorkflowFlagEvent ) 
       {
          // Every flag event closes the item, whatever the flag is.
          PeerVueGateway.closeOrder(((WorkflowFlagEvent)e).getItemId(), launcher.getMainFrame());
       }
   }
}
