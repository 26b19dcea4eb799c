/*
 * Receives COM event callbacks for the microphone and forwards them to one registered listener
 * through a BoundedExecutor built with a bound of 1, so listener code runs off the callback
 * thread. getComClassMethodDefinition tells the bridge that handleEvent, with three long
 * arguments, is the callable method.
 */
package com.syrobex.lib.olympusmic;

import com.syrobex.lib.com32bridge.AbstractCom32ServerEventObject;
import com.syrobex.lib.com32bridge.ComClassMethodDefinition;
import com.syrobex.lib.com32bridge.ComMethodDefinition;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.ArrayList;
import java.util.List;

public class OlympusMicEventHandler extends AbstractCom32ServerEventObject<OlympusMicEventHandler>
		implements OlympusMicListener {

	public OlympusMicEventHandler() {
		super(OlympusMicCom32Util.CO_CLASS_IID, OlympusMicCom32Util.LISTENER_IID);
	}

	OlympusMicListener mEventListener;
	private final BoundedExecutor mBoundedExecutor = new BoundedExecutor(1);

	@SuppressWarnings("unchecked")
	@Override
	public ComClassMethodDefinition<OlympusMicEventHandler> getComClassMethodDefinition() {
		List<ComMethodDefinition> comMethods = new ArrayList<ComMethodDefinition>();
		// Registers handleEvent under id 1 with three long parameters, the same order as type,
		// command id and state in handleEvent.
		@SuppressWarnings("boxing")
		ComMethodDefinition callMethod = new ComMethodDefinition(1, "handleEvent", new Class<?>[] { long.class,
				long.class, long.class });
		comMethods.add(callMethod);
		return new ComClassMethodDefinition<OlympusMicEventHandler>(getCoClassIid(), getEventIid(), this, comMethods);
	}

	/**
	 * A warning is logged whenever a listener is already set, including when disconnect passes
	 * null to clear it; the new value always replaces the old one.
	 */
	public void setListener(OlympusMicListener pEventListener) {
		if (mEventListener != null) {
			DebugManager
			.getDefault()
			.printWarning(
					"A OlympusMicListener is already set, OlympusMic events might be sent to the wrong component.");
		}
		mEventListener = pEventListener;
	}

	@Override
	public void handleEvent(final long pMessageType, final long pCommandId, final long pState) {
		// Events that arrive while no listener is registered are dropped rather than queued.
		if (mEventListener == null) {
			return;
		}
		mBoundedExecutor.execute(new Runnable() {

			@Override
			public void run() {
				mEventListener.handleEvent(pMessageType, pCommandId, pState);
			}
		});
	}
}
