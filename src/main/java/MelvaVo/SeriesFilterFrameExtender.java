/*
 * Limits the frame's available data to the series whose instance UIDs are in the ID list of the
 * latest load request. The constructor registers a predicate provider that reads the mutable
 * seriesFilter field on each call. It also registers a listener that rebuilds that field from each
 * LoadRequestEvent, so a new filter takes effect without registering again. The extender adds no
 * menus, toolbar entries or key bindings.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.LoadRequestEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.SessionPredicateProvider;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import java.util.EventObject;
import java.util.List;

import javax.swing.JToolBar;

import org.apache.commons.collections.Predicate;

public class SeriesFilterFrameExtender extends FrameExtender {
    /**
     * Field initializers run before the constructor body, so the listener exists when it is
     * registered.
     */
    private final EventListener eventListener = createEventListener();

    /**
     * Accepts every series until the first load request arrives.
     */
    Predicate seriesFilter = PredicateUtils.TRUE;

    public SeriesFilterFrameExtender(AbstractMainFrame theFrame) {
        super(theFrame.getSession());
        theFrame.addAvailableDataFilter(createDataSourceFilter());
        theFrame.addListener(LoadRequestEvent.class, eventListener);
    }

    private EventListener createEventListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject object) {
                // The cast holds because this listener is registered only for LoadRequestEvent.
                LoadRequestEvent loadEvent = (LoadRequestEvent) object;
                updateSeriesFilter(loadEvent.getLoadContext().getPatientIds());
            }
        };
    }

    private SessionPredicateProvider createDataSourceFilter() {
        return new SessionPredicateProvider() {
            @Override
            public Predicate predicateFor(String category) {
                // Ignores the category; only getPredicate carries the series filter.
                return PredicateUtils.TRUE;
            }

            @Override
            public Predicate getPredicate() {
                return seriesFilter;
            }
        };
    }

    final void updateSeriesFilter(final List seriesUids) {
        assert null != seriesUids;

        // An empty list resets the filter to accept all. A list with "A" accepts only headers
        // whose series instance UID is "A".
        if (seriesUids.isEmpty()) {
            seriesFilter = PredicateUtils.TRUE;
            return;
        }

        seriesFilter = new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                // Objects that are not SeriesHeader throw ClassCastException here.
                SeriesHeader seriesHeader = (SeriesHeader) object;
                final String seriesUid = seriesHeader.getSeriesInstanceUid();
                // Tests against the list reference captured from the call, so later changes to
                // that list change the result.
                return seriesUids.contains(seriesUid);
            }
        };
    }

    @Override
    public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        return false;
    }

    @Override
    public void registerKeyListener(KeyBinder registry) {}
}
