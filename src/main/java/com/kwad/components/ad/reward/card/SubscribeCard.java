/*
 * Shows a live-subscription card inflated from a ViewStub through StubCard. initViews must run
 * before bindData, because bindData uses the views it looks up. bindData fills the name,
 * description, avatar and an optional logo from a RewardDisplayModel. When followers are shown, it
 * also fills up to three follower avatars and the subscribe count, and posts startAnimator, which
 * slides the count area and then shakes the follow button. onUnbind removes a pending
 * startAnimator and cancels a running animation; clicks on the follow button and the root are
 * reported with different argument pairs.
 */
package com.kwad.components.ad.reward.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.config.RewardConfig;
import com.kwad.components.ad.reward.RewardClickReporter;
import com.kwad.components.ad.reward.model.RewardDisplayModel;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.OrientationUtils;
import com.kwad.sdk.utils.StringUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * “预约”卡片
 */
public final class SubscribeCard extends StubCard implements View.OnClickListener {

    private RewardClickReporter clickReporter;

    private ImageView kwaiLogoView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;

    private View followButton;
    public TextView badgeView;

    View followerArea;
    private TextView countView;
    /**
     * Holds exactly the three follower icons added in initViews, so at most three avatars are
     * shown.
     */
    private Set<ImageView> followerIcons = new LinkedHashSet<>();

    /**
     * Kept so that onUnbind can cancel the sequence; it is null until startAnimator runs and again
     * after unbinding.
     */
    Animator animator;
    // Made once the follow button is laid out, so the shake's pivot takes its height.
    private final Runnable startAnimator = new Runnable() {
        @Override
        public void run() {
            animator = new AnimatorSet();
            ((AnimatorSet) animator).playSequentially(createCountAreaAnimator(followerArea), createShakeAnimator(followButton, 0, 8f));
            animator.start();
        }
    };

    public SubscribeCard(RewardClickReporter clickReporter) {
        this.clickReporter = clickReporter;
    }

