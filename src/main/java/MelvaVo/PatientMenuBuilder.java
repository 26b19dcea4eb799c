/*
 * Builds the frame's patient and study menu, which LazyPopulatingMenu fills through populateMenu.
 * It gathers prior studies from the viewer session and relevant current studies from the local
 * study cache. It keys every entry by resolved patient id in one multimap and keeps the patients
 * that have at least one entry. A single patient's studies go straight into the menu, while
 * several patients each get their own submenu. Each study becomes either a submenu of its series
 * (built without a thumbnail listener) or a single action item (built with one), and it is
 * disabled when viewport affinity blocks it. The affinityBypassed field is set at the start of
 * each populate and read by the later steps.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.MinimalJMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.WrappingMenu;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.RelevantPriorFilter;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.DateStringFormatter;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.Patient;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.LogicalModality;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.rendering.util.RenderingUtils;
import com.syrobex.tools.lib.PredicateUtils;
import com.syrobex.viewer.thumbnails.PatientMenuActionHandler;
import com.syrobex.viewer.thumbnails.StudyMenuActionHandler;
import com.syrobex.viewer.thumbnails.ThumbnailDisplayListener;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityController;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.WordUtils;

/**
 * A builder responsible for creating a JMenu that contains study and patient information based
 * on the actively loaded study and patient list
 */
public class PatientMenuBuilder extends StudyMenuBuilder 
{
    public static final String PATIENT_MENU_ID = "PatientMenu";

    // Action descriptors to use when creating the patient menu
    private static final String patientMenuLabel = Messages.getString("PatientMenuBuilder.Patient.Menu.Label");
    /**
     * Supplies the label and mnemonic that createMenu passes to the lazy menu.
     */
    public static final ActionDescriptor patientMenuDescriptor = new ActionDescriptor(PATIENT_MENU_ID, patientMenuLabel, Icons.getIcon("iconStudiesList.png"), patientMenuLabel, 80, false);
 
    /**
     * Maps each Series to its study's instance UID, so the grouped map built from it is looked up
     * by study UID when prior study menus are filled.
     */
    private static final Transformer patientNameTransformer = new Transformer() {
            public Object transform(Object collectionObject) {
                Study series = ((Series)collectionObject).getStudy();
                return series.getStudyInstanceUid();
            }
    };

    /**
     * Chooses the mode in addStudyEntry: true gives series submenus, false gives one action item
     * per study.
     */
    private final boolean hasNoThumbnails;
    /**
     * Pixels added to the preferred width of subtitled menus and items so the right-aligned
     * subtitle has room.
     */
    private final static int menuExtraWidth = 55;
    /**
     * True when viewport locking is off; then no study is treated as blocked and no affinity
     * listeners are registered.
     */
    private boolean affinityBypassed = false;
    private final ThumbnailDisplayListener thumbnailSource;
    
    /**
     * A null listener selects submenu mode; the filter goes to StudyMenuBuilder.
     */
    private PatientMenuBuilder(ThumbnailDisplayListener thumbnailSource, Predicate filter) 
    {
    	super( filter );
        this.hasNoThumbnails = thumbnailSource == null;
        this.thumbnailSource = thumbnailSource;
    }
    
    /**
     * No thumbnail listener, with PredicateUtils.TRUE as the filter.
     */
    public static PatientMenuBuilder create() 
    {
        return new PatientMenuBuilder( null, PredicateUtils.TRUE );
    }

    public static PatientMenuBuilder createWithFilter( Predicate filter ) {
        return new PatientMenuBuilder(null, filter);
    }

    public static PatientMenuBuilder createWithThumbnails( ThumbnailDisplayListener listener ) {
        return new PatientMenuBuilder(listener, PredicateUtils.TRUE );
    }
    
    @Override
    public JMenu createMenu(ViewingFrame v) {
        return new LazyPopulatingMenu(v, this, patientMenuDescriptor.getLabel(), patientMenuDescriptor.getMnemonic());        
    }

