/*
 * Presents an XmlUser through the worklist's WorklistDataServiceUser interface. Most fields pass
 * straight through; the password comes from the constructor rather than from the user object.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import com.google.common.base.Optional;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class WorklistUserAdapter implements WorklistDataServiceUser {
    private final XmlUser user;
    private final String password;

    public WorklistUserAdapter(XmlUser user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getFirstName() {
        return user.getFirstName();
    }

    @Override
    public String getLastName() {
        return user.getLastName();
    }

    @Override
    public String getTelephone1() {
        return user.getTelephone1();
    }

    @Override
    public String getTelephone2() {
        return user.getTelephone2();
    }

    @Override
    public String getUsername() {
        return user.getUsername();
    }

    @Override
    public String getRisId() {
        // The worklist's RIS id is taken from the user's radiologist id.
        return user.getRadiologistId();
    }

    @Override
    public Set<String> getOrganizations() {
        // The site list is copied into a LinkedHashSet, which keeps first-seen order and drops
        // duplicates, then wrapped read-only. For sites [A, B, A] the result is {A, B}.
        return Collections.unmodifiableSet(new LinkedHashSet<>(user.getSites().getSiteList()));
    }

    @Override
    public Optional<String> getEmailAddress() {
        String emailAddress = user.getEmail();
        // An address that StringCheck judges blank becomes an absent Guava Optional.
        if (StringCheck.isStringBlank(emailAddress)) {
            return Optional.absent();
        }
        return Optional.of(emailAddress);
    }
}
