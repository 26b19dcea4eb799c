package com.syrobex.datamodels.user;

/**
 * Defines the general interface for retrieving information about a person entity.
 */
public interface Actor {
    /**
     * @return The actor's username.
     */
    public String getUsername();

    /**
     * @return The actor's first name.
     */
    public String getFirstName();

    /**
     * @return the actor's middle name.
     */
    public String getMiddleName();

    /**
     * @return The actor's last name.
     */
    public String getLastName();

    /**
     * @return The actor's email address.
     */
    public String getEmail();

    /**
     * @return The actor's telephone #1.
     */
    public String getTelephone1();

    /**
     * @return The actor's telephone #2.
     */
    public String getTelephone2();

    /**
     * @return The actor's title.
     */
    public String getTitle();

    /**
     * @return The actor's department.
     */
    public String getDepartment();

    /**
     * @return The actor's address.
     */
    public String getAddress();

    /**
     * @return The actor's primary RIS ID.
     */
    public String getPrimaryRisId();

    /**
     * @return The actor's primary RIS access group.
     */
    public String getPrimaryRisAccessGroupName();

    /**
     * @return The actor's primary RIS domain.
     */
    public String getPrimaryRisDomain();

    /**
     * @return The actor's employee id.
     */
    public String getEmployeeId();
    
    /**
     * @return The actor's hospital id.
     */
    public String getHospitalId();

    /**
     * @return Full name of the actor, sorted by last, first and middle names.
     */
    public String getSortableFullName();
}
