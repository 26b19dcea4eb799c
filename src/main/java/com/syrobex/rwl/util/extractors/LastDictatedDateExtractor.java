/*
 * Finds the most recent recording date among an order's audio entries whose recorder's username
 * equals the configured username. It returns null when no entry qualifies.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Date;
import java.util.List;

public class LastDictatedDateExtractor implements WorklistOrderComparableExtractor
{
    /**
     * Compared with equals against each recorder's username.
     */
    private final String mUsername;

    public LastDictatedDateExtractor(final String username)
    {
        mUsername = username;
    }

    @Override
    public Date extractValue(final WorklistOrder worklistOrder)
    {
        final List<WorklistAudioInfo> audioInfos = WorklistOrderUtils.extractWorklistAudioInfo(worklistOrder, false);

        if (audioInfos.isEmpty())
        {
            return null;
        }

        Date latest = null;

        for (final WorklistAudioInfo audioInfo : audioInfos)
        {
            final WorklistUser recorder = (WorklistUser) audioInfo.getProperty(WorklistAudioInfo.RecordedBy);

            // Entries with no recorder or no recording date are skipped instead of failing.
            if (recorder == null)
            {
                continue;
            }

            final Date audioDate = audioInfo.getRecordingDate();

            if (audioDate == null)
            {
                continue;
            }

            // The strict before check keeps the first of several equal dates. For example, dates
            // 09:00, 11:00 and 10:00 for this user leave 11:00.
            if (recorder.getUsername().equals(this.mUsername) && (latest == null || latest.before(audioDate)))
            {
                latest = audioDate;
            }
        }

        return latest;
    }
}
