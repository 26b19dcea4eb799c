/*
 * Modal dialog that collects movie export settings: format options, frame rate and a high-quality
 * flag. Its form depends on the encoder path panel. A valid path shows the options and frame-rate
 * form and enables export; an invalid one shows only the path panel. For cine series the frame
 * rate comes either from the DICOM header or from a custom spinner, chosen in a combo box. The
 * duration label shows slice count divided by the frame rate. Confirmed settings are written into
 * the shared session state, and callers read isExportConfirmed, getFrameRate and isHighQuality
 * after the dialog closes.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ImageUtils;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.viewer.imageexport.ExportFormatSelector;
import com.syrobex.viewer.imageexport.ExportOptionsView;
import com.syrobex.viewer.imageexport.ImageExportDialog;
import com.syrobex.viewer.imageexport.ImageExportOptionsPanel;
import com.syrobex.viewer.imageexport.ImageExportSessionState;
import com.syrobex.viewer.imageexport.ImageExportSettings;
import com.syrobex.viewer.imageexport.ImageExportStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MovieExportDialog extends EnhancedDialog
{
    /**
     * Used for both the duration and the DICOM fps label, with two decimals and no minimum integer
     * digits. For example, 12.5 shows as 12.50 and 0.5 as .50.
     */
    private static final DecimalFormat SECONDS_FORMAT = new DecimalFormat("###.00");

    private final AbstractMainframe frame;
    /**
     * Shared session state. It seeds the path and the custom rate, and it receives the movie
     * settings, the custom rate and any valid encoder path.
     */
    final ImageExportSessionState exportSettings;

    private final JPanel formPanel = new JPanel();
    final ImageExportOptionsPanel<MovieExportFormat> optionsPanel;
    final MovieEncoderPathPanel encoderPathPanel;
    private final JSpinner customFpsSpinner;
    private final JCheckBox highQualityBox;

    private final JLabel dicomFpsLabel = new JLabel();
    private final JLabel durationLabel = new JLabel();

    private final JComboBox frameRateBox;
    /**
     * Holds either dicomFpsLabel or customFpsSpinner; refreshFpsPanel swaps between them.
     */
    final JPanel spinnerHolder = new JPanel(new BorderLayout());

    private boolean exportConfirmed;
    /**
     * True while FROM_DICOM is selected in frameRateBox. It decides where getFrameRate reads from
     * and whether ok stores a custom rate.
     */
    boolean useDicomFrameRate;
    JButton exportButton;
    private JButton cancelButton;

    public MovieExportDialog(final AbstractMainframe frame, final ImageExportSessionState exportSettings)
    {
        super(frame, ImageExportStrings.localize("MovieExportDialog.ExportMovie.EnhancedDialog.Title"), true);

        this.frame = frame;
        this.exportSettings = exportSettings;

        // The encoder panel reports path validity to the listener from createFrameRateListener,
        // which rebuilds the form and enables or disables export.
        encoderPathPanel = new MovieEncoderPathPanel(createFrameRateListener(), this.frame.getSession().getFfmpegUrl());
        // Custom frame rate ranges from 1 to 200 fps and starts at 1.
        customFpsSpinner = createFpsSpinner(1.0, 200.0);
        frameRateBox = createFrameRateBox();
        highQualityBox = new JCheckBox(ImageExportStrings.localize("MovieExportDialog.HighQuality.CheckBox.Label"));
        optionsPanel = new ImageExportOptionsPanel<MovieExportFormat>(frame, new ExportFormatSelector<MovieExportFormat>(MovieExportFormat.class), ExportOptionsView.NONE, exportSettings.getMovieSettings(), false, false);

        final JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        contentPane.add(BorderLayout.CENTER, formPanel);
        // addButtons creates exportButton, so it must run before the button is made the default.
        addButtons(contentPane);
        getRootPane().setDefaultButton(exportButton);
        setContentPane(contentPane);

        // Runs after all components exist, because it updates the duration label and the
        // frame-rate selection.
        initFrameRate();
        exportConfirmed = false;
        setPreferredSize(new Dimension(500, 400));
        pack();
        GuiUtilities.centerWindowOnParent(this.frame, this);
    }


    @Override
	public void ok()
    {
        final ImageExportSettings settings = optionsPanel.getSettings();
        // Invalid settings leave the dialog open with nothing stored.
        if (!ImageExportDialog.validateExport(frame, settings))
        {
            return;
        }
        exportSettings.setMovieSettings(settings);
        // Only a custom rate is stored, through setZoom. For non-cine series, createFrameRatePanel
        // later reads it back through getZoom to seed the spinner.
        if (!useDicomFrameRate)
        {
            exportSettings.setZoom(getFrameRate());
        }
        exportConfirmed = true;
        dispose();
    }


    @Override
	public void cancel()
    {
        exportConfirmed = false;
        dispose();
    }


    public boolean isExportConfirmed()
    {
        return exportConfirmed;
    }


    public double getFrameRate()
    {
        if (useDicomFrameRate)
        {
            // The DICOM rate is read from the series header on every call, not cached.
            return getCineFrameRate();
        }
        return ((Number)customFpsSpinner.getValue()).doubleValue();
    }


    public boolean isHighQuality()
    {
        return highQualityBox.isSelected();
    }


    private void initFrameRate()
    {
        if (isCineSeries())
        {
            // Cine series start on the DICOM rate; useDicomFrameRate follows the box through its
            // action listener.
            frameRateBox.setSelectedItem(FrameRate.FROM_DICOM);
        }
        // Shows an initial duration before the user changes anything.
        updateDuration(getFrameRate());
        encoderPathPanel.setPath(exportSettings.getMovieApplicationPath());
    }


    private JSpinner createFpsSpinner(final double value, final double max)
    {
        final SpinnerNumberModel model = new SpinnerNumberModel(value, 1.0, max, 1.0);
        final JSpinner spinner = new JSpinner(model);
        final JFormattedTextField textField = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
        final Color foreground = textField.getForeground();

        textField.setColumns(5);
        // The key filter only blocks typed characters. Text that still fails to parse is caught by
        // the document listener below, which colours it red.
        textField.addKeyListener(createNumericKeyFilter());
        textField.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
			public void removeUpdate(final DocumentEvent e)
            {
                validateFpsField(textField, foreground);
            }
            @Override
			public void insertUpdate(final DocumentEvent e)
            {
                validateFpsField(textField, foreground);
            }
            @Override
			public void changedUpdate(final DocumentEvent e)
            {
                validateFpsField(textField, foreground);
            }
        });
        spinner.addChangeListener(new ChangeListener()
        {
            @Override
			public void stateChanged(final ChangeEvent e)
            {
                updateDuration(((Number)spinner.getValue()).doubleValue());
            }
        });
        return spinner;
    }


    protected static KeyListener createNumericKeyFilter()
    {
        return new KeyAdapter()
        {
            @Override
			public void keyTyped(final KeyEvent e)
            {
                // Only digits and '.' pass; every other typed character is consumed.
                if (!Character.isDigit(e.getKeyChar()) && e.getKeyChar() != '.')
                {
                    e.consume();
                }
            }
        };
    }


    private void validateFpsField(final JFormattedTextField field, final Color normalForeground)
    {
        Object value = null;
        boolean valid = true;
        try
        {
            // Parsing uses the field's own formatter. A ParseException turns the text red and
            // leaves the duration as it was.
            value = field.getFormatter().stringToValue(field.getText());
        }
        catch (final ParseException exc)
        {
            valid = false;
        }
        field.setForeground(valid ? normalForeground : Color.RED);
        if (valid)
        {
            updateDuration(((Double)value).doubleValue());
        }
    }


    private void updateDuration(final double fps)
    {
        // Duration is slice count divided by fps. For example, 120 slices at 30 fps shows 4.00.
        durationLabel.setText(SECONDS_FORMAT.format(ImageUtils.getSliceCount(frame) / fps));
    }


    /**
     * fromThis is the encoder path validity reported by the path listener.
     */
    private void layoutForm(final boolean fromThis)
    {
        // Content is cleared and rebuilt each time, and revalidate and repaint make the swapped
        // components lay out and show.
        formPanel.removeAll();
        if (fromThis)
        {
            formPanel.setLayout(new GridBagLayout());
            final GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(2, 2, 2, 2);
            formPanel.add(optionsPanel.getComponent(), builder.setLocation(0, 0).setAnchor(GridBagConstraints.CENTER).
                          setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            formPanel.add(createFrameRatePanel(), builder.setLocation(0, 1).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
            formPanel.add(highQualityBox, builder.setLocation(0, 2).setFill(GridBagConstraints.NONE, 1.0, 0.0).getConstraints());
        }
        else
        {
            formPanel.setLayout(new BorderLayout());
            formPanel.add(encoderPathPanel.getComponent(), BorderLayout.CENTER);
        }
        formPanel.revalidate();
        formPanel.repaint();
    }


    private JComboBox createFrameRateBox()
    {
        final JComboBox box = new JComboBox(FrameRate.values());
        box.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(final ActionEvent e)
            {
                // Picking FROM_DICOM switches the holder to the DICOM label; picking CUSTOM shows
                // the spinner.
                useDicomFrameRate = box.getSelectedItem() == FrameRate.FROM_DICOM;
                refreshFpsPanel();
            }
        });
        return box;
    }


    final void refreshFpsPanel()
    {
        spinnerHolder.removeAll();
        if (useDicomFrameRate)
        {
            spinnerHolder.add(dicomFpsLabel, BorderLayout.CENTER);
        }
        else
        {
            spinnerHolder.add(customFpsSpinner, BorderLayout.CENTER);
        }
        spinnerHolder.revalidate();
        // Duration is recomputed because the rate source just changed.
        updateDuration(getFrameRate());
    }


    private JPanel createFrameRatePanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder().setInsets(2, 2, 2, 2);

        panel.add(new JLabel(ImageExportStrings.localize("MovieExportDialog.FrameRate.Label")), builder.setLocation(0, 0).
                  setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.WEST, 0.0, 0.0).getConstraints());

        // The "fps" label column shifts by one when the combo box occupies column 1: column 3 for
        // cine series, column 2 otherwise.
        int fpsIndex;
        if (isCineSeries())
        {
            panel.add(frameRateBox, builder.setLocation(1, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());
            // For cine series the holder starts with the DICOM label, matching the FROM_DICOM
            // selection made in initFrameRate.
            spinnerHolder.add(dicomFpsLabel, BorderLayout.CENTER);
            panel.add(spinnerHolder, builder.setLocation(2, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.NONE, 1.0, 1.0).getConstraints());
            fpsIndex = 3;
            dicomFpsLabel.setText(SECONDS_FORMAT.format(getCineFrameRate()));
        }
        else
        {
            panel.add(customFpsSpinner, builder.setLocation(1, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.NONE, 1.0, 1.0).getConstraints());
            fpsIndex = 2;
            // Non-cine series have no combo, so the spinner is seeded from the session value that
            // ok stores the custom rate in.
            customFpsSpinner.setValue(exportSettings.getZoom());
        }

        panel.add(new JLabel(ImageExportStrings.localize("MovieExportDialog.Fps.Label")), builder.setLocation(fpsIndex, 0).setAnchor(GridBagConstraints.CENTER).
                  setFill(GridBagConstraints.NONE, 0.0, 1.0).getConstraints());

        panel.add(new JLabel(ImageExportStrings.localize("MovieExportDialog.Duration.Label")), builder.setLocation(0, 1).setAnchor(GridBagConstraints.WEST).
                  setFill(GridBagConstraints.WEST, 0.0, 0.0).getConstraints());
        panel.add(durationLabel, builder.setLocation(1, 1).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());

        panel.add(new JLabel(ImageExportStrings.localize("MovieExportDialog.Seconds.Label")), builder.setLocation(2, 1).setAnchor(GridBagConstraints.CENTER).
                  setFill(GridBagConstraints.NONE, 0.0, 1.0).getConstraints());
        return panel;
    }


    private PathValidityListener createFrameRateListener()
    {
        return new PathValidityListener()
        {
            @Override
            public void validityChanged(final boolean valid)
            {
                if (valid)
                {
                    // Only a valid path is saved to the session; an invalid one leaves the stored
                    // path as it was.
                    exportSettings.setMovieApplicationPath(encoderPathPanel.getPath());
                }
                layoutForm(valid);
                exportButton.setEnabled(valid);
                optionsPanel.setEnabled(valid);
                // Recursive enabling reaches the spinner or label inside the holder as well.
                GuiUtilities.setEnabledRecursive(spinnerHolder, valid);
            }
        };
    }


    private void addButtons(final JPanel contentPane)
    {
        final Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBorder(new EmptyBorder(8, 8, 0, 0));

        final ActionListener exportListener = new ActionListener()
        {
            @Override
			public void actionPerformed(final ActionEvent e)
            {
                ok();
            }
        };
        final ActionListener cancelListener = new ActionListener()
        {
            @Override
			public void actionPerformed(final ActionEvent e)
            {
                cancel();
            }
        };
        exportButton = new JButton(ImageExportStrings.localize("MovieExportDialog.Export.Button.Title"));
        exportButton.addActionListener(exportListener);
        cancelButton = new JButton(ImageExportStrings.localize("MovieExportDialog.Cancel.Button.Title"));
        cancelButton.addActionListener(cancelListener);

        // Glue before the buttons pushes them to the right edge.
        buttonBox.add(Box.createGlue());
        buttonBox.add(exportButton);
        buttonBox.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonBox.add(cancelButton);
        contentPane.add(BorderLayout.SOUTH, buttonBox);

    }


    /**
     * Cine status is read from the selected series' header at the current image.
     */
    private boolean isCineSeries()
    {
        final ImageView imageView = frame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
        return SeriesHeaderUtils.isCine(imageView.getViewingArea().getSeriesInfo().getHeader(), imageView.getCurrentImageId());
    }


    private double getCineFrameRate()
    {
        final ImageView imageView = frame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
        // 30.0 is passed with the header and current image id, and the returned value's getValue()
        // is the rate used whenever the DICOM source is chosen.
        return SeriesHeaderUtils.getCineFrameRate(imageView.getViewingArea().getSeriesInfo().getHeader(), imageView.getCurrentImageId(), 30.0).getValue();
    }

    /**
     * Labels are localized once, when the enum is initialized, and toString returns them so the
     * combo box shows the localized text.
     */
    enum FrameRate
    {
        FROM_DICOM(ImageExportStrings.localize("MovieExportDialog.FromDicom.Label")),
        CUSTOM(ImageExportStrings.localize("MovieExportDialog.Custom.Label"));

        private final String label;

        FrameRate(final String label)
        {
            this.label = label;
        }

        @Override
        public String toString()
        {
            return label;
        }

    }
}
