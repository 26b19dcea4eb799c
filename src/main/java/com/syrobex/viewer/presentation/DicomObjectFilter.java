package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;

/**
 * Both methods take and return immutable lists, so the input list is never changed and any
 * selection comes back as a separate list.
 */
public interface DicomObjectFilter
{
    /**
     * Select the dicoms by key.
     *
     * @param objectKey
     *            the object key
     * @param dicomObjectList
     *            the dicom object list
     * @return the immutable list
     * @throws DicomException
     *             the dicom exception
     */
    ImmutableList<DicomObject> selectByKey(final String objectKey, ImmutableList<DicomObject> dicomObjectList) throws DicomException;

    /**
     * Filter.
     *
     * @param dicomObjectList
     *            the dicom object list
     * @return the immutable list
     * @throws DicomException
     *             the dicom exception
     */
    ImmutableList<DicomObject> filter(ImmutableList<DicomObject> dicomObjectList) throws DicomException;
}
