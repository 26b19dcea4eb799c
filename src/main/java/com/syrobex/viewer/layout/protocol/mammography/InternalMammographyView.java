/*
 * Holds one mammography view as an image laterality, a view code and a set of view code modifiers.
 * It is an immutable value with field-by-field equality, so two views built from equal parts count
 * as the same view and can serve as hash keys. Any of the three parts may be null.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import java.util.Set;

public class InternalMammographyView
{
    private final String mImageLaterality;
    private final String mMammographyViewCode;
    /**
     * The caller's set is stored as given, not copied, so later changes to it also change this
     * view's hashCode and equals. Set equality ignores element order.
     */
    private final Set<String> mMammographyViewCodeModifiers;

    public InternalMammographyView(String imageLaterality,
                                   String mammographyViewCode,
                                   Set<String> mammographyViewCodeModifiers)
    {
        mImageLaterality = imageLaterality;
        mMammographyViewCode = mammographyViewCode;
        mMammographyViewCodeModifiers = mammographyViewCodeModifiers;
    }

    public String getImageLaterality()
    {
        return mImageLaterality;
    }

    public String getMammographyViewCode()
    {
        return mMammographyViewCode;
    }

    public Set<String> getModifiers()
    {
        return mMammographyViewCodeModifiers;
    }

    /**
     * Folds the three fields with the usual 31-multiplier scheme, counting a null field as 0, so
     * views that are equal under equals always hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mImageLaterality == null ? 0 : mImageLaterality.hashCode());
        result = prime * result + (mMammographyViewCode == null ? 0 : mMammographyViewCode.hashCode());
        result = prime * result + (mMammographyViewCodeModifiers == null ? 0 : mMammographyViewCodeModifiers.hashCode());
        return result;
    }

    /**
     * Null fields are equal only to null fields. The getClass check means an instance of a
     * subclass is never equal to a plain instance, even with the same fields.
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
        InternalMammographyView other = (InternalMammographyView) obj;
        if (mImageLaterality == null)
        {
            if (other.mImageLaterality != null)
            {
                return false;
            }
        }
        else if (!mImageLaterality.equals(other.mImageLaterality))
        {
            return false;
        }
        if (mMammographyViewCode == null)
        {
            if (other.mMammographyViewCode != null)
            {
                return false;
            }
        }
        else if (!mMammographyViewCode.equals(other.mMammographyViewCode))
        {
            return false;
        }
        if (mMammographyViewCodeModifiers == null)
        {
            if (other.mMammographyViewCodeModifiers != null)
            {
                return false;
            }
        }
        else if (!mMammographyViewCodeModifiers.equals(other.mMammographyViewCodeModifiers))
        {
            return false;
        }
        return true;
    }
}
