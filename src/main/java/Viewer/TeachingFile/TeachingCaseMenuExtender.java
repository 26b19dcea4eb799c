/*
 * Builds the "Teaching Cases" menu by passing this builder to a LazyPopulatingMenu, with
 * populateMenu supplying the items from the current teaching case context. With no case it shows a
 * single placeholder item. Otherwise it shows the case entry, a separator, and a patient menu
 * filtered so that teaching series of other cases are hidden.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.WrappingMenu;

import MelvaVo.Icons;
import MelvaVo.LazyPopulatingMenu;
import MelvaVo.PatientMenuBuilder;
import MelvaVo.StudyMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class TeachingCaseMenuExtender extends StudyMenuBuilder 
{
    private final TeachingCaseContext caseProvider;
    
    TeachingCaseMenuExtender(TeachingCaseContext caseContext) {
        this.caseProvider = caseContext;
    }
    
    @Override
    public JMenu createMenu(ViewingFrame frame) 
    {
        return new LazyPopulatingMenu(frame, this, "Teaching Cases", KeyEvent.VK_C);
    }

    @Override
    public void populateMenu(ViewingFrame frame, MinimalMenuInterface menu)
    {
        TeachingCase aCase = caseProvider.getTeachingCase();
        
        if (aCase == null) {
            menu.add(new JMenuItem("(no case loaded)"));
        } else {
            addCaseItems(frame, menu, aCase);
            menu.addSeparator();
            addSeriesActions(frame, menu, aCase);            
        }
    }

    private void addCaseItems(final ViewingFrame frame, MinimalMenuInterface menu, final TeachingCase aCase)
    {
        // A case that is already loaded shows only as a disabled label; otherwise its description
        // becomes a submenu listing study items for the case's series, looked up by UID in the
        // session's series set.
        if (caseProvider.isCaseLoaded()) {
            JMenuItem openMenuItem = new JMenuItem(aCase.getDescription());
            openMenuItem.setEnabled(false);
            menu.add(openMenuItem);
            
        } else {
            JMenu openMenuItem = new WrappingMenu(aCase.getDescription());
            addStudyItems(frame, openMenuItem, frame.getSession().getSeriesSet().getSeriesByUids(aCase.getSeriesUids()));
            openMenuItem.setIcon(Icons.getScaledIcon("case.png", 16, 16));
            menu.add(openMenuItem);
        }   
    }

    private void addSeriesActions(final ViewingFrame frame, MinimalMenuInterface menu, final TeachingCase aCase)
    {
        // Series that are not teaching case series always pass; a teaching case series passes only
        // if its UID is in this case. For example, a PR series described "teaching case images"
        // whose UID belongs to another case is left out of the menu.
        Predicate predicate = new Predicate() {
            @Override
            public boolean evaluate(Object seriesObject)
            {
                SeriesHeader seriesHeader = (SeriesHeader) seriesObject;
                if (!TeachingSeriesUtil.isTeachingCaseSeries(seriesHeader)) {
                    return true;
                }
                return aCase.getSeriesUids().contains(seriesHeader.getSeriesInstanceUid());
            }            
        };
        
        PatientMenuBuilder menuBuilder = PatientMenuBuilder.createWithFilter(predicate);
        menuBuilder.populateMenu(frame, menu);
    }

}
