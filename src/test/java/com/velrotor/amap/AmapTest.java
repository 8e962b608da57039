/*
 * Tests the AMap plug-in's modules and converter on an xhdpi Robolectric device with native
 * graphics, so marker sizes come out in real pixels. ShadowDistanceSearch records the async query
 * and still passes it on to the real SDK. It also answers blocking queries from a fixed formula,
 * so the totals can be checked by hand. ShadowAmapNaviPage only records the params the navigation
 * page is opened with. Its fields and asyncQuery are static and overwritten by each call. openPage
 * records privacy consent and starts the map before every test.
 */
package com.velrotor.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.velrotor.amap.map.distancesearch.DistanceSearchManager;
import com.velrotor.amap.map.distancesearch.GaodeDistanceSearchModule;
import com.velrotor.amap.navi.onenavi.GaodeOneNaviConverter;
import com.velrotor.amap.navi.onenavi.GaodeOneNaviModule;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", shadows = {AmapTest.ShadowDistanceSearch.class, AmapTest.ShadowAmapNaviPage.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmapTest {
    // A fresh folder for each test holds the marker image and is deleted afterwards.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity page;

    @Before
    public void openPage() throws Exception {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's part: the user's privacy consent and the map's start.
        ServiceSettings.updatePrivacyShow(page, true, true);
        ServiceSettings.updatePrivacyAgree(page, true);
        MapsInitializer.initialize(page);
    }

    // Each module gets its own UniSDKInstance over the same page.
    private <T extends io.dcloud.feature.uniapp.common.UniModule> T module(T module) {
        module.mUniSDKInstance = new UniSDKInstance(page);
        return module;
    }

    @Test
    public void asyncDistanceGivesTheSdksAnswerToTheCallback() throws InterruptedException {
        JSONObject[] answer = new JSONObject[1];
        // Two origins and type 0. The shadow catches the query this builds.
        module(new GaodeDistanceSearchModule()).calculateRouteDistance(JSON.parseObject(
                "{origins:[{latitude:39.9,longitude:116.3},{latitude:39.7,longitude:116.2}],"
                        + "destination:{latitude:39.8,longitude:116.4},type:0}"), data -> answer[0] = (JSONObject) data);
        // Set by the shadow when the module calls calculateRouteDistanceAsyn.
        DistanceSearch.DistanceQuery query = ShadowDistanceSearch.asyncQuery;
        // Each origin becomes a LatLonPoint, in order, and type 0 maps to TYPE_DISTANCE.
        assertEquals(Arrays.asList(new LatLonPoint(39.9, 116.3), new LatLonPoint(39.7, 116.2)), query.getOrigins());
        assertEquals(new LatLonPoint(39.8, 116.4), query.getDestination());
        assertEquals(DistanceSearch.TYPE_DISTANCE, query.getType());
        // Runs the main looper up to 200 times at 50 ms, about 10 s, until the SDK's answer
        // reaches the callback.
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // AMap's web service can't be reached from here: the SDK answers that its host is unknown.
        assertEquals(AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION, answer[0].getIntValue("errorCode"));
        // A failed search carries only the error code, with no distanceResults.
        assertFalse(answer[0].containsKey("distanceResults"));

        // Calling the manager's listener directly with a success code and one 1200 m, 300 s item
        // updates the same callback's answer. This shows the manager still holds the callback from
        // the earlier call.
        DistanceResult result = new DistanceResult();
        result.setDistanceResults(Arrays.asList(leg(1200, 300)));
        DistanceSearchManager.getInstance(page).onDistanceSearched(result, AMapException.CODE_AMAP_SUCCESS);
        assertEquals(1200, answer[0].getJSONArray("distanceResults").getJSONObject(0).getIntValue("distance"));
    }

    @Test
    public void totalDistanceSumsEachLegsFirstItem() {
        GaodeDistanceSearchModule module = module(new GaodeDistanceSearchModule());
        // Points (1,1), (3,1), (3,6). At the shadow's 1000 m a degree the legs are 2000 and 5000
        // m, 7000 in all, and the durations are 200 and 500 s, 700 in all. The 99999 items never
        // enter either sum.
        JSONObject total = module.calculateRouteTotalDistance(JSON.parseArray(
                "[{latitude:1,longitude:1},{latitude:3,longitude:1},{latitude:3,longitude:6}]"), 1);
        assertEquals(7000, total.getFloatValue("totalDistance"), 0);
        assertEquals(700, total.getFloatValue("totalDuration"), 0);
        // A single point has no leg, so both totals are 0. A null array also gives 0 instead of
        // throwing.
        JSONObject none = module.calculateRouteTotalDistance(JSON.parseArray("[{latitude:1,longitude:1}]"), 1);
        assertEquals(0, none.getFloatValue("totalDistance"), 0);
        assertEquals(0, module.calculateRouteTotalDistance(null, 1).getFloatValue("totalDuration"), 0);
    }

    @Test
    public void naviConfigOpensTheNaviPageWithItsParams() {
        // Each supported key is set to a value other than its default, so each assert below shows
        // that one key was carried over.
        module(new GaodeOneNaviModule()).showRouteActivity(JSON.parseObject("{"
                + "start:{name:'Home',poiId:'B1',coordinate:{latitude:39.5,longitude:116.25}},"
                + "wayPoints:[{name:'Shop'},{name:'Park'}],end:{name:'Work'},naviType:1,pageType:1,theme:2,"
                + "trafficEnabled:false,routeStrategy:10,showExitNaviDialog:false,carInfo:{carNumber:'A12345'}}"));
        AmapNaviParams params = ShadowAmapNaviPage.params;
        assertEquals("Home", params.getStart().getName());
        assertEquals("B1", params.getStart().getPoiId());
        assertEquals(39.5, params.getStart().getCoordinate().latitude, 1e-6);
        assertEquals(2, params.getWays().size());
        assertEquals("Park", params.getWays().get(1).getName());
        assertEquals("Work", params.getEnd().getName());
        assertEquals(AmapNaviType.WALK, params.getNaviType());
        assertEquals(AmapPageType.NAVI, params.getPageType());
        assertEquals(AmapNaviTheme.BLACK, params.getTheme());
        assertFalse(params.isTrafficEnabled());
        assertFalse(params.isShowExitNaviDialog());
        assertEquals(10, params.getRouteStrategy());
        assertEquals("A12345", params.getCarInfo().getCarNumber());
    }

    @Test
    public void naviTypesPagesAndThemesMapWithDefaults() {
        // An empty config falls back to DRIVER navigation on the ROUTE page.
        AmapNaviParams empty = GaodeOneNaviConverter.convertToAmapNaviParams(page, new JSONObject());
        assertEquals(AmapNaviType.DRIVER, empty.getNaviType());
        assertEquals(AmapPageType.ROUTE, empty.getPageType());
        assertEquals(AmapNaviType.RIDE, GaodeOneNaviConverter.getAmapNaviType(2));
        // An unknown type such as 7 falls back to DRIVER rather than throwing.
        assertEquals(AmapNaviType.DRIVER, GaodeOneNaviConverter.getAmapNaviType(7));
        assertEquals(AmapNaviTheme.WHITE, GaodeOneNaviConverter.getAmapNaviTheme(1));
        assertEquals(AmapNaviTheme.BLUE, GaodeOneNaviConverter.getAmapNaviTheme(0));
        // A null config gives no POI, and a POI without a coordinate keeps a null coordinate.
        assertNull(GaodeOneNaviConverter.convertToPoi(null));
        assertNull(GaodeOneNaviConverter.convertToPoi(JSON.parseObject("{name:'X'}")).getCoordinate());
    }

    @Test
    public void markerIconsComeFromImageHueViewOrDefault() throws Exception {
        File image = folder.newFile("marker.png");
        // A 40 by 20 px PNG written to the temp folder for the image case.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // imageWidth 30 and imageHeight 15 are taken in dp, so at xhdpi's factor of 2 the marker
        // is 60 by 30 px.
        BitmapDescriptor scaled = marker("{image:'" + image + "',imageWidth:30,imageHeight:15}");
        assertEquals(60, scaled.getWidth());
        assertEquals(30, scaled.getHeight());
        // With only a width given, the image is not scaled and keeps its 40 by 20 px.
        BitmapDescriptor unscaled = marker("{image:'" + image + "',imageWidth:30}");
        assertEquals(40, unscaled.getWidth());
        assertEquals(20, unscaled.getHeight());

        // A null config gives AMap's default marker, and a hue alone gives a different one.
        BitmapDescriptor standard = marker(null);
        assertNotNull(standard);
        assertEquals(BitmapDescriptorFactory.defaultMarker(), standard);
        assertNotEquals(standard, marker("{hue:120}"));
        // A custom view config is drawn into a bitmap with a real width.
        BitmapDescriptor view = marker("{customView:{text:'Depot',textColor:'#FF0000',textSize:14}}");
        assertTrue(view.getWidth() > 0);
        assertNotNull(view.getBitmap());
    }

    private BitmapDescriptor marker(String cfg) {
        return GaodeOneNaviConverter.convertToBitmapDescriptor(page, cfg == null ? null : JSON.parseObject(cfg));
    }

    private static DistanceItem leg(float distance, float duration) {
        DistanceItem item = new DistanceItem();
        item.setDistance(distance);
        item.setDuration(duration);
        return item;
    }

    /** Stands in for AMap's web answers: a leg is 1000 m a degree, 10 m a second, then a second, unused item. */
    @Implements(DistanceSearch.class)
    public static class ShadowDistanceSearch {
        /**
         * Static so that tests can read it after the module's call; each async call overwrites it.
         */
        static DistanceSearch.DistanceQuery asyncQuery;
        @RealObject
        private DistanceSearch realSearch;

        @Implementation
        protected void calculateRouteDistanceAsyn(DistanceSearch.DistanceQuery query) {
            asyncQuery = query;
            // The @Direct reflector calls the real SDK method past this shadow, so the real
            // request still runs and its error reaches the callback.
            reflector(DistanceSearchReflector.class, realSearch).calculateRouteDistanceAsyn(query);
        }

        @Implementation
        protected DistanceResult calculateRouteDistance(DistanceSearch.DistanceQuery query) {
            // Only the first origin is used. The distance is the sum of the latitude and longitude
            // gaps in degrees times 1000, so (3,1) to (3,6) gives 5000 m.
            LatLonPoint from = query.getOrigins().get(0);
            LatLonPoint to = query.getDestination();
            float distance = (float) (1000 * (Math.abs(from.getLatitude() - to.getLatitude())
                    + Math.abs(from.getLongitude() - to.getLongitude())));
            DistanceResult result = new DistanceResult();
            // Any total that summed more than each leg's first item would show the 99999 values.
            result.setDistanceResults(Arrays.asList(leg(distance, distance / 10), leg(99999, 99999)));
            return result;
        }
    }

    @ForType(DistanceSearch.class)
    interface DistanceSearchReflector {
        @Direct
        void calculateRouteDistanceAsyn(DistanceSearch.DistanceQuery query);
    }

    /** Records what AMap's navi page is opened with: its native navigation core can't load on the JVM. */
    @Implements(AmapNaviPage.class)
    public static class ShadowAmapNaviPage {
        static AmapNaviParams params;

        @Implementation
        protected void showRouteActivity(Context context, AmapNaviParams naviParams, INaviInfoCallback callback) {
            // Nothing else happens: no activity starts, so tests read the params from here.
            params = naviParams;
        }
    }
}