    // 计数区域上移
    Animator createCountAreaAnimator(View view) {
        Interpolator interpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f);
        // A single target value means the slide starts from the view's current translationY and
        // moves to the dimension over 250 ms.
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY",
                view.getResources().getDimension(R.dimen.ksad_live_subscribe_card_count_area_trans_y))
                .setDuration(250);
        translation.setInterpolator(interpolator);
        return translation;
    }

    // 以左下角为轴左右摇摆
    Animator createShakeAnimator(View view, long delay, float degree) {
        // A missing view yields no shake animator at all.
        if (view == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        Interpolator interpolator = PathInterpolatorCompat.create(0.22f, 0.59f, 0.36f, 1.0f);
        view.setPivotX(0.0f);
        view.setPivotY(view.getHeight());
        ObjectAnimator wait = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f);
        wait.setDuration(100);
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 8.0f).setDuration(100);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(view, "rotation", 8.0f, -8.0f).setDuration(200);
        rotate2.setInterpolator(interpolator);
        ObjectAnimator rotate3 = ObjectAnimator.ofFloat(view, "rotation", -8.0f, 8.0f).setDuration(200);
        ObjectAnimator rotate4 = ObjectAnimator.ofFloat(view, "rotation", 8.0f, -8.0f).setDuration(200);
        rotate4.setInterpolator(interpolator);
        // The steps total 100 + 100 + 200 + 200 + 200 + 100 = 900 ms, turning 0→8→-8→8→-8→0
        // degrees with fixed angles.
        animatorSet.playSequentially(wait, rotate1, rotate2, rotate3, rotate4,
                ObjectAnimator.ofFloat(view, "rotation", -8.0f, 0.0f).setDuration(100));
        return animatorSet;
    }

    public void initViews(ViewGroup parent) {
        // rootView is set by StubCard from the stub and root ids. If it stays null, every lookup
        // below is skipped.
        super.initViews(parent, R.id.ksad_reward_live_subscribe_stub, R.id.ksad_reward_live_subscribe_root);

        if (rootView != null) {
            badgeView = rootView.findViewById(R.id.ksad_reward_live_subscribe_badge);
            kwaiLogoView = rootView.findViewById(R.id.ksad_reward_live_subscribe_kwai_logo);

            avatarView = rootView.findViewById(R.id.ksad_reward_live_subscribe_icon);
            nameView = rootView.findViewById(R.id.ksad_reward_live_subscribe_name);
            descView = rootView.findViewById(R.id.ksad_reward_live_subscribe_desc);

            followButton = rootView.findViewById(R.id.ksad_reward_live_subscribe_btn_follow);
            followerArea = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_area);
            ImageView follower1 = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_icon1);
            ImageView follower2 = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_icon2);
            ImageView follower3 = rootView.findViewById(R.id.ksad_reward_live_subscribe_follower_icon3);
            // followerIcons keeps insertion order, so icons are filled below from icon1 to icon3.
            followerIcons.add(follower1);
            followerIcons.add(follower2);
            followerIcons.add(follower3);
            countView = rootView.findViewById(R.id.ksad_reward_live_subscribe_count);

            rootView.setOnClickListener(this);
            followButton.setOnClickListener(this);
        }
    }

    @Override
    protected void bindData(RewardTemplateData data) {
        // The base class binds before the null check, so a null template still reaches StubCard.
        super.bindData(data);

        final AdTemplate adTemplate = data.getAdTemplate();
        if (adTemplate == null) {
            return;
        }

        final RewardDisplayModel displayModel = RewardDisplayModel.create(adTemplate);
        nameView.setText(displayModel.getName());
        descView.setText(displayModel.getDescription());

        String avatar = displayModel.getAvatarUrl();
        // The same placeholder is reused for the follower avatars below.
        Drawable avatarPlaceholder = avatarView.getResources().getDrawable(R.drawable.ksad_ic_default_user_avatar);
        KSImageLoader.loadCircleIcon(avatarView, avatar, avatarPlaceholder);
        String kwaiLogo = RewardConfig.getKwaiLogoUrl();
        if (!StringUtils.isEmpty(kwaiLogo)) {
            KSImageLoader.loadImage(kwaiLogoView, kwaiLogo, displayModel.getAdTemplate());
        }

        if (displayModel.showFollowers) {
            followerArea.setVisibility(View.VISIBLE);
            // Posting defers the animation until the button has been measured. This gives the
            // shake's pivotY a real height instead of 0.
            followButton.post(startAnimator);
            String subscribeCount = displayModel.getSubscribeCount();
            // Count text is only set when non-empty. It is formatted as the count followed by a
            // fixed suffix, so "120" shows "120已预约直播".
            if (!TextUtils.isEmpty(subscribeCount)) {
                countView.setText(String.format("%s已预约直播", subscribeCount));
            }
            // A null avatar list leaves the three icons as they were.
            if (displayModel.getFollowerAvatars() != null) {
                List<String> followers = displayModel.getFollowerAvatars();
                int size = followers.size();
                int index = 0;
                // Icons beyond the number of avatars are hidden; with two
                // avatars, only two icons are made visible and loaded.
                for (ImageView icon : followerIcons) {
                    if (index < size) {
                        icon.setVisibility(View.VISIBLE);
                        KSImageLoader.loadCircleIcon(icon, followers.get(index), avatarPlaceholder);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    index++;
                }
            }
        } else {
            followerArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onOrientationChanged(boolean isPortrait) {
        super.onOrientationChanged(isPortrait);

        // 横屏裁剪
        Context context = rootView.getContext();
        // Reads the current configuration from the context rather than the isPortrait argument.
        // The width is replaced without checking the params type.
        if (!OrientationUtils.isPortrait(context)) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.ksad_live_subscribe_card_width_horizontal);
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Removing the posted runnable stops the animation from starting after unbind, and
        // cancelling stops one already running.
        if (followButton != null) {
            followButton.removeCallbacks(startAnimator);
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void onClick(View view) {
        // Follow-button and root clicks are reported with their own argument pairs; other views
        // are ignored.
        if (view.equals(followButton)) {
            clickReporter.reportClick(view.getContext(), 29, 1);
        } else if (view.equals(rootView)) {
            clickReporter.reportClick(view.getContext(), 53, 2);
        }
    }
}
