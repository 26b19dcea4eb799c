/*
 * Gives access to five numbered signing service interfaces, one getter each. The getters are
 * independent, and the interface fixes no order of calls between them.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.worklistservice.lib.SigningServices1;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.SigningServices3;
import com.syrobex.worklistservice.lib.SigningServices4;
import com.syrobex.worklistservice.lib.SigningServices5;

public interface SigningService {
    /**
     * Shared no-op implementation whose five getters all return null. Code holding it must check
     * each returned service for null before calling it.
     */
    public static final SigningService NULL_INSTANCE = new SigningService(){

        @Override
        public SigningServices4 getSigningServices4() {
            //nothing to do
            return null;
        }

        @Override
        public SigningServices3 getSigningServices3() {
            //nothing to do
            return null;
        }

        @Override
        public SigningServices2 getSigningServices2() {
            //nothing to do
            return null;
        }

        @Override
        public SigningServices1 getSigningServices1() {
            //nothing to do
            return null;
        }

        @Override
        public SigningServices5 getSigningServices5() {
            //nothing to do
            return null;
        }
    };

    public SigningServices1 getSigningServices1();

    public SigningServices2 getSigningServices2();

    public SigningServices3 getSigningServices3();

    public SigningServices4 getSigningServices4();

    public SigningServices5 getSigningServices5();
}
