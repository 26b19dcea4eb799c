/*
 * Immutable key that identifies a report by name and date. equals and hashCode use both fields and
 * allow either one to be null.
 */
package MelvaVo;

import java.util.Date;

public class ReportKey implements Comparable {

    private final String name;
    private final Date date;

    public ReportKey(String name, Date date) {
        this.name = name;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    /**
     * Newer dates sort first. If either key has no date, the dates are ignored and only the names
     * decide, so the name must not be null here. For example, a key dated later orders before an
     * earlier one whatever the names.
     */
    @Override
    public int compareTo(Object o) {
        ReportKey other = (ReportKey) o;
        if (date != null && other.date != null) {
            int dateDiff = other.date.compareTo(date);
            if (dateDiff != 0) {
                return dateDiff;
            }
        }
        return name.compareTo(other.name);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ReportKey other = (ReportKey) obj;
        if (date == null) {
            if (other.date != null) {
                return false;
            }
        } else if (!date.equals(other.date)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
