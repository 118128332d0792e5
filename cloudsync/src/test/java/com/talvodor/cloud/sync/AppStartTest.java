package com.talvodor.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.talvodor.cloud.sync.activity.LauncherActivity;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivityWithTheHomeTabs() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTab(i).getText()).append(' ');
        assertEquals("动态 同步 微相册 关联 我的 ", titles.toString());
        ViewPager pager = main.findViewById(R.id.pager);
        assertTrue(main.getCurrentFragment().getChildFragmentManager().getFragments().get(pager.getCurrentItem()) instanceof DynaFragment);
    }
}
