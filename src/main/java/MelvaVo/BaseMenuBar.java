/*
 * Builds and owns the menu bar of a main frame. The constructor creates a CollapsibleMenuBar and
 * runs a fixed sequence of build steps. Each step creates a JMenu, creates shared items from
 * actions the frame supplies by command string, then calls a hook that subclasses override to
 * place the items. Initial check and radio states come from the session preferences, and
 * updateToolbarLocation and updateEnablement later push preference or session changes back into
 * those items. A debug-only menu of diagnostic actions can be added, and the bar can be collapsed
 * to zero height and restored.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalJMenuAdaptor;

import Viewer.Event.PreferenceChangedEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.DiagnosticsHandler;
import Viewer.Handler.MultiMonitorHandler;
import Viewer.Handler.UserPreferencesDialogHandler;
import Viewer.KeyImage.KeyImageTestAction;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Preferences.SessionPreferences;
import Viewer.Util.Log;
import Viewer.Util.MemoryDiagnostics;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.opencv.OpencvUtils;
import com.syrobex.tools.lib.CodeInstrumenter;
import com.syrobex.tools.lib.TimingInstrumenter;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * Base implementation of a frame's menu bar; subclasses supply
 * the items of the individual menus.
 */
public abstract class BaseMenuBar
{
	/**
	 * Resolved once during class initialization and shared by every instance.
	 */
	private static final String printLabel = Messages.getMessage("MenuBar.Print.MenuItem.label");
	private static final String fileLabel = Messages.getMessage("MenuBar.File.MenuItem.Label");
	private static final String toolbarLabel = Messages.getMessage("MenuBar.ToolbarLocation.MenuItem.Label");
	private static final String viewLabel = Messages.getMessage("MenuBar.View.MenuItem.Label");
	private static final String utilitiesLabel = Messages.getMessage("MenuBar.Utilities.MenuItem.Label");
	private static final String helpLabel = Messages.getMessage("MenuBar.Help.MenuItem.Label");
	//Size of the icons
	public static final int smallIconSize = ActionBuilder.SMALL_ICON_SIZE;

	//Mainframe that this menu is controlling
	protected AbstractMainframe frame;

	/**
	 * Created in the constructor; its public collapsed flag drives getPreferredSize, which
	 * resetMenuBar flips and isMenuBarShown reads.
	 */
	private final CollapsibleMenuBar menuBar;

	protected JMenu fileMenu;
		protected JMenu printMenu;
		protected ScalableMenuItem printSelectedImageAction;
		protected ScalableMenuItem printViewingAreaAction;
        protected ScalableMenuItem toolbarToggleAction;

	protected JMenu viewMenu;
		protected ScalableMenuItem textOverlayAction;

		protected ScalableCheckBoxMenuItem scaleRulerAction;
		protected ScalableCheckBoxMenuItem toolbarToggleAction_;
		protected ScalableCheckBoxMenuItem statusbarToggleAction;
		protected ScalableCheckBoxMenuItem toolbarDuplicationAction;
		protected ScalableCheckBoxMenuItem statusbarDuplicationAction;

		protected JMenu toolbarLocationMenu;
		/**
		 * Holds the four toolbar location actions added in createViewActions.
		 */
		protected final ActionGroup toolbarLocationGroup = new ActionGroup();
		protected JRadioButtonMenuItem northRadioItem;
		protected JRadioButtonMenuItem southRadioItem;
		protected JRadioButtonMenuItem westRadioItem;
		protected JRadioButtonMenuItem eastRadioItem;
		
		private Action componentVisibilityAction;

	protected JMenu utilitiesMenu;
		protected ScalableMenuItem headerInfoAction;
		protected AbstractToolsMenu overlayControl;

	protected JMenu helpMenu;

	/**
	 * Taken from the frame's session before any menu is built, because createViewActions reads it
	 * to seed the initial check and radio states.
	 */
	protected SessionPreferences preferences;

	/**
	 * The frame must already have a session, since its preferences are read here. initialize()
	 * runs overridable build hooks from inside this constructor, so a subclass override executes
	 * before that subclass's own field initializers and constructor body have run.
	 */
	protected BaseMenuBar(AbstractMainframe frame)
	{
		this.frame = frame;
		preferences = this.frame.getSession().getPreferences();

		menuBar = new CollapsibleMenuBar();
		menuBar.setBorder(BorderFactory.createRaisedBevelBorder());

		ResolutionManager.manageFontAndIconSize(menuBar);

		initialize();
	}

