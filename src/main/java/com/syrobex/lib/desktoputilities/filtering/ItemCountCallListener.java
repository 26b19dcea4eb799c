/*
 * Forwards the outcome of an asynchronous item-count call to a WorklistItemCountListener. A
 * successful response is passed on as a List together with the worklist's panel name, an exception
 * is passed to handleFailure, and cancellation and the finally step do nothing.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.List;

final class ItemCountCallListener implements CallListener {
        final WorklistItemCountListener itemCountListener;
        final String parentPanelName;

        ItemCountCallListener(final WorklistItemCountListener itemCountListener, final String parentPanelName) {
            this.itemCountListener = itemCountListener;
            this.parentPanelName = parentPanelName;
        }

        @Override
        public void handleSuccess(final Object response) {
            // The response is cast to List, matching the List that ItemCountCallable returns from
            // getItemCount.
            itemCountListener.handleItemCountResults((List) response, parentPanelName);
        }

        @Override
        public void handleException(final Exception exception) {
            itemCountListener.handleFailure(exception);
        }

        @Override
        public void handleCancel() {
            // This call was canceled, do nothing here.
        }

        @Override
        public void handleFinally() {
            // There is no finally cleanup
        }
    }
