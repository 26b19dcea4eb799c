/*
 * Shows a modal About dialog with two tabs: one lists user, session, system and display details,
 * and the other lists each feature as enabled or disabled. Both tabs sit under a header with the
 * branding logo, the manufacturer details and the build date. The constructor builds the tabs,
 * then the buttons, then sizes, centres and shows the window. Every name/value row added through
 * addRow or addColoredRow is also kept in rows, and copyTableToClipboard turns those rows into
 * aligned plain text.
 */
package MelvaVo;

import DataStructures.Pair;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import UserXml.XmlUser;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureManager;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.build.BuildDate;
import com.syrobex.datamodels.commonidentifiers.IntelePacsUdi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Listens to its own two buttons; ok and cancel both just dispose the dialog.
 */
public class AboutDialog extends EnhancedDialog implements ActionListener
{
	/**
	 * These labels are resolved once, when the class is initialised, not each time a dialog is
	 * built.
	 */
	private static final String FEATURES_TAB_LABEL = Messages.getMessage("AboutDialog.Features.Tab.Label");
	private static final String USER_SYSTEM_TAB_LABEL = Messages.getMessage("AboutDialog.UserAndSystem.Tab.Label");

	/**
	 * Used both for feature state and for the SSL row of the About tab.
	 */
	private static final String ENABLED_LABEL = Messages.getMessage("AboutDialog.Enabled.TableEntry.Label");
	private static final String DISABLED_LABEL = Messages.getMessage("AboutDialog.Disabled.TableEntry.Label");

	// the viewer session
	private ViewerSession session;
	// the corresponding user
	private XmlUser user;

	private JButton closeButton;
	private JButton copyButton;

	// name/value rows, copied to the clipboard on request
	private List rows;

	/**
	 * Features whose name matches one of these exactly get no row in the Features tab, and so no
	 * line in the copied text either.
	 */
	private List<String> skippedFeatureNames;

	private JTabbedPane tabbedPane;

	/**
	 * Creates new form AboutDialog
	 */
	public AboutDialog(Frame parent, ViewerSession session)
	{
		// The true argument makes the dialog modal. The title inserts the product name into the
		// localized pattern.
		super(parent, MessageFormat.format(Messages.getMessage("AboutDialog.About.WindowTitle.Label"), CViewer.getProductName()), true);

		this.session = session;
		// session must be non-null here. The user is read once and supplies the username and name
		// rows.
		this.user = this.session.getUser();
		// Raw list whose elements are String[2] {name, value}, filled in the order the rows are
		// built.
		this.rows = new ArrayList();

		this.skippedFeatureNames = new ArrayList<String>();
		this.skippedFeatureNames.add(new DicomDirFeature().getName());

		JPanel contents = new JPanel(new BorderLayout());
		contents.setBorder(new EmptyBorder(8, 8, 8, 8));
		addTabs(contents);
		addButtons(contents);

		setContentPane(contents);

		// pack sets the preferred size, which the next step trims.
		pack();

		Insets insets = getInsets();
		// The packed width is kept and the height is cut to 65%, at most the screen's. Example: 900
		// packed high with 20 top and 10 bottom insets gives 585 - 30 = 555.
		setSize(getWidth() - insets.left - insets.right,
				Math.min((int) (getHeight() * 0.65), GuiUtilities.getScreenSize().height) - insets.top - insets.bottom);

		GuiUtilities.centerWindowOnParent(parent, this);
		// Because the dialog is modal, this call blocks until ok or cancel disposes the dialog, so
		// the constructor returns only after the dialog has closed.
		setVisible(true);
	}

	private void addTabs(JPanel parent)
	{
		tabbedPane = new JTabbedPane();

		// The About tab is added first, so it is the tab selected on opening, and its rows come
		// before the feature rows in rows and in the copied text.
		addAboutTab(tabbedPane);
		addFeaturesTab(tabbedPane);

		parent.add(tabbedPane, BorderLayout.CENTER);
	}