	/**
	 * All menus are built before onInitialized runs, so that hook can rely on every field assigned
	 * during building.
	 */
	private void initialize()
	{
		buildMenus();
		onInitialized();
	}

	/**
	 * Order matters: each build step assigns the fields its hook uses. For example, buildViewMenu
	 * creates the view items before addViewItems runs, and headerInfoAction exists before the
	 * Utilities hooks. Overriders should keep this sequence.
	 */
	protected void buildMenus()
	{
		buildFileMenu();

		buildPrintMenu();

		buildViewMenu();
		addViewItems();

		buildUtilitiesMenu();
		addUtilitiesExtras();

		addToolsMenus();

		buildHelpMenu();

	}

	/**
	 * Creates a top-level menu with rollover and the given mnemonic key code, e.g. KeyEvent.VK_F
	 * for File; the true argument is the JMenu tear-off flag.
	 */
	protected static JMenu createMenu(final String label, final int mnemonic)
	{
		JMenu newMenu = new JMenu(label, true);
		newMenu.setRolloverEnabled(true);
		newMenu.setMnemonic(mnemonic);
		return newMenu;
	}

	/**
	 * Returns at once unless debug logging is enabled. The parameter shadows the field of the same
	 * name, so the Debug menu goes into the bar passed in, which need not be this object's bar.
	 */
	protected void addDebugMenu(JMenuBar menuBar)
	{
		if (!Log.isDebugEnabled())
		{
			return;
		}

        final ScalableMenuItem userPreferencesXml = new ScalableMenuItem(
                "USER-PREFERENCES-XML",
    			"Show User Preferences XML",
    			Icons.getIcon("document.png"),
    			KeyEvent.VK_S,
    			new UserPreferencesDialogHandler(frame));

        final ScalableMenuItem userPreferencesEditor = new ScalableMenuItem(
                "USER-PREFERENCES-EDITOR",
    			"Show User Preferences Editor",
    			Icons.getIcon("document.png"),
    			KeyEvent.VK_E,
    			new UserPreferencesDialogHandler(frame));

        final ScalableMenuItem tcToolHandler = new ScalableMenuItem(
                "TC-TOOL",
    			"Java Advanced Imaging Tile Cache Tool...",
    			Icons.getIcon("memory.png"),
    			KeyEvent.VK_T,
    			new DiagnosticsHandler());

        final ScalableMenuItem multimonitorDialogHandler = new ScalableMenuItem(
                "MULTI-MONITOR-UTIL-DIALOG",
    			"Multi-Monitor Utilities...",
    			Icons.getIcon("1monitor.png"),
    			KeyEvent.VK_M,
    			new MultiMonitorHandler());

        final ScalableMenuItem tileDisplayMonitorHandler = new ScalableMenuItem(
                "MEMORY-STATUS",
    			"Syrobex Memory Monitor...",
    			Icons.getIcon("memory.png"),
    			KeyEvent.VK_M,
    			new DiagnosticsHandler());

        final ScalableMenuItem keyImageSeriesHandler = new ScalableMenuItem(
                "Test KeyImageSeries",
                "Run KeyImageSeries test",
                Icons.getIcon("memory.png"),
                KeyEvent.VK_K,
                new KeyImageTestAction(frame));

		// This plain Action is wrapped in a check-box item below; every click creates a fresh
		// FrameRateMonitorAction and passes the event to it.
		final Action fpsHandler = new AbstractAction()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				new FrameRateMonitorAction(frame).executeAction(e);
			}

		};

		fpsHandler.putValue(Action.ACTION_COMMAND_KEY, "Show Fovia Frame Rate");
		fpsHandler.putValue(Action.NAME, "Show Fovia Frame Rate");
		fpsHandler.putValue(Action.SMALL_ICON, Icons.getIcon("film.png"));

		final Action circleHandler = new AbstractAction()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				new AutoRotateHandler(frame).executeAction(e);
			}
		};
		circleHandler.putValue(Action.ACTION_COMMAND_KEY, "Auto circle mouse motion");
		circleHandler.putValue(Action.NAME, "Auto circle mouse motion");
		circleHandler.putValue(Action.SMALL_ICON, Icons.getIcon("media-loop.png"));

		JMenu debugMenu = createMenu("Debug", KeyEvent.VK_D);

		debugMenu.add(userPreferencesXml);
		debugMenu.add(userPreferencesEditor);
		debugMenu.add(tcToolHandler);
		debugMenu.add(multimonitorDialogHandler);
		debugMenu.add(tileDisplayMonitorHandler);
		debugMenu.add(keyImageSeriesHandler);
		debugMenu.add(new ScalableCheckBoxMenuItem(fpsHandler));
		debugMenu.add(new ScalableCheckBoxMenuItem(circleHandler));
		// Clicks the toolbar visibility check box 100 times and repaints the root pane
		// synchronously after each click, so every intermediate layout is actually drawn. With an
		// even count the toolbar ends in the state it started in.
		ActionHandler redrawHandler = new ActionHandler()
		{
			public void handle(final ActionEvent e)
			{
				for (int i=0; i < 100; i++)
				{
					toolbarToggleAction_.doClick();
					frame.getRootPane().paintImmediately(frame.getRootPane().getBounds());
				}
			}
		};
		debugMenu.add(new ScalableMenuItem("Redraw Viewing Area",
				"Redraw Viewing Area 100 times", Icons.getIcon("memory.png"), KeyEvent.VK_D, redrawHandler));
		// Moves the selected series view right, then left, 50 times, i.e. 100 navigations,
		// painting after each move. The selection is read again before every move; a missing
		// viewing area or selection ends the loop. The frame must be a ViewingFrame for the cast
		// to succeed.
		ActionHandler toggleStepsHandler = new ActionHandler()
		{
			public void handle(final ActionEvent e)
			{
				ViewingArea viewingArea = frame.getViewingArea();
				if (viewingArea == null)
				{
					return;
				}
				for (int i=0; i < 50; i++)
				{
					SeriesView view = viewingArea.getSelectedSeriesView();
					if (view == null)
					{
						return;
					}
					((ViewingFrame)frame).getLayoutManager().getLayoutStrategy().navigate(view, LayoutNavigation.RIGHT);
					frame.getRootPane().paintImmediately(frame.getRootPane().getBounds());

					view = viewingArea.getSelectedSeriesView();
					if (view == null)
					{
						return;
					}
					((ViewingFrame)frame).getLayoutManager().getLayoutStrategy().navigate(view, LayoutNavigation.LEFT);
					frame.getRootPane().paintImmediately(frame.getRootPane().getBounds());
				}
			}
		};
		debugMenu.add(new ScalableMenuItem("Toggle Protocol Steps",
				"Toggle Protocol Steps 100 times", Icons.getIcon("memory.png"), KeyEvent.VK_S, toggleStepsHandler));
		
		ActionHandler dumpViewingAreaHandler = new ActionHandler()
		{
			public void handle(final ActionEvent actionEvent)
			{
				frame.getViewingArea().dump(System.err, 0);
			}
		};
		debugMenu.add(new ScalableMenuItem("Dump ViewingArea",
				"Dump ViewingArea", Icons.getIcon("memory.png"), KeyEvent.VK_S, dumpViewingAreaHandler));

		// Both dump handlers read the viewing area and selection at click time, so they need a
		// viewing area and, for this one, a selected series view.
		ActionHandler dumpSeriesViewHandler = new ActionHandler()
		{
			public void handle(final ActionEvent actionEvent)
			{
				frame.getViewingArea().getSelectedSeriesView().printDebugInfo(System.err, 0);
			}
		};
		debugMenu.add(new ScalableMenuItem("Dump SeriesView",
				"Dump SeriesView", Icons.getIcon("memory.png"), KeyEvent.VK_S, dumpSeriesViewHandler));

		// One handler serves the three items below and branches on the event's action command;
		// those items are built with ENABLE, DISABLE and SHOW as their first argument. Any other
		// command does nothing.
		ActionHandler drawTimingHandler = new ActionHandler()
		{
			// Maps each image view to its timing instrumenter. Weak keys let an entry drop out
			// once its view is no longer strongly referenced elsewhere.
			private Map instrumenters = new WeakHashMap();

			public void handle(final ActionEvent actionEvent)
			{
				// The target is the current image view of the selected series at click time. If
				// you enable on one view and then switch views, SHOW prints nothing unless the new
				// view was enabled as well.
				ImageView view = frame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
				if ("ENABLE".equals(actionEvent.getActionCommand()))
				{
					// ENABLE replaces any earlier instrumenter for this view, so statistics
					// gathered before can no longer be reached through SHOW.
					TimingInstrumenter instrumenter = new TimingInstrumenter();
					instrumenters.put(view, instrumenter);
					view.setInstrumenter(instrumenter);
				}
				else if ("DISABLE".equals(actionEvent.getActionCommand()))
				{
					// DISABLE removes the entry and installs CodeInstrumenter.NULL_INSTRUMENTER
					// rather than null.
					instrumenters.remove(view);
					view.setInstrumenter(CodeInstrumenter.NULL_INSTRUMENTER);
				}
				else if ("SHOW".equals(actionEvent.getActionCommand()))
				{
					// Prints only when this view was enabled and has not been disabled since.
					TimingInstrumenter instrumenter = (TimingInstrumenter)instrumenters.get(view);
					if (instrumenter != null)
					{
						System.out.println(view + ".draw() " + instrumenter.getStatistics());
					}
				}
			}
		};
		debugMenu.add(new ScalableMenuItem("ENABLE",
				"Enable ImageView.draw() instrumentation", Icons.getIcon("memory.png"), KeyEvent.VK_S, drawTimingHandler));
		debugMenu.add(new ScalableMenuItem("DISABLE",
				"Disable ImageView.draw() instrumentation", Icons.getIcon("memory.png"), KeyEvent.VK_S, drawTimingHandler));
		debugMenu.add(new ScalableMenuItem("SHOW",
				"Show ImageView.draw() statistics", Icons.getIcon("memory.png"), KeyEvent.VK_S, drawTimingHandler));

		ActionHandler dumpSeriesReferencesHandler = new ActionHandler()
		{
			public void handle(final ActionEvent actionEvent)
			{
				// Covers the whole session, independent of the current selection.
				MemoryDiagnostics.dumpSession(frame.getSession());
			}
		};
		debugMenu.add(new ScalableMenuItem("Dump Series Reference Counts",
				"Dump Series Reference Counts", Icons.getIcon("memory.png"), KeyEvent.VK_S, dumpSeriesReferencesHandler));

		// Items appended after this line still appear, because the menu already added to the bar
		// is the same object.
		menuBar.add(debugMenu);

		// The label is computed when the action is built and recomputed after each toggle, so it
		// always names the orientation just set.
		debugMenu.add(new AbstractAction(orientationLabel())
		{
			public void actionPerformed(ActionEvent e)
			{
				// Reads the session's orientation but writes the preference. VENTRAL becomes
				// DORSAL, and any other value, including null, becomes VENTRAL. The change is then
				// announced through a PreferenceChangedEvent fired on the frame.
				final AnatomicalOrientation oldOrientation = frame.getSession().getOrientation();
				final AnatomicalOrientation newOrientation = (oldOrientation == AnatomicalOrientation.VENTRAL)
						? AnatomicalOrientation.DORSAL
						: AnatomicalOrientation.VENTRAL;
				frame.getSession().getPreferences().setOrientation(newOrientation);
				frame.fireEvent(new PreferenceChangedEvent(frame.getSession().getPreferences()));
				putValue(NAME, orientationLabel());
			}
		});

		// Runs triggerOutOfMemory, which fills the heap before collecting. Deferring it with
		// invokeLater lets the menu close first, since the event thread is then busy for the whole
		// run.
		debugMenu.add(new AbstractAction("Force GC")
		{
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // runs after the current event has been handled
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        triggerOutOfMemory();
                    }

                });

            }
		});
		
		debugMenu.add(new AbstractAction("Dump Opencv Mat count")
		{
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                OpencvUtils.dumpOpencvMatCount();
            }
		});
	}

	/**
	 * Formats the preference's orientation label into the message, giving "Toggle Orientation
	 * (currently X)" where X is that label.
	 */
	private String orientationLabel()
	{
		return MessageFormat.format("Toggle Orientation (currently {0})", frame.getSession().getPreferences().getOrientationLabel());
	}


	/**
	 * buildHelpExtras runs before addHelpItems, in the same order buildFileMenu uses for the File
	 * menu.
	 */
	protected void buildHelpMenu()
	{
		helpMenu = createMenu(helpLabel, KeyEvent.VK_H);

		buildHelpExtras();
		addHelpItems();
	}

    protected void buildHelpExtras()
    {
    	// Do nothing by default
    }

	/**
	 * Called once all menus have been built.
	 *
	 * This method must be overriden to be used
	 */
	protected abstract void onInitialized();

	/**
	 * This method must be overriden to be used
	 */
	protected abstract void addFileItems();

	/**
	 * This method must be overriden to be used
	 */
	protected abstract void addPrintItems();

	/**
	 * This method must be overriden to be used
	 */
	protected abstract void addUtilitiesItems();

	/**
	 * This method must be overriden to be used
	 */
	protected abstract void addHelpItems();

	protected abstract void addViewItems();

	protected abstract void addToolsMenus();

	protected abstract void addUtilitiesExtras();

	/**
	 * View menu order: text overlay, feature items for VIEW_MENU_TOP, the viewer session handler's
	 * item, the five check boxes, a separator, any VIEW_MENU_BOTTOM feature items with their own
	 * separator, then the toolbar location submenu. createViewActions must have run first.
	 */
	protected void populateViewMenu()
	{
		viewMenu.add(textOverlayAction);

		extendMenu(FeatureMenuType.VIEW_MENU_TOP, viewMenu);
		viewMenu.add(frame.getViewerSession().getHandler().getMenuItem());

		viewMenu.add(scaleRulerAction);
		viewMenu.add(toolbarToggleAction_);
		viewMenu.add(toolbarDuplicationAction);
		viewMenu.add(statusbarToggleAction);
		viewMenu.add(statusbarDuplicationAction);
		viewMenu.addSeparator();
		addViewSeparator();
		viewMenu.add(toolbarLocationMenu);
	}

	/**
	 * Applies the new enabled states, then repaints the bar so they are drawn at once.
	 */
	public void setMenuEnabled(boolean enabled)
	{
		updateEnablement(enabled);
		menuBar.repaint();
	}

	/**
	 * This method MAY be overriden
	 */
	protected void updateEnablement(boolean enabled)
	{
		textOverlayAction.setEnabled(enabled);
		scaleRulerAction.setEnabled(enabled);
		headerInfoAction.setEnabled(enabled);
		overlayControl.setEnabled(enabled);

		boolean overlaysEnabled = enabled && frame.getViewerSession().hasCursorAnnotation();
		overlayControl.setItemsEnabled(overlaysEnabled);

		frame.enableComponents(enabled);
	}

	/**
	 * headerInfoAction is created before addUtilitiesItems so the subclass can place it.
	 */
	protected void buildUtilitiesMenu()
	{
		utilitiesMenu = createMenu(utilitiesLabel, KeyEvent.VK_U);

    	createHeaderInfoAction();

        addUtilitiesItems();
	}

    /**
     * Overridable, but updateEnablement calls setEnabled on the result, so an override must still
     * assign a non-null item.
     */
    protected void createHeaderInfoAction()
    {
    	headerInfoAction = new ScalableMenuItem(frame.createAction("HEADER-INFO"));
    }

	protected void buildViewMenu()
	{
		viewMenu = createMenu(viewLabel, KeyEvent.VK_V);

		createViewActions();

		populateViewMenu();
	}

    /**
     * Each check item's SELECTED_KEY is seeded from the preferences before the item wraps the
     * action, so items open in the saved state. The toolbar location submenu is enabled only while
     * the toolbar is visible.
     */
    protected void createViewActions()
    {
        textOverlayAction = new ScalableMenuItem(frame.createAction("TEXT-OVERLAY"));

		Action scaleRuler = frame.createAction("SCALE-RULER-TOGGLE");
		scaleRuler.putValue(Action.SELECTED_KEY, (preferences.isScaleRulerVisible()));
		scaleRulerAction = new ScalableCheckBoxMenuItem(scaleRuler);

		Action actionToolbar = frame.createAction("TOOLBAR-TOGGLE");
		actionToolbar.putValue(Action.SELECTED_KEY, (preferences.isToolbarVisible()));
		toolbarToggleAction_ = new ScalableCheckBoxMenuItem(actionToolbar);

		Action toolbarDuplication = frame.createAction("TOOLBAR-DUPLICATION");
		toolbarDuplication.putValue(Action.SELECTED_KEY, (preferences.isToolbarDuplicationEnabled()));
		toolbarDuplicationAction = new ScalableCheckBoxMenuItem(toolbarDuplication);

		Action actionStatusbar = frame.createAction("STATUSBAR-TOGGLE");
		actionStatusbar.putValue(Action.SELECTED_KEY, (preferences.isStatusbarVisible()));
		statusbarToggleAction = new ScalableCheckBoxMenuItem(actionStatusbar);

		Action statusbarDuplication = frame.createAction("STATUSBAR-DUPLICATION");
		statusbarDuplication.putValue(Action.SELECTED_KEY, (preferences.isStatusbarDuplicationEnabled()));
		statusbarDuplicationAction = new ScalableCheckBoxMenuItem(statusbarDuplication);

		toolbarLocationMenu = new JMenu(toolbarLabel, true);
		toolbarLocationMenu.setIcon(Icons.getIcon("toolbar-16.png"));
		toolbarLocationMenu.setEnabled(preferences.isToolbarVisible());
		Action actionNorth = frame.createAction("TOOLBAR-NORTH");
		Action actionSouth = frame.createAction("TOOLBAR-SOUTH");
		Action actionWest = frame.createAction("TOOLBAR-WEST");
		Action actionEast = frame.createAction("TOOLBAR-EAST");
		// Each radio action is selected by an exact, case-sensitive match with the stored
		// location. A null or unknown location leaves all four unselected, and it cannot throw
		// here because equals is called on the constant.
		String currentLoc = preferences.getToolbarLocation();
		actionNorth.putValue(Action.SELECTED_KEY, ("NORTH".equals(currentLoc)));
		actionSouth.putValue(Action.SELECTED_KEY, ("SOUTH".equals(currentLoc)));
		actionWest.putValue(Action.SELECTED_KEY, ("WEST".equals(currentLoc)));
		actionEast.putValue(Action.SELECTED_KEY, ("EAST".equals(currentLoc)));
		toolbarLocationGroup.add(actionNorth);
		toolbarLocationGroup.add(actionSouth);
		toolbarLocationGroup.add(actionWest);
		toolbarLocationGroup.add(actionEast);
		northRadioItem = new ScalableRadioButtonMenuItem(actionNorth);
		southRadioItem = new ScalableRadioButtonMenuItem(actionSouth);
		westRadioItem = new ScalableRadioButtonMenuItem(actionWest);
		eastRadioItem = new ScalableRadioButtonMenuItem(actionEast);
		toolbarLocationMenu.add(northRadioItem);
		toolbarLocationMenu.add(southRadioItem);
		toolbarLocationMenu.add(westRadioItem);
		toolbarLocationMenu.add(eastRadioItem);

		componentVisibilityAction = frame.createAction("TOGGLE-COMPONENT-VISIBILITY");
    }

	protected void buildFileMenu()
	{
		fileMenu = createMenu(fileLabel, KeyEvent.VK_F);

		buildFileExtras();

		addFileItems();
	}

	protected void buildPrintMenu()
	{
		printMenu = createMenu(printLabel, KeyEvent.VK_N);

		createPrintActions();

		addPrintItems();
	}

    /**
     * Both print items exist before addPrintItems runs, so the subclass can place them.
     */
    protected void createPrintActions()
    {
    	printSelectedImageAction = new ScalableMenuItem(frame.createAction("PRINT-SELECTED-IMAGE"));
    	printViewingAreaAction = new ScalableMenuItem(frame.createAction("PRINT-VIEWING-AREA"));
    }

    protected void buildFileExtras()
    {
    	// Do nothing by default
    }

	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	/**
	 * Only the location submenu and the duplication item follow the flag; the visibility check box
	 * itself stays enabled.
	 */
	public void setToolbarMenusEnabled(boolean enabled)
	{
		toolbarLocationMenu.setEnabled(enabled);
		toolbarDuplicationAction.setEnabled(enabled);
	}

	public void setStatusbarMenusEnabled(boolean enabled)
	{
		statusbarDuplicationAction.setEnabled(enabled);
	}

	/**
	 * Brings the menu back in line with the preferences after a change made elsewhere. An
	 * unrecognized location leaves the radio selection unchanged. Here equals is called on
	 * getToolbarLocation's result, so that result must be non-null.
	 */
	public void updateToolbarLocation()
    {
        SessionPreferences prefs = frame.getSession().getPreferences();
		if (prefs.getToolbarLocation().equals("NORTH"))
		{
			northRadioItem.setSelected(true);
		}
		else if (prefs.getToolbarLocation().equals("SOUTH"))
		{
			southRadioItem.setSelected(true);
		}
		else if (prefs.getToolbarLocation().equals("WEST"))
		{
			westRadioItem.setSelected(true);
		}
		else if (prefs.getToolbarLocation().equals("EAST"))
		{
			eastRadioItem.setSelected(true);
		}
		toolbarToggleAction_.setSelected(prefs.isToolbarVisible());
		toolbarLocationMenu.setEnabled(prefs.isToolbarVisible());
		statusbarToggleAction.setSelected(prefs.isStatusbarVisible());
    }

	/**
	 * Asks the frame to add the feature items of menuType to parentMenu through an adaptor;
	 * addViewSeparator uses the boolean result to decide on a separator.
	 */
	protected final boolean extendMenu(MenuType menuType, JMenu parentMenu)
	{
		return frame.extendMenu(menuType, new MinimalJMenuAdaptor(parentMenu));
	}

	/**
	 * Same as extendMenu, but passes true as the frame's third extendMenu argument.
	 */
	protected final boolean extendMenuAlways(MenuType menuType, JMenu parentMenu)
	{
		return frame.extendMenu(menuType, new MinimalJMenuAdaptor(parentMenu), true);
	}

	protected final void addViewSeparator()
	{
		if (extendMenu(FeatureMenuType.VIEW_MENU_BOTTOM, viewMenu))
		{
			viewMenu.addSeparator();
		}
	}

    public void setOverlayVisible(boolean show)
    {
    	overlayControl.setItemsEnabled(show);
    }

    /**
     * Flips the collapsed state; revalidate makes the layout ask for the preferred size again,
     * which is zero while collapsed. Two calls restore the bar.
     */
    public void resetMenuBar()
    {
    	menuBar.toggleCollapsed();
		menuBar.revalidate();
    }

	/**
	 * True until resetMenuBar has been called an odd number of times.
	 */
	public boolean isMenuBarShown()
	{
		return !menuBar.collapsed;
	}
	
	/**
	 * Allocates 1 MiB arrays until the heap runs out, catches the OutOfMemoryError, then collects.
	 * The first collection runs while the list still holds every array, so memory is freed only
	 * after bytes.clear() and the second collection.
	 */
	static void triggerOutOfMemory()
	{
		List<byte[]> bytes = Lists.newArrayList();
		try
		{
			DebugUtilities.printTrace("Attempting to get an OutOfMemoryError.");
			while (true)
			{
				System.out.print(".");
				// 1024 * 1024 bytes per entry, with a dot printed for each; a 512 MiB heap, for
				// example, fails after a little under 512 iterations.
				bytes.add(new byte[1024 * 1024]);
			}
		}
		catch (OutOfMemoryError e)
		{
			System.out.println("OutOfMemoryError!");
		}
		finally
		{
			runGcRepeatedly();
			DebugUtilities.printTrace("Freeing memory.");
			bytes.clear();
			runGcRepeatedly();
			DebugUtilities.printTrace("Done. Your memory should be clean now.");

		}

	}

	
	private static void runGcRepeatedly()
	{
		//note: System.gc() is only a request to garbage collect,
		//      so it is called several times in a row.
		DebugUtilities.printTrace("Running the GC explicitly");
		// Fifteen requests in a row, each printing a dot, then a newline.
		for (int i = 0; i < 15; i++)
		{
			System.gc();
			System.out.print(".");
		}
		System.out.println();
	}
}
