/*
 * Supplies the users that worklist orders can be reserved for, plus the flag saying whether
 * reserving for others is allowed. The user list is built once in the constructor from the data
 * service's dictating users. Each user is paired with the credentials found under its username.
 * Every retrieval then returns that same list, without contacting the data service again.
 */
package com.syrobex.rwl.reservation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.desktoputilities.reservation.ReservationService;
import com.syrobex.lib.desktoputilities.reservation.ReservationServiceException;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.rwl.dataservice.RadiologistReservationUser;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceUtils;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RadiologistReservationService implements ReservationService<WorklistUser> {

    private final boolean mIsReserveForOthersAvailable;
    private final List<ReservationUser<WorklistUser>> mReservationUsers;

    public RadiologistReservationService(boolean isReserveForOthersAvailable, WorklistDataService worklistDataService) {
        mIsReserveForOthersAvailable = isReserveForOthersAvailable;
        mReservationUsers = buildReservationUsers(worklistDataService);
    }

    @Override
    public boolean isReserveForOthersAvailable() {
        return mIsReserveForOthersAvailable;
    }

    @Override
    public List<ReservationUser<WorklistUser>> retrieveReservationUsers() throws ReservationServiceException {
        // Returns the list built at construction, so users added to the data service later do not
        // appear here.
        return mReservationUsers;
    }

    private List<ReservationUser<WorklistUser>> buildReservationUsers(WorklistDataService worklistDataService) {
        ImmutableSet<WorklistUser> readers = WorklistDataServiceUtils.getDictatingUsers(worklistDataService);

        // Maps each dictating user's PACS username to its credential set, so readers can be looked
        // up by username below.
        ImmutableMap<String, ImmutableSet<String>> readersCredentials = worklistDataService.getDictatingUsersInfos().stream()
            .collect(CollectorsUtils.toImmutableMap(UserInformation::getPacsUsername, UserInformation::getCredentials));

        return readers.stream().map(r -> createReservationUser(r, readersCredentials)).collect(Collectors.toList());
    }

    private ReservationUser<WorklistUser> createReservationUser(WorklistUser reader, ImmutableMap<String, ImmutableSet<String>> readersCredentials) {
        // A reader whose username has no entry gets an empty Optional instead of causing an error.
        // Matching works only when getUsername agrees with the PACS username used as the key.
        return new RadiologistReservationUser(reader, Optional.ofNullable(readersCredentials.get(reader.getUsername())));
    }
}
