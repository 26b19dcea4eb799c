package Viewer.DicomPrint.Composer;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.DicomPrintFeature;
import MelvaVo.Icons;
import MelvaVo.KeyBinder;
import MelvaVo.ToolbarToggleButton;
import MelvaVo.ToolBarActionDropDownButton;

import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.Feature.AbstractActionFrameExtender;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeToolBar;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import Viewer.Feature.ToolBarCategory;
public class PrintComposerFrameExtender extends AbstractActionFrameExtender
{
	/**
	 * Action name for the "print images" action.
	 */
	static final String PRINT_IMAGES_ACTION_NAME = "PRINT-IMAGES";
	
	/**
	 * Action name for the "remove selected tab" action.
	 */
	static final String REMOVE_SELECTED_TAB_ACTION_NAME = "REMOVE-SELECTED-TAB";

	/**
	 * {@link Action} name for toggling the protocol editor.
	 */
	static final String SHOW_SETTINGS_ACTION_NAME = "SHOW-SETTINGS";
	
	/**
	 * Action name for running the selected printer's editor.
	 */
	static final String SHOW_PRINTER_EDITOR_ACTION_NAME = "SHOW-PRINTER-EDITOR"; 

	/**
	 * Tooltip for the "remove selected tab" action.
	 * @see #REMOVE_SELECTED_TAB_ACTION_NAME
	 */
	private final String removeSelectedTabTooltip = DicomPrintStrings
		.localize("PrintComposerFrameExtender.RemoveSelectedFilm.Tooltip"); //$NON-NLS-1$

	/**
	 * The print composer frame this extender belongs to.
	 */
	PrintComposerFrame frame;
	
	/**
	 * Handles the receiver's actions.
	 */
	PrintComposerActionHandler actionHandler = new PrintComposerActionHandler();
	
	
	Action printerEditorAction;

	Action showSettingsAction;

	Action removeSelectedTabAction;

	Action imageLayoutAction;

	private Action protocolDropDownAction;

	private Action filmSizeDropDownAction;
	
	Action portraitAction;
	
	Action landscapeAction;

	private Action grayscaleAction;

	private Action colourAction;
	
	private ProtocolPopupMenuProvider protocolPopupMenuProvider;
	private FilmSizePopupMenuProvider filmSizePopupMenuProvider;

	
	private KeyListener keyListener = new PrintComposerKeyListener(this);
	
	
	/**
	 * Wires the composer's actions and state listener to the given frame; it must already have a
	 * session and state.
	 */
	public PrintComposerFrameExtender(PrintComposerFrame frame)
	{
		super(frame.getSession());
		this.frame = frame;
		// Runs after the field initialisers, so the action handler and key listener exist before
		// any action is built.
		initActions();
	}

	/**
	 * Inits actions for tool bar. See superclass method documentation.
	 */
	@Override
	protected void initActions()
	{
		// Superclass actions come first; the menu and toolbar code below uses them next to the
		// composer's own actions.
		super.initActions();
		
		createActions();
		// Registered only after createActions, so updateEnabledStates never finds an action still
		// unset.
		addCurrentPrinterConfigurationListener();
		// Only the settings action is registered on the frame itself; the rest are reached through
		// menus and toolbars.
		frame.addAction(showSettingsAction);
	}

	private void addCurrentPrinterConfigurationListener() {
		frame.getComposerState().getComposerModel().addPropertyChangeListener(PrintComposerModel.CurrentPrinterConfiguration,
																	  new CurrentPrinterConfigurationListener(this));
	}
	
