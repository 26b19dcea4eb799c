/*
 * Shows a bilingual test-version disclaimer on unsigned development builds and exits the
 * application unless the user picks the agree button. showDisclaimer checks the build flags, gets
 * the combined text from getDisclaimerText, turns its escape sequences into characters and shows
 * an option dialog whose first button is agree.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.BuildInfo;
import MelvaVo.BuildFlags;

import Viewer.Handler.GUIExitHandler;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Component;

import javax.swing.Icon;

import org.apache.commons.lang.StringEscapeUtils;

public class DevelopmentDisclaimerDialog {

	/**
	 * Written at trace level only when the user agrees.
	 */
	private static final String AGREED_LOG_MESSAGE = "The disclaimer about the development version was agreed by the user.";
	/**
	 * Must stay declared above DISCLAIMER_DIALOG_TITLE: its value comes from a method call, so
	 * static fields initialize in the order they are written, and moving it below would put "null"
	 * into the title.
	 */
	public static final String DIALOG_TITLE_PREFIX = MainframeMessages.getMessage("DevelopmentDisclaimer.NotForDiagnosticUse.OptionDialog.Title");

	/**
	 * Holds real newline characters and no backslashes, so unescapeJava leaves this part as it is.
	 */
	private static final String DISCLAIMER_TEXT = "\n"
			+ "By using this test version of MelvaVo, Client acknowledges that this version has not been approved by\n"
			+ "Acme Medical's Quality Assurance team and is intended for testing purposes only.\n" + "\n"
			+ "Client commits to revert to an approved version of MelvaVo and to cease using this test version\n"
			+ "when testing is complete.\n" + "\n"
			+ "Acme Medical will not be held responsible for problems arising from the temporary use of this unapproved test version of\n"
			+ "MelvaVo, which cannot be used for diagnostic purposes.\n" + "\n"
			+ "Client recognizes that using this MelvaVo test version may put the health and safety of patients at risk as this\n"
			+ "MelvaVo test version is not subject to software patching, bug fixing, updating or upgrading, nor subject to Field Safety\n"
			+ "Notices, Medical Device Recalls, or Advisory Notices related to MelvaVo and other modules of IntelePACS.\n";

	/**
	 * Goes between the English and French parts in getDisclaimerText.
	 */
	public static final String SEPARATOR = "\n--------------------------------------------------------------------------------------------------\n\n";
	
	/**
	 * Stored as literal backslash escape sequences, so the text only becomes readable after
	 * unescapeJava runs in showDisclaimer.
	 */
	private static final String FRENCH_DISCLAIMER_TEXT = "En utilisant la pr\\u00E9sente version test d\\u2019MelvaVo, le client reconna\\u00EEt et accepte que cette version n\\u2019a pas \\u00E9t\\u00E9 approuv\\u00E9e par\nl\\u2019\\u00E9quipe d\\u2019assurance qualit\\u00E9 d\\u2019Acme Medical et est fournie pour fins de test seulement.\n"
			+ "\nLe client s\\u2019engage \\u00E0 revenir \\u00E0 une version approuv\\u00E9e d\\u2019MelvaVo et \\u00E0 ne plus utiliser cette version de test \nd\\u00E8s que les tests seront compl\\u00E9t\\u00E9s.\n"
			+ "\nAcme Medical ne sera pas tenue responsable des probl\\u00E8mes g\\u00E9n\\u00E9r\\u00E9s par l\\u2019utilisation temporaire d\\u2019une version test d\\u2019MelvaVo,\n"
			+ "cette version test ne pouvant \\u00EAtre utilis\\u00E9e \\u00E0 des fins diagnostiques.\n"
			+ "\nLe client reconna\\u00EEt que l\\u2019utilisation d\\u2019une version test d\\u2019MelvaVo pourrait mettre en danger la sant\\u00E9 et s\\u00E9curit\\u00E9 des patients,\n"
			+ "car cette version test d\\u2019MelvaVo ne recevra pas les modifications (patch), corrections de bogue (bug fix), mises \\u00E0 jour ou \n"
			+ "mises \\u00E0 niveau, ni n\\u2019est sujette aux avis, rappels d\\u2019instruments m\\u00E9dicaux ou fiches d\\u2019avertissement pour MelvaVo ou \nd\\u2019autres modules d\\u2019IntelePACS.\n";

	/**
	 * Built once at class load by appending the shared prefix to the localized disclaimer title.
	 */
	private static final String DISCLAIMER_DIALOG_TITLE = MainframeMessages.getMessage("DevelopmentDisclaimer.Disclaimer.OptionDialog.Title") + DIALOG_TITLE_PREFIX;
	private static final String AGREE_BUTTON_LABEL = MainframeMessages.getMessage("DevelopmentDisclaimer.Agree.Button.Label");
	private static final String DISAGREE_BUTTON_LABEL = MainframeMessages.getMessage("DevelopmentDisclaimer.Disagree.Button.Label");

	private static final int OPTION_TYPE = 2;

	private static final Icon ICON = null;
	/**
	 * The order matters: showDisclaimer treats result 0 as agreement, so swapping these labels
	 * would make disagreeing keep the application open.
	 */
	private static final Object[] OPTIONS = { AGREE_BUTTON_LABEL, DISAGREE_BUTTON_LABEL };
	/**
	 * The same object as OPTIONS[0], so agree is the default choice.
	 */
	private static final Object DEFAULT_OPTION = AGREE_BUTTON_LABEL;
	private static final int NO_INITIAL_VALUE = -1;

	/**
	 * Displays the disclaimer on development builds unless {@link BuildInfo#isSignedBuild()} holds. If the user disagrees
	 * with the text inside the disclaimer then GUIExitHandler#exitNow() is called to exit the application.
	 * 
	 * @param parent - the {@link Component} parent that used to represent the dialog
	 */
	public static void showDisclaimer(Component parent) {
		// Release builds skip the dialog entirely.
		if (BuildFlags.isDevelopmentBuild() == false) {
			return;
		}
		// A signed development build also skips it, so the dialog appears only when the build is
		// development and unsigned.
		if (BuildInfo.isSignedBuild() == true) {
			return;
		}

		// The unescape runs on the whole combined text; only the French part has escape sequences
		// for it to change.
		int result = MultiMonitorOptionDialog.showOptionDialog(parent, StringEscapeUtils.unescapeJava(getDisclaimerText()),
				DISCLAIMER_DIALOG_TITLE, OPTION_TYPE, NO_INITIAL_VALUE, ICON, OPTIONS, DEFAULT_OPTION);

		// 0 is the index of the agree option
		if (result == 0) {
			Log.trace(AGREED_LOG_MESSAGE);
		} else {
			// Every result other than 0 ends the application immediately.
			GUIExitHandler.exitNow();
		}
	}

	/**
	 * Returns the raw text with escape sequences still in it, not the text the dialog displays.
	 */
	@VisibleForTesting
	static String getDisclaimerText() {
		return DISCLAIMER_TEXT + SEPARATOR + FRENCH_DISCLAIMER_TEXT;
	}
}
