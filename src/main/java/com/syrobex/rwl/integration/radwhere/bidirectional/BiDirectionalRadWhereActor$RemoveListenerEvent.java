package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.Com32BiDirectionalRadWhereListener;

/**
 * Unregisters a listener. It is handled in the top state, so it is accepted in any state.
 */
public class BiDirectionalRadWhereActor$RemoveListenerEvent {

    public final Com32BiDirectionalRadWhereListener mBiDirectionalRadwhereListener;

    public BiDirectionalRadWhereActor$RemoveListenerEvent(Com32BiDirectionalRadWhereListener biDirectionalRadwhereListener) {
        mBiDirectionalRadwhereListener = biDirectionalRadwhereListener;
    }
}
