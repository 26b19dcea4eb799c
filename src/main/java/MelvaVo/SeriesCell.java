/*
 * Holds one grid position's state while the layout editor is open: match name, view settings,
 * prior flag and optional (wildcard) flag. The match is looked up by name in the owner's map on
 * each call, so renaming only needs setSeriesName. writeLayout reads the fields directly.
 */
package MelvaVo;

import Viewer.Layout.SeriesViewDescription;

import XmlSchema.MatchExpression.NamedMatch;

class SeriesCell {

	String seriesName;
	SeriesViewDescription settings;
	boolean selected;
	boolean usesWildcard;
	final LayoutProtocolEditor owner;
	
	SeriesCell(LayoutProtocolEditor editor, String seriesName, SeriesViewDescription settings) {
		this.owner = editor;
		this.seriesName = seriesName;
		this.settings = settings;
		this.selected = false;
		this.usesWildcard = false;
	}

	/**
	 * Returns null when no match is registered under the cell's current name.
	 */
	NamedMatch getMatch()
	{
		return (NamedMatch) owner.matchesByName.get(seriesName);
	}
	boolean isSelected()
	{
		return selected;
	}
	void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	void setWildcard(boolean wildcard)
	{
		this.usesWildcard = wildcard;
	}
	void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
}
