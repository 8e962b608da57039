/*
 * Tests the float ball through FloatBallModule the way a page calls it. The service is built from
 * the start intent the module sent, as Android would do. Each test gets a fresh page and module in
 * openPage. stopBall destroys any service that was started, so its overlay is gone before the next
 * test. The ball is found among window views by its TYPE_APPLICATION_OVERLAY type. A
 * WindowManagerImpl shadow refuses overlays without the right to draw over apps, so one test can
 * show a refused ball being added later.
 */
package com.prilenix.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.ImageView;

import com.prilenix.floatball.service.FloatBallService;
import com.prilenix.floatball.utils.CloseActivityUtils;
import com.prilenix.scancode.hms.DefinedActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private Activity page;
    private FloatBallModule module;
    /**
     * Set once a service has been built. It stays null in tests that start none, and stopBall
     * checks for that.
     */
    private ServiceController<FloatBallService> service;

    @Before
    public void openPage() {
        // Robolectric's stand-in animation runner can't step a window's root view: use Android's own.
        ShadowView.setUseRealViewAnimations(true);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new FloatBallModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
    }

    @After
    public void stopBall() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The module asks Android to start the service; Android starts it from that intent. */
    private View showBall() {
        module.showFloatBall();
        // The start request is only recorded here; no service code runs until buildService below.
        Intent started = shadowOf(page).getNextStartedService();
        assertEquals(FloatBallService.class.getName(), started.getComponent().getClassName());
        // create() and then onStartCommand with flags 0 and start id 1, the order Android uses for
        // a first start.
        service = Robolectric.buildService(FloatBallService.class, started).create().startCommand(0, 1);
        List<View> views = windowViews();
        // A first show yields exactly one overlay view.
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** The overlay windows' views: the page's own window is left out. */
    private List<View> windowViews() {
        WindowManager windowManager = (WindowManager) page.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            // The page's own window is registered with the same WindowManager, so the ball is told
            // apart by window type, not by position in the list.
            if (params(view).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private static void touch(View ball, int action, int x, int y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void showPutsTheAppIconAtTheRightEdgeAThirdDown() {
        View ball = showBall();
        int width = page.getDisplay().getWidth();
        // The ball starts with x 60 px short of the display's width and y a third of the way down
        // the screen.
        assertEquals(width - 60, params(ball).x);
        assertEquals(page.getResources().getDisplayMetrics().heightPixels / 3, params(ball).y);
        ImageView icon = ball.findViewById(R.id.iv_float_image);
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The ball's parent layout already has an animation set as soon as it is shown.
        assertNotNull(ball.findViewById(R.id.rl_float_parent).getAnimation());
    }

    @Test
    public void hideAndShowAgainKeepOneBall() {
        View ball = showBall();
        // Hide keeps the view in its window and only makes it INVISIBLE.
        module.hideFloatBall();
        assertEquals(View.INVISIBLE, ball.getVisibility());
        module.showFloatBall();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Showing again just makes the view visible: no new service start, and the single overlay
        // is still the same object.
        assertNull(shadowOf(page).getNextStartedService());
        assertEquals(Collections.singletonList(ball), windowViews());
    }

    @Test
    public void stopRemovesTheBallAndStopsTheService() {
        showBall();
        module.stopFloatBall();
        // The stop is only a recorded request for FloatBallService.
        assertEquals(FloatBallService.class.getName(), shadowOf(page).getNextStoppedService().getComponent().getClassName());
        // The overlay is removed only once the service is destroyed, which is Android's part.
        service.destroy();
        assertEquals(0, windowViews().size());
        // After a stop, a new show sends a fresh start request instead of reusing the old ball.
        module.showFloatBall();
        assertNotNull(shadowOf(page).getNextStartedService());
    }

    @Test
    public void aDragSnapsToTheNearerEdge() throws InterruptedException {
        View ball = showBall();
        int width = page.getDisplay().getWidth();
        // Down at width - 40, move to width - 50: the finger goes 10 px left and 30 px down, so x
        // goes from width - 60 to width - 70, and the window follows the finger's offset.
        touch(ball, MotionEvent.ACTION_DOWN, width - 40, 200);
        touch(ball, MotionEvent.ACTION_MOVE, width - 50, 230);
        assertEquals(width - 70, params(ball).x);
        Thread.sleep(200);
        // The release lands 20 px left of the middle, so the ball snaps to the left edge at x 0,
        // and y keeps the 30 px the move added.
        touch(ball, MotionEvent.ACTION_UP, width / 2 - 20, 230);
        assertEquals(0, params(ball).x);
        assertEquals(page.getResources().getDisplayMetrics().heightPixels / 3 + 30, params(ball).y);

        // A press near the left and a release 10 px right of the middle: now the right edge is
        // nearer, so x goes back to width - 60.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 200);
        Thread.sleep(200);
        touch(ball, MotionEvent.ACTION_UP, width / 2 + 10, 200);
        assertEquals(width - 60, params(ball).x);
    }

    @Test
    public void aTapBringsTheLastActivityForwardOnlyFromTheBackground() {
        View ball = showBall();
        // Some activity other than the page, created after it, so it is the newest in
        // CloseActivityUtils.activityList.
        Activity last = Robolectric.buildActivity(DefinedActivity.class).setup().get();
        // This activity is created and destroyed at once, so it is taken back out of the list and
        // DefinedActivity stays last.
        Robolectric.buildActivity(Activity.class).setup().destroy();

        // With the app in the foreground, a tap starts nothing.
        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_UP, 300, 200);
        assertNull(shadowOf(page).getNextStartedActivity());

        ActivityManager activityManager = (ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                page.getPackageName(), 1, new String[]{page.getPackageName()});
        // Marking the app's one process IMPORTANCE_CACHED is how the test puts the app in the
        // background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_UP, 300, 200);
        Intent front = shadowOf(page).getNextStartedActivity();
        // The tap brings forward the list's last activity by its class, with ACTION_MAIN.
        assertEquals(last.getClass().getName(), front.getComponent().getClassName());
        assertSame(Intent.ACTION_MAIN, front.getAction());

        // With an empty list, a tap in the background has nothing to bring forward and starts
        // nothing.
        CloseActivityUtils.activityList.clear();
        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_UP, 300, 200);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** As on a device: an overlay window is refused while the app may not draw over other apps. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class ShadowOverlayRights extends ShadowWindowManagerImpl {
        @Override
        @Implementation
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Only overlay windows are checked, so the page's own window is still added.
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && !Settings.canDrawOverlays(view.getContext())) {
                // Throws the exception Android uses when it refuses to add a window.
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            }
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = ShadowOverlayRights.class)
    public void aBallRefusedForWantOfOverlayRightsIsAddedOnceTheyAreGiven() {
        // Overlay rights are off before the first show, so the service starts but adding the ball
        // fails.
        ShadowSettings.setCanDrawOverlays(false);
        module.showFloatBall();
        service = Robolectric.buildService(FloatBallService.class, shadowOf(page).getNextStartedService()).create().startCommand(0, 1);
        // The refused add leaves no overlay registered.
        assertEquals(0, windowViews().size());

        ShadowSettings.setCanDrawOverlays(true);
        // With rights given, a new show sends a new start request, since there is no ball to make
        // visible again.
        module.showFloatBall();
        Intent again = shadowOf(page).getNextStartedService();
        assertNotNull(again);
        // The same service receives that intent as start id 2 and this time adds the ball.
        service.withIntent(again).startCommand(0, 2);
        assertEquals(1, windowViews().size());
    }

    /**
     * Native graphics really draw the pixels, so the corner's alpha and the centre's colour can be
     * read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundBitmapHasTheAskedSizeAndTransparentCorners() {
        Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A 100 by 50 red source asked for 66 by 66: the corner pixel (0, 0) has to be fully
        // transparent and the centre (33, 33) still red.
        Bitmap round = new FloatBallService().getRoundBitmapByShader(source, 66, 66, 20, 2);
        assertEquals(66, round.getWidth());
        assertEquals(66, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(33, 33));
        // A null source gives null rather than an exception.
        assertNull(new FloatBallService().getRoundBitmapByShader(null, 66, 66, 20, 2));
    }
}