    @Override
    public void populateMenu(ViewingFrame v, MinimalMenuInterface mmi) {
        // The session's study list is iterated as Patient objects further down.
        List patientList = v.getViewerSession().getStudyList();
        
        RelevantPriorManager relevantPriorManager = v.getFrameState().getRelevantPriorManager();
        
        // Only prior studies that RelevantPriorFilter keeps for the relevant prior manager reach
        // the menu.
        List allStudies = RelevantPriorFilter.filterRelevantKeys(v.getViewerSession().getEntryList(), relevantPriorManager);
        Multimap studyMap = ArrayListMultimap.create();

        // Entries are stored under RelevantPriorFilter.resolvePatientId rather than the raw id;
        // prior and current entries share one multimap, so each patient's list can mix both kinds.
        for( Study study : (List<Study>)allStudies ) {
            studyMap.put(RelevantPriorFilter.resolvePatientId(v, study.getPatient().getPatientId()), new PriorStudyEntry(study));
        }

        Collection<StudyRecord> records = v.getFrameState().getLocalStudyCache().getStudies();
        
        Set<PatientKey> thumbnailPatients = Sets.newHashSet();
        
        // A cached study is added only if its order is relevant; its patient is also noted so that
        // a patient missing from the session list still gets a menu.
        for(StudyRecord rec : records) {
            if( RelevantPriorFilter.isRelevantOrder(rec.toLayoutInfo(), relevantPriorManager) ) {
                studyMap.put(RelevantPriorFilter.resolvePatientId(v, rec.getPatientId()), new CurrentStudyEntry(rec));
                thumbnailPatients.add(new PatientKey(rec.getPatientId(), rec.getPatientName()));
            }
        }
        
        // Recomputed on every populate from whether viewport locking is enabled.
        affinityBypassed =  !ViewportAffinityFeature.getViewportAffinityController(v).isViewportLockingEnabled();
        
        List availableSeries = v.getViewerSession().getSeriesList();
        
        // When the session's patient list is empty, only a placeholder item is added, whatever the
        // cache holds.
        if(patientList.isEmpty()) {
            mmi.add( new JMenuItem(Messages.getString("PatientMenuBuilder.NoSeriesLoaded.MenuItem.Label")) ) ;
        } else {            
            // Series are grouped by their study's instance UID, which is what addStudyEntry looks
            // up for prior studies.
            Map seriesByStudyUid = CollectionUtilities.groupRelated(availableSeries, patientNameTransformer);
            
            //Only add "patients" that appear in the relevant study list.             
            Set<PatientKey> patientKeys = Sets.newHashSet();            
            // A patient is kept only when the multimap holds at least one entry under its id; keys
            // from both sources are gathered into one set.
            for( Patient patient : (List<Patient>)patientList ) {                
                if( !studyMap.get(patient.getPatientId()).isEmpty() ) {
                    patientKeys.add(new PatientKey(patient.getPatientId(), patient.getPatientName()));
                }
            }
            
            for(PatientKey thumbPatient : thumbnailPatients) {
                if( !studyMap.get(thumbPatient.getPatientId()).isEmpty() ) {
                    patientKeys.add(thumbPatient);
                }
            }
            
            // The set is copied into a list because addPatientItems sorts it in place.
            addPatientItems( v, thumbnailSource, mmi, Lists.newArrayList(patientKeys), studyMap, seriesByStudyUid);
        }
    }
    
    public void populateMenu(ViewingFrame v, MinimalMenuInterface mmi, boolean affinityBypassed) {
        this.affinityBypassed = affinityBypassed;
        populateMenu(v, mmi);
    }

