/*
 * Checks two rules the avatar shop depends on. The first is how AvatarDateUtil decides whether
 * today falls within a "yyyy-MM-dd" start and end date. The second is how AvatarStateControl picks
 * an avatar's state from the stored avatar switch and avatar id, not from the status it is given.
 * Dates are built relative to today, so the checks hold on any day the tests run.
 */
package com.dradenix.mjweather.assshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.control.state.AvailableState;
import com.dradenix.mjweather.assshop.control.state.UsingState;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.tool.preferences.DefaultPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The rules the shop rests on: an avatar's period of use, and which avatar counts as in use. */
@RunWith(RobolectricTestRunner.class)
public class AssistShopRulesTest {

    /**
     * Returns today moved by offset days, formatted by AvatarDateUtil itself; for example day(-1)
     * is yesterday's date.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return AvatarDateUtil.formatDate(c.getTime(), "yyyy-MM-dd");
    }

    @Test
    public void aPeriodHoldsFromAfterItsFirstDayToTheEndOfItsLast() {
        // An empty date counts as an open bound, so both empty means within. An empty start with
        // an end of today is within, but an end of yesterday is not. A start of tomorrow is not
        // within, and a start that cannot be parsed is not within.
        assertTrue(AvatarDateUtil.isWithinPeriod("", ""));
        assertTrue(AvatarDateUtil.isWithinPeriod(day(-1), day(1)));
        assertTrue(AvatarDateUtil.isWithinPeriod("", day(0)));
        assertFalse(AvatarDateUtil.isWithinPeriod("", day(-1)));
        assertFalse(AvatarDateUtil.isWithinPeriod(day(1), ""));
        assertFalse(AvatarDateUtil.isWithinPeriod("not a date", ""));
        assertTrue(AvatarDateUtil.isToday(new Date()));
        // 86400000 ms is 24 hours, so this instant falls on yesterday.
        assertTrue(AvatarDateUtil.isYesterday(new Date(System.currentTimeMillis() - 86400000L)));
    }

    private static AvatarInfo avatar(int id, AVATAR_STATUS status) {
        AvatarInfo info = new AvatarInfo();
        info.id = id;
        // The prefix is just the id's digits, which the control does not need for anything else in
        // these tests.
        info.prefix = String.valueOf(id);
        info.status = status;
        return info;
    }

    @Test
    public void onlyTheStoredAvatarIsInUse() {
        new DefaultPrefer().setAvatarSwitch(true);
        new DefaultPrefer().setAvatarId(11, false);
        AvatarInfo current = avatar(11, AVATAR_STATUS.AVATAR_STATE_AVAILABLE);
        AvatarInfo other = avatar(12, AVATAR_STATUS.AVATAR_STATE_USING);
        AvatarStateControl currentControl = new AvatarStateControl(current, RuntimeEnvironment.getApplication());
        AvatarStateControl otherControl = new AvatarStateControl(other, RuntimeEnvironment.getApplication());
        // The state comes from the stored id: avatar 11, passed in as available, is switched to
        // using, while avatar 12, passed in as using, is switched to available.
        assertEquals(AVATAR_STATUS.AVATAR_STATE_USING, current.status);
        assertTrue(currentControl.mCurrentState instanceof UsingState);
        assertEquals(AVATAR_STATUS.AVATAR_STATE_AVAILABLE, other.status);
        assertTrue(otherControl.mCurrentState instanceof AvailableState);

        // with the assistant switched off, even the stored avatar only offers "use"
        new DefaultPrefer().setAvatarSwitch(false);
        // The same avatar, whose status is now using, still gets AvailableState once the switch is
        // off.
        assertTrue(new AvatarStateControl(current, RuntimeEnvironment.getApplication()).mCurrentState instanceof AvailableState);
    }
}
