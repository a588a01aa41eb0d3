/*
 * Runs as one Robolectric JUnit test that builds a real Activity, stacks a banner ad, a draw ad
 * and three reward cards into one vertical layout, and prints what each shows and what its
 * listeners hear. run does everything in order and keeps the Activity and the root layout in
 * fields, which inflate and sampleImage read, so both must be set before either helper is called.
 * show walks a view tree depth first and prints only visible text, and find locates a view by
 * class so it can be clicked. The draw ad's template is later changed in place and reused for the
 * reward cards.
 */
package com.kwad.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.ad.draw.KsDrawAdControl;
import com.kwad.components.ad.draw.view.DrawDownloadProgressBar;
import com.kwad.components.ad.reward.RewardClickReporter;
import com.kwad.components.ad.reward.card.CardActionListener;
import com.kwad.components.ad.reward.card.JinniuCard;
import com.kwad.components.ad.reward.card.OrderCard;
import com.kwad.components.ad.reward.card.RewardTemplateData;
import com.kwad.components.ad.reward.card.SubscribeCard;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.report.AdReportService;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.click.ClickInfo;
import com.vivo.mobilead.unified.base.callback.AdViewCallback;
import com.vivo.mobilead.unified.base.view.AdButtonView;
import com.vivo.mobilead.unified.base.view.banner.BannerAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Shows each ad view in an Activity the way a host app would, and prints what it shows and what
 * its listeners hear. Run under Robolectric by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewsExample {
    /**
     * Set at the start of run; inflate and sampleImage use it and fail if called before then.
     */
    private Activity activity;
    /**
     * Every ad and card is appended here, so all of them sit in one attached hierarchy whose
     * visible texts show can read.
     */
    private LinearLayout screen;

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through create, start and resume, so views added later are
        // attached to a live window and can report isShown true.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        // Made only after the Activity exists because the PNG is written to its cache directory;
        // this one file URI is used as the banner icon, the live author icon and the follower
        // avatar.
        String image = sampleImage();

        // The banner: a download ad with its app's details.
        BannerAdView banner = new BannerAdView(activity);
        banner.setAdSource("example");
        banner.setAdViewCallback(new AdViewCallback() {
            public void onAdClick(int x1, int y1, int x2, int y2, ClickInfo clickInfo) {
                System.out.println("  banner callback: ad click " + clickInfo);
            }

            public void onAdWidgetClick(int width, int height, int realWidth, int realHeight, ClickInfo clickInfo) {
                System.out.println("  banner callback: button click " + clickInfo);
            }

            public void onCloseClick() {
                System.out.println("  banner callback: close");
            }

            public void onBindFinished(View view, AdModel adModel) {
                System.out.println("  banner callback: bound");
            }
        });
        screen.addView(banner);
        // The banner is added to the screen before it is bound; the model comes from inline JSON
        // whose appInfo holds the app details and uses the sample image as its icon.
        banner.bindAdData(new AdModel(new JSONObject("{adStyle:1, material:{title:'Puzzle'}, appInfo:{name:'Puzzle',"
                + " versionName:'2.1.0', size:35840, developer:'Puzzle Studio', iconUrl:'" + image + "'}}")), 0);
        show("Banner", banner);
        banner.performClick();
        // find returns the first AdButtonView depth first, or null when there is none, and then
        // this click would throw NullPointerException.
        find(banner, AdButtonView.class).performClick();

        // The draw ad: a video with its convert buttons.
        String video = "http://example.test/ad.mp4";
        // Gives Robolectric's shadow MediaPlayer media info for this URL, 30000 ms long with no
        // preparation delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The template is filled by hand, and this same object later feeds the reward cards.
        AdTemplate template = new AdTemplate();
        AdInfo info = template.adInfo;
        info.title = "Summer sale";
        info.adDescription = "Everything half price this week";
        info.videoUrl = video;
        info.landingPageUrl = "https://shop.example.test/sale";
        // The listener is set before getDrawView, so the new view receives it when it is made.
        KsDrawAd drawAd = new KsDrawAdControl(template);
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            public void onAdClicked() {
                System.out.println("  draw listener: ad clicked");
            }
        });
        View drawView = drawAd.getDrawView(activity);
        screen.addView(drawView, new LinearLayout.LayoutParams(720, 1280));
        for (int seconds : new int[] {1, 3, 5}) {
            // The looper moves 1200 ms and then 2000 ms twice, so the snapshots fall at about 1.2,
            // 3.2 and 5.2 s, just after the labels 1, 3 and 5.
            ShadowLooper.idleMainLooper(seconds == 1 ? 1200 : 2000, TimeUnit.MILLISECONDS);
            show("Draw ad after " + seconds + " s", drawView);
        }
        drawView.findViewById(R.id.ksad_ad_light_convert_btn).performClick();
        // Robolectric records started Intents instead of launching them; this prints the data URI
        // of the one the convert click started.
        System.out.println("  opened: " + Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        System.out.println("  reported: " + AdReportService.sentReports());

        // The reward cards, bound to one product ad.
        info.actionText = "Buy now";
        info.adProductInfo.name = "Green tea, 500 g";
        info.adProductInfo.price = "39";
        info.adProductInfo.originPrice = "59";
        info.adProductInfo.volume = "1200 sold";
        CouponInfo coupon = new CouponInfo();
        coupon.displayName = "10 off 99";
        coupon.displayValue = "10";
        coupon.displayBase = "99";
        info.adProductInfo.couponList.add(coupon);
        info.liveAuthorName = "Tea house live";
        info.liveAuthorIcon = image;
        // A count above 0 makes RewardDisplayModel.showFollowers true.
        info.liveReservationCount = 128;
        info.liveFollowerAvatars.add(image);
        // One RewardTemplateData wraps the template and is bound to all three cards.
        RewardTemplateData data = new RewardTemplateData(template);
        RewardClickReporter reporter = new RewardClickReporter() {
            public void reportClick(Context context, int itemClickType, int areaType) {
                System.out.println("  card reporter: click " + itemClickType + ", " + areaType);
            }
        };

        // Each layout is placed on the screen before its card binds to it, so its views are
        // attached when show reads them.
        ViewGroup jinniuParent = inflate(R.layout.ksad_reward_jinniu_card);
        JinniuCard jinniu = new JinniuCard(reporter, jinniuParent, null);
        jinniu.bind(data);
        show("Jinniu card", jinniuParent);
        jinniuParent.findViewById(R.id.ksad_reward_jinniu_btn_buy).performClick();

        ViewGroup orderParent = inflate(R.layout.ksad_reward_order_card);
        OrderCard order = new OrderCard(orderParent, new CardActionListener() {
            public void onBuyClick() {
                System.out.println("  order listener: buy");
            }

            public void onIconClick() {
                System.out.println("  order listener: icon");
            }

            public void onTextAreaClick() {
                System.out.println("  order listener: text area");
            }
        });
        order.bind(data);
        // Runs the tasks waiting on the main looper, so anything posted during bind has run before
        // the order card is printed.
        ShadowLooper.idleMainLooper();
        show("Order card", orderParent);
        orderParent.findViewById(R.id.ksad_reward_order_btn_buy).performClick();

        // This card is made first and is handed its inflated layout through initViews; its texts
        // and follow button are then read through getRootView.
        SubscribeCard subscribe = new SubscribeCard(reporter);
        subscribe.initViews(inflate(R.layout.ksad_reward_live_subscribe));
        subscribe.bind(data);
        show("Subscribe card", subscribe.getRootView());
        subscribe.getRootView().findViewById(R.id.ksad_reward_live_subscribe_btn_follow).performClick();
    }

    /**
     * Inflating with the frame as parent but attachToRoot false gives the view the frame's layout
     * params. The view is then added to the frame and the frame to the screen, and the inflated
     * view itself, not the frame, is returned.
     */
    private ViewGroup inflate(int layout) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layout, frame, false);
        frame.addView(view);
        screen.addView(frame);
        return view;
    }

    /** A small PNG written to a file, for the ads' image URLs. */
    private String sampleImage() throws Exception {
        // A 32 by 32 bitmap filled with one colour is written as PNG into the cache directory,
        // replacing any earlier file of that name.
        File file = new File(activity.getCacheDir(), "sample.png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 150, 136));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    /** Prints the texts that the view shows, in order. */
    private static void show(String title, View view) {
        // A TextView showing "Buy now" adds " [Buy now]", and a progress bar whose text is "Open"
        // adds " [Open button]".
        StringBuilder shown = new StringBuilder();
        collect(view, shown);
        System.out.println(title + " shows:" + shown);
    }

    private static void collect(View view, StringBuilder shown) {
        // isShown is false when this view or any ancestor is not VISIBLE or the view is detached,
        // and returning here skips the whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof DrawDownloadProgressBar) {
            // DrawDownloadProgressBar is not a TextView, so its drawn text is read through getText
            // and marked as a button.
            shown.append(" [").append(((DrawDownloadProgressBar) view).getText()).append(" button]");
        }
        // The ViewGroup test sits in the loop condition, so a leaf ends the loop at once; children
        // are visited in index order, which gives a pre-order, depth-first walk.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    /**
     * The view itself is tested before its children, and the first match in child order wins; null
     * when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
