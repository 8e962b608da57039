/*
 * Opens both WeChat entry activities with an intent that carries a command type extra. It checks
 * that each one finishes, and since only create() runs, it must finish inside onCreate. It also
 * checks that the pay entry leaves its result at RESULT_CANCELED.
 */
package com.allevan.drive.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    @Test
    public void weChatsReturnFinishesAndPaysNothing() {
        Intent fromWeChat = new Intent().putExtra("_wxapi_command_type", 1);
        Activity signIn = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create().get();
        assertTrue(signIn.isFinishing());
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
        assertTrue(pay.isFinishing());
        // RESULT_CANCELED is Activity's default, so this shows that the pay entry set no success
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
