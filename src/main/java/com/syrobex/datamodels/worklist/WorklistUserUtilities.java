/*
 * Static helpers that build WorklistUser instances, format a user as "full name (login)", and
 * create a comparator. The comparator orders users by full name using the default-locale Collator
 * at primary strength. Users that are null or have no person name sort before all others and
 * compare equal to each other.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.text.Collator;
import java.util.Comparator;

public class WorklistUserUtilities {

	/**
	 * The arguments are taken as (first, last, middle) but passed to WorklistPersonName as (first,
	 * middle, last), so callers must not rely on their position matching the constructor.
	 */
	public static WorklistUser createWorklistUser(
			String login, String firstName, String lastName, String middleName) {
		WorklistPersonName name = new WorklistPersonName(firstName, middleName, lastName);
		return new WorklistUser(login, name);
	}

	public static WorklistUser createWorklistUser(String login, String firstName, String lastName) {
		WorklistPersonName name = new WorklistPersonName(firstName, lastName);
		return new WorklistUser(login, name);
	}

	public static String toCompleteString(WorklistUser worklistUser) {
		// Produces text such as "Jane Doe (jdoe)"; a user without a person name gives " (jdoe)".
		return worklistUser.getFullName() + " (" + worklistUser.getUsername() + ")";
	}

	public static Comparator<WorklistUser> createWorklistPersonNameComparator() {
		// Each call builds its own comparator with its own Collator instance.
		return new Comparator<WorklistUser>() {
			
			Collator mCaseInsensitiveComparator = Collator.getInstance();
			{
				// PRIMARY strength treats letters that differ only in case or accent as equal.
				mCaseInsensitiveComparator.setStrength(Collator.PRIMARY);
			}

			@Override
			public int compare(WorklistUser worklistUser1, WorklistUser worklistUser2) {
				if (worklistUser1 == worklistUser2) {
					return 0;
				}
				// A null user and a user without a person name are treated alike; two such users
				// compare equal (0), and either one sorts before a user that has a name.
				if (worklistUser1 == null || worklistUser1.getPersonName() == null) {
					return (worklistUser2 == null || worklistUser2.getPersonName() == null) ? 0 : -1;
				}
				if (worklistUser2 == null || worklistUser2.getPersonName() == null) {
					return 1;
				}
				return mCaseInsensitiveComparator.compare(
						worklistUser1.getPersonName().getFullName(),
						worklistUser2.getPersonName().getFullName());
			}
		};
	}
}
