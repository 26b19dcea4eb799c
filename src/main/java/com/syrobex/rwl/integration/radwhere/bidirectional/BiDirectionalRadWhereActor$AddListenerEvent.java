package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.Com32BiDirectionalRadWhereListener;

/**
 * Registers a listener. It is handled in the top state, so it is accepted in any state.
 */
public class BiDirectionalRadWhereActor$AddListenerEvent {

    public final Com32BiDirectionalRadWhereListener mBiDirectionalRadwhereListener;

    public BiDirectionalRadWhereActor$AddListenerEvent(Com32BiDirectionalRadWhereListener biDirectionalRadwhereListener) {
        mBiDirectionalRadwhereListener = biDirectionalRadwhereListener;
    }
}
