/*
 * Shows a vertical stack of titled buttons with the content of one selected bar between them.
 * Buttons up to and including the selected one go in a north grid, the rest in a south grid, and
 * the selected bar's component fills the center. Bars keep insertion order in a map keyed by their
 * text, so an index means insertion position. Adding or selecting a bar calls rebuild, which must
 * run on the event dispatch thread and lays out both grids again.
 */
package GuiUtilities.Panel;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AccordionPane extends JPanel
{
    /**
     * Holds the buttons from the first bar through the selected one; rebuild resets its row count,
     * so the single row here is only a starting value.
     */
    private final JPanel mTopPanel = new JPanel(new GridLayout(1, 1, 1, 1));
    private final JPanel mBottomPanel = new JPanel(new GridLayout(1, 1, 1, 1));

    /**
     * Adding a bar whose text is already a key replaces the value but keeps the key's original
     * position, since a LinkedHashMap keeps insertion order on re-put.
     */
    final Map<String, Bar> mBars = new LinkedHashMap<String, Bar>();
    /**
     * Stays 0 until changed; setVisibleBarIndex ignores out-of-range values, so it stays within
     * the bars while any exist.
     */
    private int mVisibleBarIndex = 0;
    /**
     * Kept so rebuild can remove the previous center component before adding the new one.
     */
    private JComponent mVisibleComponent = null;

    public AccordionPane()
    {
        setLayout(new BorderLayout());
        add(mTopPanel, BorderLayout.NORTH);
        add(mBottomPanel, BorderLayout.SOUTH);
    }

    public void addBar(String text, JComponent component)
    {
        Bar bar = new Bar(text, component);
        bar.getButton().addActionListener(new ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Finds this button's index by comparing the event source by identity with each
                // bar's button in map order; clicking the third bar added gives i = 2.
                int i = 0;
                for (String key : mBars.keySet())
                {
                    Bar test = mBars.get(key);
                    if (test.getButton() == event.getSource())
                    {
                        setVisibleBarIndex(i);
                        return;
                    }
                    i++;
                }
            }
        });
        mBars.put(text, bar);
        rebuild();
    }

    public int getVisibleBarIndex()
    {
        return mVisibleBarIndex;
    }

    public void setVisibleBarIndex(int aVisibleBarIndex)
    {
        // Valid range is 0 to size - 1; with three bars, -1 and 3 are ignored, and with no bars
        // every index is rejected.
        if (aVisibleBarIndex < 0 || aVisibleBarIndex > mBars.size() - 1)
        {
            return;
        }

        mVisibleBarIndex = aVisibleBarIndex;
        rebuild();
    }
    
    public void setVisibleBar(String aVisibleBarText)
    {
        if (!mBars.containsKey(aVisibleBarText))
        {
            return;
        }
        
        // getBarIndex cannot return -1 here because the key was checked above.
        setVisibleBarIndex(getBarIndex(aVisibleBarText));
    }

    public List<Bar> getBars()
    {
        return CollectionUtilities.finalList(mBars.values());
    }

    private int getBarIndex(String aBar)
    {
        // Keys are scanned in insertion order, matching the order used by the click listener and
        // rebuild.
        List<String> bars = CollectionUtilities.finalList(mBars.keySet());
        for (int i = 0; i < bars.size(); i++)
        {
            if (bars.get(i).equals(aBar))
            {
                return i;
            }
        }
        return -1;
    }

    private void rebuild()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        // With three bars and index 1, topRows is 2 (bars 0 and 1) and bottomRows is 1 (bar 2).
        int topRows = mVisibleBarIndex + 1;
        int bottomRows = mBars.size() - topRows;

        // One iterator serves both loops, so the bottom loop continues where the top loop stopped.
        Iterator<String> iter = mBars.keySet().iterator();
        mTopPanel.removeAll();
        GridLayout layout = (GridLayout) mTopPanel.getLayout();
        layout.setRows(topRows);
        Bar visibleBar = null;
        for (int i = 0; i < topRows; i++)
        {
            String key = iter.next();
            Bar bar = mBars.get(key);
            // Re-enabled because an earlier rebuild may have disabled this button when its bar was
            // selected.
            bar.getButton().setEnabled(true);
            mTopPanel.add(bar.getButton());
            visibleBar = bar;
        }

        if (mVisibleComponent != null)
            remove(mVisibleComponent);

        // The last bar placed in the top grid is the selected one.
        mVisibleComponent = visibleBar.getComponent();
        add(mVisibleComponent, BorderLayout.CENTER);
        // Disabled so clicking the open bar does nothing.
        visibleBar.getButton().setEnabled(false);

        mBottomPanel.removeAll();
        layout = (GridLayout) mBottomPanel.getLayout();
        layout.setRows(bottomRows);
        for (int i = 0; i < bottomRows; i++)
        {
            String key = iter.next();
            Bar bar = mBars.get(key);
            bar.getButton().setEnabled(true);
            mBottomPanel.add(bar.getButton());
        }

        // Lays out the new children, then repaints the enclosing tabbed pane if there is one,
        // otherwise the direct parent.
        validate();
        Component tabPane = GuiUtilities.getAncestorOfClass(this, JTabbedPane.class);
        if (tabPane == null)
            tabPane = getParent();
        // The pane may not be placed in a container yet
        if (tabPane != null)
            tabPane.repaint();
    }

    public static void main(String[] args)
    {
        // Demo entry point with three label bars.
        ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);

        JFrame frame = new JFrame("Accordion Test");
        AccordionPane accordion = new AccordionPane();
        accordion.addBar("Standard Views", new JLabel("Standard Views"));
        accordion.addBar("Additional Views", new JLabel("Additional Views"));
        accordion.addBar("Implant Displaced", new JLabel("Implant Displaced"));
        accordion.setVisibleBarIndex(0);
        frame.getContentPane().add(accordion);
        frame.setSize(800, 600);
        frame.setLocationRelativeTo(null);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
