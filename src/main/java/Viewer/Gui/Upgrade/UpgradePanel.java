/*
 * Shows a non-modal dialog that offers an available upgrade, downloads it on a background thread,
 * and reports the result. Its three pages are indexed by selectedPage, and the buttons' meaning
 * follows from that index. The static check method decides whether a dialog is needed at all, and
 * openPanel keeps at most one dialog open. On every path the caller's latch is counted down: when
 * the check is skipped, when the viewer is up to date, on error, or when close runs.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.Messages;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Preferences.PreferencesManager;
import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Offers an available upgrade and performs it. Three pages follow one another: the offer, the
 * download in progress, and the result. The latch handed in is counted down when the dialog
 * closes, or at once when there is nothing to offer.
 */
public class UpgradePanel extends JPanel
{
	/**
	 * These are indices into pages and the values selectedPage takes.
	 */
	static final int OFFER_PAGE = 0;
	static final int PROGRESS_PAGE = 1;
	static final int RESULT_PAGE = 2;

	/**
	 * The panel whose dialog is open, if any; only one upgrade dialog is shown at a time.
	 */
	private static UpgradePanel openPanel;

	final JLabel header = new JLabel();
	/**
	 * All pages are JLabels, which the casts below rely on; the result page gets its text only
	 * after the upgrade ends.
	 */
	final Component[] pages = { new JLabel(), new JLabel(), new JLabel() };
	final JButton leftButton = new JButton(Messages.getString("UpgradePanel.ReleaseNotes.Button.Label"));
	final JButton middleButton = new JButton(Messages.getString("UpgradePanel.Later.Button.Label"));
	final JButton rightButton = new JButton(Messages.getString("UpgradePanel.Upgrade.Button.Label"));
	int selectedPage = OFFER_PAGE;

	private final UpgradeChecker checker;
	private final CountDownLatch latch;
	private final JDialog dialog;

	/**
	 * An UpgradeException thrown while building the panel reaches check, which reports it and
	 * counts the latch down.
	 */
	UpgradePanel(UpgradeChecker checker, Frame parent, CountDownLatch latch) throws UpgradeException
	{
		this.checker = checker;
		this.latch = latch;
		setLayout(new UpgradeLayout(this));
		header.setText(Messages.getString("UpgradePanel.UpgradeAvailable.Header.Label"));
		((JLabel) pages[OFFER_PAGE]).setText(MessageFormat.format(
				Messages.getString("UpgradePanel.NewVersion.Page.Message"), checker.getLatestViewerVersion()));
		((JLabel) pages[PROGRESS_PAGE]).setText(Messages.getString("UpgradePanel.Downloading.Page.Message"));
		add(header);
		for (Component page : pages)
		{
			add(page);
		}
		add(leftButton);
		add(middleButton);
		add(rightButton);
		leftButton.addActionListener(e -> showReleaseNotes());
		middleButton.addActionListener(e -> close());
		rightButton.addActionListener(e -> next());

		// Because the dialog is non-modal, setVisible returns at once, so the latch, not the call,
		// marks when the dialog ends.
		dialog = new JDialog(parent, Messages.getString("UpgradePanel.Upgrade.Dialog.Title"), false);
		// Closing the window is routed through close(), so a download is cancelled and the latch
		// is counted down.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
	}

	/**
	 * Runs on the event thread. Quiet checks report neither errors nor an up-to-date viewer.
	 */
	public static void runUpgradeCheck(URL url, boolean quiet, CountDownLatch latch, Frame parent)
	{
		check(url, PreferencesManager.getInstance().getUpgradeTrack(), quiet, latch, parent);
	}

	/**
	 * A check the user asked for, so its outcome is always reported.
	 */
	public static void startUpgradeCheck(AbstractMainframe mainFrame, String track)
	{
		// A new latch is used because no caller waits on a check the user started.
		check(mainFrame.getSession().getUpgradeUrl(), track, false, new CountDownLatch(1), mainFrame);
	}

