/*
 * Adds a patient search tab to the search frame and contributes nothing to menus or toolbars. The
 * tab holds a DicomSearchPane built with the session's search protocol version and a listener that
 * can bring this tab back into focus. It also registers a close callback on the session state, so
 * closing the session restarts that pane's search.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.SearchFrameUtilities;

import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class PatientSearchFrameExtender extends FrameExtender
{
	/**
	 * Used as the tab's name and title text, and as the key by which PatientSearchTabListener
	 * selects the tab.
	 */
	public static final String TAB_NAME = "PatientSearch";

	private final AbstractMainFrame frame;
	private final PatientSearchSessionState sessionState;

	public PatientSearchFrameExtender(AbstractMainFrame frame, PatientSearchSessionState sessionState)
	{
		super(frame.getSession());
		this.frame = frame;
		this.sessionState = sessionState;
	}

	@Override
	public boolean extendMenu(MenuType menuType, MinimalMenuInterface minimalInterface)
	{
		return false;
	}

	@Override
	public boolean extendToolBar(ToolBarCategory category, JToolBar toolbar)
	{
		return false;
	}

	@Override
	public void extendTabbedPane(TabbedPaneContext tabbedPaneContext, JTabbedPane tabbedPane)
	{
		// Other tabbed panes are left untouched. The cast below assumes frame is a SearchFrame in
		// this context.
		if (tabbedPaneContext != TabbedPaneContext.SEARCH_FRAME) return;

		DebugManager.getDefault().printTrace("Adding patient search tab to the search frame.");
		// getProtocolVersion can block this call for up to 30 seconds while the version query
		// finishes.
		DicomSearchPane searchPane = SearchFrameUtilities.createSearchPane((SearchFrame) frame, getSession(), sessionState.getProtocolVersion(), createTabListener());

		searchPane.setName(TAB_NAME);
		tabbedPane.addTab(TAB_NAME, null, searchPane, PatientSearchLocalization.localize("PatientSearchToolFrameExtender.Search.TabbedPane.Tooltip"));

		SimpleTabHeaderModel headerModel = new SimpleTabHeaderModel(PatientSearchLocalization.localize("PatientSearchToolFrameExtender.Search.TabbedPane.Title"));
		// The index is looked up after addTab, so the custom header replaces the plain title on
		// exactly this pane's tab.
		tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(searchPane), new SimpleTabHeader(headerModel, Icons.getIcon("find.png")).getComponent());

		// Each call replaces any callback set earlier, so only the latest pane is restarted on
		// close.
		sessionState.setCloseCallback(createCloseCallback(searchPane));
	}

	private OrderClosingTabListener createTabListener()
	{
		return new PatientSearchTabListener(this);
	}

	private static SearchCloseCallback createCloseCallback(DicomSearchPane searchPane)
	{
		return new PatientSearchPaneCloser(searchPane);
	}

}