    /**
     * One patient puts its studies directly into mmi; two or more are sorted by PatientKey's
     * ordering, and each gets a WrappingMenu labelled with the formatted patient name and the
     * patient icon.
     */
    private void addPatientItems( final ViewingFrame v,
                                  final ThumbnailDisplayListener thumbnailSource,
                                  final MinimalMenuInterface mmi,
                                  List<PatientKey> patientKeys,
                                  Multimap<String, StudyEntry> studyMap,
                                  Map<String, List<Series>> seriesByStudyUid ) 
    {
        if (patientKeys.size() == 1) 
        {
            PatientKey key = patientKeys.get( 0 );
            Collection<StudyEntry> studyEntries = studyMap.get(key.getPatientId());
            addStudyEntries( v, thumbnailSource, mmi, key.getPatientId(), studyEntries, seriesByStudyUid);
        } 
        else 
        {
            
            Collections.sort( patientKeys );                        
            for( PatientKey key : patientKeys ) 
            {                                
                String patientMenuLabel = DicomTagFormatterUtilities.formatPatientName( key.getPatientName() );
                JMenu patientMenu = new WrappingMenu( patientMenuLabel );
                patientMenu.setIcon( Icons.getIcon( "patient.png" ) );
                
                addStudyEntries(v, thumbnailSource,  new MinimalJMenuAdaptor(patientMenu), key.getPatientId(), studyMap.get(key.getPatientId()), seriesByStudyUid);
                
                mmi.add( patientMenu );
            }
        }
    }
 

    /**
     * Returns the candidate-match subtitle. It is blank for the current patient id or when no
     * confidence level exists. Otherwise the "###" pattern rounds to a whole number, so 87.6
     * becomes "88%". A blank result makes the menu and item builders use their plain, unsubtitled
     * forms.
     */
    private static String formatConfidence(String patientId, ViewingFrame v) 
    {
        RelevantPriorManager relevantPriorManager = v.getFrameState().getRelevantPriorManager();
        CandidatePatientIdManager candidateManager = relevantPriorManager.getCandidatePatientIdManager();
        if( patientId.equals(candidateManager.getCurrentPatientId()) ) 
        {
            return "";
        } 
        else 
        {
            Double confidence = candidateManager.getPatientConfidenceLevel(patientId);
            if(confidence == null) {
                return "";
            } else {
                DecimalFormat confidenceFormat = new DecimalFormat("###");
                return confidenceFormat.format(confidence) + "%";
            }
        }
    }
    
    /**
     * Entries are sorted with CollectionUtilities.sort and added in that order, with one date
     * formatter shared by all of them.
     */
    private void addStudyEntries( ViewingFrame v,
                                  ThumbnailDisplayListener thumbnailSource,
                                  MinimalMenuInterface mmi,
                                  String patientId, 
                                  Collection<StudyEntry> entries, 
                                  Map<String, List<Series>> seriesByStudyUid ) 
    {
        DateStringFormatter dateFormatter = v.getSession().getPreferences().getDateFormatter();
        
        List<StudyEntry> studies = CollectionUtilities.sort(entries);
        for( StudyEntry study : studies ) {
            addStudyEntry(v, thumbnailSource, mmi, patientId, seriesByStudyUid, study, dateFormatter);
        }        
    }

