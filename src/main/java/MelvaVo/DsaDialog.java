/*
 * Shows a modeless dialog with two sliders that drive a DsaDataset while it is displayed. The
 * landscape slider sets the dataset scale. The mask slider picks the frame the dataset subtracts,
 * by stack position in the slice display. The constructor takes a view reference on the dataset's
 * study series, and closeDialog releases it and hands the dataset to the DsaController through
 * displayDsa. If construction throws, the reference is released at once instead.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.OverlayElement;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.ImageId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DsaDialog extends JDialog
{
    /**
     * Shared preferred width so the captions of both sliders line up.
     */
    private static final int LABEL_WIDTH = 75;
    final DsaDataset dataset;
    private final DsaController callback;
    /**
     * Source of the stack positions and image ids that the mask slider offers.
     */
    private final OverlayElement sliceDisplay;
    JSlider landscapeSlider;
    JLabel landscapeLabel;
    JSlider maskSlider;
    JLabel maskLabel;

    DsaDialog(ViewingFrame parentFrame, DsaDataset dataset, OverlayElement sliceDisplay, DsaController args)
    {
        super(parentFrame, DsaMessages.getMessage("DsaDialog.DigitalSubtractionAngiography.Dialog.Title"));

        this.dataset = dataset;

        // Taken before the try so that the finally block only ever releases a reference that was
        // actually added.
        this.dataset.getStudySeries().addViewReference();
        boolean constructed = false;
        try
        {
            this.callback = args;
            this.sliceDisplay = sliceDisplay;

            setResizable(false);
            layoutComponents();
            pack();

            GuiUtilities.centerWindowOnParent(parentFrame, this);
            // Shown from the constructor; the dialog is modeless, so this returns straight away.
            setVisible(true);

            // Set last, so an exception from layout, packing or showing leaves it false and
            // triggers the release below.
            constructed = true;
        }
        finally
        {
            if (!constructed)
            {
                this.dataset.getStudySeries().releaseViewReference();
            }
        }
    }

    /**
     * Landscape controls go in the centre of the border layout, mask controls at the top and the
     * close button at the bottom.
     */
    private void layoutComponents()
    {
        getContentPane().setLayout(new BorderLayout(5, 5));

        createLandscapePanel();
        createMaskPanel();
        createButtons();
        addWindowCloseHandler();
        // The window handler added above still runs closeDialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void addWindowCloseHandler()
    {
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent windowEvent)
            {
                super.windowClosing(windowEvent);

                // Closing from the title bar releases the reference and notifies the controller,
                // just as the Close button does.
                closeDialog();
            }
        });
    }

    private void createButtons()
    {
        JButton button = new JButton(DsaMessages.getMessage("DsaDialog.Close.Button.Text"));
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // The dialog is disposed first, then the reference is released and the controller
                // is told. dispose raises windowClosed, not windowClosing, so this path runs
                // closeDialog once.
                DsaDialog.this.dispose();

                closeDialog();
            }
        });
        JPanel panel = new JPanel();
        panel.add(button, "South");
        getContentPane().add(panel, "South");
    }

    /**
     * Balances the addViewReference from the constructor and passes the dataset to the
     * controller's displayDsa.
     */
    final void closeDialog()
    {
        this.dataset.getStudySeries().releaseViewReference();

        this.callback.displayDsa(this.dataset);
    }

    private void createMaskPanel()
    {
        // Starts at 1 to match the slider's initial value.
        this.maskLabel = new JLabel("1");

        this.maskLabel.setAlignmentY(0.0F);
        this.maskLabel.setPreferredSize(new Dimension(45, 25));
        this.maskLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        // Slider values run from 1 to the stack size, one per position, as shown to the user; the
        // listener subtracts 1 to get the zero-based stack position.
        this.maskSlider = new JSlider(1, this.sliceDisplay.getState().size(), 1);

        this.maskSlider.setMinimumSize(new Dimension(200, 200));

        this.maskSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent event)
            {
                // For example, moving the slider to 3 selects stack position 2, makes that image
                // the subtracted frame and shows 3 in the label.
                int value = DsaDialog.this.maskSlider.getValue();
                ImageId sliceImageId = getImageId(value - 1);
                DsaDialog.this.dataset.setCurrentImageId(sliceImageId);
                DsaDialog.this.maskLabel.setText(String.valueOf(value));
            }

        });
        JPanel p = new JPanel(new BorderLayout(15, 5));
        p.setBorder(new EmptyBorder(25, 15, 5, 15));
        JLabel label = new JLabel(DsaMessages.getMessage("DsaDialog.Mask.Slider.Label"));
        label.setPreferredSize(new Dimension(LABEL_WIDTH, 25));
        p.add(label, "West");
        p.add(this.maskSlider, "Center");
        p.add(this.maskLabel, "East");
        getContentPane().add(p, "North");
    }

    /**
     * Looks up the image at a zero-based stack position in the slice display's current state.
     */
    ImageId getImageId(int i) {
        return this.sliceDisplay.getState().getImageAt(new StackPosition(i));
    }

    private void createLandscapePanel()
    {
        // Starts at 0 %, matching the slider's initial value and the dataset's initial scale of
        // 1.0.
        this.landscapeLabel = new JLabel("0 %");
        this.landscapeLabel.setPreferredSize(new Dimension(45, 25));
        this.landscapeLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        this.landscapeSlider = new JSlider(0, 100, 0);

        this.landscapeSlider.setMinimumSize(new Dimension(200, 100));

        // Client property that asks look and feels which support it to draw a filled track.
        this.landscapeSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);

        this.landscapeSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent event)
            {
                int value = DsaDialog.this.landscapeSlider.getValue();
                DsaDialog.this.landscapeLabel.setText(String.valueOf(value) + " %");
                // The percentage is inverted into a multiplier: 0 % gives scale 1.0, 25 % gives
                // 0.75, and 100 % gives 0.0, at which nothing is subtracted.
                DsaDialog.this.dataset.setScale(1.0D - value / 100.0D);
            }

        });
        JPanel p = new JPanel(new BorderLayout(15, 5));
        p.setBorder(new EmptyBorder(25, 15, 5, 15));
        JLabel label = new JLabel(DsaMessages.getMessage("DsaDialog.Landscape.Slider.Label"));
        label.setPreferredSize(new Dimension(LABEL_WIDTH, 25));
        p.add(label, "West");
        p.add(this.landscapeSlider, "Center");
        p.add(this.landscapeLabel, "East");
        getContentPane().add(p, "Center");
    }
}
