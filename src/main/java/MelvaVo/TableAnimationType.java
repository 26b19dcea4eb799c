/*
 * Type-safe enumeration with two instances, HIDE and SHOW, that choose the direction of a
 * row-height animation. The constructor is private, so these are the only instances. Equality and
 * hashing use the label, which toString also returns.
 */
package MelvaVo;

class TableAnimationType {

    public static final TableAnimationType HIDE = new TableAnimationType("HIDE");
    public static final TableAnimationType SHOW = new TableAnimationType("SHOW");

    private String label;

    private TableAnimationType(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TableAnimationType)) {
            return false;
        }
        TableAnimationType animation = (TableAnimationType) o;
        return label.equals(animation.label);
    }

    @Override
    public int hashCode() {
        return label.hashCode();
    }

    @Override
    public String toString() {
        return label;
    }
}
