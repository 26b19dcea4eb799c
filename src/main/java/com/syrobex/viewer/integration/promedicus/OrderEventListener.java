/*
 * Forwards order selections to the context server. When an order is selected and the integration
 * is available, the accession number and patient ID are read from the order ID. They are passed on
 * together with the auto-view preference. Deselection does nothing.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Launch3rdParty.OrderSelectionListener;
import Viewer.Util.Log;

import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.lang.StringUtils;

class OrderEventListener extends OrderSelectionListener {

	final PromedicusIntegration owner;
	
	OrderEventListener(PromedicusIntegration owner) {
		this.owner = owner;
	}

	@Override
	protected void onOrderSelected(OrderId orderId) {
		// The availability flag is fixed when the integration is constructed, so a failed
		// connection silences this listener for the whole session.
		if (!owner.isAvailable())
			return;
		
		String accession = null;
		String patientId = null;

		Log.trace("Pro Medicus EventListener: received DataOrderEvent event");
		if(orderId != null) {
			accession = orderId.getAccessionNumber();
			patientId = orderId.getPatientId();
		}
		
		// A null orderId leaves both identifiers null and stops here, as does an order with an
		// accession but an empty patient ID.
		if ( StringUtils.isEmpty( accession ) || StringUtils.isEmpty( patientId ) )
		{
			Log.trace("PromedicusEventListener: unable to determine identifiers for loaded exam; accession=[" + accession + "], patientId=[" + patientId + "].");
			return;
		}
		Log.trace("Pro Medicus EventListener: Processing order with accession ["+ accession +"] and patient ID [" + patientId + "].");
		owner.contextServer.invokeWithPatientAndAccession( patientId, accession, owner.isAutoViewScannedReferral() );
	}

	@Override
	protected void onOrderDeselected(OrderId orderId) {
		//There is no resource that needs to be released.
	}

}
