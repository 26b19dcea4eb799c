/*
 * Shows an undecorated window with an image above an indeterminate progress bar that carries a
 * text, optionally with a centred cancel button. Subclasses supply cancel(), which runs when the
 * cancel button is pressed or the window gets a closing event. The button also disposes the
 * window, and hiding the window disposes it as well. A non-null owner is disabled during
 * construction, and the window is centred on it.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class ProgressDialog extends JWindow implements ActionListener {

  private JButton mCancelButton;
  private JProgressBar mProgressBar;

  public ProgressDialog(Window owner, ImageIcon image, String text) {
    this(owner, image, text, true);
  }

  /**
   * Disables a non-null owner at once, before the window is shown. Building the content calls
   * createProgressBar, so an override of it runs before subclass fields are initialised.
   */
  ProgressDialog(Window owner, ImageIcon image, String text, boolean cancellable) {
    super(owner);
    if (owner != null) {
      owner.setEnabled(false);
    }
    setBackground(Color.ORANGE);

    JPanel bg = new JPanel(new BorderLayout());
    bg.setBackground(Color.ORANGE);
    bg.setBorder(new LineBorder(Color.BLACK, 5, true));
    bg.add(BorderLayout.CENTER, new JLabel(image));

    JPanel progressPanel = new JPanel(new BorderLayout());
    mProgressBar = createProgressBar(text);
    progressPanel.add(BorderLayout.NORTH, mProgressBar);
    if(cancellable) {
      progressPanel.add(BorderLayout.SOUTH, createCancelButton());
    }
    bg.add(BorderLayout.SOUTH, progressPanel);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(BorderLayout.CENTER, bg);
    // pack takes its size from getPreferredSize, which is fixed at 300 by 125, so the content is
    // laid out in that box.
    this.pack();

    if (owner != null) {
      GuiUtilities.centerWindowOnParent(owner, this);
    }

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        cancel();
      }
    });

    this.addComponentListener(new ComponentListener() {
      public void componentShown(ComponentEvent event) {
        // Nothing.
      }

      public void componentResized(ComponentEvent event) {
        // Nothing.
      }

      public void componentMoved(ComponentEvent event) {
        // Nothing.
      }

      // Hiding the window is enough to dispose it, which also stops the bar's animation.
      public void componentHidden(ComponentEvent event) {
        dispose();
      }
    });
  }

  private Component createCancelButton() {
    // Kept in a field so actionPerformed can tell this button's events apart from others; glue on
    // both sides centres it.
    mCancelButton = new JButton(DialogLocalization.getString("ProgressDialog.Cancel.Button"));
    mCancelButton.addActionListener(this);
    Box buttonBox = new Box(BoxLayout.X_AXIS);
    buttonBox.setBorder(new EmptyBorder(8, 8, 8, 8));
    buttonBox.add(Box.createGlue());
    buttonBox.add(mCancelButton);
    buttonBox.add(Box.createGlue());
    return buttonBox;
  }

  protected JProgressBar createProgressBar(String text) {
    JProgressBar progressBar = new JProgressBar();
    progressBar.setEnabled(true);
    progressBar.setStringPainted(true);
    progressBar.setIndeterminate(true);
    progressBar.setBorderPainted(true);
    progressBar.setString(text);
    return progressBar;
  }

  public void dispose() {
    // Stops the indeterminate animation before the window is released.
    mProgressBar.setIndeterminate(false);
    super.dispose();
  }

  public static ProgressDialog createUncancellableProgressDialog(Window owner, ImageIcon image, String text) {
    // Passing false means no cancel button is added, and the empty cancel turns a closing event
    // into no action.
    return new ProgressDialog(owner, image, text, false) {
      @Override
      protected void cancel() {

      }
    };
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the cancel button counts here: the subclass's cancel() runs first, then the window is
    // disposed.
    if (e.getSource() == mCancelButton) {
      cancel();
      this.dispose();
    }
  }

  public Dimension getPreferredSize() {
    return new Dimension(300, 125);
  }

  protected abstract void cancel();
}