	private void addFeaturesTab(JTabbedPane tabbedPane)
	{
		JPanel features = new JPanel(new BorderLayout());
		// Each tab gets a header of its own, since a Swing component can sit in only one
		// container.
		features.add(createHeader(), BorderLayout.NORTH);

		JPanel list = new JPanel();
		list.setLayout(new ParagraphLayout(6, 6, 7, 6, 3, 3));
		FeatureManager featureManager = session.getFeatures();

		// getSortedFeatures is static and gives the order; whether each feature is on comes from
		// this session's FeatureManager.
		for (Feature feature : FeatureManager.getSortedFeatures())
		{
			boolean enabled = featureManager.isFeatureEnabled(feature);
			FeatureColorProvider colorProvider = new FeatureColorProvider(enabled);
			// A skipped feature adds neither a visible row nor a clipboard line.
			if (skippedFeatureNames.contains(feature.getName()))
			{
				continue;
			}
			addColoredRow(list, feature.getName(), enabled ? ENABLED_LABEL : DISABLED_LABEL, colorProvider);
		}

		features.add(new JScrollPane(list), BorderLayout.CENTER);

		tabbedPane.addTab(FEATURES_TAB_LABEL, features);
	}

	private void addAboutTab(JTabbedPane tabbedPane)
	{

		JPanel about = new JPanel(new BorderLayout());
		about.add(createHeader(), BorderLayout.NORTH);

		String organization = session.getOrganizationCode();
		String department = session.getSiteInfo();

		JPanel list = new JPanel();
		list.setLayout(new ParagraphLayout(6, 6, 7, 6, 3, 3));
		addRow(list, 
			MessageFormat.format(Messages.getMessage("AboutDialog.IvVersion.Label"), CViewer.getProductName()),
			BuildFlags.getFullVersionWithPlatform());

		// The UDI is built from the product version alone, not from the full version with platform
		// shown in the row above.
		IntelePacsUdi udi = new IntelePacsUdi(BuildFlags.getProductVersion());
		addRow(list, Messages.getMessage("AboutDialog.HibcUdi.Label"), MessageFormat.format("*{0}*", udi));
		addRow(list, Messages.getMessage("AboutDialog.Username.Label"), user.getUsername());
		addRow(list, 
			Messages.getMessage("AboutDialog.Name.Label"), 
			MessageFormat.format("{0} {1}", user.getFirstName(), user.getLastName()));

		// The system rows are placed between the name row and the web-server row.
		addSystemRows(list);

		addRow(list, Messages.getMessage("AboutDialog.WebServer.Label"), session.getWebServer());

		// The organization row needs both values; if either is null, the row is left out.
		if (organization != null && department != null)
		{
			addRow(list, 
				Messages.getMessage("AboutDialog.Organization.Label"), 
				MessageFormat.format("{0} ({1})", organization, department));
		}

		addRow(list, Messages.getMessage("AboutDialog.ProxyHost.Label"), session.getProxyHost());
		addRow(list, Messages.getMessage("AboutDialog.ProxyPort.Label"), String.valueOf(session.getProxyPort()));
		addRow(list, Messages.getMessage("AboutDialog.SSL.Label"), session.isSslEnabled() ? ENABLED_LABEL : DISABLED_LABEL);

		// The sizes are rounded to whole pixels. Because MessageFormat formats Numbers with
		// grouping, a 1920 by 1080 screen shows as "1,920 x 1,080" in an English locale.
		addRow(list, 
			Messages.getMessage("AboutDialog.ScreenSize.Label"), 
			MessageFormat.format("{0} x {1}", 
				Long.valueOf(Math.round(GuiUtilities.getScreenSize().getWidth())),
				Long.valueOf(Math.round(GuiUtilities.getScreenSize().getHeight()))));

		// Integer.toString adds no grouping separators, unlike the screen-size row.
		addRow(list, Messages.getMessage("AboutDialog.DisplayDevices.Label"), new Integer(GuiUtilities.getNumberOfDevices()).toString());
		addRow(list, Messages.getMessage("AboutDialog.NumberOfMonitors.Label"), new Integer(GuiUtilities.getNumberOfMonitors()).toString());

		about.add(BorderLayout.CENTER, new JScrollPane(list));
		tabbedPane.addTab(USER_SYSTEM_TAB_LABEL, about);
	}

