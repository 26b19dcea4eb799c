/*
 * Pairs a mammography view with a chronology tag so the same view can be told apart by the tag. It
 * is an immutable value keyed on both fields, and its multi-line toString supports trace output.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class InternalMammographyViewDefinition
{
    private final InternalMammographyView mView;
    private final String mChronologyTag;

    public InternalMammographyViewDefinition(InternalMammographyView view, String chronologyTag)
    {
        mView = view;
        mChronologyTag = chronologyTag;
    }

    public InternalMammographyView getMammographyView()
    {
        return mView;
    }

    public String getChronologyTag()
    {
        return mChronologyTag;
    }

    /**
     * Hashes the tag first and then the view, which delegates to InternalMammographyView.hashCode,
     * so equal definitions hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mChronologyTag == null ? 0 : mChronologyTag.hashCode());
        result = prime * result + (mView == null ? 0 : mView.hashCode());
        return result;
    }

    /**
     * Two definitions are equal only when their tags match and their views are equal, with null
     * matching only null. The getClass check rules out subclasses.
     */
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        InternalMammographyViewDefinition other = (InternalMammographyViewDefinition) obj;
        if (mChronologyTag == null)
        {
            if (other.mChronologyTag != null)
            {
                return false;
            }
        }
        else if (!mChronologyTag.equals(other.mChronologyTag))
        {
            return false;
        }
        if (mView == null)
        {
            if (other.mView != null)
            {
                return false;
            }
        }
        else if (!mView.equals(other.mView))
        {
            return false;
        }
        return true;
    }

    /**
     * Lists the fields through reflection in multi-line style; the false argument leaves transient
     * fields out.
     */
    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE, false);
    }
}
