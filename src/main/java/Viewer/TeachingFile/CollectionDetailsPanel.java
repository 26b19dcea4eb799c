/*
 * Shows a collection's ID, creator, optional last-modified date, an editable description and an
 * access-level chooser in a paragraph layout, and reports the edited description and chosen access
 * level back to its caller. Both public constructors chain into the private one, which stores the
 * values and builds the layout. The first is for a collection not yet saved: it passes a null date
 * and an empty description, then resets the access panel. The second copies values from an
 * existing TeachingCollection and sets access from it for the given user.
 */
package Viewer.TeachingFile;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Preferences.DateStringFormatter;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that displays details of a collection.
 *
 */
public class CollectionDetailsPanel extends JPanel {

    private String title;
    private String collectionId;
    private String creator;
    private Date lastModified;
    private JTextField descriptionField;
    private AccessRightsPanel accessPanel;
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat();

    private final DateStringFormatter preferences;

    public CollectionDetailsPanel(String title, String collectionId, String creator,
            AccessLevelChangeHandler accessPolicy, DateStringFormatter preferences) {
        this(title, collectionId, creator, null, "", accessPolicy, preferences);
        // accessPanel is only created inside buildLayout during the chained constructor, so reset
        // must come after this(...).
        accessPanel.reset();
    }

    public CollectionDetailsPanel(String title, TeachingCollection collection, String userId,
            AccessLevelChangeHandler accessPolicy, DateStringFormatter preferences) {
        this(title, collection.getCollectionId(), collection.getCreatedBy(), collection
                .getLastModifiedOn(), collection.getDescription(), accessPolicy, preferences);
        // As with reset, this only works because buildLayout has already created accessPanel.
        accessPanel.updateAccess(collection, userId);
    }

    private CollectionDetailsPanel(String title, String collectionId, String creator,
            Date lastModified, String description, AccessLevelChangeHandler accessPolicy, DateStringFormatter preferences) {
        super(new ParagraphLayout());
        this.title = title;
        this.collectionId = collectionId;
        this.creator = creator;
        this.lastModified = lastModified;
        this.preferences = preferences;
        buildLayout(description, accessPolicy);
    }

    private void buildLayout(String description, AccessLevelChangeHandler accessPolicy) {
        setBorder(GuiUtilities.getTitledBorder(title, 5));
        add(new JLabel("Collection ID"));
        add(new JLabel(collectionId));
        add(new JLabel("Creator/Owner"), ParagraphLayout.NEW_PARAGRAPH);
        add(new JLabel(creator));
        // The no-collection constructor passes a null date, so the whole "Last modified on" row is
        // left out rather than formatting null.
        if (lastModified != null) {
            add(new JLabel("Last modified on"), ParagraphLayout.NEW_PARAGRAPH);
            add(new JLabel(preferences.formatShortDate(lastModified)));
        }
        add(new JLabel("Description"), ParagraphLayout.NEW_PARAGRAPH);
        descriptionField = new JTextField(30);
        descriptionField.setText(description);
        add(descriptionField);
        // The access panel's label and its content are added as two components, so the label lines
        // up with the other labels and the content with the other values.
        accessPanel = new AccessRightsPanel(accessPolicy);
        add(accessPanel.getAccessLabel(), ParagraphLayout.NEW_PARAGRAPH);
        add(accessPanel.getContentPanel());
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getDescription() {
        return descriptionField.getText();
    }

    public AccessLevel getAccessLevel() {
        return accessPanel.getSelectedLevel();
    }

    /**
     * Depends on the level currently selected in the access panel. For example, with PRIVATE
     * selected every level is returned; with READONLY or PUBLIC selected, only READONLY and PUBLIC
     * are returned.
     */
    public Set getAvailableLevels() {
        // All levels available for private access, otherwise read-only and public only.
        if (getAccessLevel() == AccessLevel.PRIVATE) {
            return AccessLevel.getAllAccessLevels();
        } else {
            Set levels = new HashSet();
            levels.add(AccessLevel.READONLY);
            levels.add(AccessLevel.PUBLIC);
            return levels;
        }
    }

}
