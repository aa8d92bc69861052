/*
 * Starts the recharge result screen with a JSON data extra and checks that it prints each coin
 * amount and finishes on its home button.
 */
package com.lannevel.ss.tests.store;

import android.content.Intent;

import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.store.ui.activity.LiteMallRechargeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the recharge result screen shows what it is given and closes. */
@RunWith(AppRunner.class)
public class RechargeResultTest {

    @Test
    public void showsTheGivenAmountsAndCloses() {
        // The amounts are whole numbers in the JSON yet show with a decimal, e.g. 600 as 600.0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiteMallRechargeResultActivity.class)
                .putExtra("data", "{\"data\":{\"chargeCoin\":600,\"accountCoin\":3100,\"extraCoin\":60,\"giftCoin\":6}}");
        LiteMallRechargeResultActivity screen = Robolectric.buildActivity(LiteMallRechargeResultActivity.class, intent).setup().get();
        assertEquals("充值金币：600.0", text(screen, R.id.recharge_num));
        assertEquals("账户金币：3100.0", text(screen, R.id.account_num));
        assertEquals("额外赠送：60.0", text(screen, R.id.extra_coin));
        assertEquals("礼包金币：6.0", text(screen, R.id.gift_coin));
        // The home button only finishes this screen.
        screen.findViewById(R.id.goto_home_fragment).performClick();
        assertTrue(screen.isFinishing());
    }
}
