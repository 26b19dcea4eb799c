package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import javax.swing.JButton;

/**
 * Shows its selected state as a theme background colour.
 */
class RotationButton extends JButton {

    /**
     * Held here, since setSelected does not pass it on to the button model.
     */
    private boolean selected = false;

    public RotationButton( String text ) {
        super( text );
    }

    // be careful with this method; it gets called before initialization
    // of the UI delegate is complete (in the constructor, before field
    // initializers are run)
    @Override
    public void updateUI() {
        super.updateUI();
        // During construction selected still has its default false, so the deselected colour is
        // applied.
        updateBackground();
    }

    private void updateBackground() {
        if( selected ) {
            setBackground( SyrobexTheme.getAlmRotationControlSelectedColor() );
        } else {
            setBackground( SyrobexTheme.getAlmRotationControlDeselectedColor() );
        }
    }

    @Override
    public void setSelected( boolean b ) {
        this.selected = b;
        updateBackground();
    }
}