	/**
	 * Creates the toolbar actions that are not taken care of by
	 * {@link AbstractActionFrameExtender#initActions()}.
	 */
	private void createActions()
	{
		// The tooltip string doubles as the menu text.
		removeSelectedTabAction = ActionBuilder.createMenuItemAndToolBarAction(
			REMOVE_SELECTED_TAB_ACTION_NAME, removeSelectedTabTooltip,
			removeSelectedTabTooltip, getRemoveSelectedTabIcon(), null, null,
			false, getActionHandler());

		this.showSettingsAction = ActionBuilder.createMenuItemAndToolBarAction(
			SHOW_SETTINGS_ACTION_NAME, DicomPrintFeature.FILM_PROTOCOL_SETTINGS_LABEL,
			DicomPrintFeature.FILM_PROTOCOL_SETTINGS_LABEL, Icons.getIcon("print-protocol-editor.png"),
			null, null, false, getActionHandler());

		printerEditorAction = ActionBuilder.createMenuItemAction(
			SHOW_PRINTER_EDITOR_ACTION_NAME, DicomPrintFeature.FILM_PRINTER_SETTINGS_LABEL,
			Icons.getIcon("choose-dicom-printer.png"), null, null, null,
			getActionHandler());
		
		// Empty label: the action shows as an icon with a tooltip only.
		imageLayoutAction = ActionBuilder.createMenuItemAndToolBarAction("IMAGE-LAYOUT", "",
		        DicomPrintStrings.localize("PrintComposerFrameExtender.LayOutImagesInFilm.Tooltip"), Icons
		            .getIcon("series-layout.png"), null, null, false, getActionHandler());
		
		protocolDropDownAction = ActionBuilder
		        .createToolBarDropDownAction(
		            DicomPrintStrings.localize("PrintComposerFrameExtender.ChooseProtocol.Tooltip"),
		            Icons.getIcon("choose-print-protocol.png"));
		// The provider is asked for its menu only when a drop-down button is built, not here.
		protocolPopupMenuProvider = new ProtocolPopupMenuProvider(this);
		
		filmSizeDropDownAction = ActionBuilder
				        .createToolBarDropDownAction(
				            DicomPrintStrings.localize("PrintComposerFrameExtender.ChooseFilmSize.Tooltip"),
				            Icons.getIcon("choose-film-size.png"));
		filmSizePopupMenuProvider = new FilmSizePopupMenuProvider(this);
		
		createFilmOrientationActions();
		createColourPrintActions();
	}

	/**
	 * A new drop-down button is built on every call, each tied to the session's print state.
	 */
	private JComponent createProtocolButton() {
		return new ToolBarActionDropDownButton(protocolDropDownAction, protocolPopupMenuProvider
		        .getPopupMenu(), getSession().getPreferences());
	}
	private JComponent createFilmSizeButton() {
		return new ToolBarActionDropDownButton(filmSizeDropDownAction, filmSizePopupMenuProvider
		        .getPopupMenu(), getSession().getPreferences());
	}

	/**
	 * Both orientation actions share one ActionGroup; their name "not used" is shared too, so they
	 * are told apart by object, not by name.
	 */
	private void createFilmOrientationActions() {
		portraitAction = ActionBuilder.createMenuItemAndToolBarAction("not used", //$NON-NLS-1$
		        "", //$NON-NLS-1$
		        DicomPrintStrings.localize("PrintComposerFrameExtender.FilmOrientationPortrait.Tooltip"), //$NON-NLS-1$
		        Icons.getIcon("film-orientation-portrait.png"), null, null, false, getActionHandler()); //$NON-NLS-1$
		landscapeAction = ActionBuilder.createMenuItemAndToolBarAction("not used", //$NON-NLS-1$
		        "", //$NON-NLS-1$
		        DicomPrintStrings.localize("PrintComposerFrameExtender.FilmOrientationLandscape.Tooltip"), //$NON-NLS-1$
		        Icons.getIcon("film-orientation-landscape.png"), null, null, false, getActionHandler()); //$NON-NLS-1$
		ActionGroup group = new ActionGroup();
		group.add(portraitAction);
		group.add(landscapeAction);
	}
	
	/**
	 * Ties each button to one value of the working protocol's FilmOrientation attribute. Used for
	 * both toolbar buttons and popup menu items, so it stays package-visible.
	 */
	final void bindFilmOrientationButtons(AbstractButton portraitButton, AbstractButton landscapeButton) {
		PrintComposerFrameState state = frame.getComposerState();
		DataModelComponentFactory factory = new DataModelComponentFactory();
		factory.bindButton(portraitButton,
						   state.getWorkingProtocol(),
						   DicomAttribute.FilmOrientation,
						   "PORTRAIT");
		factory.bindButton(landscapeButton,
						   state.getWorkingProtocol(),
						   DicomAttribute.FilmOrientation,
						   "LANDSCAPE");
	}

