/*
 * Hosts three pages in a ViewPager and keeps a bar of tab buttons in step with them, so tapping a
 * tab and swiping a page both end in doSelectMenu, which greys every tab, tints the chosen one and
 * moves the pager. The refresh button and the back key act on the WebView of whichever page is
 * current. Back first walks that page's history. Only when the history is empty does a two-press
 * exit apply, using backPressedOnce and a delayed message on exitHandler that clears it.
 */
package com.garvelor.webviewclient.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.garvelor.webviewclient.R;
import com.garvelor.webviewclient.adapters.MainPagerAdapter;
import com.garvelor.webviewclient.fragments.BaseFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewGroup btnTabSurvey;
    private ViewGroup btnTabResults;
    private ViewGroup btnTabLogin;

    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    /**
     * These values are also passed straight to viewPager.setCurrentItem, so they double as page
     * positions in the adapter.
     */
    public static final int TAB_SURVEY = 0;
    public static final int TAB_RESULTS = 1;
    public static final int TAB_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnTabSurvey = findViewById(R.id.btnTabSurvey);
        btnTabResults = findViewById(R.id.btnTabResults);
        btnTabLogin = findViewById(R.id.btnTabLogin);

        btnTabResults.setOnClickListener(this);
        btnTabSurvey.setOnClickListener(this);
        btnTabLogin.setOnClickListener(this);

        findViewById(R.id.btnRefresh).setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // With three pages, keeping up to three neighbours alive means no page's fragment is torn
        // down on a switch, so each WebView keeps its loaded page and history.
        viewPager.setOffscreenPageLimit(3);

        // Starts on the survey page and tints its tab, since no tab is highlighted by the layout
        // itself.
        doSelectMenu(TAB_SURVEY);
    }

    public void doSelectMenu(int tabNumber) {
        // Every tab is reset first, so exactly one tab ends up selected even when the same tab is
        // chosen again.
        btnTabSurvey.setSelected(false);
        setTint(btnTabSurvey, R.drawable.ic_tab_survey_normal, R.color.gray);
        btnTabResults.setSelected(false);
        setTint(btnTabResults, R.drawable.ic_tab_results_normal, R.color.gray);
        btnTabLogin.setSelected(false);
        setTint(btnTabLogin, R.drawable.ic_tab_login_normal, R.color.gray);

        if(tabNumber == TAB_SURVEY) {
            btnTabSurvey.setSelected(true);
            setTint(btnTabSurvey, R.drawable.ic_tab_survey_normal, R.color.colorPrimary);
        } else if(tabNumber == TAB_RESULTS) {
            btnTabResults.setSelected(true);
            setTint(btnTabResults, R.drawable.ic_tab_results_normal, R.color.colorPrimary);
        } else if(tabNumber == TAB_LOGIN) {
            btnTabLogin.setSelected(true);
            setTint(btnTabLogin, R.drawable.ic_tab_login_normal, R.color.colorPrimary);
        }

        // On a swipe the pager is already at this position, so ViewPager does not raise another
        // page-change event and the call does not loop back through onPageSelected.
        viewPager.setCurrentItem(tabNumber);
    }

    private void setTint(ViewGroup menuLayout, int drawable, int color) {
        // Expects the first child of each tab layout to be an ImageView; any other child type
        // makes the cast throw.
        Drawable imgIcon = DrawableCompat.wrap(ContextCompat.getDrawable(this, drawable));
        DrawableCompat.setTint(imgIcon, getResources().getColor(color));
        ((ImageView)menuLayout.getChildAt(0)).setImageDrawable(imgIcon);
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe only changes the page, so the tab highlight is updated here to match it.
        doSelectMenu(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTabSurvey:
                doSelectMenu(TAB_SURVEY);
                break;
            case R.id.btnTabResults:
                doSelectMenu(TAB_RESULTS);
                break;
            case R.id.btnTabLogin:
                doSelectMenu(TAB_LOGIN);
                break;
            case R.id.btnRefresh:
                doRefreshCurrentWebView();
                break;
        }
    }

    /**
     * doBack navigates the current WebView back when it has history, and returns false only when
     * there is nothing to go back to.
     */
    private boolean doBackOnCurrentWebView() {
        // The cast requires every page the adapter returns to extend BaseFragment.
        BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
        return fragment.doBack();
    }

    private void doRefreshCurrentWebView() {
        BaseFragment fragment = (BaseFragment)pagerAdapter.getItem(viewPager.getCurrentItem());
        if(fragment == null)
            return;

        fragment.doRefreshCurrent();
    }

    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A true result means the WebView went back a page, so the exit logic is skipped. Example:
        // the first press at 0 s with no history shows the toast and arms the flag. A second press
        // at 1.5 s finishes the activity. A second press at 2.5 s finds the flag already cleared
        // and shows the toast again.
        if(!doBackOnCurrentWebView()) {
            if (!backPressedOnce) {
                Toast.makeText(this, getString(R.string.valid_msg_double_back), Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                // The message code 0 is the value that handleMessage checks before it clears the
                // flag.
                exitHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                finish();
            }
        }
    }

    // Resets the double-back-to-exit flag after the delay
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                backPressedOnce = false;
            }
        }
    };
}
