/*
 * Adds a "Dicom Dir" search tab to the search frame's tabbed pane and adds nothing to menus,
 * toolbars or key bindings. The tab is a DicomSearchPane of studies and series over the session's
 * data source. It has a CdQueryHelpPanel whose search starts once the tab is added, and a tab
 * listener that brings focus back to this tab.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.viewer.dicomsearch.SearchColumn;
import com.syrobex.viewer.dicomsearch.SearchFrameAdapter;
import com.syrobex.viewer.dicomsearch.PeriodicSearchSettings;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class DicomDirExtender 
extends FrameExtender
{
	/**
	 * Used as both the component name and the tab title. DicomDirTabListener selects the tab by
	 * the same literal, so the two must change together.
	 */
	private static final String tabTitle	= "Dicom Dir";
	private final AbstractMainFrame mainFrame;
	
	public DicomDirExtender(final AbstractMainFrame mainFrame)
	{
		super(mainFrame.getSession());
		
		this.mainFrame	= mainFrame;
	}
	
	@Override
	public boolean extendMenu(final MenuType type, final MinimalMenuInterface mmi)
	{
		// Returns false and adds nothing to the menu; extendToolBar below does the same for the
		// toolbar.
		return false;
	}
	
	@Override
	public boolean extendToolBar(final ToolBarCategory category, final JToolBar bar)
	{
		return false;
	}
	
	@Override
	public void extendTabbedPane(final TabbedPaneContext context, final JTabbedPane pane)
	{
		// Other contexts are ignored. In the search-frame context the main frame is cast to
		// SearchFrame, which throws if the frame is of another kind.
		if (context == TabbedPaneContext.SEARCH_FRAME)
		{
			final SearchFrame h	= (SearchFrame) mainFrame;
			addDicomDirTab(pane, h);
		}
	}
	
	private void addDicomDirTab(final JTabbedPane pane, final SearchFrame h)
	{
		final ViewerSession session		= mainFrame.getSession();
		final DataSourceManager m1		= ViewerServiceHub.getInstance().getDataSourceManager();
		// The search covers only the current session's data source.
		final List list		= Collections.singletonList(session.getDataSource());
		boolean z	= false;
		final CdQueryHelpPanel	y;
		// With exactly one open session, the help panel has no spacer and the third
		// PeriodicSearchSettings flag is true. With two or more sessions, a spacer is added and
		// the flag stays false.
		if (SessionManager.getInstance().getSessions().size() == 1)
		{
			y	= new CdQueryHelpPanel(list);
			z	= true;
		}
		else
		{
			y	= new CdQueryHelpPanel(list, CdQueryHelpPanel.createSpacer());
		}
		
		final PeriodicSearchSettings v1	= new PeriodicSearchSettings(false, false, z, false, -1, true);
		
		final List<SearchColumn> list1	= SearchColumn.createStudyColumns(DicomSearchListener.NO_OP);
		final DicomSearchPane pane1	= new DicomSearchPane(
			"Studies", list1,
			"Series", SearchColumn.createSeriesColumns(),
			session, new SearchFrameAdapter(h), y,
			m1, v1, this.createTabListener());
		pane1.setName(tabTitle);
		DebugManager.getDefault().printTrace("Adding dicom dir tab");
		pane.addTab(tabTitle, null, pane1, "Dicom dir");
		// The search runs only after the tab is in the pane.
		y.runSearch();
	}
	
	private OrderClosingTabListener createTabListener()
	{
		return new DicomDirTabListener(this);
	}
	
	@Override
	public void registerKeyListener(final KeyBinder r)
	{
	}
}
