/*
 * Turns a progress bar into a horizontal seek control: pressing or dragging the mouse sets the
 * model value from the pointer's x position. Painting goes to SeekBarUI, which updateUI installs.
 * setProgress changes the UI's preferred height, not the value. A height change drops the UI's
 * cached tracker image so it is rebuilt at the new size. main shows a demo bar over -100 to 100.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeekBar extends JProgressBar {
    public SeekBar(BoundedRangeModel model) {
        super(model);
        setForeground(Color.lightGray);
        setBackground(Color.black);
        setStringPainted(false);
        
        addMouseListener(new MouseAdapter() {
           public void mousePressed(MouseEvent mouseEvent) {
               seekToMouse(mouseEvent);
           } 
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent mouseEvent) {
                seekToMouse(mouseEvent);
            }
        });
    }

    public void setProgress(int progress) {
        getSeekBarUI().setPreferredHeight(progress);
    }

    /**
     * Height is compared before super.setBounds, because afterwards getHeight already returns the
     * new value.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (getHeight() != height) {
            getSeekBarUI().clearCachedImage();
        }
        super.setBounds(x, y, width, height); 
    }

    private SeekBarUI getSeekBarUI() {
        // The cast holds only while SeekBarUI is the installed UI, which updateUI arranges.
        return (SeekBarUI) getUI();
    }

    public void updateUI() {
        setUI(SeekBarUI.createSeekBarUI(this));
    }

    /**
     * Maps the pointer's x, less the left inset, linearly over the track width onto the model
     * range.
     */
    private void seekToMouse(MouseEvent mouseEvent) {
       Point mouseLoc = mouseEvent.getPoint();
       int modelMax = getMaximum();
       int modelMin = getMinimum();
       int offset = 0;
       
       // A non-zero minimum is moved to zero to get the span, then added back. With range
       // -100..100, a 400-pixel track, no insets and the pointer at x 300, the result is
       // 300*200/400 - 100 = 50.
       if (modelMin != 0) {
           offset = modelMin;
           modelMax = modelMax - modelMin;
           modelMin = 0;
       }
       
       int mouseLocationValue = (int)(((double)(mouseLoc.x - getInsets().left) * (modelMax)) / getTrackWidth())
                                      + offset;
       setValue(mouseLocationValue);
    }


    private int getTrackWidth() {
        return(getWidth()  - getInsets().left - getInsets().right);
    }


    /**
     * Demo: the bar starts at 25, and each value change is printed to standard output.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        SeekBar seekBar = new SeekBar(new DefaultBoundedRangeModel(0, 0, -100, 100));
        
        seekBar.setValue(25);
        seekBar.setPreferredSize(new Dimension(400, 20));
        seekBar.setStringPainted(true);
        
        frame.getContentPane().setLayout(new FlowLayout());
        frame.getContentPane().add(seekBar);
        frame.getContentPane().setBackground(Color.black);
       
        frame.setSize(200, 100);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
        
        seekBar.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent changeEvent) {
               SeekBar bar = (SeekBar) changeEvent.getSource();
               System.out.println(bar.getValue());
           } 
        });
    } 
}
