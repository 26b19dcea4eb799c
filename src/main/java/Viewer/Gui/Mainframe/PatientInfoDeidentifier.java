/*
 * Produces de-identified patient text by passing the title flag and four suppliers (name, sex, age
 * and study description) to DeIdentificationUtils. As a BooleanToStringFunction, its apply does
 * the same.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationUtils;

import java.util.Objects;
import java.util.function.Supplier;

public class PatientInfoDeidentifier implements BooleanToStringFunction
{
    private final Supplier<String> patientNameSupplier;
    private final Supplier<String> patientSexSupplier;
    private final Supplier<String> patientAgeSupplier;
    private final Supplier<String> studyDescriptionSupplier;

    public PatientInfoDeidentifier(Supplier<String> patientNameSupplier, Supplier<String> patientSexSupplier,
            Supplier<String> patientAgeSupplier, Supplier<String> studyDescriptionSupplier)
    {
        // A null supplier fails here with NullPointerException, so deIdentify always has all four
        // suppliers.
        this.patientNameSupplier = Objects.requireNonNull(patientNameSupplier);
        this.patientAgeSupplier = Objects.requireNonNull(patientAgeSupplier);
        this.patientSexSupplier = Objects.requireNonNull(patientSexSupplier);
        this.studyDescriptionSupplier = Objects.requireNonNull(studyDescriptionSupplier);
    }

    public String deIdentify(Boolean isTitleEnabled)
    {
        return DeIdentificationUtils.deIdentify(isTitleEnabled, patientNameSupplier, patientSexSupplier, patientAgeSupplier, studyDescriptionSupplier);
    }

    public static BooleanToStringFunction createEmpty()
    {
        // Each supplier returns a constant empty value, giving an instance that needs no source
        // data.
        return new PatientInfoDeidentifier(() -> "", () -> "", () -> "", () -> "");
    }

    @Override
    public String apply(Boolean isTitleEnabled)
    {
        return deIdentify(isTitleEnabled);
    }
}