	/**
	 * Raises the open upgrade dialog above the frame that was just brought to the front.
	 */
	public static void showIfNeeded()
	{
		if (openPanel != null && openPanel.dialog.isShowing())
		{
			openPanel.dialog.toFront();
		}
	}

	private static void check(URL url, String track, boolean quiet, CountDownLatch latch, Frame parent)
	{
		// With no URL or a dialog already open, the latch is released at once so no waiter blocks.
		if (url == null || openPanel != null)
		{
			latch.countDown();
			return;
		}
		try
		{
			UpgradeChecker checker = new UpgradeChecker(url, track);
			if (!checker.hasUpdateAvailable())
			{
				if (!quiet)
				{
					JOptionPane.showMessageDialog(parent, Messages.getString("UpgradePanel.UpToDate.Dialog.Message"),
							Messages.getString("UpgradePanel.Upgrade.Dialog.Title"), JOptionPane.INFORMATION_MESSAGE);
				}
				latch.countDown();
				return;
			}
			// openPanel is set before the dialog appears, which blocks a second check from opening
			// another dialog.
			openPanel = new UpgradePanel(checker, parent, latch);
			openPanel.dialog.setVisible(true);
		}
		catch (UpgradeException e)
		{
			Log.logException("Unable to check for upgrades at " + url, e);
			if (!quiet)
			{
				JOptionPane.showMessageDialog(parent, e.getMessage(), Messages.getString("UpgradePanel.Upgrade.Dialog.Title"),
						JOptionPane.ERROR_MESSAGE);
			}
			latch.countDown();
		}
	}

	private void showReleaseNotes()
	{
		URL notes = checker.getViewerUrl();
		// Without a release-notes URL the button does nothing.
		if (notes == null)
		{
			return;
		}
		try
		{
			new UrlLauncher(notes, "MelvaVoHelp", true).launch();
		}
		catch (IOException e)
		{
			Log.logException("Cannot show the release notes " + notes, e);
		}
	}

	private void next()
	{
		if (selectedPage == OFFER_PAGE)
		{
			showPage(PROGRESS_PAGE);
			leftButton.setEnabled(false);
			rightButton.setEnabled(false);
			middleButton.setText(Messages.getString("UpgradePanel.Cancel.Button.Label"));
			// The download runs on its own thread so the event thread stays responsive and the
			// Cancel button keeps working.
			new Thread(this::performUpgrade, "Upgrade").start();
		}
		else
		{
			close();
		}
	}

	/**
	 * Runs off the event thread; the result page is shown on the event thread.
	 */
	private void performUpgrade()
	{
		String result;
		try
		{
			// This call blocks until the upgrade completes or fails.
			checker.performUpgrade(UpgradeManager.DEFAULT_PROGRESS_PROVIDER);
			result = Messages.getString("UpgradePanel.UpgradeComplete.Page.Message");
		}
		catch (UpgradeException e)
		{
			Log.logException("Upgrade failed", e);
			result = MessageFormat.format(Messages.getString("UpgradePanel.UpgradeFailed.Page.Message"), e.getMessage());
		}
		final String message = result;
		// Swing components are changed only on the event thread, where the right button turns into
		// Close.
		SwingUtilities.invokeLater(() -> {
			((JLabel) pages[RESULT_PAGE]).setText(message);
			showPage(RESULT_PAGE);
			middleButton.setEnabled(false);
			rightButton.setText(Messages.getString("UpgradePanel.Close.Button.Label"));
			rightButton.setEnabled(true);
		});
	}

	private void showPage(int page)
	{
		selectedPage = page;
		revalidate();
		repaint();
	}

	/**
	 * Closing during the download cancels it.
	 */
	private void close()
	{
		// A download is cancelled only while the progress page is showing.
		if (selectedPage == PROGRESS_PAGE)
		{
			checker.cancelUpgrade();
		}
		dialog.dispose();
		// Clearing openPanel lets a later check open a new dialog.
		openPanel = null;
		latch.countDown();
	}
}
