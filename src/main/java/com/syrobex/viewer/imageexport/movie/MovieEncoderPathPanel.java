/*
 * Lets the user pick the movie encoder program and shows whether the chosen path is usable. A
 * label shows the path, a browse button sets it, and a message panel below explains the problem
 * when the path is bad. The constructor builds the help HTML and the label and message panel
 * before `buildPanel` lays them out. Each `setPath` call, whether from a caller or the browse
 * button, checks the path with `isValidPath`, recolours the label, shows or clears the help, and
 * then notifies the listener.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJFileChooser;

import HtmlUtilities.HtmlUtilities;

import StringUtilities.StringCheck;

import com.syrobex.viewer.imageexport.ImageExportStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class MovieEncoderPathPanel {
	/**
	 * Colour of a valid path, taken from the look and feel so it matches other labels.
	 */
	private static final Color labelColor = UIManager.getColor("Label.foreground");
	/**
	 * Colour of a path that fails `isValidPath`.
	 */
	private static final Color errorColor = Color.RED.darker();
	/**
	 * Background and foreground of the help message are taken from the tooltip colours, so the
	 * help panel looks like a tooltip.
	 */
	private static final Color tooltipBackground = UIManager.getDefaults().getColor("ToolTip.background");
	private static final Color tooltipForeground = UIManager.getDefaults().getColor("ToolTip.foreground");
	private static final Color linkColor = Color.BLUE;
	/**
	 * Help text joined from localized pieces into one `MessageFormat` pattern; its `{0}` sits
	 * inside the link's href, and `buildHelpHtml` puts the detected encoder path there.
	 */
	private static final String helpTextFormat = ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG1.Message") + "<hr size=\"1\" noshade>" +
	ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG2.Message") + ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG3.Message") +
	ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG4.Message") + ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG5.Message") +
	ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG6.Message") + ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG7.Message") +
	ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG8.Message") + "<a href=\"{0}\">" + ImageExportStrings.localize("MovieEncoderGuiComponent.FFMPEG9.Message");
	
	/**
	 * Listener that ignores validity changes, for when no listener is needed.
	 */
	public static final PathValidityListener noOpListener = new PathValidityListener() {
		@Override
		public void validityChanged(boolean isValid) {
			// this listener intentionally does nothing
		}
	};

	/**
	 * Told of the validity after every `setPath` call, even when the validity is unchanged.
	 */
	private final PathValidityListener listener;
	private final String helpHtml;
	private final JLabel pathLabel;
	/**
	 * Empty while the path is valid, and filled with the help HTML by `showHtmlMessage` while it
	 * is not.
	 */
	private final JPanel messagePanel;
	private final JPanel rootPanel;
	
	/**
	 * Create a GUI component for choosing an encoder.
	 *  
	 * @param validityListener Listener to notify of path validity.
	 * @param detectedPath Path inserted into the help message.
	 */
	public MovieEncoderPathPanel(PathValidityListener validityListener, String detectedPath) {
		listener = validityListener;
		
		helpHtml = buildHelpHtml(detectedPath);
		
		pathLabel = new JLabel();
		pathLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		messagePanel = new JPanel();
        messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		
		// Must run last, because `buildPanel` adds `pathLabel` and `messagePanel`, which must
		// already exist.
		rootPanel = buildPanel();
	}
	
	/**
	 * Set the path to display 
	 * @param path Path to set.
	 */
	public void setPath(String path) {
		// The text is shown even when invalid, so the user can see what is wrong and `getPath`
		// returns it unchanged.
		pathLabel.setText(path);
		boolean isValid = isValidPath(path);
		
		if (isValid) {
			pathLabel.setForeground(labelColor);
			messagePanel.removeAll();
		} else {
			pathLabel.setForeground(errorColor);
			showHtmlMessage(messagePanel, helpHtml);
		}

		listener.validityChanged(isValid);
	}
	
	/**
	 * Get the path set on the GUI component.
	 * @return The displayed path.
	 */
	public String getPath() {
		return pathLabel.getText();
	}

	/**
	 * Get the GUI component for embedding into a panel.
	 * @return Swing component to display.
	 */
	public Component getComponent() {
		return rootPanel;
	}

	public static String buildHelpHtml(String detectedPath) {
		// Fills the `{0}` placeholder with `detectedPath`, which becomes the target of the help
		// link.
		return MessageFormat.format(helpTextFormat, detectedPath);
	}

	private JPanel buildPanel() {
		JPanel parent = new JPanel();
		parent.setLayout(new GridBagLayout());

		// Create the browse button
		JButton browseButton = new JButton(ImageExportStrings.localize("MovieEncoderGuiComponent.Browse.Button.Title"));
		browseButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A cancelled dialog returns null, so the path and listener are left alone.
				File selectedFile = browseForApplication();
				if (selectedFile != null) {
					setPath(selectedFile.getAbsolutePath());
				}
			}
		});
		
		GridBagBuilder builder = new GridBagBuilder().setInsets(2, 2, 2, 2);
		
		// Row 0 holds the caption at column 0, the path label over columns 1 and 2, and the browse
		// button at column 3. Only the path label has weight, so it takes all spare width.
		parent.add(new JLabel(ImageExportStrings.localize("MovieEncoderGuiComponent.LocationOfMovieEncoderName.Label") + EncoderCommands.getEncoderName() + ": "),
				builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
		parent.add(pathLabel, builder.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).setSize(2, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());
		parent.add(browseButton, builder.setLocation(3, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
		
        // The grid row is placed north and the message panel fills the centre, so the help appears
        // below the path only when it is filled.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(parent, BorderLayout.NORTH);
        panel.add(messagePanel, BorderLayout.CENTER);
        
		return panel;
	}
	
    final File browseForApplication() {
        // The chooser starts from the path shown now, even if that path is invalid.
        EnhancedJFileChooser fc = new EnhancedJFileChooser(pathLabel.getText());
        fc.setDialogTitle(ImageExportStrings.localize("MovieEncoderGuiComponent.BrowseApplicationLocation.Dialog.Title"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(true);
        // Directories stay visible so the user can navigate; the "all files" filter is kept as a
        // second choice.
        fc.setFileFilter(createFileFilter());
        
        // The dialog is parented to the window that holds this panel.
        int result = fc.showDialog(getRoot(rootPanel), ImageExportStrings.localize("MovieEncoderGuiComponent.SelectApplication.ApproveButton.Title"));
        if (result == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        } else {
            return null;
        }
    }
    
	private static FileFilter createFileFilter() {
		return new FileFilter() {
            public boolean accept(final File f) {
                // Matches on file name only, the same test `isValidPath` applies.
                return (f.isDirectory() || isEncoderFile(f));
            }

            public String getDescription() {
                return EncoderCommands.getEncoderName();
            }
		};
	}
	
	/**
	 * Replaces everything in `project` with a read-only HTML view. The view is transparent, so the
	 * panel's tooltip-coloured background shows through.
	 */
	public static void showHtmlMessage(JPanel project, String htmlMessage) {
		// Clean up the panel
		project.removeAll();
		project.setLayout(new BorderLayout());
		project.setBackground(tooltipBackground);
		project.setOpaque(true);

		final JEditorPane jEditorPane = new JEditorPane("text/html", "");
		jEditorPane.setEditable(false);
		jEditorPane.setOpaque(false);

		// The HTML is wrapped with the link, background and text colours and the editor's own
		// font, so the message matches the surrounding UI.
		jEditorPane.setText(HtmlUtilities.addHtmlStyleAndBodyTags(htmlMessage, HtmlUtilities.convertToHtmlColor(linkColor), HtmlUtilities.convertToHtmlColor(tooltipBackground), HtmlUtilities.convertToHtmlColor(tooltipForeground), jEditorPane.getFont().getName(), jEditorPane.getFont().getSize()));

		// Clicks on links in the help are passed to `HelpLinkListener`.
		jEditorPane.addHyperlinkListener(new HelpLinkListener());
		project.add(jEditorPane, BorderLayout.CENTER);
	}
	
	/**
	 * A path is valid only when it is not blank, exists, and has the encoder's file name; a bare
	 * file name is also looked for in the folders of the PATH, from where it is run. Whether the
	 * file can be executed is not checked.
	 */
	public static boolean isValidPath(String path) {
		if (StringCheck.isStringBlank(path)) {
			return false;
		}
		
		File file = new File(path);
		// The PATH is searched only when `path` has no parent, i.e. a bare file name. The name is
		// first tried in the working directory. After that, each folder is tried only while no
		// match has been found, so the first match wins. For example, with PATH `a` then `b`,
		// `b/name` is tried only if `a/name` does not exist.
		for (String folder : file.getParent() == null ? String.valueOf(System.getenv("PATH")).split(File.pathSeparator) : new String[0]) {
			if (!file.exists()) {
				file = new File(folder, path);
			}
		}
		if (file.exists() && isEncoderFile(file)) {
			return true;
		}
		return false;
	}
	
	static boolean isEncoderFile(File file) {
		// Compared without regard to case, so a file whose name differs from the encoder's name is
		// rejected even if it exists.
		return file.getName().equalsIgnoreCase(EncoderCommands.getEncoderName());
	}
	
    private Component getRoot(JPanel rootPanel) {
        return SwingUtilities.getRoot(rootPanel);
    }
}
