/*
 * Adds Page Up and Page Down to the default navigation. The base handler leaves these keys
 * unconsumed, and this class passes them to the frame's layout strategy.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;

import java.awt.event.KeyEvent;

public class PageKeyHandler extends DefaultKeyHandler {
    public PageKeyHandler(ViewingFrame owner) {
        super(owner);
    }

    @Override
    protected void processNavigationKey(KeyEvent e) {
        // The base runs first; only keys it left unconsumed and unmodified are checked for paging.
        super.processNavigationKey(e);
        if (!e.isConsumed()) {
            if (hasNoModifiers(e)) {
                // Same ImageView source cast as in the base; it happens for every unmodified key
                // left unconsumed.
                SeriesView seriesView = ((ImageView)e.getSource()).getViewingArea();
                // The constructor only accepts a ViewingFrame owner.
                if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.PAGE_DOWN);
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
                    ((ViewingFrame)this.owner).getLayoutManager().getLayoutStrategy().navigate(seriesView, LayoutNavigation.PAGE_UP);
                    e.consume();
                }

            }
        }
    }
}