	/**
	 * Same pattern as orientation, with the boolean ColourPrint property: false for grayscale,
	 * true for colour.
	 */
	private void bindColourPrintButtons(AbstractButton grayscaleButton, AbstractButton colourButton) {
		PrintComposerFrameState state = frame.getComposerState();
		DataModelComponentFactory factory = new DataModelComponentFactory();
		factory.bindButton(grayscaleButton,
						   state.getWorkingProtocol(),
						   PrintProtocol.ColourPrint,
						   false);
		factory.bindButton(colourButton,
						   state.getWorkingProtocol(),
						   PrintProtocol.ColourPrint,
						   true);
	}
	
	private void createColourPrintActions() {
		grayscaleAction = ActionBuilder.createMenuItemAndToolBarAction("not used", //$NON-NLS-1$
		        "", //$NON-NLS-1$
		        DicomPrintStrings.localize("PrintComposerFrameExtender.PrintGrayscale.Tooltip"), //$NON-NLS-1$
		        Icons.getIcon("print-greyscale.png"), null, null, false, getActionHandler()); //$NON-NLS-1$
		colourAction = ActionBuilder.createMenuItemAndToolBarAction("not used", //$NON-NLS-1$
		        "", //$NON-NLS-1$
		        DicomPrintStrings.localize("PrintComposerFrameExtender.PrintColor.Tooltip"), //$NON-NLS-1$
		        Icons.getIcon("print-colour.png"), null, null, false, getActionHandler()); //$NON-NLS-1$
		ActionGroup group = new ActionGroup();
		group.add(colourAction);
		group.add(grayscaleAction);
	}
	
	@Override
	public void enableComponents(boolean enable)
	{
		super.enableComponents(enable);
		// removeSelectedTabAction follows the flag directly.
		removeSelectedTabAction.setEnabled(enable);

		// Layout, orientation and film-size actions take their state from the printer
		// configuration here, and stay disabled while the flag is false.
		updateEnabledStates();
		if (!enable) {
			imageLayoutAction.setEnabled(false);
			portraitAction.setEnabled(false);
			landscapeAction.setEnabled(false);
			filmSizeDropDownAction.setEnabled(false);
		}
	}

