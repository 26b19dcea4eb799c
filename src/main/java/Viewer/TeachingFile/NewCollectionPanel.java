/*
 * Builds a panel for creating a teaching collection, with a bold header and icon on top and a
 * CollectionDetailsPanel below it. The details panel starts with a temporary id taken from a
 * counter shared by the whole class. createCollection copies the id, description and access level
 * from the details panel into a new TeachingCollection. It also stamps the collection with the
 * stored modifier name and the current time.
 */
package Viewer.TeachingFile;

import MelvaVo.Icons;

import Viewer.Preferences.DateStringFormatter;

import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class NewCollectionPanel
    extends JPanel
{
    private String lastModifiedBy;
    private CollectionDetailsPanel detailsPanel;
    /**
     * Static and pre-incremented, so the first panel built passes 1 to generateTemporaryId, the
     * second passes 2, and so on.
     */
    private static int temporaryIdCounter = 0;
    
    public NewCollectionPanel(String lastModifiedBy, AccessLevelChangeHandler accessLevelChangeHandler, DateStringFormatter formatter)
    {
        // Must be set before buildLayout runs, because the details panel receives lastModifiedBy
        // while it is being built.
        this.lastModifiedBy = lastModifiedBy;
        buildLayout(accessLevelChangeHandler, formatter);
    }
    
    private void buildLayout(AccessLevelChangeHandler accessLevelChangeHandler, DateStringFormatter formatter)
    {
        setLayout(new BorderLayout());
        
        JLabel header = new JLabel("Create New Collection", Icons.getIcon("collection.png"), SwingConstants.CENTER);
        header.setFont(new Font("Default", Font.BOLD, 20));
        header.setAlignmentX(0);
                
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        headerPanel.add(header, BorderLayout.WEST);
        
        detailsPanel = new CollectionDetailsPanel("New Collection Details", TeachingCollection.generateTemporaryId(++temporaryIdCounter), lastModifiedBy,
                accessLevelChangeHandler, formatter);
        
        add(BorderLayout.NORTH, headerPanel);
        add(BorderLayout.CENTER, detailsPanel);
    }
    
    public TeachingCollection createCollection()
    {
        TeachingCollection collection = new TeachingCollection();
        collection.setCollectionId(detailsPanel.getCollectionId());
        collection.setDescription(detailsPanel.getDescription());
        collection.setAccessLevel(detailsPanel.getAccessLevel());
        collection.setLastModifiedBy(lastModifiedBy);
        // The time is taken when createCollection is called, not when the panel was built, and
        // each call returns a new collection.
        collection.setLastModifiedOn(new Date());
        return collection;
    }
}
