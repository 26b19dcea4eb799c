/*
 * Immutable value object wrapping one string, with equality, hashing and text form all taken from
 * that string alone, so tags with equal strings behave as the same map key. The constructor has
 * package access, so only code in this package creates instances.
 */
package MelvaVo;

public final class ChronologyTag
{
    private final String value;

    ChronologyTag(String value)
    {
        this.value = value;
    }

    /**
     * @return the tag's value. Not intended for human display.
     */
    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Follows the 31-based hash pattern, and a null value contributes 0, giving 31 (31 * 1 +
        // 0). This matches equals, which treats two null values as equal.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // An exact class comparison keeps equals symmetric; the class is final, so only
        // ChronologyTag instances can match.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ChronologyTag other = (ChronologyTag)obj;
        if (value == null)
        {
            if (other.value != null)
            {
                return false;
            }
        }
        else if (!value.equals(other.value))
        {
            return false;
        }
        return true;
    }
}
