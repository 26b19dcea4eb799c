/*
 * Non-modal dialog that edits a LayoutProtocol through six sub-panels laid out on a grid bag. The
 * constructor validates the protocol and registers the wildcard match. It then builds the panels
 * and one SeriesCell per grid position, and populates, selects the top-left cell and refreshes, in
 * that order. The panels call back into the editor (refreshCell, resizeGrid, registerMatch,
 * renameMatch), and edits stay in the cells and matchesByName until ok. ok checks the name, has
 * each panel release its resources, rebuilds the protocol's matches and views in writeLayout, then
 * revalidates and stores the protocol in PreferencesStore.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.UniqueStringFactory;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.LayoutSeriesEntry;
import Viewer.Layout.ProtocolLayoutBuilder;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.PreferencesStore;
import Viewer.Util.LogicalModality;

import XmlSchema.MatchExpression.NamedMatch;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class LayoutProtocolEditor extends EnhancedDialog implements ActionListener {
	private static final String WILDCARD_MATCH_LABEL = LayoutMessages.localize("LayoutProtocolEditor.WildCardSeriesMatchName.Label");
	/**
	 * A single shared sentinel: cells pointing at it are recognized by identity in writeLayout and
	 * each gets its own always-true match there.
	 */
	public static final NamedMatch 	WILDCARD_MATCH = new NamedMatch(WILDCARD_MATCH_LABEL);

	private LayoutProtocol layout;
	/**
	 * Template view settings taken from the current layout's first series view; growCells copies
	 * it for every cell it adds.
	 */
	private SeriesViewDescription cellSettings;
    private ViewerSettings context;
    /**
     * Package-visible because SeriesCell.getMatch resolves a cell's match through it; keys are
     * match names, and the wildcard label maps to WILDCARD_MATCH.
     */
    Map matchesByName;
    private SeriesCell[][] cells;

    private List existingNames;
    
    private JButton okButton;
    private JButton cancelButton;
    private NamePanel namePanel;
    private StudyMatchPanel headerPanel;
    private SeriesLayoutPanel seriesListPanel;
    private StudyOptionsPanel controlPanel;
    private SeriesMatchPanel matchPanel;
    private SeriesViewPanel optionsPanel;
    
    /**
     * Static, so it is shared by every editor instance; show and dispose set it and isShowing
     * reports it instead of the component's own state.
     */
    private static boolean isShowingFlag = false;
    
    private PreferencesStore preferences;
    /**
     * ok reads this to choose between adding the protocol to preferences and updating it.
     */
    private static boolean isNewProtocol;

    public LayoutProtocolEditor(Frame parent, LayoutProtocol layout, ViewerSettings context, List existingNames, PreferencesStore preferences, boolean isNewProtocol) throws ProtocolException {
        super(parent, LayoutMessages.localize("LayoutProtocolEditor.LayoutProtocolEditor.EnhancedDialog.Title"), false);
        this.preferences = preferences;
        this.isNewProtocol = isNewProtocol;
        
        Viewer.Util.Log.trace("LayoutProtocolEditor called on layout protocol:");
        // The protocol is validated before any editor state is built from it.
        layout.validateProtocol(); 
        
        matchesByName = new HashMap();
        // Registered first so cells using the wildcard resolve through matchesByName and
        // getMatchNames lists it.
        registerMatch(WILDCARD_MATCH);
        this.layout = layout;
        this.context = context; 

        this.existingNames = existingNames;
        
        cellSettings = new SeriesViewDescription(this.layout, 
        		this.context.getCurrentLayout().getSeriesView(0)); 
        
        JPanel body = new JPanel(new BorderLayout());
        namePanel = new NamePanel(this, this.layout);
        headerPanel = new StudyMatchPanel(this, this.layout);
        seriesListPanel = new SeriesLayoutPanel(this, this.layout);
        controlPanel = new StudyOptionsPanel(this, this.layout);
        matchPanel = new SeriesMatchPanel(this, this.layout);
        optionsPanel = new SeriesViewPanel(this, this.layout);
		// Must run after the panels exist, because createCells hands every non-wildcard match to
		// matchPanel.parseMatch.
		createCells();

		// Each panel builds its widgets in populate; refreshContent below fills them from the
		// protocol, after cell (0,0) has been selected so the match and options panels show that
		// cell.
		namePanel.populate();
		headerPanel.populate();
		seriesListPanel.populate();
		controlPanel.populate();
		matchPanel.populate();
		optionsPanel.populate();
		
		seriesListPanel.selectCell(0, 0);
		matchPanel.setSeries(cells[0][0]);
		optionsPanel.setViewLayout(getCellSettings(0, 0));
		
		namePanel.refreshContent();
		headerPanel.refreshContent();
		seriesListPanel.refreshContent();
		controlPanel.refreshContent();
		matchPanel.refreshContent();
		optionsPanel.refreshContent();
		
		//layout rules for placement of GUI components on panel.
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel topPanel = new JPanel(gridBag);

		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		JPanel pad = new JPanel();
		pad.add(Box.createHorizontalStrut((int) namePanel.getPreferredSize().getWidth()));
		topPanel.add(pad);
		gridBag.setConstraints(pad, gbc);
		

		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		pad = new JPanel();
		pad.add(Box.createHorizontalStrut((int) headerPanel.getPreferredSize().getWidth() / 2));
		topPanel.add(pad);
		gridBag.setConstraints(pad, gbc);

		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		pad = new JPanel();
		pad.add(Box.createHorizontalStrut((int) headerPanel.getPreferredSize().getWidth() / 2));
		topPanel.add(pad);
		gridBag.setConstraints(pad, gbc);

		// The same constraints object is reused, so anchor, insets and fill set here carry over to
		// every later component unless reassigned.
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		topPanel.add(namePanel);
		gridBag.setConstraints(namePanel, gbc);

		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		topPanel.add(headerPanel);
		gridBag.setConstraints(headerPanel, gbc);
		
		// The series list spans columns 0 and 1 and is the only component with weighty 1, so it
		// takes all extra vertical space when the dialog is resized.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;			
		topPanel.add(seriesListPanel);
		gridBag.setConstraints(seriesListPanel, gbc);
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;			
		topPanel.add(controlPanel);
		gridBag.setConstraints(controlPanel, gbc);

		// The match and options panels each span all three columns on their own rows below.
		gbc.gridheight = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;			
		topPanel.add(matchPanel);
		gridBag.setConstraints(matchPanel, gbc);
		
		gbc.gridheight = 1;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;			
		topPanel.add(optionsPanel);
		gridBag.setConstraints(optionsPanel, gbc);

		body.add("Center", topPanel);
    	addButtons(body);
		
    	setContentPane(body);
    	setResizable(true);
    	pack();
		GuiUtilities.centerWindowOnParent(parent, this);
    	// show is overridden to set isShowingFlag; the dialog is non-modal, so the constructor
    	// returns while it stays open.
    	show();
    	repaint();
    }

	/**
	 * Builds one SeriesCell per position of the protocol's grid. A cell whose match is always-true
	 * is shown under the wildcard label and not registered separately; any other match is parsed
	 * by the match panel and registered under its own name, a later match with the same name
	 * replacing an earlier one. The grid cell's prior flag becomes the cell's selection and its
	 * optional flag the cell's wildcard flag.
	 */
	private void createCells() throws ProtocolException {
		GridSize gridSize = layout.getGrid().getGridSize();
		int rows = gridSize.getRows();
		int cols = gridSize.getColumns();
		cells = new SeriesCell[rows][cols];
		
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				LayoutSeriesEntry gridCell = layout.getGridCell(row, col);
				
				SeriesViewDescription settings = gridCell.getViewDescription();
				NamedMatch sm = gridCell.getSeriesMatch();
				
				String seriesName = sm.getName();
				if(ProtocolLayoutBuilder.isTrueMatch(sm)) {
					seriesName = WILDCARD_MATCH_LABEL;
				} 
				else {
					matchPanel.parseMatch(sm); 
					matchesByName.put(seriesName, sm);
				}
				
				cells[row][col] = new SeriesCell(this, seriesName, settings);
				cells[row][col].setSelected(gridCell.isPrior());
				cells[row][col].setWildcard(gridCell.isOptional());
			} 
		}
	}
    
    /**
     * Only ever grows the array: old cells stay where they are, and each empty position gets a
     * wildcard cell with a copy of cellSettings. Going from 2x2 to 3x1 gives a 3x2 array (rows
     * max(3,2)=3, cols max(1,2)=2) whose new row holds two wildcard cells. Cells outside a smaller
     * grid are kept, so growing back restores them, and writeLayout ignores them because it walks
     * only the protocol's grid size.
     */
    private void growCells(GridSize newSize) {
    	SeriesCell[][] oldCells = cells;
    	int oldRows = 0;
    	int oldCols = 0;
		if (oldCells != null) {
			oldRows = oldCells.length;
			// Reading oldCells[0] assumes the existing array has at least one row.
			oldCols = oldCells[0].length;
		}
		int cols = newSize.getColumns();
		int rows = newSize.getRows();
		if (rows <= oldRows && cols <= oldCols) { //no need to grow the cells.  
			return;
		}
		rows = Math.max(rows, oldRows);
		cols = Math.max(cols, oldCols);

		cells = new SeriesCell[rows][cols];
		if (oldCells != null) {
			for (int i = 0; i < oldRows; i++) {
				for (int j = 0; j < oldCols; j++) {
					cells[i][j] = oldCells[i][j];
				}
			}
		}
		for (int i = 0; i < rows; i++) {
		    for (int j = 0; j < cols; j++) {
		        if (cells[i][j] == null) {
		        	SeriesViewDescription settings = new SeriesViewDescription(cellSettings);
		        	cells[i][j] = new SeriesCell(this, WILDCARD_MATCH.getName(), settings);
		        	cells[i][j].setWildcard(true);
		        }
		    }
		}
    }
    	
    private void addButtons(JPanel panel)
    {
    	Box buttonPanel = new Box(BoxLayout.X_AXIS);
    	buttonPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    	buttonPanel.add(Box.createGlue());
		okButton = new JButton(LayoutMessages.localize("LayoutProtocolEditor.Ok.Button.Text"));
		okButton.addActionListener(this);
    	cancelButton = new JButton(LayoutMessages.localize("LayoutProtocolEditor.Cancel.Button.Text"));
    	cancelButton.addActionListener(this);
    	buttonPanel.add(okButton);
    	buttonPanel.add(Box.createGlue());
    	buttonPanel.add(cancelButton);
    	buttonPanel.add(Box.createGlue());
    	panel.add("South", buttonPanel);
    }

    LogicalModality getLogicalModality() {
    	return context.getModality();
    }
    
    /**
     * Points the match and options panels at the chosen cell so further edits go to it.
     */
    void refreshCell(int row, int col) {
    	SeriesCell c = cells[row][col];
    	matchPanel.setSeries(c);
		optionsPanel.setViewLayout(getCellSettings(row, col));
    }

    void resizeGrid(GridSize newSize) {
		growCells(newSize);
		seriesListPanel.refreshContent();
    }
    
    NamedMatch getMatch(int row, int col) {
    	return cells[row][col].getMatch();
    }

    /**
     * Returns the cell's own settings object, so the options panel edits it in place.
     */
    SeriesViewDescription getCellSettings(int row, int col) {
    	return cells[row][col].settings;
    }

    boolean isCellSelected(int row, int col) {
    	return cells[row][col].isSelected();
    }

    /**
     * Each panel's releaseResources copies its widget state into the protocol (NamePanel sets the
     * name, for instance) before writeLayout harvests the cells.
     */
    private void applyEdits() {
		namePanel.releaseResources();
		headerPanel.releaseResources();
		controlPanel.releaseResources();
		seriesListPanel.releaseResources();
		matchPanel.releaseResources();
		optionsPanel.releaseResources();
		//now I need to harvest the changes and write them back to the protocol
		writeLayout();
    }

    /**
     * Clears the protocol's matches and views and rebuilds them from the cells in row-major order,
     * so view indexes follow grid position: in a 2x3 grid cell (1,2) gets index 1*3+2 = 5. The
     * LinkedHashSet keeps matches in first-seen order and adds a match shared by several cells
     * only once. Names for the wildcard cells come from a UniqueStringFactory given the localized
     * match label and the registered names.
     */
    private void writeLayout() {  
		layout.clearSeriesMatches();
		layout.clearSeriesViews();
    	Set seriesMatches = new LinkedHashSet();
    	UniqueStringFactory factory = new UniqueStringFactory(LayoutMessages.localize("LayoutProtocolEditor.Match.Label"), matchesByName.keySet());
    	int settingsIndex = 0;
    	GridSize gridSize = layout.getGrid().getGridSize();
    	for (int row = 0; row < gridSize.getRows(); row++) {
    		for (int col = 0; col < gridSize.getColumns(); col++) {
    			SeriesCell cell = cells[row][col];
    			LayoutSeriesEntry gridCell = layout.getGridCell(row, col);
    			gridCell.setPrior(cell.selected);
    			gridCell.setOptional(cell.usesWildcard);
    			gridCell.setViewDescriptionIndex(settingsIndex);
    			String matchName = cell.seriesName;
    			NamedMatch match = (NamedMatch) matchesByName.get(matchName);
    			// A cell whose name has no registered match aborts the write, after the protocol's
    			// matches and views have already been cleared.
    			if (match == null) {
    				throw new IllegalArgumentException("Unknown series match '" + match + "'.");
    			}
    			// each wildcard cell gets its own always-true match under a unique name
    			if (match == WILDCARD_MATCH) {
    				matchName = factory.createUniqueString();
    				match = ProtocolLayoutBuilder.createTrueMatch(matchName);
    			}
    			seriesMatches.add(match);   
				gridCell.setSeriesMatchName(matchName);
				layout.addSeriesView(cell.settings);
				settingsIndex++;
    		}
    	}
		// Matches are added only after every cell has been visited.
		layout.addSeriesMatches(seriesMatches);
    }
    
    /**
     * Keyed by the match's current name; registering a second match with the same name replaces
     * the first.
     */
    void registerMatch(NamedMatch match) {
    	String seriesName = match.getName();  
        matchesByName.put(seriesName, match);
    }

    void applyMatchName(NamedMatch match, String comment) {
    	seriesListPanel.updateLabelsForMatch(match, comment);
    }

    public void setListEntry(String name, boolean isSelected) {
        seriesListPanel.updateSelectedLabels(name, isSelected);
    }

    /**
     * An invalid name returns early, so nothing is written to the protocol and the dialog stays
     * open for correction.
     */
    @Override
    public void ok() {
    	if (!isNameValid()) {
    		return;
    	}
    	applyEdits();
    	Viewer.Util.Log.trace("In LayoutProtocolEditor.ok(), final layout protocol: ");
    	layout.validateProtocol();
    	if(isNewProtocol) {
    		preferences.addProtocol(layout);
    	}
    	else { 
    		preferences.updateProtocol(layout);
    	}
    	dispose();
    }
        
    @Override
    public void cancel() {
    	dispose();
    }
    
    /**
     * Both buttons share this listener; the source decides which action runs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	if(e.getSource() == okButton) {
    	ok();
    	}
    	else if(e.getSource() == cancelButton) {
    	cancel();
    	}
    }
    
    private void showError(String message) {
    	MultiMonitorOptionDialog.showMessageDialog(this, message,
    	LayoutMessages.localize("LayoutProtocolEditor.Error.MessageDialog.Title"), JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Names come back sorted alphabetically and include the wildcard label.
     */
    Vector getMatchNames() {
    	Vector vector = new Vector();
    	String[] array = (String[]) matchesByName.keySet().toArray(new String[matchesByName.size()]);
    		Arrays.sort(array);
    		vector.addAll(Arrays.asList(array));
    	return vector;
    }
    NamedMatch getMatchByName(String name) {
    	return (NamedMatch) matchesByName.get(name);
    }

    /**
     * A blank name is rejected; otherwise the name is compared case-insensitively with
     * existingNames, so "CT Chest" clashes with "ct chest". A null list skips the duplicate check.
     */
    private boolean isNameValid()
    {
    	String currentName = namePanel.getEnteredName();
    	if(StringCheck.isStringBlank(currentName)) {
    		showError(LayoutMessages.localize("LayoutProtocolEditor.LayoutProtocolName.Error.Message"));
    		return false;
    	}
    	if(existingNames == null) {
    		return true;
    	}
    	
    	Iterator it = existingNames.iterator();    	
    	
    	while(it.hasNext()) {
    		String existingName = (String) it.next();
    	 	if(existingName.equalsIgnoreCase(currentName)) {
    	 		showError(String.format(LayoutMessages.localize("LayoutProtocolEditor.LayoutProtocolExists.Error.Message"), currentName));
    	 		return false;
    	 	}	
    	}

    	return true;
    }

	/**
	 * Renames the match object itself, re-keys it in matchesByName, and retargets every cell that
	 * used the old name, including cells kept outside the current grid by growCells. An unknown
	 * old name throws IllegalStateException; when the old and new names are equal, the map entry
	 * is simply overwritten and not removed.
	 */
	public void renameMatch(String oldName, String newName) {
		NamedMatch match = (NamedMatch) matchesByName.get(oldName);
		if (match == null) {
			throw new IllegalStateException("Could not find series match '" + oldName + "' in match map.");
		}
		match.setName(newName);
		registerMatch(match);
		if (!oldName.equals(newName)) {
			matchesByName.remove(oldName);
		}
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				SeriesCell cell = cells[i][j];
				if (cell.seriesName.equals(oldName)) {
					cell.setSeriesName(newName);
				}
			}
		}
	}
	
	@Override
	public void show() {
		super.show();
		isShowingFlag =  true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		isShowingFlag = false;
	}

	@Override
	public boolean isShowing() {
		return isShowingFlag;
	}
	
	/**
	 * Only initializes the preferences store; it opens no editor.
	 */
	public static void main(String newArgs[]) throws ProtocolException {
	    PreferencesStore.initialize();
	}
}
