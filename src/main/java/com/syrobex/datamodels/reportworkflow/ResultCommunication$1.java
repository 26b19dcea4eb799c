package com.syrobex.datamodels.reportworkflow;

import java.util.Comparator;

/**
 * Orders oldest first, the opposite of the CommunicationFollowup order. A null entered time on
 * either side throws NullPointerException.
 */
final class ResultCommunication$1 implements Comparator<ResultCommunication> {
    @Override
    public int compare(final ResultCommunication pCommunication1,
                       final ResultCommunication pCommunication2) {
        return pCommunication1.getEnteredTime().compareTo(pCommunication2.getEnteredTime());
    }
}
