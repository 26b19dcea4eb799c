/*
 * Borderless window that shows an exporter's progress and lets the user cancel it. A Swing timer
 * started in show() polls the exporter once per second, setting the bar to the first image index
 * plus the exported count; once the exporter reports finished or cancelled the timer stops itself
 * and resets the bar. The Cancel button calls cancel on the exporter and disposes the window,
 * which also stops the timer.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ExportProgressWindow extends JWindow implements ActionListener {
	private static final int UPDATE_INTERVAL = 1000;
	JProgressBar progressBar;
	private JButton cancelButton;
	AbstractImageExporter exporter;
	Timer updateTimer;

	public ExportProgressWindow(AbstractMainframe mainframe, final AbstractImageExporter exporter) {
		super(mainframe);
		this.exporter = exporter;

		JPanel top = new JPanel(new BorderLayout());
		top.setBackground(Color.ORANGE);
		top.setBorder(new LineBorder(Color.BLACK, 5, true));
		getContentPane().setLayout(new BorderLayout());

		setBackground(Color.ORANGE);

		this.progressBar = new JProgressBar();
		this.progressBar.setEnabled(true);
		this.progressBar.setStringPainted(true);
		this.progressBar.setBorderPainted(true);

		// The bar spans the image indices, so adding the count to the minimum maps progress onto
		// it, e.g. first 3 and last 7 with 2 images done shows 5.
		this.progressBar.setMinimum(this.exporter.getFirstImage());
		this.progressBar.setMaximum(this.exporter.getLastImage());

		top.add("Center", new JLabel(Icons.getIcon("export.png")));

		JPanel south = new JPanel(new BorderLayout());

		this.cancelButton = new JButton(ExportLocalization
				.localize("ImageExportProgressStatus.Cancel.Button.Title"));
		this.cancelButton.addActionListener(this);

		Box buttonPanel = new Box(BoxLayout.X_AXIS);
		buttonPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
		buttonPanel.add(Box.createGlue());
		buttonPanel.add(this.cancelButton);
		buttonPanel.add(Box.createGlue());

		this.progressBar.setString(exporter.getProgressMessage());

		south.add("North", this.progressBar);
		south.add("South", buttonPanel);

		top.add("South", south);

		getContentPane().add("Center", top);

		setSize(300, 125);

		this.updateTimer = new Timer(UPDATE_INTERVAL, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs on the event thread while the export may run on another; it only reads the
				// exporter's count and flags.
				progressBar.setValue(progressBar.getMinimum()+ ExportProgressWindow.this.exporter.getExportedCount());
				if ((ExportProgressWindow.this.exporter.isFinished())
						|| (ExportProgressWindow.this.exporter.isCancelled())) {
					ExportProgressWindow.this.updateTimer.stop();
					// Reset to the minimum, so a finished run leaves the bar empty rather than
					// full.
					progressBar.setValue(progressBar.getMinimum());
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Polling starts only when the window is shown, not when it is constructed.
		this.updateTimer.start();
	}

	@Override
	public void dispose() {
		// Stopping here keeps the timer from firing against a disposed window.
		if (this.updateTimer.isRunning())
			this.updateTimer.stop();

		super.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.cancelButton) {
			this.exporter.cancel();
			dispose();
		}
	}

	public void stopTimer() {
		if (this.updateTimer.isRunning())
			this.updateTimer.stop();
	}
}
