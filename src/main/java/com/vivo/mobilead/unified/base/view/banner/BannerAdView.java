/*
 * Builds the view tree of a banner ad each time an ad model is bound, and chooses one of four
 * layouts from the ad's type and material: a plain text layout, a layout over a cached image, an
 * app detail layout with version, size and developer, or a rating layout with score and download
 * count. bindAdData first rebuilds the child views through initViews. It then hands the icon,
 * title, description and button views to exactly one layout method, and finally adds the close
 * button and the optional widgets that take over button and close clicks. Clicks on the banner
 * body and icon go to the callback's onAdClick, clicks on the button or widget go to
 * onAdWidgetClick, and close clicks go to onCloseClick. No click is reported while adViewCallback
 * is null.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.ui.drawable.ShapeUtil;
import com.vivo.ad.model.AdActionModel;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdLogoView;
import com.vivo.ad.view.AdWidgetView;
import com.vivo.ad.view.GifRoundImageView;
import com.vivo.ad.view.OnAdWidgetClickListener;
import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.model.click.ClickInfo;
import com.vivo.mobilead.unified.base.callback.AdViewCallback;
import com.vivo.mobilead.unified.base.view.AdButtonView;
import com.vivo.mobilead.util.AdTypeUtil;
import com.vivo.mobilead.util.BitmapUtil;
import com.vivo.mobilead.util.DensityUtil;
import com.vivo.mobilead.util.ImageUrlUtil;
import com.vivo.mobilead.util.ResourceUtil;
import com.vivo.mobilead.util.ScreenUtil;
import com.vivo.mobilead.util.ViewIdUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;
import java.util.List;

public class BannerAdView extends BaseAdView {

    /**
     * This and the other text, image and button-row views are recreated by initViews on every
     * bindAdData call, so styling one layout applies, such as the white shadowed title of the
     * background style, never carries into the next bind.
     */
    private TextView titleView;

    private ImageView starView;        // 星星
    private TextView scoreView;        // 打分
    private TextView userCountView;    // 人数

    private ImageView downloadIcon;
    private GifRoundImageView iconView;       // 图标

    private RelativeLayout buttonLayout;      // 按钮布局

    private TextView descView;                // 描述

    // 详情样式
    private TextView versionView;             // 版本
    private TextView sizeView;                // 大小
    private TextView developerView;           // 开发商

    private AdButtonView adButton;
    private AdLogoView sourceLogoView;

    /**
     * Holds the container built by the layout chosen in bindAdData; in the background style it is
     * nested in a rounded FrameLayout instead of being added directly to this view.
     */
    private RelativeLayout rootLayout;

    /**
     * Created by addCloseButton on every bind; addCloseAdWidget may later resize it and take its
     * click listener away.
     */
    private ImageView closeButton;
    private RelativeLayout closeLayout;

    /**
     * Assigned by addAdWidget only when the ad's widget is enabled; it is placed in buttonLayout
     * after adButton and takes over the button's clicks.
     */
    private AdWidgetView awView;
    /**
     * Added into closeLayout only when the close widget is enabled, where it takes over the close
     * click from closeButton.
     */
    private AdWidgetView closeWidgetView;

    // 按钮及互动组件的点击
    private final OnAdWidgetClickListener widgetClickListener = new OnAdWidgetClickListener() {
        @Override
        public void onADWidgetClick(View view, int width, int height, int realWidth, int realHeight, boolean adButton,
                                    ClickInfo clickInfo) {
            // Used by adButton and, when an enabled ad widget exists, by awView instead; only the
            // sizes and click info are forwarded, not the view or the adButton flag.
            if (adViewCallback != null) adViewCallback.onAdWidgetClick(width, height, realWidth, realHeight, clickInfo);
        }
    };

    // 关闭按钮的点击
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by closeButton and, when the close widget is enabled, by closeWidgetView, so
            // either path ends in the same onCloseClick.
            if (adViewCallback != null) adViewCallback.onCloseClick();
        }
    };

    // region construction
    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates no children; the whole view tree is built later by bindAdData, so the view stays
     * empty until an ad is bound.
     */
    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // endregion

    /**
     * 初始化所有控件
     * @param context
     */
    private void initViews(Context context) {
        // Clears the previous bind's layout and close button so repeated binds do not stack
        // children; the views made below are new instances each time, so the layout methods can
        // add them to fresh parents without detaching them first.
        removeAllViews();
        // A click on the banner that no child consumes is reported as a plain click with the
        // downX, downY, upX and upY fields.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adViewCallback != null) {
                    adViewCallback.onAdClick(downX, downY, upX, upY, ClickInfo.CLICK);
                }
            }
        });
        float background_corners = 16;
        String background_color = "#FFFFFF";
        setBackground(ShapeUtil.createRoundDrawable(getContext(), background_corners, background_color));

        // 初始化图标样式
        float icon_corners = 15;
        // The corner radius is converted to pixels here; the layout box is 60dp square with 14dp
        // top and bottom margins, which takes 88dp of the 90dp banner height.
        iconView = new GifRoundImageView(context, DensityUtil.dp2px(context, icon_corners));
        int iconSize = DensityUtil.dp2px(context, 60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        int margin = DensityUtil.dp2px(context, 14);
        params.leftMargin = DensityUtil.dp2px(context, 15);
        params.topMargin = margin;
        params.bottomMargin = margin;
        iconView.setLayoutParams(params);
        // A generated id is required because the detail and star layouts place the text column
        // RIGHT_OF this view.
        iconView.setId(ViewIdUtil.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setOnADWidgetClickListener(new OnAdWidgetClickListener() {
            @Override
            public void onADWidgetClick(View view, int width, int height, int realWidth, int realHeight, boolean adButton,
                                        ClickInfo clickInfo) {
                // The icon counts as a body click and reports through onAdClick rather than
                // onAdWidgetClick.
                if (adViewCallback != null) adViewCallback.onAdClick(width, height, realWidth, realHeight, clickInfo);
            }
        });

        // 初始化标题样式
        titleView = new TextView(context);
        float title_size = 16;
        int title_color = Color.BLACK;
        // COMPLEX_UNIT_DIP sizes the text in density pixels, so it does not follow the system font
        // scale the way sp would; the same holds for the other text views here.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, title_size);

        titleView.setTextColor(title_color);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // A long title is cut to one line that ends in an ellipsis rather than growing taller
        // inside the fixed 90dp banner.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // 初始化星星样式
        starView = new ImageView(context);
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 9));
        starParams.rightMargin = DensityUtil.dp2px(context, 3);
        starView.setImageDrawable(ResourceUtil.getDrawable(context, "vivo_module_star.png"));
        starView.setScaleType(ImageView.ScaleType.FIT_XY);
        starView.setLayoutParams(starParams);
        // 初始化分数样式
        scoreView = new TextView(context);
        float scoreSize = 11;
        int color = Color.parseColor("#5C81FF");
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreSize);
        scoreView.setTextColor(color);
        scoreView.setSingleLine();
        // Without font padding the score line is only as tall as its glyphs, which keeps it in
        // line with the 9dp star and the 8dp separator in the star layout.
        scoreView.setIncludeFontPadding(false);

        userCountView = new TextView(context);
        float userCountSize = 11;
        int userCountColor = Color.parseColor("#999999");
        userCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, userCountSize);
        userCountView.setTextColor(userCountColor);
        userCountView.setSingleLine();
        userCountView.setAlpha(0.7f);
        userCountView.setIncludeFontPadding(false);

        downloadIcon = new ImageView(context);
        // This download glyph is shown only in the star layout, after the user count.
        downloadIcon.setImageDrawable(ResourceUtil.getDrawable(context, "vivo_module_biz_ui_download_gray.png"));

        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 7.42f), DensityUtil.dp2px(context, 7.4f));
        iconViewParams.leftMargin = DensityUtil.dp2px(context, 4.3f);
        downloadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        downloadIcon.setLayoutParams(iconViewParams);

        // 初始化描述文字样式
        descView = new TextView(context);
        float descSize = 12;
        int descColor = Color.BLACK;
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, descSize);
        descView.setTextColor(descColor);
        // Half alpha greys the black description; the background style resets it to 1 because it
        // draws white text there.
        descView.setAlpha(0.5f);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);

        // 初始化版本号样式
        versionView = new TextView(context);
        float versionSize = 12;
        int versionColor = Color.parseColor("#000000");
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, versionSize);
        versionView.setTextColor(versionColor);
        versionView.setSingleLine();
        versionView.setAlpha(0.5f);

        // 初始化大小样式
        sizeView = new TextView(context);
        float sizeTextSize = 12;
        int size_color = Color.parseColor("#000000");
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeTextSize);
        sizeView.setTextColor(size_color);
        sizeView.setSingleLine();
        sizeView.setAlpha(0.5f);

        // 初始化公司样式
        developerView = new TextView(context);
        float developerSize = 9;
        int sourceColor = Color.parseColor("#999999");
        developerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, developerSize);
        developerView.setTextColor(sourceColor);
        developerView.setSingleLine();
        developerView.setEllipsize(TextUtils.TruncateAt.END);

        // 初始化按钮样式
        buttonLayout = new RelativeLayout(getContext());
        // These params give full height and pin the row to the right with a 15dp margin, and they
        // take effect only in the detail and star layouts; the background and text layouts pass
        // their own WRAP_CONTENT params when they add buttonLayout.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        adButton = new AdButtonView(context);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        adButton.setLayoutParams(buttonParams);

        // Given an id so the text column in every layout can be placed LEFT_OF the button row,
        // which keeps long titles from running under the button.
        buttonLayout.setId(ViewIdUtil.generateViewId());

        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayoutParams.rightMargin = DensityUtil.dp2px(context, 15);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        // adButton is the first child; addAdWidget may add awView after it, and RelativeLayout
        // draws that later child on top.
        buttonLayout.addView(adButton);

        // addAdWidget clears this listener again when an enabled ad widget takes over button
        // clicks.
        adButton.setOnAWClickListener(widgetClickListener);
    }

    @Override
    public void bindAdData(AdModel adDetail, int position) {
        // Must run first: every layout method below expects fresh views with ids, and
        // removeAllViews discards the previous bind's tree.
        initViews(getContext());
        // Download, app-link and quick-app ads get an app-style layout; all other ads get the
        // plain banner look. For example, a non-app ad with two image URLs takes the background
        // style, and the same ad with no images takes the text style.
        boolean bannerLook = !(adDetail.isDownloadAd() || adDetail.isAppLinkAd() || adDetail.isQuickAppAd());
        if (bannerLook) {
            AdMaterial adMaterial = adDetail.getAdMaterial();
            boolean msgLook = true;
            // Any non-empty image list selects the image background. If the first URL has no
            // cached bitmap, only the frame's own rounded background shows behind the text.
            if (adMaterial != null && adMaterial.getImageUrls() != null && adMaterial.getImageUrls().size() > 0) {
                msgLook = false;
            }
            if (msgLook) {
                layoutTextStyle(adDetail);
            } else {
                layoutBackgroundStyle(adDetail);
            }
        } else {
            // App-style ads use the detail layout when AdTypeUtil.shouldShowAppDetail allows it,
            // otherwise the rating layout.
            if (AdTypeUtil.shouldShowAppDetail(adDetail)) {
                layoutDetailStyle(adDetail);
            } else {
                layoutStarStyle(adDetail);
            }
        }
        // The close button is added after the layout, as a later child of this view;
        // addCloseAdWidget then relies on the closeButton and closeLayout created here.
        addCloseButton();
        addAdWidget(adDetail);
        addCloseAdWidget(adDetail);
        cachedView = null;
        // The bind is reported as finished only after all children, widgets included, are in
        // place.
        notifyBindFinished(this, adDetail);
    }

    // region 初始化详情布局样式

    /**
     * 详情样式：左侧图标，中间标题、版本/大小、开发商与广告标识，右侧按钮
     * <pre>
     *       +-------------------------------------+
     *       | +------+  +------+ +-----------+   |
     *       | | icon |  | text | |  button   |   |
     *       | +------+  +------+ +-----------+   |
     *       +-------------------------------------+
     * </pre>
     */
    private void layoutDetailStyle(AdModel adDetail) {
        final Context context = getContext();
        rootLayout = new RelativeLayout(context);
        // The root is sized by getDefaultWidth and getDefaultHeight rather than by matching this
        // view, so it is at most 360dp minus 30dp wide and 90dp tall.
        addView(rootLayout, getDefaultWidth(), getDefaultHeight());

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textlp.leftMargin = DensityUtil.dp2px(context, 10);
        textlp.rightMargin = DensityUtil.dp2px(context, 11);
        textlp.addRule(RelativeLayout.CENTER_VERTICAL);
        // With RIGHT_OF the icon and LEFT_OF the button row, the text column fills only the space
        // between them; this relies on iconView and buttonLayout being added to the same
        // rootLayout below.
        textlp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        textlp.addRule(RelativeLayout.LEFT_OF, buttonLayout.getId());

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        //add version code
        infoLayout.addView(versionView);

        //add partition
        View partition = new View(context);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 10));
        plp.leftMargin = DensityUtil.dp2px(context, 7);
        plp.rightMargin = DensityUtil.dp2px(context, 7);

        partition.setLayoutParams(plp);
        partition.setBackgroundColor(Color.parseColor("#CCCCCC"));
        infoLayout.addView(partition);

        //add size
        infoLayout.addView(sizeView);

        LinearLayout sourceLayout = new LinearLayout(context);
        sourceLayout.setOrientation(LinearLayout.HORIZONTAL);
        sourceLayout.setGravity(Gravity.CENTER_VERTICAL);

        //add company
        LinearLayout.LayoutParams companyLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives any spare width in the source row to the developer name, while the
        // separator and logo, at weight 0, keep their own size.
        companyLp.weight = 1;

        sourceLayout.addView(developerView, companyLp);

        //add partition
        View partition2 = new View(context);
        int plpMargin = DensityUtil.dp2px(context, 4);
        LinearLayout.LayoutParams plp2 = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 8));
        plp2.leftMargin = plpMargin;
        plp2.rightMargin = plpMargin;
        plp2.weight = 0;

        partition2.setBackgroundColor(Color.parseColor("#CCCCCC"));
        sourceLayout.addView(partition2, plp2);

        //add source
        LinearLayout.LayoutParams sourceLogoPm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sourceLogoPm.weight = 0;
        // Created here and not in initViews, so only the detail layout shows the source logo.
        sourceLogoView = new AdLogoView(getContext());
        sourceLogoView.setTextStyle(Color.parseColor("#999999"), 9);
        sourceLogoView.setId(ViewIdUtil.generateViewId());
        sourceLayout.addView(sourceLogoView, sourceLogoPm);

        textLayout.addView(titleView);
        LinearLayout.LayoutParams ipm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = DensityUtil.dp2px(context, 4);
        ipm.topMargin = topMargin;
        textLayout.addView(infoLayout,ipm);

        LinearLayout.LayoutParams slPm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        slPm.topMargin = topMargin;
        textLayout.addView(sourceLayout, slPm);

        // RelativeLayout resolves RIGHT_OF and LEFT_OF by id, so the order of these three adds
        // does not change where the views are placed.
        rootLayout.addView(iconView);
        rootLayout.addView(textLayout, textlp);
        rootLayout.addView(buttonLayout);

        String url = ImageUrlUtil.getIconUrl(adDetail);
        loadImage(iconView, url);
        AdAppInfo appInfo = adDetail.getAppInfo();
        if (appInfo != null) {
            // Quick-app ads hide the version and size row; the title and developer are set only in
            // the else branch, so here they get no text.
            if(adDetail.isQuickAppAd()) {
                infoLayout.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(appInfo.getVersionName())) {
                    String version = "V" + appInfo.getVersionName();
                    // The prefixed version is cut to 8 characters: a version name 1.2.3.4567
                    // becomes V1.2.3.4567, which has 11 characters, and shows as V1.2.3.4.
                    if (version.length() > 8) {
                        version = version.substring(0, 8);
                    }
                    versionView.setText(version);
                }
                // Integer division by 1024 truncates, and the result is raised to at least 1, so a
                // size of 5000 shows 4M and any size below 1024 shows 1M.
                int size = (int) (appInfo.getSize()/1024L);
                if (size <= 0) {
                    size = 1;
                }
                sizeView.setText(size+"M");
                developerView.setText(appInfo.getDeveloper());

                titleView.setText(appInfo.getName());
            }
        } else {
            // Without app info the version row is hidden, and the title and developer views
            // receive no text.
            infoLayout.setVisibility(GONE);
        }


        // The logo gets the ad and adSource on every path, including quick-app ads and ads without
        // app info.
        sourceLogoView.setAdData(adDetail, adSource);

        // The button is reset and restyled before its text is set from the ad; the same three
        // calls end every layout method.
        adButton.reset();
        adButton.refreshStyle();
        adButton.setText(adDetail);
    }

    // endregion

    // region 初始化评分布局样式
    private void layoutStarStyle(AdModel adDetail) {
        final Context context = getContext();
        rootLayout = new RelativeLayout(context);
        addView(rootLayout, getDefaultWidth(), getDefaultHeight());

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textlp.leftMargin = DensityUtil.dp2px(context, 10);
        textlp.rightMargin = DensityUtil.dp2px(context, 11);
        textlp.addRule(RelativeLayout.CENTER_VERTICAL);
        textlp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // Same column placement as the detail layout: the column sits between the icon and the
        // button row, with 10dp and 11dp gaps.
        textlp.addRule(RelativeLayout.LEFT_OF, buttonLayout.getId());

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        //add star
        infoLayout.addView(starView);
        //add score
        infoLayout.addView(scoreView);

        //add partition
        View partition = new View(context);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 8));
        plp.leftMargin = DensityUtil.dp2px(context, 7);
        plp.rightMargin = DensityUtil.dp2px(context, 7);
        plp.topMargin = DensityUtil.dp2px(context, 0.33f);

        partition.setLayoutParams(plp);
        partition.setBackgroundColor(Color.parseColor("#999999"));
        partition.setAlpha(0.7f);
        infoLayout.addView(partition);

        infoLayout.addView(userCountView);
        // The row reads star, score, separator, user count and then the download icon, from left
        // to right.
        infoLayout.addView(downloadIcon);

        textLayout.addView(titleView);
        LinearLayout.LayoutParams ipm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = DensityUtil.dp2px(context, 4);
        ipm.topMargin = topMargin;
        textLayout.addView(infoLayout,ipm);

        LinearLayout.LayoutParams dpm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dpm.topMargin = topMargin;
        textLayout.addView(descView,dpm);

        rootLayout.addView(iconView);
        rootLayout.addView(textLayout, textlp);
        rootLayout.addView(buttonLayout);

        String url = ImageUrlUtil.getIconUrl(adDetail);
        loadImage(iconView, url);
        // Unlike the detail layout, this layout takes the title from the ad material rather than
        // the app name, so the title is set even for quick-app ads.
        AdMaterial adMaterial = adDetail.getAdMaterial();
        if (adMaterial != null) {
            titleView.setText(adMaterial.getTitle());
        }
        AdAppInfo appInfo = adDetail.getAppInfo();
        if (appInfo != null) {
            if(adDetail.isQuickAppAd()) {
                infoLayout.setVisibility(GONE);
            } else {
                // Concatenating with an empty string shows the score in Java's default string form
                // for its type.
                scoreView.setText(appInfo.getScore()+"");
                userCountView.setText(formatUserCount(appInfo));
            }
        } else {
            infoLayout.setVisibility(GONE);
        }

        // getAdDesc belongs to the base view; the description sits below the info row with the
        // same 4dp gap.
        descView.setText(getAdDesc(adDetail));

        adButton.reset();
        adButton.refreshStyle();
        adButton.setText(adDetail);
    }
    // endregion

    @Override
    public int getDefaultHeight() {
        return DensityUtil.dp2px(getContext(), 90);
    }

    @Override
    public int getDefaultWidth() {
        int w = DensityUtil.dp2px(getContext(), 360);
        // The width is the smaller of 360dp and the shorter screen side, less 15dp on each side.
        // At 3px per dp on a 1080 by 2400 screen that gives min(1080, 1080) minus 90, so 990px,
        // and the result stays the same in landscape because the shorter side is used.
        return Math.min(w, Math.min(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())) - 2 * DensityUtil.dp2px(getContext(), 15);
    }

    /**
     * * 创建下载人数Text, 默认1w人
     */
    private String formatUserCount(AdAppInfo appInfo) {
        // A null app info or an empty download count falls back to a fixed default count;
        // otherwise the count string is shown as given with the same suffix, and no number
        // formatting happens here.
        if(appInfo == null || TextUtils.isEmpty(appInfo.getDownloadCount())) {
            return "1w" + "人";
        } else {
            return appInfo.getDownloadCount() + "人";
        }
    }


    Bitmap roundCorners(Bitmap originalBitmap, float radius) {

        // 创建一个与原始 Bitmap 相同大小的输出 Bitmap
        Bitmap outputBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(outputBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 定义圆角矩形的源和目标矩形
        final Rect srcRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        final RectF dstRect = new RectF(srcRect);

        // 绘制圆角矩形

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(dstRect, radius, radius, paint);

        // 设置遮罩模式
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 绘制原始 Bitmap
        canvas.drawBitmap(originalBitmap, srcRect, dstRect, paint);

        return outputBitmap;
    }

    /**
     * 加载图片
     * @param url
     */
    private void loadImage(final GifRoundImageView imageView, String url) {
        // The loader reports either a static bitmap or GIF bytes with a file, and each result is
        // applied through post, which runs the change on the UI thread.
        ImageLoader.getInstance().load(url, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(String url, final Bitmap bitmap) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onGifLoaded(String url, final byte[] datas, final File file) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (imageView != null) {
                            imageView.setGifRoundWithOverlayColor(Color.parseColor("#FFFFFF"));
                            imageView.setGifData(datas, file);
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭按钮
     */
    private void addCloseButton() {
        // closeLayout is a RelativeLayout so that addCloseAdWidget can center a resized close
        // button in it with CENTER_IN_PARENT.
        closeLayout = new RelativeLayout(getContext());
        closeButton = new ImageView(getContext());
        // closeLayout's addView converts these FrameLayout params into RelativeLayout params and
        // keeps the 16dp size; that conversion lets the instanceof check in addCloseAdWidget
        // succeed.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 16),DensityUtil.dp2px(getContext(), 16));
        closeButton.setLayoutParams(layoutParams);
        Drawable drawable = ResourceUtil.getDrawable(getContext(), "vivo_module_banner_close.png");
        closeButton.setImageDrawable(drawable);

        closeButton.setOnClickListener(closeClickListener);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The close layout sits 8dp from the left and 2.33dp from the top of this view, over the
        // banner's top-left area.
        closeLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), 8);
        closeLayoutParams.topMargin = DensityUtil.dp2px(getContext(), 2.33f);
        closeLayout.addView(closeButton);
        addView(closeLayout, closeLayoutParams);
    }

    // region 初始化背景布局样式

    /**
     * 大图做背景，标题和描述叠加在背景上，右侧为按钮
     * <pre>
     *   +-------------------------------+
     *   | +---------[title ]  +------+  |
     *   | |         [desc]    |button|  |
     *   | +-----------------------------+
     * </pre>
     */
    private void layoutBackgroundStyle(AdModel adDetail) { // 复杂样式布局
        final Context context = getContext();

        FrameLayout frameLayout = new FrameLayout(context);
        // A full-size FrameLayout with its own rounded background holds the content; rootLayout is
        // later centered in it at a height of 52dp.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getDefaultWidth(), getDefaultHeight());
        frameLayout.setBackground(ShapeUtil.createRoundDrawable(context, 16, "#20000000"));
        addView(frameLayout, flp);

        rootLayout = new RelativeLayout(context);


        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // The title and description turn white with a shadow of 4px radius offset 4px down, so
        // they stay readable over the image; this styling lives only on this bind's views.
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setShadowLayer(4, 0, 4, Color.parseColor("#66000000"));

        descView.setTextColor(Color.WHITE);
        descView.setTypeface(Typeface.DEFAULT_BOLD);
        descView.setShadowLayer(4, 0, 4, Color.parseColor("#66000000"));
        // Resets the half alpha set in initViews, so the description is fully opaque over the
        // image.
        descView.setAlpha(1f);

        textLayout.addView(titleView);
        textLayout.addView(descView);

        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textlp.leftMargin = DensityUtil.dp2px(context, 24);

        int topMarginPx = DensityUtil.dp2px(context, 27);
        textlp.topMargin = topMarginPx;
        textlp.bottomMargin = topMarginPx;

        textlp.addRule(RelativeLayout.CENTER_VERTICAL);
        textlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // This layout has no icon, so the text starts 24dp from the left edge and stops at the
        // button row.
        textlp.addRule(RelativeLayout.LEFT_OF, buttonLayout.getId());
        rootLayout.addView(textLayout, textlp);

        RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonlp.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonlp.rightMargin = DensityUtil.dp2px(context, 15);
        // buttonlp replaces the full-height params from initViews with WRAP_CONTENT ones, still
        // right-aligned with a 15dp margin.
        rootLayout.addView(buttonLayout, buttonlp);

        adButton.reset();
        adButton.refreshStyle();
        adButton.setText(adDetail);

        AdMaterial adMaterial = adDetail.getAdMaterial();
        if (adMaterial != null) {
            titleView.setText(adMaterial.getTitle());
            List<String> pic_list = adMaterial.getImageUrls();
            if (pic_list != null && !pic_list.isEmpty()) {
                String url = pic_list.get(0);
                // Only an image already in BitmapCache is used and nothing is loaded here, so an
                // uncached first URL leaves rootLayout without an image background.
                Bitmap bitmap = BitmapCache.getInstance().get(url);
                if (bitmap != null) {
                    // The cached bitmap becomes the background at once; a copy scaled to the
                    // default banner size is then passed to the blur step together with a
                    // BlurCallback built from this view, the context and that bitmap.
                    rootLayout.setBackground(new BitmapDrawable(bitmap));
                    bitmap = BitmapUtil.scale(bitmap, getDefaultWidth(), getDefaultHeight());
                    BitmapUtil.blur(bitmap, 1f, 50, new BlurCallback(this, context, bitmap));
                }
            }
        }

        descView.setText(getAdDesc(adDetail));

        // rootLayout is only 52dp tall and centered vertically in the 90dp frame, so the image and
        // text fill a band through the middle of the banner.
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                getDefaultWidth(), DensityUtil.dp2px(context, 52));
        rlp.gravity = Gravity.CENTER_VERTICAL;
        frameLayout.addView(rootLayout, rlp);
    }
    // endregion

    // region 初始化文字布局样式
    /**
     * 通用的纯文本样式
     * <pre>
     *   +--------------------------+
     *   | +------------[title ]    |
     *   | |            [desc]      |
     *   | +--------------------------+
     * </pre>
     */
    private void layoutTextStyle(AdModel adDetail) { // 文字布局
        final Context context = getContext();
        rootLayout = new RelativeLayout(context);
        // Same fixed size as the detail and star roots, but with no icon; the text starts 24dp in
        // and ends at the button row.
        addView(rootLayout, getDefaultWidth(), getDefaultHeight());

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        textLayout.addView(titleView);
        textLayout.addView(descView);

        RelativeLayout.LayoutParams textlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        textlp.leftMargin = DensityUtil.dp2px(context, 24);

        int topMarginPx = DensityUtil.dp2px(context, 27);
        textlp.topMargin = topMarginPx;
        textlp.bottomMargin = topMarginPx;

        textlp.addRule(RelativeLayout.CENTER_VERTICAL);
        textlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textlp.addRule(RelativeLayout.LEFT_OF, buttonLayout.getId());
        rootLayout.addView(textLayout, textlp);

        RelativeLayout.LayoutParams buttonlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonlp.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonlp.rightMargin = DensityUtil.dp2px(context, 15);
        // As in the background style, buttonLayout gets WRAP_CONTENT params here instead of the
        // ones from initViews.
        rootLayout.addView(buttonLayout, buttonlp);

        AdMaterial adMaterial = adDetail.getAdMaterial();
        if (adMaterial != null) {
            // The title stays empty when the ad has no material, while the description still comes
            // from getAdDesc.
            titleView.setText(adMaterial.getTitle());
        }

        descView.setText(getAdDesc(adDetail));

        adButton.reset();
        adButton.refreshStyle();
        adButton.setText(adDetail);
    }
    // endregion

    private void addAdWidget(AdModel adDetail) {
        AdActionModel adWidgetInfo = adDetail.getAdWidget();

        // An ad without widget info changes nothing here: adButton keeps its own click listener
        // and gets no ad data from this method.
        if (adWidgetInfo != null) {
            // Detaches a widget kept from an earlier call; removeView does nothing when that view
            // is not a child of the current buttonLayout.
            if (awView != null) {
                buttonLayout.removeView(awView);
            }

            // The button receives the ad and the value 1 whenever widget info exists, whether or
            // not the widget is enabled.
            adButton.setAdData(adDetail, 1);
            if (adWidgetInfo.isEnabled()) {
                awView = new AdWidgetView(getContext());
                // With an enabled widget the button's listener is cleared, so only awView reports
                // through widgetClickListener.
                adButton.setOnAWClickListener(null);
                awView.setOnADWidgetClickListener(widgetClickListener);
                awView.setDataToView(adWidgetInfo);
                // awView is added after adButton and gets no layout rules, so RelativeLayout
                // places it at the row's top-left and draws it above the button.
                buttonLayout.addView(awView);
            }
        }
    }

    private void addCloseAdWidget(AdModel adDetail) {
        final AdActionModel adWidgetInfo = adDetail.getCloseWidget();
        // Without close-widget info, the plain 16dp close button and its listener stay as
        // addCloseButton left them.
        if (adWidgetInfo != null) {
            // The widget view is created even when the widget is disabled, but it is added to
            // closeLayout only when enabled.
            closeWidgetView = new AdWidgetView(getContext());
            ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // The button is centered and sized from the widget info, and 16 is passed to getWidth
            // and getHeight, the same value as the button's default 16dp size; the resizing
            // happens whether or not the widget is enabled.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) layoutParams;
                relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relParams.width = adWidgetInfo.getWidth(getContext(), 16);
                relParams.height = adWidgetInfo.getHeight(getContext(), 16);
                closeButton.setLayoutParams(relParams);
            }

            if (adWidgetInfo.isEnabled()) {
                // The button's own listener is removed and closeWidgetView gets closeClickListener
                // instead, so a close is reported through the widget, which is added after the
                // button and drawn above it.
                closeButton.setOnClickListener(null);
                closeWidgetView.setDataToView(adWidgetInfo);
                closeWidgetView.setOnClickListener(closeClickListener);
                closeLayout.addView(closeWidgetView);
            }
        }
    }
}
