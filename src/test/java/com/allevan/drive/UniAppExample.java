/*
 * Runs as one Robolectric test in a fixed order: the float ball, then scanning, AMap, TTS and the
 * two WeChat entry screens. A plain activity serves as the page, and a single UniSDKInstance is
 * built over it with listeners for the two scan events. Every module is attached to that instance
 * through module() before any of its JS methods is called. Robolectric records service and
 * activity starts, and the test reads them back and drives them by hand where Android would.
 */
package com.allevan.drive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.allevan.drive.wxapi.WXEntryActivity;
import com.allevan.drive.wxapi.WXPayEntryActivity;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.huawei.hms.hmsscankit.RemoteView;
import com.prilenix.floatball.FloatBallModule;
import com.prilenix.floatball.service.FloatBallService;
import com.prilenix.scancode.hms.DefinedActivity;
import com.prilenix.scancode.hms.ScanCodeHmsModule;
import com.velrotor.amap.map.distancesearch.GaodeDistanceSearchModule;
import com.velrotor.amap.navi.onenavi.GaodeOneNaviConverter;
import com.velrotor.amap.navi.onenavi.GaodeOneNaviModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import uts.sdk.modules.androidUtils.AndroidTTSVoice;
import uts.sdk.modules.androidUtils.MyApiFailImpl;

