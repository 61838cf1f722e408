package com.cytemex.simtk;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tariffapi.TariffServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4: the main screen's tabs and options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private TariffServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startTariffServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fourEqualTabsAndAboutAndHelpDialogs() throws Exception {
        Activity_Main main = TestSupport.startMain(TestSupport.CLASSIC_SIM, "it");
        TabLayout tabs = main.findViewById(R.id.tabView);
        assertEquals(4, tabs.getTabCount());
        int[] titles = {R.string.tabitm_simless_data_packages, R.string.tabitm_simless_discount_packages,
                R.string.tabitm_simless_menu, R.string.tabitm_simless_support};
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(titles[i]), tabs.getTabAt(i).getText());
            assertEquals(1f, ((LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams()).weight, 0f);
        }

        shadowOf(main).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title_about), shadowOf(about).getTitle());
        assertEquals(main.getString(R.string.about_msg), shadowOf(about).getMessage());
        shadowOf(main).clickMenuItem(R.id.action_help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.title_help), shadowOf(help).getTitle());
        assertEquals(main.getString(R.string.help_msg), shadowOf(help).getMessage());
    }
}
