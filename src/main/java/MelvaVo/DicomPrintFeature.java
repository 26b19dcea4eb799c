/*
 * Adds DICOM film printing to the viewer as a Feature. For each session it registers four print
 * actions in the action registry and creates a DicomPrintSessionState. For each main frame it
 * picks a FrameExtender by the frame's type. All labels and titles are localized once, when the
 * class loads.
 */
package MelvaVo;

import Viewer.DicomPrint.DicomPrintStrings;
import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.DicomPrint.Composer.PrintComposerFrameExtender;
import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class DicomPrintFeature
extends Feature
{
	/**
	 * These are resolved through DicomPrintStrings during class initialization, so they keep
	 * whatever localize returned at that moment.
	 */
	public static final String PRINT_FILM_COMPOSER_TITLE = DicomPrintStrings.localize("DicomPrintFeature.PrintFilm." +
												"Composer.Frame.Title");
	public static final String FILM_PRINTER_EDITOR_TITLE = DicomPrintStrings.localize("DicomPrintFeature.FilmPrinterSettings." +
												"Editor.Frame.Title");
	public static final String FILM_PRINTER_SETTINGS_LABEL = DicomPrintStrings.localize("DicomPrintFeature." +
									"FilmPrinterSettings.Menu.Label");
	public static final String FILM_PROTOCOL_SETTINGS_LABEL = DicomPrintStrings.localize("DicomPrintFeature." +
									"FilmPrintProtocolSettings.Menu.Label");

	private static final String ADD_IMAGE_LABEL = DicomPrintStrings.localize("DicomPrintFeature.AddImage." +
									"MenuItem.Label");


	private static final String ADD_SERIES_LABEL = DicomPrintStrings.localize("DicomPrintFeature.AddSeriesToFilm." +
									"MenuItem.Label");
	private static final String SHOW_COMPOSER_LABEL = DicomPrintStrings.localize("DicomPrintFeature." +
									"ShowPrintComposer.Label");
	/**
	 * Action ids that other code in the package can use; the composer, series and printer-settings
	 * descriptors below are built on these same strings.
	 */
	static final String SHOW_PRINT_COMPOSER_ACTION = "SHOW-PRINT-COMPOSER";
	static final String PRINT_SERIES_ACTION = "PRINT-SERIES";
	static final String PRINTER_SETTINGS_ACTION = "PRINTER-SETTINGS";

	/**
	 * The add-image and show-composer actions carry shortcut sequences (Shift+Space and Ctrl+P)
	 * and pass 0 where the series and settings actions pass VK_S and VK_R.
	 */
	private static final ActionDescriptor PRINT_TO_FILM_DESCRIPTOR =
	    new ActionDescriptor("PRINT-TO-FILM", ADD_IMAGE_LABEL, Icons.getIcon("add-and-show-print-composer.png"),
	                                 ADD_IMAGE_LABEL, 0, false,
	                                 ShortcutKeysSequence.create(KeyEvent.VK_SHIFT, KeyEvent.VK_SPACE));


	private static final ActionDescriptor SHOW_COMPOSER_DESCRIPTOR =
	    new ActionDescriptor(SHOW_PRINT_COMPOSER_ACTION, SHOW_COMPOSER_LABEL, Icons.getIcon("print-composer.png"),
	                                 SHOW_COMPOSER_LABEL, 0, false,
	                                 ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_P));
	
	private static final ActionDescriptor PRINT_SERIES_DESCRIPTOR =
	    new ActionDescriptor(PRINT_SERIES_ACTION, ADD_SERIES_LABEL, Icons.getIcon("add-films.png"), 
	                                 ADD_SERIES_LABEL, KeyEvent.VK_S, false);

	private static final ActionDescriptor PRINTER_SETTINGS_DESCRIPTOR =
	    new ActionDescriptor(PRINTER_SETTINGS_ACTION, FILM_PRINTER_SETTINGS_LABEL,
	                                Icons.getIcon("dicom-printer-settings.png"), 
	                                FILM_PRINTER_SETTINGS_LABEL, KeyEvent.VK_R, false);                                                                                                  

	@Override
	public String getName()
	{
		// The name is localized on every call, unlike the static labels.
		return DicomPrintStrings.localize("DicomPrintFeature.DicomPrint.Feature.Name");
	}

	@Override
	public boolean requiresPacs()
	{
		return false;
	}

	/**
	 * Checks ViewingFrame, then PrintComposerFrame, then SearchFrame, so a frame matching more
	 * than one gets the first match; any other frame gets null.
	 */
	@Override
	public FrameExtender createFrameExtender(final AbstractMainFrame frame)
	{
		if (frame instanceof ViewingFrame)
		{
			return new PrintComposerExtender((ViewingFrame) frame, this);
		}
		if (frame instanceof PrintComposerFrame)
		{
			return new PrintComposerFrameExtender(((PrintComposerFrame) frame));
		}
		if (frame instanceof SearchFrame)
		{
			return new PrintToFilmFrameExtender(frame, this);
		}
		return null;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(final ViewerSession session)
	{
		// All four descriptors are registered under the print category every time a session state
		// is created, before the state object exists.
		session.getActionRegistry().registerDescriptor(PRINT_SERIES_DESCRIPTOR, ActionCategories.print);
		session.getActionRegistry().registerDescriptor(PRINT_TO_FILM_DESCRIPTOR, ActionCategories.print);
		session.getActionRegistry().registerDescriptor(SHOW_COMPOSER_DESCRIPTOR, ActionCategories.print);
		session.getActionRegistry().registerDescriptor(PRINTER_SETTINGS_DESCRIPTOR, ActionCategories.print);
		return new DicomPrintSessionState(session);
	}

	public static FeatureSessionState getSessionState(final ViewerSession session)
	{
		// Looks the state up by the DicomPrintSessionState class but returns it as the wider
		// FeatureSessionState type.
		return session.getState(DicomPrintSessionState.class);
	}
}
