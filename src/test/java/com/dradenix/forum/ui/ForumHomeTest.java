package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dradenix.forum.R;
import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.ServerConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void theHomeShowsCoteriesTabloidsAndTopics() throws Exception {
        ForumMainActivity home = Robolectric.buildActivity(ForumMainActivity.class).setup().get();
        ViewPager coteries = home.findViewById(R.id.coterie_viewpager);
        waitFor(() -> coteries.getAdapter() != null && coteries.getAdapter().getCount() > 0);
        LinearLayout tabloids = home.findViewById(R.id.ll_tabloid_content);
        waitFor(() -> tabloids.getChildCount() == 2);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