    /**
     * The label, icon and subtitle are built once per study. The subtitle uses the study's own
     * patient id, not the patientId argument.
     */
    private void addStudyEntry(final ViewingFrame v, final ThumbnailDisplayListener thumbnailSource, MinimalMenuInterface mmi, String patientId, Map<String, List<Series>> seriesByStudyUid, StudyEntry study, DateStringFormatter dateFormatter) 
    {
        String label = createStudyLabel(v, dateFormatter, study);
        ImageIcon icon = createStudyIcon(v, study);
        ImageDataset imageDataset = v.getCurrentImageView().getDataset();
        String subtitle = formatConfidence(study.getPatientId(), v);
        
        if(hasNoThumbnails) {
            JMenu studyMenu = null;
            
            // Current studies get a retrieve-only menu. Prior studies need their grouped series,
            // and an absent list throws IllegalStateException.
            if(study.isCurrent()) {
                studyMenu = createRetrievableMenu(v, study, label, subtitle, icon);
            } else {
                List<Series> series = seriesByStudyUid.get(study.getStudyUid());
                if(series == null) throw new IllegalStateException("associated series list is null!");
                studyMenu = createStudyMenu(v, CollectionUtilities.sort(series), label, subtitle, icon);
            }

            // A blocked study is disabled. When affinity is not bypassed, a listener is registered
            // with the controller and stored under the client property "ViewportAffinityListener"
            // so that later affinity events can re-enable the menu.
            if(isViewportAffinityBlocked(v, imageDataset, study.getStudyUid())) {
                studyMenu.setEnabled(false);
                if(!affinityBypassed) {
                    ViewportAffinityMenuListener viewportAffinityMenuListener = new ViewportAffinityMenuListener(studyMenu);
                    studyMenu.putClientProperty("ViewportAffinityListener", viewportAffinityMenuListener);
                    ViewportAffinityController viewportAffinityController = ViewportAffinityFeature.getViewportAffinityController(v);
                    viewportAffinityController.addViewportAffinityListener(viewportAffinityMenuListener);
                } 
            }
            mmi.add(studyMenu);
        } else {
            // Thumbnail mode: one item whose handler depends on whether the study is current or
            // prior.
            ActionHandler actionHandler = createActionHandler(v, thumbnailSource, study);
            
            ScalableMenuItem studyItem = createStudyItem(label, subtitle, icon, actionHandler);
            
            if(isViewportAffinityBlocked(v, imageDataset, study.getStudyUid())) {
                studyItem.setEnabled(false);
                if(!affinityBypassed) {
                    ViewportAffinityMenuListener viewportAffinityMenuListener = new ViewportAffinityMenuListener(studyItem);
                    studyItem.putClientProperty("ViewportAffinityListener", viewportAffinityMenuListener);
                    ViewportAffinityController viewportAffinityController = ViewportAffinityFeature.getViewportAffinityController(v);
                    viewportAffinityController.addViewportAffinityListener(viewportAffinityMenuListener);
                } 
            }
            mmi.add(studyItem);
        }
        
    }

    /**
     * Builds an italic study submenu with no series and a single italic "Retrieve all Images"
     * item. Choosing that item asks the load manager to retrieve the study by UID and then selects
     * its order in the thumbnail state.
     */
    private JMenu createRetrievableMenu(final ViewingFrame v, final StudyEntry study, String label, String subtitle, ImageIcon icon) 
    {
        ActionHandler retrieveHandler = new ActionHandler() {
            public void handle( ActionEvent e ) {
                v.getFrameState().getLoadManager().retrieveStudy(study.getStudyUid());
                ThumbnailFeature.getThumbnailState(v).selectOrder(study.getOrderId());
            }
        };
        
        JMenu studyMenu = createStudyMenu(v, ImmutableList.of(), label, subtitle, icon);
        studyMenu.setFont(studyMenu.getFont().deriveFont(Font.ITALIC));
        
        ScalableMenuItem retrieveItem = new ScalableMenuItem("SELECT-THUMBNAIL-STUDY", "Retrieve all Images", null, 0, retrieveHandler);
        retrieveItem.setFont(retrieveItem.getFont().deriveFont(Font.ITALIC));
        
        studyMenu.add(retrieveItem);
        return studyMenu;
    }

