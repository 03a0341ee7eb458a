/*
 * Switches the toolbar between its normal mode, where the navigation button opens the drawer, and
 * a search mode that shows the search field and turns the button into a back arrow. setSearchMode
 * drives the change: it updates the activity's drawer lock, search menu item, results container
 * and keyboard, and animateIcon morphs the drawer toggle icon. The searchInactive flag it sets is
 * what the navigation click listener reads to choose between opening the drawer and leaving
 * search. The activity's menu and drawer toggle must exist before setSearchMode is called.
 */
package com.beldario.appid1190.map_module.easymap;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1190.R;

import java.lang.reflect.Field;

public class SearchToolbarController {
    final String tag = "EasyMapToolbarSearch";
    /**
     * True in normal mode; starts true to match the hidden search container.
     */
    protected boolean searchInactive = true;
    EasyMapActivity activity;
    Toolbar toolbar;

    public SearchToolbarController(EasyMapActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        // Runs in the constructor, so the activity's layout must already contain the search views.
        initViews();
    }

    protected void initViews() {
        searchView = (EditText) activity.findViewById(R.id.search_view);
        searchContainer = (LinearLayout) activity.findViewById(R.id.search_container);
        ImageView imageView = (ImageView) activity.findViewById(R.id.search_clear);
        // Replace the cursor drawable through reflection; ignored where the field is missing
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchView, R.drawable.cursor);
        } catch (Exception ignored) {
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.getText().length() > 0) searchView.setText("");
            }
        });
        searchContainer.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInactive) activity.mDrawer.openDrawer(GravityCompat.START);
                else setSearchMode(false);
            }
        });
    }

    /**
     * Set true when the icon animation starts and false when it ends or is cancelled.
     */
    boolean animating;
    EditText searchView;
    LinearLayout searchContainer;

    /**
     * Animates the toggle's slide offset from start to end: ARROW goes from 0 to 1, and BURGER
     * from 1 to |1 - 1| = 0. With animated false the icon jumps straight to its end state, and on
     * API levels below Honeycomb an animated call changes nothing.
     */
    private void animateIcon(final NavigationIcon icon, final ActionBarDrawerToggle toggle, boolean animated) {
        if (animated) {
            float start = 0f;
            if (icon == NavigationIcon.BURGER) start = 1f;
            float end = Math.abs(start - 1f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ValueAnimator offsetAnimator = ValueAnimator.ofFloat(start, end);
                offsetAnimator.setDuration(300);
                offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        if (toggle != null
                                && animation.getAnimatedValue() != null) {
                            // The drawer view is passed as null; the toggle draws its icon from
                            // the offset alone, 0 for the burger and 1 for the arrow.
                            toggle.onDrawerSlide(null, (Float) animation.getAnimatedValue());
                        }
                    }
                });
                offsetAnimator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(final Animator animation) {
                        animating = false;
                    }

                    public void onAnimationEnd(final Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(final Animator animation) {
                    }
                });
                animating = true;
                offsetAnimator.start();
            }
        } else {
            if (icon == NavigationIcon.BURGER) toggle.onDrawerClosed(null);
            else toggle.onDrawerOpened(null);
        }
    }

    public void setSearchMode(final boolean search) {
        if (search) {
            searchInactive = false;
            // Locked closed so the drawer can't be swiped open while searching.
            activity.mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            activity.menu.findItem(R.id.action_bar_search).setVisible(false);
            searchContainer.setVisibility(View.VISIBLE);
            animateIcon(NavigationIcon.ARROW, activity.drawerToggle, true);
            searchView.requestFocus();
            // The keyboard is asked for 200 ms later, after the field has been shown and focused.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        } else {
            searchInactive = true;
            // Results are removed at once, while clearing the text and hiding the field wait 200
            // ms, inside the 300 ms icon animation.
            activity.resultsContainer.removeAllViews();
            activity.resultsContainer.setVisibility(View.GONE);
            activity.mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            activity.menu.findItem(R.id.action_bar_search).setVisible(true);
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.setText("");
                    searchContainer.setVisibility(View.GONE);
                }
            }, 200);
            animateIcon(NavigationIcon.BURGER, activity.drawerToggle, true);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard right away, using the search field's window token.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }
}
