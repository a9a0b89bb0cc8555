/*
 * Sets up the main three-page pager with its tab strip and lets other components switch pages.
 * Page positions are computed from layout direction: the compose page sits at the leading edge,
 * index 0 left-to-right and 2 right-to-left, the outbox page at the other end, and the inbox page
 * always in the middle. The adapter maps each position to its fragment and title through these
 * same functions, so they must stay consistent with the page count of three.
 */
package ru.telvedex.components.contacts;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import ru.telvedex.ComposeFragment;
import ru.telvedex.ForwardOption;
import ru.telvedex.R;
import ru.telvedex.ReplyOption;

import su.j2e.af.utils.LayoutUtils;

public class TabsController implements PagerNavigator {

  public static int composePosition(Context context) { return LayoutUtils.isRtl(context) ? 2 : 0; }

  public static int outboxPosition(Context context) { return LayoutUtils.isRtl(context) ? 0 : 2; }

  public static int inboxPosition(Context context) { return 1; }

  private final FragmentActivity activity;
  private final ViewPager pager;

  public TabsController(FragmentActivity activity, View v) {
    this.activity = activity;

    this.pager = (ViewPager) v.findViewById(R.id.pager);
    this.pager.setAdapter(new TabsAdapter());
    // The pager opens on the compose page, whose index depends on layout direction.
    this.pager.setCurrentItem(composePosition(this.activity));

    TabLayout tabs = (TabLayout) v.findViewById(R.id.a_main_tabs);
    tabs.setupWithViewPager(pager);
    // The compose tab gets a custom layout, matching its empty text title in getPageTitle.
    tabs.getTabAt(composePosition(this.activity)).setCustomView(R.layout.tab_new);
  }

  @Override
  public void selectPage(int page) {
    pager.setCurrentItem(page);
  }

  private class TabsAdapter
      extends FragmentPagerAdapter {

    public TabsAdapter() {
      super(TabsController.this.activity.getSupportFragmentManager());
    }

    @Override
    public int getCount() {
      // Must match the three positions produced by the static position functions.
      return 3;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {
      // A position that none of the three functions returns throws, which would happen only if
      // getCount grew without new mappings.
      if (position == composePosition(TabsController.this.activity)) {
        return new ComposeFragment();
      } else if (position == inboxPosition(TabsController.this.activity)) {
        return new ReplyOption();
      } else if (position == outboxPosition(TabsController.this.activity)) {
        return new ForwardOption();
      }
      throw new RuntimeException("Illegal position " + position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      if (position == composePosition(TabsController.this.activity)) {
        return "";
      } else if (position == inboxPosition(TabsController.this.activity)) {
        return TabsController.this.activity.getString(R.string.title_inbox);
      } else if (position == outboxPosition(TabsController.this.activity)) {
        return TabsController.this.activity.getString(R.string.title_outbox);
      }
      throw new RuntimeException("Illegal position " + position);
    }

  }

}
