/*
 * Non-resizable progress window that shows how far an export task has got, shows its status text
 * and lets the user cancel it. The running task reports through advanceMeter and onMessage, and
 * both forward to the one ProgressPanel. setCancellable must be called before show, which throws
 * if no task is set. Closing the window or pressing the cancel button both go through cancelTask.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressPanel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.export.dicomdir.DicomDirExportStrings;
import com.syrobex.viewer.export.dicomdir.MessageListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class DicomDirExportProgressFrame extends JFrame implements ProgressMeter, MessageListener {

    private final ProgressPanel progressPanel;
    private ImageIcon icon;
    /**
     * Null means there is nothing to cancel: setCancellable then disables the cancel button, and
     * closing the window leaves it open.
     */
    Cancellable cancellable;

    public DicomDirExportProgressFrame(Frame parent, String title, String taskName, ImageIcon icon, ImageIcon cancelIcon) {
        super(title);
        // The cancel listener is created before the other fields are set; it reads cancellable
        // only when it is clicked.
        this.progressPanel = new ProgressPanel(cancelIcon, taskName, createCancelListener());
        this.icon = icon;
        buildFrame();
        GuiUtilities.centerWindowOnParent(parent, this);
        // The window-close button does nothing by default, so closing goes only through the
        // listener added in buildFrame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    public DicomDirExportProgressFrame(Frame parent, String title, ImageIcon icon, ImageIcon cancelIcon) {
        this(parent, title, DicomDirExportStrings.loadingPacsImagesTask, icon, cancelIcon);
    }

    public void setCancellable(Cancellable cancellable) {
        this.cancellable = cancellable;
        // Passing null disables the cancel button; no code here enables it again.
        if (this.cancellable == null) {
            progressPanel.disableCancelButton();
        }
    }

    @Override
    public void show() {
        // setVisible(true) also reaches this check, because AWT implements it by calling show().
        if (cancellable == null) {
            throw new IllegalStateException("Attempt show a DicomDirExportDialog without initializing the task to cancel.");
        }
        super.show();

    }

    @Override
    public void advanceMeter(double percentage) {
        progressPanel.advanceMeter(percentage);
    }

    public void setTaskText(String testString) {
        progressPanel.setTaskText(testString);
        // Validating makes the panel lay out again for text of a different length.
        progressPanel.getPanel().validate();
    }

    public void setGlobalTaskName(String globalTaskName) {
        progressPanel.setGlobalTaskName(globalTaskName);
        progressPanel.getPanel().validate();
    }

    @Override
    public void onMessage(String message) {
        setTaskText(message);
    }

    private void buildFrame() {
        // The icon must not be null, because its image is read here.
        setIconImage(icon.getImage());
        setResizable(false);
        getRootPane().setContentPane(progressPanel.getPanel());

        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cancelTask();
                // With no task set, the close request is ignored and the frame stays up.
                if (cancellable != null) {
                    dispose();
                }
            }
        });

        pack();

        // Widens the packed frame by a quarter and truncates the result: a packed width of 401
        // becomes 501. The height is unchanged.
        setSize((int) (this.getWidth() * 1.25), this.getHeight());

        progressPanel.getPanel().revalidate();
    }

    private ActionListener createCancelListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                cancelTask();
            }
        };
    }

    /**
     * Does nothing when no task has been set.
     */
    final void cancelTask() {
        if (cancellable != null) {
            cancellable.cancel();
        }
    }

}
