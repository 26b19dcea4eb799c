/*
 * Draws the reviewer column of the transcription table. The column takes ReviewerIndicatorInfo
 * values from ReviewerIndictatorExtractor. Each cell shows one or two coloured characters for the
 * attending and fellow levels, plus an HTML tooltip that names the people assigned to those
 * levels. The labels and unsigned characters come from the label provider once, in the
 * constructor. They are then reused for every cell this renderer draws.
 */
package com.syrobex.twl.transcriptionlist.table.residentworkflow;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ColoredCharacter;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIconUtilities.ResidentWorkflowLabelProvider;
import com.syrobex.lib.desktoputilities.residentworkflow.ui.ResidentWorkflowIndicatorIcon;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.twl.transcriptionlist.TranscriptionLocalization;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ReviewerIndicatorCellRenderer extends DefaultTableCellRenderer {
	/**
	 * The characters always use the unsigned style, because this column shows who reviews the
	 * item, not whether it has been signed.
	 */
	private static final boolean UNSIGNED = false;
	/**
	 * Passed to the superclass in place of the real value, so it sets empty text instead of the
	 * info object's toString().
	 */
	private static final Object NO_VALUE = null;
	
	private final ColoredCharacter mFellowCharacter;
	private final ColoredCharacter mAttendingCharacter;
	private final String mFellowLabel;
	private final String mAttendingLabel;
	
	public ReviewerIndicatorCellRenderer(ResidentWorkflowLabelProvider labelProvider) {
		mFellowLabel = labelProvider.getFellowLabel();
		mAttendingLabel = labelProvider.getAttendingLabel();
		
		mFellowCharacter = ResidentWorkflowIconUtilities.buildCharacterForLevel(SigningLevel.FELLOW, UNSIGNED, labelProvider);
		mAttendingCharacter = ResidentWorkflowIconUtilities.buildCharacterForLevel(SigningLevel.ATTENDING, UNSIGNED, labelProvider);
		
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, NO_VALUE, isSelected, hasFocus, row, column);
		// The superclass uses the selection foreground on selected rows; this puts the table's own
		// foreground back for every cell.
		setForeground(table.getForeground());
		
		ReviewerIndicatorInfo info = (ReviewerIndicatorInfo) value;
		// When both levels are present, the fellow character comes before the attending character
		// in the icon.
		switch (info.getReviewerIndicator()) {
			case ATTENDING: setIcon(ImmutableList.of(mAttendingCharacter), table);
							break;
			
			case ATTENDING_FELLOW: setIcon(ImmutableList.of(mFellowCharacter, mAttendingCharacter), table);
								   break;
			
			case FELLOW: setIcon(ImmutableList.of(mFellowCharacter), table);
						 break;
						 
			// This covers NO_REVIEWER. Because the same renderer component is reused for every
			// cell, the icon from an earlier cell would stay unless it is cleared here.
			default: setIcon(null);
					 break;
		}
		
		setToolTipText(createTooltip(info));
		return this;
	}

    /**
     * Builds one line for each level the indicator includes, attending first, joined with <br>.
     * For example, ATTENDING_FELLOW with no fellow assigned gives "<html>attendingLabel:
     * Name<br>fellowLabel: unassigned</html>". For NO_REVIEWER it returns null, which leaves the
     * cell with no tooltip.
     */
    private String createTooltip(ReviewerIndicatorInfo info) {
        ReviewerIndicator reviewerIndicator = info.getReviewerIndicator();
        StringBuilder builder = new StringBuilder();
        
        if (ReviewerIndicator.ATTENDING == reviewerIndicator || ReviewerIndicator.ATTENDING_FELLOW == reviewerIndicator) {
            builder.append(createSigningUserString(mAttendingLabel, info.getAttending()));
        }
        
        if (ReviewerIndicator.FELLOW == reviewerIndicator || ReviewerIndicator.ATTENDING_FELLOW == reviewerIndicator) {
            if (builder.length() > 0) {
                builder.append("<br>"); // NON-NLS
            }
            
            builder.append(createSigningUserString(mFellowLabel, info.getFellow()));
        }
        
        if (builder.length() == 0) {
            return null;
        }
        
        return "<html>" + builder.toString() + "</html>"; // NON-NLS
    }

    /**
     * An absent user is shown with the localized "unassigned" name. A present user's name is put
     * into title case.
     */
    private static String createSigningUserString(String label, Optional<SigningUser> user) {
        String personName;
        if (user.isPresent()) {
            personName = ExtractorUtilities.toTitleCase(user.get().getPersonName());
        } else {
            personName = TranscriptionLocalization.getString("ReviewerIndicatorCellRenderer.Unassigned.Name");
        }
        return label + ": " + personName; // NON-NLS
    }

	/**
	 * The icon is sized from the table's current row height and font, so it tracks changes to
	 * either.
	 */
	private void setIcon(ImmutableList<ColoredCharacter> characters, JTable table) {
		setIcon(new ResidentWorkflowIndicatorIcon(characters, table.getRowHeight(), table.getFont()));
	}
}