	/**
	 * <code>addSystemRows</code> add information about the system to the list
	 * 
	 * @param list
	 *            List
	 */
	private void addSystemRows(JPanel list)
	{
		// Each element must be a Pair whose two parts are Strings; anything else fails with
		// ClassCastException at the casts below.
		List sysInfo = LicenseUtilities.getSystemInfo();

		for (int i = 0; i < sysInfo.size(); i++)
		{
			Pair sysInfoItem = (Pair) sysInfo.get(i);
			addRow(list, (String) sysInfoItem.getFirst(), (String) sysInfoItem.getSecond());
		}
	}

	private static JComponent createHeader()
	{
		JPanel header = new JPanel(new BorderLayout());
		header.setOpaque(true);
		header.setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.GRAY));
		// The branding logo goes on top and the manufacturer block below it.
		header.add(createProductPanel(), BorderLayout.NORTH);
		header.add(createManufacturerPanel(), BorderLayout.CENTER);

		return header;
	}

	private static JPanel createManufacturerPanel()
	{
		JPanel manufacturerLogoPanel = createManufacturerLogoPanel();
		JLabel manufacturerNameLabel = createInfoLabel(Messages.getMessage("AboutDialog.ManufacturerName.HtmlLabel"));
		JLabel manufacturerAddressLabel = createInfoLabel(Messages.getMessage("AboutDialog.ManufacturerAddress.HtmlLabel"));
		JLabel manufacturerTelephoneLabel = createInfoLabel(Messages.getMessage("AboutDialog.ManufacturerTelephone.HtmlLabel"));
		String buildDateString = BuildDate.getBuildDateString();
		// Only the first 11 characters of the build date are shown. A non-null string shorter than
		// that makes substring throw StringIndexOutOfBoundsException, while null gives an empty
		// label.
		JLabel buildDateLabel = createVersionLabel(buildDateString != null ? buildDateString.substring(0, 11) : "");
		JPanel ceLogo = createCeLogoPanel();
		JPanel representativePanel = createRepresentativePanel();
		JLabel europeanLabel = createVersionLabel(Messages.getMessage("AboutDialog.EuropeanAuthorizedRepresentative.HtmlLabel"));
		JLabel australianLabel = createVersionLabel(Messages.getMessage("AboutDialog.AustralianSponsor.HtmlLabel"));
		JLabel copyrightNoticeLabel = createInfoLabel(BuildFlags.COPYRIGHT_NOTICE);

		JPanel manufacturerPanel = new JPanel(new GridBagLayout());
		GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
		// Transparent, as are the logo, representative and CE panels, so the header's theme
		// background shows through.
		manufacturerPanel.setOpaque(false);

		manufacturerPanel.add(manufacturerLogoPanel, gbb.setLocation(0, 0)
																					.setSize(1, 4)
																					.setInsets(0, 0, 0, 0)
																					.setFill(GridBagConstraints.BOTH, 0.0, 0.0)
																					.getConstraints());
		manufacturerPanel.add(manufacturerNameLabel, gbb.setLocation(1, 0).setSize(2, 1).setInsets(0, 16, 0, 0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
		manufacturerPanel.add(manufacturerAddressLabel, gbb.setLocation(1, 1).setSize(2, 1).setInsets(0, 16, 0, 0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
		manufacturerPanel.add(manufacturerTelephoneLabel, gbb.setLocation(1, 2).setSize(2, 1).setInsets(0, 16, 0, 0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
		manufacturerPanel.add(buildDateLabel, gbb.setLocation(1, 3).setSize(2, 1).setInsets(8, 16, 0, 0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
		manufacturerPanel.add(ceLogo, gbb.setLocation(0, 4).setFill(GridBagConstraints.BOTH, 0.0, 0.0).getConstraints());
		manufacturerPanel.add(representativePanel, gbb.setLocation(0, 5).setFill(GridBagConstraints.BOTH, 0.0, 0.0).getConstraints());
		manufacturerPanel.add(europeanLabel, gbb.setLocation(1, 5).setSize(1, 1).setAnchor(GridBagConstraints.LINE_START).getConstraints());
		manufacturerPanel.add(australianLabel, gbb.setLocation(2, 5).setSize(1, 1).setInsets(0, 24, 0, 0).setAnchor(GridBagConstraints.LINE_START).getConstraints());
		manufacturerPanel.add(copyrightNoticeLabel, gbb.setLocation(0, 6).setInsets(5, 5, 3, 5).setSize(3, 1).getConstraints());

		return manufacturerPanel;
	}

	private static JPanel createManufacturerLogoPanel()
	{
		JPanel manufacturerLogoPanel = new JPanel(new GridBagLayout());
		manufacturerLogoPanel.setOpaque(false);
		// A scale factor of 1.0 keeps the icon's own size; the representative and CE icons are
		// shrunk to 0.15 and 0.4.
		ImageIcon manufacturerAddressImageIcon = Icons.getScaledIconByFactor("manufacturer-symbol.png", 1.0f);
		manufacturerLogoPanel.add(new JLabel(manufacturerAddressImageIcon), new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setSize(1, 2).setLocation(0, 0).setAnchor(
			GridBagConstraints.LINE_START).getConstraints());
			
			return manufacturerLogoPanel;
	}

	private static JPanel createRepresentativePanel()
	{
		JPanel manufacturerLogoPanel = new JPanel(new GridBagLayout());
		manufacturerLogoPanel.setOpaque(false);
		ImageIcon manufacturerAddressImageIcon = Icons.getScaledIconByFactor("european_representative_white.png", .15f);
		manufacturerLogoPanel.add(new JLabel(manufacturerAddressImageIcon), new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setSize(1, 1).setLocation(0, 0).setAnchor(
			GridBagConstraints.LINE_START).getConstraints());
			
			return manufacturerLogoPanel;
	}

	private static JLabel createVersionLabel(String text)
	{
		JLabel label = new JLabel(text);
		// Both label factories use the same theme colour key and a plain 12-point font.
		label.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
		label.setFont(label.getFont().deriveFont(Font.PLAIN, 12.0f));
		return label;
	}

	private static JLabel createInfoLabel(String text)
	{
		JLabel label = new JLabel(text);
		label.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
		label.setFont(label.getFont().deriveFont(Font.PLAIN, 12.0f));
		return label;
	}

	private static JPanel createCeLogoPanel()
	{
		JPanel ceLogoPanel = new JPanel(new GridBagLayout());
		ceLogoPanel.setOpaque(false);
		ImageIcon ceLogo = Icons.getScaledIconByFactor("ce_logo_white.png", .4f);
		ceLogoPanel.add(new JLabel(ceLogo), new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setSize(1, 2).setInsets(15, 0, 5, 0).setLocation(0, 0).getConstraints());
		return ceLogoPanel;
	}

	private static JPanel createProductPanel()
	{
		JPanel productPanel = new JPanel(new BorderLayout());
		productPanel.setOpaque(false);
		productPanel.add(new JLabel(ViewerServiceHub.getInstance().getBranding().getLeftLogo()), BorderLayout.CENTER);
		return productPanel;
	}

	private void addRow(JPanel panel, String name, String value)
	{
		// The method reference acts as a ColorProvider that reads the theme colour on each call,
		// so ColoredLabel picks up a new colour when the look and feel is reapplied.
		addColoredRow(panel, name, value, SyrobexTheme::getAboutFontFeatureEnableColor);
	}

	private void addColoredRow(JPanel list, String name, String value, ColorProvider colorProvider)
	{
		// The name is padded with one space before and three after, so "Username" shows as "
		// Username   ". The rows list keeps the unpadded name.
		JLabel tableField = new JLabel(MessageFormat.format(" {0}   ", name));
		// NEW_PARAGRAPH starts a new line with the name, and the value added next shares that
		// line.
		list.add(tableField, ParagraphLayout.NEW_PARAGRAPH);

		ColoredLabel valueEntry = new ColoredLabel(value, colorProvider);
		list.add(valueEntry);

		// Rows are recorded in display order; a row built without this line would be missing from
		// the copied text.
		this.rows.add(new String[] { name, value });
	}

	/**
	 * Adds buttons panel
	 */
	private void addButtons(JPanel parent)
	{
		// create box for buttons
		Box buttons = new Box(BoxLayout.X_AXIS);
		// Glue before, between and after spreads the two buttons evenly, with Copy to the left of
		// Close.
		buttons.setBorder(new EmptyBorder(8, 8, 8, 8));
		buttons.add(Box.createGlue());

		// create the ok button and have it take the default action
		this.closeButton = new JButton(Messages.getMessage("AboutDialog.Close.Button.Label"));
		this.closeButton.addActionListener(this);
		// Pressing Enter in the dialog triggers Close.
		getRootPane().setDefaultButton(this.closeButton);

		this.copyButton = new JButton(Messages.getMessage("AboutDialog.CopyToClipboard.Button.Label"));
		this.copyButton.addActionListener(this);

		// add the two buttons
		buttons.add(this.copyButton);
		buttons.add(Box.createGlue());
		buttons.add(this.closeButton);
		buttons.add(Box.createGlue());

		parent.add(buttons, BorderLayout.SOUTH);
	}

	@Override
	public void ok()
	{
		dispose();
	}

	@Override
	public void cancel()
	{
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The source is compared by identity with the two buttons; events from any other source do
		// nothing.
		if (e.getSource() == this.closeButton)
		{
			ok();
		}

		if (e.getSource() == this.copyButton)
		{
			copyTableToClipboard();
		}

	}

	/**
	 * Copies the rows to the system clipboard as text, with the values aligned
	 * in one column.
	 */
	private void copyTableToClipboard()
	{

		// toArray fills the typed array, so each element must be a String[] holding a name and a
		// value.
		String[][] rowsAsArray = new String[this.rows.size()][];
		rows.toArray(rowsAsArray);

		// if we have rows, get max lengths
		int maxNameEntryLength = 0;
		// Finds the widest name, which sets the column where every value starts.
		if (rowsAsArray.length > 0)
		{
			for (int i = 0; i < rowsAsArray.length; i++)
			{
				int nameEntryLength = rowsAsArray[i][0].length();
				if (nameEntryLength > maxNameEntryLength)
				{
					maxNameEntryLength = nameEntryLength;
				}
			}
		}

		StringBuffer cliboardData = new StringBuffer();

		// now output each row
		for (int row = 0; row < rowsAsArray.length; row++)
		{
			String nameEntry = rowsAsArray[row][0];
			String valueEntry = rowsAsArray[row][1];

			cliboardData.append(nameEntry);
			int spaceCount = maxNameEntryLength - nameEntry.length();

			// Each name is padded to the widest name plus two spaces. For example, with "Username"
			// (8) and "Web server" (10) the widest is 10, so "Username" gets 4 spaces and "Web
			// server" gets 2.
			spaceCount += 2;
			while (spaceCount-- > 0)
			{
				cliboardData.append(" ");
			}

			cliboardData.append(valueEntry);

			// Each line ends in "\n" on every platform; with no rows the clipboard receives an
			// empty string.
			cliboardData.append("\n");
		}

		StringSelection stringSelection = new StringSelection(cliboardData.toString());
		// A null owner means no callback when another program later replaces the clipboard
		// contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);

	}

}
