/*
 * Second stage of a search-and-load. When started, it loads every study model the search found
 * through LoaderUtilities.loadModels, reporting to the listener that the helper passes in.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

class StudyLoadCallable implements AsynchronousCallable {

    final List items;
    final StudyResultsListener owner;

    StudyLoadCallable(StudyResultsListener owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public TaskController call(CallListener listener) {
        return LoaderUtilities.loadModels(items, listener);
    }

}
