/*
 * Each test builds a fresh MainActivity through its full setup lifecycle. It then drives the
 * activity with clicks, pager moves, back presses or recreation. Results are read from the shadow
 * WebViews, from toasts and from the drawn tab icons. Pages are found by fragment class, not pager
 * position, so the checks also hold for fragments restored after recreation.
 */
package com.garvelor.webviewclient.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garvelor.webviewclient.R;
import com.garvelor.webviewclient.fragments.BaseFragment;
import com.garvelor.webviewclient.fragments.LoginFragment;
import com.garvelor.webviewclient.fragments.ResultsFragment;
import com.garvelor.webviewclient.fragments.SurveyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

// Native graphics, so that a tab's icon can be drawn and its tint read.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Order must match the TAB_ constants, because assertTabSelected treats each index as a pager
     * position: index 1 is the Results button and TAB_RESULTS.
     */
    private static final int[] TABS = {R.id.btnTabSurvey, R.id.btnTabResults, R.id.btnTabLogin};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start, postCreate, resume and visible, so the fragments' views and
        // first loads exist before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void mainScreenLoadsEachPageWithScriptsAndStorageAndSelectsSurvey() {
        assertPage(SurveyFragment.class, "https://app.survey-service.example/start");
        assertPage(ResultsFragment.class, "https://app.survey-service.example/results");
        assertPage(LoginFragment.class, "https://app.survey-service.example");
        assertTabSelected(MainActivity.TAB_SURVEY);
    }

    @Test
    public void tabClickShowsItsPageAndSelectsOnlyThatTab() {
        // This order visits every tab and returns to the first, so a tab still marked selected
        // after being left would fail a later check.
        click(R.id.btnTabResults);
        assertTabSelected(MainActivity.TAB_RESULTS);
        click(R.id.btnTabLogin);
        assertTabSelected(MainActivity.TAB_LOGIN);
        click(R.id.btnTabSurvey);
        assertTabSelected(MainActivity.TAB_SURVEY);
    }

    @Test
    public void swipeSelectsTheMatchingTab() {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(MainActivity.TAB_LOGIN);
        assertTabSelected(MainActivity.TAB_LOGIN);
    }

    @Test
    public void refreshReloadsOnlyTheCurrentPage() {
        click(R.id.btnTabResults);
        click(R.id.btnRefresh);
        // Only Results was current, so Survey's count of 0 shows the reload reached a single
        // WebView.
        assertEquals(1, shadowOf(webViewOf(ResultsFragment.class)).getReloadInvocations());
        assertEquals(0, shadowOf(webViewOf(SurveyFragment.class)).getReloadInvocations());
    }

    @Test
    public void refreshAfterRecreationReloadsTheRestoredPage() {
        // recreate() rebuilds the activity from saved state, so the FragmentManager restores the
        // fragments. The reassignment points click and webViewOf at the new instance. The reload
        // must land on the restored Survey page, which MainPagerAdapter.instantiateItem keeps in
        // its array.
        activity = controller.recreate().get();
        click(R.id.btnRefresh);
        assertEquals(1, shadowOf(webViewOf(SurveyFragment.class)).getReloadInvocations());
    }

    @Test
    public void backGoesBackInTheCurrentPageWhileItHasHistory() {
        click(R.id.btnTabLogin);
        WebView login = webViewOf(LoginFragment.class);
        // Two history entries leave an earlier page to return to, so back is expected to call
        // goBack instead of taking the toast path.
        shadowOf(login).pushEntryToHistory("https://app.survey-service.example");
        shadowOf(login).pushEntryToHistory("https://app.survey-service.example/account");

        activity.onBackPressed();

        assertEquals(1, shadowOf(login).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // No toast shows that the double-back exit path was skipped.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backWithoutHistoryFinishesOnlyOnASecondPressWithin2000ms() {
        // Survey has no pushed history, so the first press only warns with the toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.valid_msg_double_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // At exactly 2000 ms the first press no longer counts: the second press shows a second
        // toast instead of finishing, while the third, with no time passed, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Searches the FragmentManager rather than the adapter, so it finds restored instances. The
     * first match wins, and no match throws AssertionError.
     */
    private WebView webViewOf(Class<? extends BaseFragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.webView);
            }
        }
        throw new AssertionError(page + " is not in the pager");
    }

    private void assertPage(Class<? extends BaseFragment> page, String url) {
        WebView webView = webViewOf(page);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }

    /**
     * Checks the pager position, then every tab: only the chosen one may be selected and drawn in
     * colorPrimary, and all others must be gray.
     */
    private void assertTabSelected(int tabNumber) {
        assertEquals(tabNumber, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            ViewGroup tab = activity.findViewById(TABS[i]);
            assertEquals(i == tabNumber, tab.isSelected());
            assertEquals(activity.getColor(i == tabNumber ? R.color.colorPrimary : R.color.gray), iconColor(tab));
        }
    }

    /** The colour at the centre of the tab's icon, as it is drawn. */
    private static int iconColor(ViewGroup tab) {
        // Assumes the icon is the tab's first child.
        Drawable icon = ((ImageView) tab.getChildAt(0)).getDrawable();
        // The icon is drawn at its intrinsic size so the applied tint shows up in the pixels. The
        // centre pixel must be a painted part of the icon, or the read colour would be
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
