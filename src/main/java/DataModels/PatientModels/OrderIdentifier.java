/*
 * Declares an accessor for the accession number that names an order.
 */
package DataModels.PatientModels;

/**
 * Something that names the order it belongs to.
 */
public interface OrderIdentifier {
    String getAccessionNumber();
}