    /**
     * Starts from a small square in the prior highlight colour. OFFLINE, RETRIEVING and
     * ERROR_RETRIEVING overlay a matching availability image on it, while UNKNOWN and ONLINE
     * return the plain colour square.
     */
    private static ImageIcon createStatusIcon(ViewingFrame v, StudyEntry study, Color priorColour) {
        ImageIcon colourIcon = createColorIcon(BaseMenuBar.smallIconSize, BaseMenuBar.smallIconSize, priorColour);
        
        ImageAvailabilityStatus status = v.getFrameState().getStudyStore().getAvailabilityStatus(study.getStudyUid());
        String availabilityIconName = null;
        
        if(status == ImageAvailabilityStatus.OFFLINE) {
            availabilityIconName = "images_offline.png";
        } else if(status == ImageAvailabilityStatus.RETRIEVING) {
            availabilityIconName = "images_retrieving.png";
        } else if(status == ImageAvailabilityStatus.ERROR_RETRIEVING) {
            availabilityIconName = "images_availability_error.png";
        } else if(status == ImageAvailabilityStatus.UNKNOWN) {
            return colourIcon;
        } else if(status == ImageAvailabilityStatus.ONLINE) {
            return colourIcon;
        }
        
        
        return overlayIcons(colourIcon, DesktopUtilitiesGuiCache.loadImage(availabilityIconName, BaseMenuBar.smallIconSize, BaseMenuBar.smallIconSize));
    }

    /**
     * A current study is looked up as a StudyRecord in the local cache and gets a
     * PatientMenuActionHandler. A prior study is looked up as a Study in the session's study info
     * and gets a StudyMenuActionHandler.
     */
    private static ActionHandler createActionHandler(ViewingFrame v, ThumbnailDisplayListener thumbnailSource, StudyEntry study) {
        ActionHandler actionHandler;
        if(study.isCurrent()) {
            StudyRecord studyRecord = v.getFrameState().getLocalStudyCache().getStudy(study.getStudyUid());
            
            actionHandler = new PatientMenuActionHandler(thumbnailSource, studyRecord);
        } else {
            Study priorStudy = v.getViewerSession().getStudyInfo().getStudy(study.getStudyUid());
            actionHandler = new StudyMenuActionHandler(thumbnailSource, priorStudy);
        }
        return actionHandler;
    }

    /**
     * Blocked means the controller rejected the study id for the current dataset; the false
     * argument is passed through to verifyViewportAffinity unchanged.
     */
    private boolean isViewportAffinityBlocked(ViewingFrame v, ImageDataset imageDataset, String id) {
        ViewportAffinityController viewportAffinityController = ViewportAffinityFeature.getViewportAffinityController(v);
        if(affinityBypassed) {
            return false;
        } else {
            return !viewportAffinityController.verifyViewportAffinity(id, imageDataset, false);
        }        
    }

    /**
     * Combines two icons, both scaled to the small icon size. The first is a status icon built
     * from the viewed-status setting, whether the viewing area holds the study's UID, and the
     * flag. The second is the colour and availability icon. A null viewing area counts as not
     * open.
     */
    private ImageIcon createStudyIcon(ViewingFrame v, StudyEntry study) {
        ViewingArea viewingArea = v.getViewingArea();
        boolean isStudyOpenInViewport = viewingArea != null && viewingArea.containsSeriesUid(study.getStudyUid());
        ImageIcon statusIcon = buildStatusIcon(v.getViewerSession().isViewedStatusEnabled(), isStudyOpenInViewport, study.isFlagged());
        ImageIcon studyColourIcon = createStatusIcon(v, study, PriorColourCodingController.forViewer(v).getHighlightColor(study.getOrderId()));
        
        return combineIcons(new ScaledImageIcon(statusIcon, BaseMenuBar.smallIconSize), new ScaledImageIcon(studyColourIcon, BaseMenuBar.smallIconSize));
    }

    /**
     * Produces "date : modalities : Description", leaving out the date part when the date is null
     * and the modality part when the joined names are empty. The description is lowercased and
     * then word-capitalised, so "CHEST W CONTRAST" becomes "Chest W Contrast".
     */
    private static String createStudyLabel(ViewingFrame v, DateStringFormatter dateFormatter, StudyEntry study) {
        StringBuilder labelBuilder = new StringBuilder();
        
        if(study.getDate() != null) {
            labelBuilder.append(dateFormatter.formatShortDate(study.getDate())).append( " : " );
        }
        
        String modalities = LogicalModality.joinDisplayNames(study.getModalities());
        if(modalities.length() > 0) {
            labelBuilder.append(modalities).append( " : " );
        }
        labelBuilder.append(WordUtils.capitalize(study.getDescription().toLowerCase()));
        return labelBuilder.toString();
    }

