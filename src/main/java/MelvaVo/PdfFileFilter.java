/*
 * Filters a Swing file chooser so users can still open folders but pick only files whose names end
 * in .pdf, matched without regard to case.
 */
package MelvaVo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and PDF files in a file chooser.
 */
class PdfFileFilter extends FileFilter {
    static final String EXTENSION = ".pdf";

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION);
    }

    @Override
    public String getDescription() {
        return "PDF Documents (*" + EXTENSION + ")";
    }
}
