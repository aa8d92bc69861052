/*
 * Checks the store's goods grids: the hot tab's cells and prices, pull to refresh, the back-to-top
 * button, and a cell on another catalog tab starting the detail screen with its goods id. Each
 * grid is reached through StoreFlow.grid, which waits for the catalog pages and goods to load.
 */
package com.lannevel.ss.tests.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.lannevel.ss.tests.store.StoreFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the goods grid per catalog tab, pull to refresh, back to top and a cell opening the detail. */
@RunWith(AppRunner.class)
public class GoodsGridTest {

    @Test
    public void hotAndCategoryGridsRefreshBackToTopAndOpenDetail() throws Exception {
        StoreFlow.loggedIn("wx-code-alice");
        MainActivity main = StoreFlow.openStore();
        View store = StoreFlow.storeFragment(main).getView();
        TabLayout tabs = store.findViewById(R.id.tablayout);
        // The three catalog tabs come from a request, so the test waits for them before reading
        // any grid.
        AppFlow.idleUntil("catalogs", () -> tabs.getTabCount() == 3);
        RecyclerView hot = StoreFlow.grid(main, 0);
        assertEquals(3, hot.getAdapter().getItemCount());
        View cell = hot.getLayoutManager().findViewByPosition(0);
        assertEquals("蓝牙耳机", text(cell, R.id.tv_title));
        assertEquals("5000", text(cell, R.id.tv_coin));
        assertEquals("金币+29.9元", text(cell, R.id.tv_money));
        assertEquals("返3.59元", text(cell, R.id.tv_remession));
        // A goods with no cash part shows only 金币, without the +yuan tail of the first cell.
        assertEquals("金币", text(hot.getLayoutManager().findViewByPosition(1), R.id.tv_money));

        // The grid's parent is the refresh layout that takes the drag.
        View refresh = (View) hot.getParent();
        StoreFlow.pull(refresh);
        // While refreshing the list is shifted down; it returns to 0 once the reload answers.
        assertTrue(hot.getTranslationY() > 0);
        AppFlow.idleUntil("refresh done", () -> hot.getTranslationY() == 0);

        // Scrolling far past the end leaves the last of the three goods, position 2, as the first
        // visible.
        hot.scrollBy(0, 10000);
        GridLayoutManager grid = (GridLayoutManager) hot.getLayoutManager();
        assertEquals(2, grid.findFirstVisibleItemPosition());
        ((View) hot.getParent().getParent()).findViewById(R.id.iv_top).performClick();
        // The back-to-top button sits in the grid's grandparent; 100 ms lets its scroll finish.
        AppFlow.advance(100);
        assertEquals(0, grid.findFirstVisibleItemPosition());

        // Tab 2 is a category tab, whose grid has its own two goods.
        tabs.getTabAt(2).select();
        RecyclerView home = StoreFlow.grid(main, 2);
        assertEquals(2, home.getAdapter().getItemCount());
        View pillow = home.getLayoutManager().findViewByPosition(1);
        assertEquals("抱枕", text(pillow, R.id.tv_title));
        pillow.performClick();
        // The cell starts the detail through MainActivity, so its started intent carries the goods
        // id.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LiteMallItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1181002", detail.getStringExtra("id"));
    }
}
