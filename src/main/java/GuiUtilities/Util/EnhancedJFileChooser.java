/*
 * A JFileChooser that can start at a directory given as a string, with static helpers that ask for
 * a directory and return it or null. Each helper builds a chooser at the path, allows only
 * directories, preselects the path, applies an optional title and filter, and shows the dialog.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser that opens at a directory given by its path, with helpers to choose a directory.
 */
public class EnhancedJFileChooser extends JFileChooser {

  public EnhancedJFileChooser() {
    super();
  }

  /**
   * Opens at the given directory, or at the parent of the given file. A path that does not exist
   * opens at the default directory.
   */
  public EnhancedJFileChooser(String path) {
    super();
    // A null or empty path leaves the chooser's own starting directory unchanged.
    if (path != null && !path.isEmpty()) {
      File file = new File(path);
      // A path that is not an existing directory uses its parent. A bare name with no parent gives
      // null, which JFileChooser treats as its default directory.
      setCurrentDirectory(file.isDirectory() ? file : file.getParentFile());
    }
  }

  /**
   * Opens at the given directory; null opens at the default directory.
   */
  public EnhancedJFileChooser(File directory) {
    super(directory);
  }

  /**
   * The chosen directory, or null when the user cancels.
   */
  public static File chooseDirectory(Component parent, String path) {
    // The null title and null filter leave the chooser's own title and filter in place.
    return chooseDirectory(parent, path, (String) null, null);
  }

  public static File chooseDirectory(Component parent, String path, String title) {
    return chooseDirectory(parent, path, title, null);
  }

  public static File chooseDirectory(Component parent, String path, FileFilter filter) {
    return chooseDirectory(parent, path, (String) null, filter);
  }

  private static File chooseDirectory(Component parent, String path, String title, FileFilter filter) {
    EnhancedJFileChooser chooser = new EnhancedJFileChooser(path);
    chooser.setFileSelectionMode(DIRECTORIES_ONLY);
    if (path != null && !path.isEmpty()) {
      // The path is also selected, so it shows as the current choice when the dialog opens.
      chooser.setSelectedFile(new File(path));
    }
    if (title != null) {
      chooser.setDialogTitle(title);
    }
    if (filter != null) {
      chooser.setFileFilter(filter);
    }
    // When an always-on-top frame exists, it becomes the dialog's parent in place of the given
    // one. Any result other than approve, including closing the dialog, returns null.
    if (chooser.showDialog(AlwaysOnTop.getAlwaysOnTopFrame() != null ? AlwaysOnTop.getAlwaysOnTopFrame() : parent,
        null) != APPROVE_OPTION) {
      return null;
    }
    return chooser.getSelectedFile();
  }
}