    /**
     * Creates the study menu for the given series.
     *
     * @param study the list of series making up the study.
     * @param patientInfo the menu label.
     * @param suffix text drawn at the right edge; a plain menu is used when blank.
     * @return the study menu.
     */
    private JMenu createStudyMenu(ViewingFrame v, List<Series> study, String patientInfo, String suffix, Icon icon) 
    {
        JMenu   studyMenu;

        if(StringCheck.isStringBlank(suffix)) {
            studyMenu = new WrappingMenu(patientInfo);
        } else {
            studyMenu = new SubtitledMenu(patientInfo, suffix, menuExtraWidth);
        }
        studyMenu.setIcon(icon);
        // The series items come from StudyMenuBuilder.addStudyItems, in the order of the list
        // passed in.
        addStudyItems( v, studyMenu, study );
        return studyMenu;
    }

    /**
     * Uses the same blank-suffix rule as createStudyMenu: a plain ScalableMenuItem, or a
     * SubtitledMenuItem widened by menuExtraWidth.
     */
    private ScalableMenuItem createStudyItem( String label, String suffix, ImageIcon icon, ActionHandler handler) {
        if(StringCheck.isStringBlank(suffix)) {
            ScalableMenuItem studyItem = new ScalableMenuItem("SELECT-THUMBNAIL-STUDY", label, icon, 0, handler);
            studyItem.setIcon(icon);
            return studyItem;
        } else {
            SubtitledMenuItem studyItem = new SubtitledMenuItem(suffix, menuExtraWidth, "SELECT-THUMBNAIL-STUDY", label, icon, 0, handler);
            studyItem.setIcon(icon);
            return studyItem;
        }
    }

    /**
     * Increases a dimension's width in place.
     */
   static Dimension widenDimension(Dimension dim, int widthIncrement) {
       // The same instance is returned, so the caller's preferred-size object is changed.
       dim.width += widthIncrement;
       return dim;
   }
   
   /**
    * Null passes through unchanged; the subtitled components use this as their background.
    */
   static Color brighterColor(Color color) {
       if(color == null) {
           return null;
       } else {
           return color.brighter();
       }
   }
    
   /**
    * x leaves room for the submenu arrow, two icon-text gaps and the right inset. For example,
    * width 300, arrow 8, gap 4, text 40 and right inset 2 give 300-8-8-40-2 = 242. y places the
    * baseline one font height below the top inset, less one pixel. Antialiasing is switched on
    * only for this draw.
    */
   static void drawRightAlignedText(Graphics g, JMenuItem item, String text) {
       final Insets insets = item.getInsets();
       RenderingUtils.setTextAntialiasing((Graphics2D) g, true);
       int iconWidth = UIManager.getIcon("Menu.arrowIcon").getIconWidth();
       int textWidth =  g.getFontMetrics().stringWidth(text);
       int x = item.getWidth() - iconWidth - 2 * item.getIconTextGap() - textWidth - item.getInsets().right;
       int y = g.getFontMetrics().getHeight() + insets.top-1;
       g.drawString(text, x, y);
       RenderingUtils.setTextAntialiasing((Graphics2D) g, false);
   }
   
    /**
     * Opens a test frame showing subtitled menus.
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Frame ");
        frame.setSize(400,400);
        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu("Menu");
        bar.add(menu);
        frame.setJMenuBar(bar);
        // Labels and subtitles of different lengths show how the subtitles line up with 50 extra
        // pixels of width.
        menu.add(new SubtitledMenu("word word", "boo", 50));
        menu.add(new SubtitledMenu("word word dfgf", "boo", 50));
        menu.add(new SubtitledMenu("word", "bosso", 50));
        menu.add(new SubtitledMenu("word word dfgdfgdf f", "boo", 50));

        frame.setVisible(true);
    }


}
