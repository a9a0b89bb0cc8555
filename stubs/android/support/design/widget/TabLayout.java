/*
 * Stand-in for the design library's TabLayout: a row of tabs, titled from the pager's adapter,
 * that selects the pager's page; the selected tab is shown in full and the others dimmed.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(final ViewPager pager) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            final Tab tab = new Tab(getContext());
            final TextView title = new TextView(getContext());
            title.setText(pager.getAdapter().getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            tab.view.addView(title);
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == position);
            // Unselected tabs are dimmed to half alpha here, whereas the design library's
            // TabLayout shows selection through the tab's selected state and colours.
            tabs.get(i).view.setAlpha(i == position ? 1f : 0.5f);
        }
    }

    public Tab getTabAt(int index) {
        // An index outside the tab list throws IndexOutOfBoundsException here, where the design
        // library's getTabAt returns null.
        return tabs.get(index);
    }

    public static class Tab {
        final FrameLayout view;

        Tab(Context context) {
            view = new FrameLayout(context);
        }

        public Tab setCustomView(int layoutResId) {
            view.removeAllViews();
            LayoutInflater.from(view.getContext()).inflate(layoutResId, view, true);
            return this;
        }
    }
}