/**
 * The start: plays the uni-app host's part for one page (Android's part is Robolectric's), calls each
 * plug-in's JS methods with sample input, and prints what comes back. Run: mvn -B test -Dtest=UniAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppExample {
    private Activity page;
    private UniSDKInstance instance;

    /**
     * Sets the instance the host would set. Each JS method used here reads its context from
     * mUniSDKInstance, so a module that skips this call has none.
     */
    private <T extends UniModule> T module(T module) {
        module.mUniSDKInstance = instance;
        return module;
    }

    /**
     * Robolectric's main looper runs posted work only when told to, so async callbacks need this
     * call before they can arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it can start services
        // and show windows the way a visible page does.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new UniSDKInstance(page);
        // The scan module reports through these events, not through a callback, so printing them
        // shows what the page would receive.
        instance.addEventListener("getScanCodeResult", data -> System.out.println("event getScanCodeResult " + data));
        instance.addEventListener("hmsStopScanCode", data -> System.out.println("event hmsStopScanCode " + data));
        floatBall();
        scanCode();
        amap();

        // A new voice over the page. Its state listener prints whatever MyTTSListener passes on,
        // and idle() runs anything that speaking posted to the main looper.
        AndroidTTSVoice voice = new AndroidTTSVoice(page);
        voice.setOnVoiceStateListener(state -> System.out.println("tts state " + state));
        voice.speak("前方路口右转");
        idle();
        // Only builds an error object for a code listed in myAPIErrors and prints its parts.
        // Nothing has failed at this point.
        MyApiFailImpl fail = new MyApiFailImpl(9010001);
        System.out.println("error " + fail.getErrSubject() + " " + fail.getErrCode() + " " + fail.getErrMsg());

        // Created with no intent. The printouts show whether each screen finishes itself in
        // onCreate and whether the pay screen set RESULT_OK.
        Activity signedIn = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        System.out.println("WXEntryActivity finishing " + signedIn.isFinishing());
        Activity paid = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        System.out.println("WXPayEntryActivity finishing " + paid.isFinishing() + ", paid " + (shadowOf(paid).getResultCode() == Activity.RESULT_OK));
    }

    private void floatBall() throws InterruptedException {
        // Runs the ball's view animations as a device would, since Robolectric's own animation
        // runner can't step an overlay window's root view.
        ShadowView.setUseRealViewAnimations(true);
        FloatBallModule floatBall = module(new FloatBallModule());
        // Only asks Android to start FloatBallService. The next statement builds the service from
        // the recorded intent and starts it, which is Android's part.
        floatBall.showFloatBall();
        ServiceController<FloatBallService> service = Robolectric.buildService(FloatBallService.class,
                shadowOf(page).getNextStartedService()).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) page.getSystemService(Context.WINDOW_SERVICE);
        // The page's own window view was registered at setup, so the ball's overlay comes after it
        // in the list.
        View ball = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews().get(1);
        printBall("shown", ball);
        // A press at (300, 200), a pause and a release at (100, 260): a drag paced like the drags
        // in FloatBallTest. The printout shows the edge the ball snaps to.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        Thread.sleep(200);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 260, 0));
        printBall("dragged left", ball);
        // Hide only makes the same view invisible, and the second show makes it visible again
        // without a new service start, so printBall keeps reading one view.
        floatBall.hideFloatBall();
        printBall("hidden", ball);
        floatBall.showFloatBall();
        printBall("shown again", ball);

        // Reports the app's one process as cached, that is, in the background. FloatBallTest shows
        // that a tap brings an activity forward only in that state.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                page.getPackageName(), 1, new String[]{page.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // A press and release at one point with no pause in between: a tap, not a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 260, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 260, 0));
        System.out.println("tapped in the background, brought forward: " + shadowOf(page).getNextStartedActivity());

        // stopFloatBall only asks for the service to stop. Robolectric doesn't destroy the service
        // by itself, so destroy() plays Android's part, and the printout shows whether the overlay
        // went with it.
        floatBall.stopFloatBall();
        service.destroy();
        System.out.println("stopped, ball still in a window: " + ball.isAttachedToWindow());
    }

    private static void printBall(String what, View ball) {
        // The ball lives in an overlay window, so its position is the window's LayoutParams x and
        // y, not the view's own offset.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        System.out.println("ball " + what + ": x " + params.x + " y " + params.y + (ball.getVisibility() == View.VISIBLE ? " visible" : " invisible"));
    }

    private void scanCode() {
        ScanCodeHmsModule scanCode = module(new ScanCodeHmsModule());
        // Two passes: in one the screen reads a code, in the other (null) the user backs out. Each
        // pass ends with the screen's result handed to the module.
        for (String code : new String[]{"https://example.com/drive/42", null}) {
            // Asked again on each pass, since the scan screen is opened only in answer to the
            // permission result.
            scanCode.requestScanCodePermissions();
            ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            // Grants both permissions asked for, camera and storage in the order ScanCodeTest
            // checks.
            scanCode.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // The first recorded start-for-result is Android's permission dialog and is dropped.
            // The second is the scan screen's intent.
            shadowOf(page).getNextStartedActivityForResult();
            Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
            // setup() runs DefinedActivity's onCreate, so the RemoteView is already the content's
            // first child.
            ActivityController<DefinedActivity> screen = Robolectric.buildActivity(DefinedActivity.class, open).setup();
            if (code != null) {
                ((RemoteView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0)).presentCode(code);
            } else {
                // Backing out finishes with no result set, so the code is RESULT_CANCELED, and the
                // module answers with hmsStopScanCode.
                screen.get().onBackPressed();
            }
            // Request code 1 is passed back here, as in ScanCodeTest.
            scanCode.onActivityResult(1, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        }
    }

    private void amap() throws Exception {
        // Records the user's privacy consent and starts the map SDK before any search or
        // navigation call, as the host would.
        ServiceSettings.updatePrivacyShow(page, true, true);
        ServiceSettings.updatePrivacyAgree(page, true);
        MapsInitializer.initialize(page);
        GaodeDistanceSearchModule distance = module(new GaodeDistanceSearchModule());
        Object[] answer = new Object[1];
        // The answer comes back later on the main looper, so the loop below idles it up to 200
        // times at 50 ms, about 10 s at most, until the callback has written something.
        distance.calculateRouteDistance(JSON.parseObject("{origins:[{latitude:39.90,longitude:116.39}],"
                + "destination:{latitude:39.99,longitude:116.31},type:1}"), data -> answer[0] = data);
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            idle();
            Thread.sleep(50);
        }
        System.out.println("calculateRouteDistance " + answer[0]);
        // Blocking call: the summed distance and duration over the three points come back as the
        // return value, with no callback.
        System.out.println("calculateRouteTotalDistance " + distance.calculateRouteTotalDistance(JSON.parseArray(
                "[{latitude:39.90,longitude:116.39},{latitude:39.99,longitude:116.31},{latitude:40.05,longitude:116.29}]"), 1));
        // Drops the starts recorded so far, so the next read shows only what the navigation call
        // started.
        shadowOf(page).clearNextStartedActivities();
        module(new GaodeOneNaviModule()).showRouteActivity(JSON.parseObject(
                "{end:{name:'Depot',coordinate:{latitude:39.99,longitude:116.31}},pageType:0}"));
        System.out.println("showRouteActivity opened: " + shadowOf(page).getNextStartedActivity());
        // A marker built from a hue alone; its pixel width is printed.
        System.out.println("marker from hue: " + GaodeOneNaviConverter.convertToBitmapDescriptor(page, JSON.parseObject("{hue:120}")).getWidth() + " px wide");
    }
}
