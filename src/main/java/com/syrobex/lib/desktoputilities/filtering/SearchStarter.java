/*
 * Starts an item-count search when called with a CallListener. It builds the ItemCountCallable
 * through DefaultItemCountSearcher.buildCallable and passes it, the listener and the event-thread
 * invoker to CallableUtilities.execute. The TaskController it returns is what
 * DefaultItemCountSearcher keeps in order to cancel the search when a new one begins.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

final class SearchStarter implements AsynchronousCallable {
        final List matches;
        final WorklistItemProvider worklistItemProvider;
        final String parentPanelName;

        SearchStarter(final List<Match> matches, final WorklistItemProvider worklistItemProvider,
                final String parentPanelName) {
            this.matches = matches;
            this.worklistItemProvider = worklistItemProvider;
            this.parentPanelName = parentPanelName;
        }

        @Override
        public TaskController call(final CallListener callListener) {
            return CallableUtilities.execute(DefaultItemCountSearcher.buildCallable(matches, worklistItemProvider, parentPanelName),
                    callListener, Invoker.EVENT_THREAD_INVOKER);
        }
    }
