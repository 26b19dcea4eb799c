/*
 * Immutable pair of a logical modality and a chronology tag that can serve as a map or set key,
 * because equality and hashing cover both fields. Either field may be null, and two nulls in the
 * same position count as equal.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import java.text.MessageFormat;

public class ModalityChronologyTag
{
    private final LogicalModality modality;
    private final ChronologyTag tag;

    public ModalityChronologyTag(LogicalModality modality, ChronologyTag tag)
    {
        this.modality = modality;
        this.tag = tag;
    }

    public LogicalModality getModality()
    {
        return modality;
    }

    public ChronologyTag getTag()
    {
        return tag;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Standard 31-based combination in which the modality hash is folded in first and then the
        // tag hash, with a null field contributing 0. The field order matters: a pair with the two
        // hashes swapped generally hashes differently.
        result = prime * result + ((modality == null) ? 0 : modality.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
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
        // An exact class check keeps equals symmetric if a subclass appears, since this class is
        // not final.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ModalityChronologyTag other = (ModalityChronologyTag)obj;
        if (modality == null)
        {
            if (other.modality != null)
            {
                return false;
            }
        }
        else if (!modality.equals(other.modality))
        {
            return false;
        }
        if (tag == null)
        {
            if (other.tag != null)
            {
                return false;
            }
        }
        else if (!tag.equals(other.tag))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Both fields are inserted with MessageFormat, which prints a null field as the text null.
        return MessageFormat.format("ModalityChronologyTag [mLogicalModality={0}, mTag={1}]", modality, tag);
    }
}
