/*
 * Tests BannerAdView by binding AdModel objects parsed from lenient JSON and laying the banner out
 * at known bounds. Each test then reads back which texts are shown, their order and colours, and
 * which callbacks fire. Every AdViewCallback event is recorded as a string in heard, so tests
 * check both the values and the order of clicks, widget clicks, closes and the bind notification.
 * Views are found by a depth-first walk of the tree, and the close button by its place two levels
 * below the banner. Images are covered through BitmapCache entries and local PNG and GIF files,
 * with the main looper polled until loading finishes.
 */
package com.vivo.mobilead.unified.base.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdWidgetView;
import com.vivo.ad.view.GifRoundImageView;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.model.click.ClickInfo;
import com.vivo.mobilead.unified.base.callback.AdViewCallback;
import com.vivo.mobilead.unified.base.view.AdButtonView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each callback appends one line; onAdClick records the down and up coordinates with the click
     * info, e.g. "click 100,40,102,43 CLICK".
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private BannerAdView banner;

    /**
     * The density test also calls this again after changing qualifiers, to rebuild the activity
     * and banner with the new resources.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerAdView(activity);
        banner.setAdSource("vivo");
        banner.setAdViewCallback(new AdViewCallback() {
            @Override
            public void onAdClick(int x1, int y1, int x2, int y2, ClickInfo clickInfo) {
                heard.add("click " + x1 + "," + y1 + "," + x2 + "," + y2 + " " + clickInfo);
            }

            @Override
            public void onAdWidgetClick(int width, int height, int realWidth, int realHeight, ClickInfo clickInfo) {
                heard.add("widget " + clickInfo);
            }

            @Override
            public void onCloseClick() {
                heard.add("close");
            }

            @Override
            public void onBindFinished(View view, AdModel adModel) {
                heard.add("bound");
            }
        });
        activity.setContentView(banner);
    }

    /**
     * org.json accepts the unquoted keys and single-quoted strings the tests use. Measuring with
     * AT_MOST 1080 by 400 and laying out at the origin gives every child a size and position right
     * after binding, so heights, widths and tap coordinates are defined without waiting for a
     * layout pass.
     */
    private AdModel bind(String json) throws Exception {
        AdModel ad = new AdModel(new JSONObject(json));
        banner.bindAdData(ad, 0);
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        banner.layout(0, 0, banner.getMeasuredWidth(), banner.getMeasuredHeight());
        return ad;
    }

    /**
     * Pre-order depth-first search: a view is added before its children, and children in index
     * order, so results follow the tree order that first and shownTexts depend on.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Throws IndexOutOfBoundsException if the banner holds no view of the type.
     */
    private <T extends View> T first(Class<T> type) {
        return find(banner, type, new ArrayList<T>()).get(0);
    }

    /**
     * Keeps only visible TextViews with non-empty text, so the expected lists contain just what is
     * on screen, in tree order.
     */
    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(banner, TextView.class, new ArrayList<TextView>())) {
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Picks the first ImageView with a drawable that is not the icon and sits in a container
     * placed directly inside the banner; fails the test if none matches.
     */
    private ImageView closeButton() {
        for (ImageView view : find(banner, ImageView.class, new ArrayList<ImageView>())) {
            if (!(view instanceof GifRoundImageView) && view.getParent() != banner && view.getDrawable() != null
                    && ((View) view.getParent()).getParent() == banner) {
                return view;
            }
        }
        throw new AssertionError("no close button");
    }

    /**
     * The up event comes 50 ms later, offset by (2, 3), so a tap at (100, 40) must report down at
     * 100,40 and up at 102,43. Idling afterwards runs click handling posted to the main looper.
     */
    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + 2, y + 3, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadAdWithDetailShowsDetailStyleAndReportsClicks() throws Exception {
        bind("{adStyle:1, material:{title:'T', description:'D'}, appInfo:{name:'Game', versionName:'1.2.34567',"
                + " size:2048, developer:'Dev Co', score:4.5, downloadCount:'300'}}");

        // Version "1.2.34567" is expected as "V1.2.345" and size 2048 as "2M"; the material title
        // and description are not shown in this style.
        assertEquals(List.of("Game", "V1.2.345", "2M", "Dev Co", "vivo 广告", "立即下载"), shownTexts());
        assertEquals(List.of("bound"), heard);

        // The four actions are checked at fixed positions of heard, after the "bound" entry: body
        // tap, button, icon, close.
        tap(banner, 100, 40);
        assertEquals("click 100,40,102,43 CLICK", heard.get(1));
        first(AdButtonView.class).performClick();
        assertEquals("widget CLICK", heard.get(2));
        first(GifRoundImageView.class).performClick();
        assertTrue(heard.get(3).startsWith("click "));
        closeButton().performClick();
        assertEquals("close", heard.get(4));
    }

    @Test
    public void appAdWithoutDetailShowsStarStyleWithUserCount() throws Exception {
        bind("{adStyle:2, material:{title:'Shop', description:'Cheap'}, appInfo:{name:'Shop', score:4.5,"
                + " downloadCount:'20万'}}");
        // Style 2 shows the score, then the download count followed by "人", then the description
        // and "立即打开" as the button.
        assertEquals(List.of("Shop", "4.5", "20万人", "Cheap", "立即打开"), shownTexts());

        // With no score or download count, the star style falls back to "0.0" and "1w人".
        bind("{adStyle:1, material:{title:'Shop'}, appInfo:{developer:'Dev', size:500}}");
        assertEquals(List.of("Shop", "0.0", "1w人", "立即下载"), shownTexts());
    }

    @Test
    public void detailStyleShowsAtLeastOneMegabyteAndQuickAppHidesInfo() throws Exception {
        // A size of 500 is still shown as "1M", and style 3 hides all app info, leaving only the
        // source label and the button.
        bind("{adStyle:1, appInfo:{name:'Small', versionName:'1', size:500, developer:'D'}}");
        assertTrue(shownTexts().contains("1M"));

        bind("{adStyle:3, appInfo:{name:'Quick', versionName:'1', size:500, developer:'D'}}");
        assertEquals(List.of("vivo 广告", "立即打开"), shownTexts());
    }

    @Test
    public void plainAdWithoutImageShowsTextStyle() throws Exception {
        bind("{material:{title:'Sale', description:'Half price'}}");
        assertEquals(List.of("Sale", "Half price", "查看详情"), shownTexts());
        // Without an image, the plain style uses black text.
        assertEquals(Color.BLACK, first(TextView.class).getCurrentTextColor());
    }

    @Test
    public void plainAdTextKeepsRoomAtHighAndLowDensity() throws Exception {
        // Each entry holds a four-letter density qualifier, then after the colon a JSON fragment
        // appended to material: nothing for hdpi, an uncached image URL for ldpi. The description,
        // the second TextView, must keep a non-zero height at both densities, and the entry is
        // used as the failure message.
        for (String style : new String[] {"hdpi:", "ldpi:, imageUrls:['http://img/none.png']"}) {
            RuntimeEnvironment.setQualifiers(style.substring(0, 4));
            setUp();
            bind("{material:{title:'Sale', description:'Half price'" + style.substring(5) + "}}");
            List<TextView> texts = find(banner, TextView.class, new ArrayList<TextView>());
            assertTrue(style, texts.get(1).getHeight() > 0);
        }
    }

    @Test
    public void plainAdWithCachedImageShowsBackgroundStyleThenItsBlur() throws Exception {
        // A red bitmap with one blue corner pixel is put into BitmapCache under the URL the ad
        // names, so bind finds it without loading.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        image.setPixel(0, 0, Color.BLUE);
        BitmapCache.getInstance().put("http://img/1.png", image);
        Drawable before = banner.getBackground();

        bind("{material:{title:'Sale', description:'Half price', imageUrls:['http://img/1.png']}}");
        assertEquals(List.of("Sale", "Half price", "查看详情"), shownTexts());
        // With a cached image the text turns white, and the frame's first child uses the cached
        // bitmap itself as its background.
        assertEquals(Color.WHITE, first(TextView.class).getCurrentTextColor());
        ViewGroup frame = (ViewGroup) banner.getChildAt(0);
        assertSame(image, ((BitmapDrawable) ((ViewGroup) frame.getChildAt(0)).getBackground()).getBitmap());

        Drawable plain = banner.getBackground();
        assertNotSame(before, plain);
        // The banner's background is replaced a second time asynchronously, so the looper is
        // polled for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (banner.getBackground() == plain && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap blurred = ((BitmapDrawable) banner.getBackground()).getBitmap();
        // The blurred bitmap must span the banner's default width, with a transparent corner and
        // an opaque, mostly red middle.
        assertEquals(banner.getDefaultWidth(), blurred.getWidth());
        assertEquals(0, Color.alpha(blurred.getPixel(0, 0)));
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.alpha(middle) == 255);
    }

    @Test
    public void plainAdWithUncachedImageHasNoBackgroundImage() throws Exception {
        bind("{material:{title:'Sale', imageUrls:['http://img/none.png']}}");
        ViewGroup frame = (ViewGroup) banner.getChildAt(0);
        // An image URL missing from BitmapCache leaves the frame without a background.
        assertNull(((ViewGroup) frame.getChildAt(0)).getBackground());
    }

    @Test
    public void enabledWidgetsTakeOverButtonAndCloseClicks() throws Exception {
        bind("{material:{title:'Sale'}, adWidget:{enabled:true, text:'Shake'},"
                + " closeWidget:{enabled:true, width:20, height:24, text:'X'}}");
        // With both widgets enabled, the regular button and close button report nothing.
        first(AdButtonView.class).performClick();
        closeButton().performClick();
        assertEquals(List.of("bound"), heard);

        // The widgets appear in tree order, the ad widget with its text first and the close widget
        // second; they report as a widget click and a close.
        List<AdWidgetView> widgets = find(banner, AdWidgetView.class, new ArrayList<AdWidgetView>());
        assertEquals("Shake", widgets.get(0).getText().toString());
        widgets.get(0).performClick();
        widgets.get(1).performClick();
        assertEquals(List.of("bound", "widget CLICK", "close"), heard);
        // The close widget's 24 dp height is applied to the close button's layout params.
        assertEquals(banner.getResources().getDisplayMetrics().density * 24,
                closeButton().getLayoutParams().height, 1);
    }

    @Test
    public void disabledWidgetsLeaveButtonAndCloseClicks() throws Exception {
        bind("{material:{title:'Sale'}, adWidget:{enabled:false}, closeWidget:{enabled:false}}");
        // Disabled widgets are not added, and the regular button and close button report as usual.
        assertEquals(0, find(banner, AdWidgetView.class, new ArrayList<AdWidgetView>()).size());
        first(AdButtonView.class).performClick();
        closeButton().performClick();
        assertEquals(List.of("bound", "widget CLICK", "close"), heard);
    }

    /**
     * Binds an app ad whose icon URL points at a local file, then polls for up to 10 seconds until
     * the icon view has a drawable; returns the view even on timeout.
     */
    private GifRoundImageView bindIcon(File file) throws Exception {
        bind("{adStyle:1, appInfo:{name:'G', iconUrl:'" + file.toURI() + "'}}");
        GifRoundImageView iconView = first(GifRoundImageView.class);
        long end = System.currentTimeMillis() + 10000;
        while (iconView.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return iconView;
    }

    @Test
    public void iconIsLoadedFromItsUrlAndGifDataIsPlayed() throws Exception {
        File png = folder.newFile("icon.png");
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A PNG icon becomes a BitmapDrawable and is stored in BitmapCache under its URI.
        assertTrue(bindIcon(png).getDrawable() instanceof BitmapDrawable);
        assertNotNull(BitmapCache.getInstance().get(png.toURI().toString()));

        File gif = folder.newFile("icon.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0,
                    ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        }
        // For GIF data the test accepts either a drawable other than BitmapDrawable or a bitmap
        // one pixel wide, and expects nothing cached under its URI.
        Drawable played = bindIcon(gif).getDrawable();
        assertNotNull(played);
        assertTrue(!(played instanceof BitmapDrawable) || ((BitmapDrawable) played).getBitmap().getWidth() == 1);
        assertNull(BitmapCache.getInstance().get(gif.toURI().toString()));
    }
}
