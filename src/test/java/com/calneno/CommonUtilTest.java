/*
 * Checks that TimeUtil.getTimeStamp, run with the default zone set to GMT+8, returns a stamp that
 * parses as UTC and lies about half an hour after the current time. The default zone is swapped in
 * and restored in finally, so the change cannot leak into other tests.
 */
package com.calneno;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import common.util.TimeUtil;

import static org.junit.Assert.assertTrue;

/** Issue 18: the shared utilities that no screen of the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void timeStampIsHalfAnHourAheadInUtcOutsideUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            long now = System.currentTimeMillis();
            String stamp = TimeUtil.getTimeStamp();
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long ahead = utc.parse(stamp).getTime() - now;
            // The window of 29 to 31 minutes leaves room for the seconds the stamp's format drops
            // and the time between the two reads.
            assertTrue(stamp, ahead > 29 * 60 * 1000 && ahead < 31 * 60 * 1000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
