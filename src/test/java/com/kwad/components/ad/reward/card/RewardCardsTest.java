/*
 * Exercises three reward ad cards under Robolectric: the jinniu card, the order card and the
 * subscribe card. Each is inflated from its layout into a fresh activity and bound to a
 * RewardTemplateData wrapping one AdTemplate. setUp fills that template with a product, a coupon
 * and texts, which individual tests change before binding. Tests drive animations by advancing the
 * main looper by fixed amounts and checking sizes, margins and translations at each step. Clicks
 * are recorded through a RewardClickReporter or a CardActionListener and compared in order, and
 * image loading is checked with PNG files written to a temporary folder and polled for.
 */
package com.kwad.components.ad.reward.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.ad.config.RewardConfig;
import com.kwad.components.ad.reward.RewardClickReporter;
import com.kwad.components.core.widget.KsLogoView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;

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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardCardsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each reportClick call appends "itemClickType,areaType", so tests can assert both the
     * reported values and their order as one list.
     */
    private final List<String> heard = new ArrayList<>();
    private final RewardClickReporter reporter = new RewardClickReporter() {
        @Override
        public void reportClick(Context context, int itemClickType, int areaType) {
            heard.add(itemClickType + "," + areaType);
        }
    };
    private Activity activity;
    private FrameLayout content;
    private AdTemplate template;
    private AdInfo info;

    @Before
    public void setUp() {
        // A new template per test; info aliases its adInfo, so edits made through info before
        // binding reach the card. The coupon with value "10" and base "99" is what the jinniu card
        // shows as "¥10" and "满99可用".
        template = new AdTemplate();
        info = template.adInfo;
        info.title = "Ad title";
        info.adDescription = "Good and cheap";
        info.actionText = "抢购";
        info.adProductInfo.name = "Tea";
        info.adProductInfo.price = "99";
        info.adProductInfo.originPrice = "199";
        info.adProductInfo.volume = "月销1000";
        info.adProductInfo.rating = "4.9分";
        info.adProductInfo.couponList.add(coupon("满99减10", "10", "99"));
        // RewardConfig is set statically, so the logo URL is reset here; one test points it at a
        // real image file, which would otherwise carry into later tests.
        RewardConfig.setKwaiLogoUrl("");
    }

    /**
     * Builds the activity lazily so that qualifiers set before the call, such as landscape, apply
     * to its resources; every test must call this before inflating.
     */
    private void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    private static CouponInfo coupon(String name, String value, String base) {
        CouponInfo coupon = new CouponInfo();
        coupon.displayName = name;
        coupon.displayValue = value;
        coupon.displayBase = base;
        return coupon;
    }

    /**
     * Inflating against content without attaching lets the inflater build FrameLayout layout
     * params from the layout's own attributes, and the view is then added so it can be measured
     * and found. The layout's root must be a ViewGroup.
     */
    private ViewGroup inflate(int layout) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layout, content, false);
        content.addView(view);
        return view;
    }

    /**
     * Throws a ClassCastException if the view is not a TextView and a NullPointerException if the
     * id is absent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 4×4 blue PNG into the temporary folder and returns its file URI, giving image
     * loaders a local source that needs no network.
     */
    private String imageUrl() throws Exception {
        File file = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    /**
     * Polls every 10 ms for up to 10 seconds until the drawable differs from old, idling the main
     * looper each time so results posted back by a loader are applied. On timeout it simply
     * returns and leaves the failure to the caller's assertion.
     */
    private static void waitFor(ImageView view, Drawable old) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == old && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Inflates and binds a fresh jinniu card; the logo may be null, as the rule tests pass it.
     */
    private JinniuCard jinniu(KsLogoView logo) {
        ViewGroup parent = inflate(R.layout.ksad_reward_jinniu_card);
        JinniuCard card = new JinniuCard(reporter, parent, logo);
        card.bind(new RewardTemplateData(template));
        return card;
    }

    @Test
    public void jinniuCardShowsProductAnimatesAndReports() {
        start();
        KsLogoView logo = new KsLogoView(activity, null);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(100, 20);
        logoParams.bottomMargin = 30;
        content.addView(logo, logoParams);
        // With an empty product name the title falls back to the ad title, while the next test
        // shows a non-empty name taking its place.
        info.adProductInfo.name = "";
        ViewGroup root = jinniu(logo).getRootView();

        assertEquals("Ad title", text(root, R.id.ksad_reward_jinniu_title));
        assertEquals("Good and cheap", text(root, R.id.ksad_reward_jinniu_desc));
        // Price and original price are expected together in one text, each prefixed with the
        // currency sign.
        assertEquals("¥99 ¥199", text(root, R.id.ksad_reward_jinniu_price));
        assertEquals("月销1000", text(root, R.id.ksad_reward_jinniu_right_label));
        assertEquals("¥10", text(root, R.id.ksad_reward_jinniu_coupon));
        assertEquals("满99可用", text(root, R.id.ksad_reward_jinniu_coupon_prefix));
        assertEquals("抢购", text(root, R.id.ksad_reward_jinniu_btn_buy));

        // At 2.9 s the card still has its initial 120 dp height; the 1 px tolerance absorbs
        // rounding of the dp conversion.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        int height = root.getHeight();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(120 * density, height, 1);
        // After 3.6 s in all, the card has grown to the full height and the logo's bottom margin
        // grows by the same amount. Starting from 30, growing from height to full adds full minus
        // height, which keeps the logo above the card.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        int full = activity.getResources().getDimensionPixelSize(R.dimen.ksad_reward_jinniu_card_height_full);
        assertEquals(full, root.getLayoutParams().height);
        assertEquals(30 + full - height, logoParams.bottomMargin);
        // The light sweep has not moved at 3.6 s and has moved right by 5.4 s.
        View sweep = root.findViewById(R.id.ksad_reward_jinniu_light_sweep);
        assertEquals(0f, sweep.getTranslationX(), 0);
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertTrue(sweep.getTranslationX() > 0);

        // A tap on the card body and then one on the buy button must report "118,2" then "1,1", in
        // click order.
        root.performClick();
        root.findViewById(R.id.ksad_reward_jinniu_btn_buy).performClick();
        assertEquals(Arrays.asList("118,2", "1,1"), heard);
    }

    @Test
    public void jinniuCardLabelAndCouponRules() {
        start();
        // With volume null the right label falls back to the rating, and a coupon whose value is
        // empty hides the whole coupon layout.
        info.adProductInfo.volume = null;
        info.adProductInfo.couponList.set(0, coupon("券", "", ""));
        ViewGroup root = jinniu(null).getRootView();
        assertEquals("Tea", text(root, R.id.ksad_reward_jinniu_title));
        assertEquals("4.9分", text(root, R.id.ksad_reward_jinniu_right_label));
        assertEquals(View.GONE, root.findViewById(R.id.ksad_reward_jinniu_coupon_layout).getVisibility());

        // With neither volume nor rating the right label is gone, and a coupon with a value but an
        // empty base gets the "无门槛" prefix instead of a threshold.
        info.adProductInfo.rating = "";
        info.adProductInfo.couponList.set(0, coupon("券", "5", ""));
        root = jinniu(null).getRootView();
        assertEquals(View.GONE, root.findViewById(R.id.ksad_reward_jinniu_right_label).getVisibility());
        assertEquals("无门槛", text(root, R.id.ksad_reward_jinniu_coupon_prefix));
    }

    @Test
    public void cardsTakeTheHorizontalWidthInLandscape() {
        // Qualifiers must change before start so the activity is created in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        start();
        int width = activity.getResources().getDimensionPixelSize(R.dimen.ksad_reward_follow_card_width_horizontal);
        KsLogoView logo = new KsLogoView(activity, null);
        content.addView(logo, new FrameLayout.LayoutParams(100, 20));
        ViewGroup jinniu = jinniu(logo).getRootView();
        assertEquals(width, jinniu.getLayoutParams().width);
        ShadowLooper.idleMainLooper(3600, TimeUnit.MILLISECONDS);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.ksad_reward_jinniu_card_height_full),
                jinniu.getLayoutParams().height);
        // In landscape the logo's bottom margin stays at 0 after the card reaches full height,
        // unlike the portrait case, where it grows with the card.
        assertEquals(0, ((FrameLayout.LayoutParams) logo.getLayoutParams()).bottomMargin);
        ViewGroup parent = inflate(R.layout.ksad_reward_order_card);
        // The order card sets its width in the constructor alone, without bind, and accepts a null
        // listener.
        new OrderCard(parent, null);
        assertEquals(width, parent.getLayoutParams().width);

        SubscribeCard card = new SubscribeCard(reporter);
        card.initViews(inflate(R.layout.ksad_reward_live_subscribe));
        // Passing false is expected to give the subscribe card its horizontal width.
        card.notifyOrientationChanged(false);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.ksad_live_subscribe_card_width_horizontal),
                card.getRootView().getLayoutParams().width);
    }

    @Test
    public void orderCardShowsProductFittingCouponsAndRoutesTaps() throws Exception {
        start();
        RewardConfig.setOrderButtonText("马上下单");
        // Adds 30 long coupons to the one from setUp, 31 in all, more than fit in one row.
        for (int i = 0; i < 30; i++) {
            info.adProductInfo.couponList.add(coupon("满" + i + "00减" + i + "0元优惠券", "1", "2"));
        }
        ViewGroup parent = inflate(R.layout.ksad_reward_order_card);
        final List<String> actions = new ArrayList<>();
        OrderCard card = new OrderCard(parent, new CardActionListener() {
            @Override
            public void onBuyClick() {
                actions.add("buy");
            }

            @Override
            public void onIconClick() {
                actions.add("icon");
            }

            @Override
            public void onTextAreaClick() {
                actions.add("text");
            }
        });
        card.bind(new RewardTemplateData(template));
        ShadowLooper.idleMainLooper();

        assertEquals("Tea", text(parent, R.id.ksad_reward_order_title));
        assertEquals("¥99 ¥199", text(parent, R.id.ksad_reward_order_price));
        assertEquals("马上下单", text(parent, R.id.ksad_reward_order_btn_buy));
        LinearLayout coupons = parent.findViewById(R.id.ksad_reward_order_coupon_list);
        // The list must show only as many coupons as fit: at least one, fewer than all 31,
        // starting with the setUp coupon, with their measured widths together staying within the
        // list's width.
        assertTrue(coupons.getChildCount() > 0 && coupons.getChildCount() < 31);
        assertEquals("满99减10", ((TextView) coupons.getChildAt(0)).getText().toString());
        int used = 0;
        for (int i = 0; i < coupons.getChildCount(); i++) {
            used += coupons.getChildAt(i).getMeasuredWidth();
        }
        assertTrue(used <= coupons.getWidth());
        // Under setUp's logo configuration no logo image is loaded.
        ImageView logo = parent.findViewById(R.id.ksad_reward_order_kwai_logo);
        assertNull(logo.getDrawable());

        // Each area routes to its own listener method, recorded in tap order.
        parent.findViewById(R.id.ksad_reward_order_btn_buy).performClick();
        parent.findViewById(R.id.ksad_reward_order_icon).performClick();
        parent.findViewById(R.id.ksad_reward_order_text_area).performClick();
        assertEquals(Arrays.asList("buy", "icon", "text"), actions);
    }

    @Test
    public void orderCardWithoutCouponsSaysSoAndLoadsAConfiguredLogo() throws Exception {
        start();
        // With no coupons, the card must call CouponEmptyListener during bind and hide the coupon
        // list.
        info.adProductInfo.couponList.clear();
        // Points the logo at a local PNG so the load can complete inside the test; the logo is
        // then polled until it gets a drawable.
        RewardConfig.setKwaiLogoUrl(imageUrl());
        ViewGroup parent = inflate(R.layout.ksad_reward_order_card);
        OrderCard card = new OrderCard(parent, null);
        final boolean[] empty = new boolean[1];
        card.listener = new OrderCard.CouponEmptyListener() {
            @Override
            public void onCouponEmpty() {
                empty[0] = true;
            }
        };
        card.bind(new RewardTemplateData(template));
        assertTrue(empty[0]);
        assertEquals(View.GONE, parent.findViewById(R.id.ksad_reward_order_coupon_list).getVisibility());
        ImageView logo = parent.findViewById(R.id.ksad_reward_order_kwai_logo);
        waitFor(logo, null);
        assertNotNull(logo.getDrawable());
        // Clicking buy with a null CardActionListener must not throw.
        parent.findViewById(R.id.ksad_reward_order_btn_buy).performClick();
    }

    @Test
    public void subscribeCardFromItsStubShowsReservationAnimatesAndReports() throws Exception {
        start();
        // Two follower avatar URLs fill two of the three avatar slots, and a reservation count of
        // 5 is shown as "5已预约直播".
        info.liveAuthorName = "Live host";
        info.liveAuthorIcon = imageUrl();
        info.liveReservationCount = 5;
        info.liveFollowerAvatars = Arrays.asList(imageUrl(), imageUrl());
        SubscribeCard card = new SubscribeCard(reporter);
        card.initViews(inflate(R.layout.ksad_reward_live_subscribe));
        ViewGroup root = card.getRootView();
        assertEquals(R.id.ksad_reward_live_subscribe_root, root.getId());
        card.bind(new RewardTemplateData(template));
        ImageView avatar = root.findViewById(R.id.ksad_reward_live_subscribe_icon);
        // Bind first shows a placeholder avatar, which the loaded image later replaces.
        Drawable placeholder = avatar.getDrawable();
        assertNotNull(placeholder);
        ShadowLooper.idleMainLooper();
        // Once the looper runs, the animator is an AnimatorSet of two child animations. The follow
        // button pivots at its bottom-left corner, x 0 and y equal to its height, which needs the
        // button to be laid out first.
        assertEquals(2, ((AnimatorSet) card.animator).getChildAnimations().size());
        View follow = root.findViewById(R.id.ksad_reward_live_subscribe_btn_follow);
        assertEquals(0f, follow.getPivotX(), 0);
        assertTrue(follow.getHeight() > 0);
        assertEquals(follow.getHeight(), follow.getPivotY(), 0);
        // After 100 ms the follower area is expected at the translation given by the count-area
        // dimension.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(activity.getResources().getDimension(R.dimen.ksad_live_subscribe_card_count_area_trans_y),
                root.findViewById(R.id.ksad_reward_live_subscribe_follower_area).getTranslationY(), 0);
        // Unbinding drops the animator, while the bound texts checked afterwards remain.
        card.onUnbind();
        assertNull(card.animator);

        assertEquals("Live host", text(root, R.id.ksad_reward_live_subscribe_name));
        assertEquals("Good and cheap", text(root, R.id.ksad_reward_live_subscribe_desc));
        assertEquals("5已预约直播", text(root, R.id.ksad_reward_live_subscribe_count));
        waitFor(avatar, placeholder);
        assertNotSame(placeholder, avatar.getDrawable());
        int shown = 0;
        for (int id : new int[] {R.id.ksad_reward_live_subscribe_follower_icon1,
                R.id.ksad_reward_live_subscribe_follower_icon2, R.id.ksad_reward_live_subscribe_follower_icon3}) {
            shown += root.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, shown);

        // The follow button must report "29,1" and the card body "53,2".
        follow.performClick();
        root.performClick();
        assertEquals(Arrays.asList("29,1", "53,2"), heard);

        // A rebind immediately followed by unbind must leave no animator, even after pending
        // main-thread tasks run.
        card.bind(new RewardTemplateData(template));
        card.onUnbind();
        ShadowLooper.idleMainLooper();
        assertNull(card.animator);
    }

    @Test
    public void subscribeCardWithoutReservationsHidesFollowersAndWithoutStubHasNoRoot() {
        start();
        SubscribeCard card = new SubscribeCard(reporter);
        card.initViews(inflate(R.layout.ksad_reward_live_subscribe));
        // With no reservation count set, the follower area is hidden and no animator is created.
        card.bind(new RewardTemplateData(template));
        assertEquals(View.GONE, card.getRootView().findViewById(R.id.ksad_reward_live_subscribe_follower_area)
                .getVisibility());
        assertNull(card.animator);

        SubscribeCard missing = new SubscribeCard(reporter);
        // A container that lacks the subscribe layout leaves the card without a root view.
        missing.initViews(new FrameLayout(activity));
        assertNull(missing.getRootView());
    }
}