	/**
	 * Adds the remove image actions to the Mainframe menu. See superclass
	 * method documentation for more information.
	 */
	@Override
	public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu)
	{
		// Menu types 3 and 4 are handled here; returning false for any other type tells the caller
		// nothing was added.
		if (menuType == FeatureMenuType.MENU_TYPE_3)
		{
			menu.add(createMenuItem(secondAction));
			menu.add(createMenuItem(printerEditorAction));
			menu.add(createMenuItem(showSettingsAction));
			menu.addSeparator();
			return true;
		}
		else if (menuType == FeatureMenuType.MENU_TYPE_4)
		{
			menu.add(createMenuItem(thirdAction));
			menu.add(createMenuItem(removeSelectedTabAction));
			menu.add(createMenuItem(fourthAction));
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Adds the composer's actions to the Mainframe toolbar for the PACS,
	 * LAYOUT and PRINTING categories.
	 * <p>
	 * See superclass method documentation for more information.
	 */
	@Override
	public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar)
	{
		// Each call builds fresh buttons, so binding happens per toolbar and never reuses an
		// earlier button.
		switch (category)
		{
		case PACS:
			toolBar.add(createButton(firstAction));
			toolBar.addSeparator();
			toolBar.add(createButton(thirdAction));
			toolBar.add(createButton(removeSelectedTabAction));
			toolBar.add(createButton(fourthAction));
			toolBar.addSeparator();
			return true;

		case LAYOUT:
		    toolBar.add(createButton(imageLayoutAction));
		    ToolbarToggleButton portraitButton = createToggleButton(portraitAction);
		    ToolbarToggleButton landscapeButton = createToggleButton(landscapeAction);
		    // Bound before being added, so the buttons show the protocol's orientation as soon as
		    // they appear.
		    bindFilmOrientationButtons(portraitButton, landscapeButton);
		    toolBar.add(portraitButton);
		    toolBar.add(landscapeButton);
		    toolBar.add(createFilmSizeButton());
		    toolBar.add(createProtocolButton());
			toolBar.add(createToggleButton(showSettingsAction));
		    return true;
		    
		case PRINTING:
		    toolBar.addSeparator();
		    final ToolbarToggleButton grayscaleButton = createToggleButton(grayscaleAction);
		    final ToolbarToggleButton colourButton = createToggleButton(colourAction);
		    bindColourPrintButtons(grayscaleButton, colourButton);
		    toolBar.add(grayscaleButton);
		    toolBar.add(colourButton);
		    toolBar.addSeparator();
		    return true;		    
		}
		// Categories other than PACS, LAYOUT and PRINTING are not extended.
		return false;
	}

	/**
	 * Enables each action only when the current printer configuration offers that setting; the
	 * printer configuration must not be null.
	 */
	final void updateEnabledStates() {
		PrinterConfiguration printerConfiguration = frame.getComposerState().getPrinterConfiguration();
		boolean printerHasImageLayoutSettings = printerConfiguration.hasImageLayoutSettings();
		this.imageLayoutAction.setEnabled(printerHasImageLayoutSettings);

		boolean printerHasOrientationSettings = printerConfiguration.hasFilmOrientationSettings();
		portraitAction.setEnabled(printerHasOrientationSettings);
		landscapeAction.setEnabled(printerHasOrientationSettings);

		boolean printerHasFilmImageSizes = printerConfiguration.hasFilmImageSizeSettings();
		// Only the film-size drop-down depends on the printer here; the protocol drop-down is left
		// as it is.
		this.filmSizeDropDownAction.setEnabled(printerHasFilmImageSizes);
	}
	
	/**
	 * Gets the action handler for the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the receiver's action handler
	 * @see #getDefaultText()
	 * @see #getSecondaryText()
	 * @see #initActions()
	 */
	@Override
	protected ActionHandler getActionHandler()
	{
		// The same handler instance serves every action built in createActions and by the
		// superclass.
		return actionHandler;
	}

	/**
	 * Gets the name of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the name/identifier of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getSecondaryText()
	{
		// Action identifier; it must differ from the other action names given to the handler.
		return "REMOVE-ALL-KEY-IMAGES";
	}

	/**
	 * Gets the tooltip of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the tooltip of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getSecondaryTooltip()
	{
		return DicomPrintStrings.localize("PrintComposerFrameExtender.RemoveAllImages.Label"); //$NON-NLS-1$
	}
	
	protected ImageIcon getRemoveSelectedTabIcon() {
		return Icons.getIcon("del-film.png");
	}

	/**
	 * Gets the icon of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the icon of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected ImageIcon getSecondaryIcon()
	{
		return Icons.getIcon("del-all-films.png");
	}

	/**
	 * Gets the name of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the name/identifier of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getPrimaryText()
	{
		// Action identifier; it must differ from the other action names given to the handler.
		return "REMOVE-KEY-IMAGE";
	}

	/**
	 * Gets the tooltip of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the tooltip of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getPrimaryTooltip()
	{
		return DicomPrintStrings.localize("PrintComposerFrameExtender.RemoveImage.Label"); //$NON-NLS-1$
	}

	/**
	 * Gets the icon of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the icon of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected ImageIcon getPrimaryIcon()
	{
		return Icons.getIcon("del-image.png");
	}

	/**
	 * Gets the name of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the name/identifier of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getDefaultText()
	{
		return PRINT_IMAGES_ACTION_NAME;
	}

	/**
	 * Gets the tooltip of one of the receiver's actions. This forms part of
	 * the implementation of {@link #initActions()}.
	 * 
	 * @return the tooltip of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getDefaultTooltip()
	{
		return DicomPrintStrings.localize("PrintComposerFrameExtender.PrintImagesToFilm.Label"); //$NON-NLS-1$
	}

	/**
	 * Gets the icon file name of one of the receiver's actions. This forms
	 * part of the implementation of {@link #initActions()}.
	 * 
	 * @return the icon file name of one of the receiver's actions
	 * @see #getActionHandler()
	 * @see #initActions()
	 */
	@Override
	protected String getDefaultIconName()
	{
		return "send-to-dicom-printer.png";
	}

	/**
	 * Binds Ctrl+P to the composer's key listener in the given
	 * {@link KeyBinder}.
	 * <p>
	 * See superclass method documentation for more information.
	 */
	@Override
	public void registerKeyListener(KeyBinder binder)
	{
		// Ctrl+P goes to the composer's key listener, which is made once per extender.
		binder.bind(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK),
					keyListener);
	}
	
	/**
	 * A new control is built on every call.
	 */
	MainframeToolBar createPopupMenuControl() {
		return new PrintComposerPopupMenuControl(this);
	}
}
