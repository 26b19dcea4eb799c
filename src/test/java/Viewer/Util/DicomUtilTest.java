/*
 * Builds DICOM person names from viewer users and compares their DICOM string form.
 */
package Viewer.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ViewerDefaults;

import UserXml.XmlUser;

import org.junit.jupiter.api.Test;

/**
 * The author of a key image series is the user: by name when the server gave one, else by user name.
 */
class DicomUtilTest
{
    @Test
    void aUserWithoutNamesAuthorsByUserName()
    {
        // The defaults user has no first or last name, so only its user name comes out.
        assertEquals("cduser", DicomUtil.createPerson(ViewerDefaults.createDefaults("cduser")).toDICOMString());

        XmlUser named = ViewerDefaults.create("jdoe");
        named.setFirstName("John");
        named.setLastName("Doe");
        // The family name comes first and the given name follows after the caret, as in DICOM
        // person-name order.
        assertEquals("Doe^John", DicomUtil.createPerson(named).toDICOMString());
    }
}
