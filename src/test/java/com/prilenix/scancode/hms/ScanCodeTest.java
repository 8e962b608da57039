/*
 * Tests ScanCodeHmsModule and DefinedActivity together, with the host's part played by hand.
 * openPage asks for permissions and checks that Android's dialog opens. answerPermissions passes
 * the user's answer to the module. openScanScreen builds the scan screen from the intent the
 * module started. returnResult hands that screen's result back to the module. The events the
 * module fires are collected in codes and stops, in arrival order.
 */
package com.prilenix.scancode.hms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Activity page;
    private ScanCodeHmsModule module;
    private final List<Object> codes = new ArrayList<>();
    private final List<Object> stops = new ArrayList<>();

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new ScanCodeHmsModule();
        UniSDKInstance instance = new UniSDKInstance(page);
        // The event listeners keep each event's data, so tests read exactly what the page would
        // get.
        instance.addEventListener("getScanCodeResult", codes::add);
        instance.addEventListener("hmsStopScanCode", stops::add);
        module.mUniSDKInstance = instance;
        module.requestScanCodePermissions();
        // Android shows the permission dialog.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    /** The user answers the permission dialog and the host forwards the answer. */
    private ShadowActivity.IntentForResult answerPermissions(int camera, int storage) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // Camera and storage are asked for together, in that order, so the grant results are given
        // in the same order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{camera, storage});
        // The next start-for-result, which is null when the answer didn't open the scan screen.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /** Android opens the scan screen; what it returns goes back to the host and on to the module. */
    private ActivityController<DefinedActivity> openScanScreen() {
        ShadowActivity.IntentForResult scan = answerPermissions(GRANTED, GRANTED);
        assertEquals(DefinedActivity.class.getName(), scan.intent.getComponent().getClassName());
        // setup() runs onCreate, so the screen's RemoteView is in place for the test to feed codes
        // to.
        return Robolectric.buildActivity(DefinedActivity.class, scan.intent).setup();
    }

    private void returnResult(ActivityController<DefinedActivity> screen) {
        ShadowActivity shadow = shadowOf(screen.get());
        // Request code 1 is passed back along with the result code and intent the screen set.
        module.onActivityResult(1, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void aCodeBeforeTheCameraFiresItsText() {
        ActivityController<DefinedActivity> screen = openScanScreen();
        RemoteView camera = (RemoteView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // An empty code leaves the screen open; the first code with text finishes it.
        camera.presentCode("");
        assertFalse(screen.get().isFinishing());
        camera.presentCode("https://example.com/drive/42");
        assertTrue(screen.get().isFinishing());
        returnResult(screen);
        assertEquals(1, codes.size());
        // The event's data is a map whose result entry is the code's text.
        assertEquals("https://example.com/drive/42", ((Map<?, ?>) codes.get(0)).get("result"));
        assertTrue(stops.isEmpty());
    }

    @Test
    public void aCancelledScanFiresStopWithFalse() {
        ActivityController<DefinedActivity> screen = openScanScreen();
        // A back press finishes the screen with RESULT_CANCELED, and the module reports that as
        // hmsStopScanCode with result false.
        screen.get().onBackPressed();
        returnResult(screen);
        assertEquals(1, stops.size());
        assertEquals(false, ((Map<?, ?>) stops.get(0)).get("result"));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void aRefusalOrAnEmptyScanDoesNothing() {
        // A refusal of either permission opens no scan screen.
        assertNull(answerPermissions(GRANTED, DENIED));
        assertNull(answerPermissions(DENIED, GRANTED));
        // A RESULT_OK carrying a scan with empty text fires neither event.
        module.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("scanResult", new HmsScan("")));
        assertTrue(codes.isEmpty());
        assertTrue(stops.isEmpty());
    }
}
