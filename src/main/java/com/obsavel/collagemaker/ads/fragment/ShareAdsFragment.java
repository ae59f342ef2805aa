/*
 * onCreateView supplies the fragment view. onViewCreated then finds the ad container, prepares the
 * image size and a broadcast receiver, wires the close icon and calls showAds once. Each show
 * method clears the container and inflates one ad layout into it, so at most one ad sits there at
 * a time. An "ad_up" broadcast received before onDestroy hides the whole view, and tapping the
 * close icon opens the VIP purchase screen instead of removing the ad. onDestroy releases the
 * receiver registered in initView.
 */
package com.obsavel.collagemaker.ads.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obsavel.collagemaker.ads.AdMobForShareInstallAd;
import com.obsavel.collagemaker.ads.AdMobForShareInstallAdDef;
import com.obsavel.collagemaker.ads.AdTrafficControl;
import com.obsavel.collagemaker.ads.AdUtil;
import com.obsavel.collagemaker.ads.FaceBookAdShare;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one native ad on the share result screen. It tries AdMob, then AdMob default, then
 * Facebook, and hides the whole fragment view when none is usable. On destroy it marks the source
 * that showAds picked as used and starts loading a replacement.
 */
public class ShareAdsFragment extends Fragment {
    /**
     * Log tag for lifecycle and show messages.
     */
    private static final String TAG = "ADSShare";
    /**
     * Root view from onCreateView. It is set to GONE when no ad can be shown or when the "ad_up"
     * broadcast arrives.
     */
    private View mCreateView;
    public static boolean isFromShoot = false;
    public LinearLayout mAdChoices;
    private static final String ADS_TYPE = "type";
    /**
     * Shared size for the big ad image: full screen width and two fifths of that in height, so
     * 1080 px wide gives 1080 by 432. The same instance is applied to mImageViewAd and to each
     * AdMob media view.
     */
    private FrameLayout.LayoutParams mAdImageLayoutParams;
    private DisplayImageOptions mOptions;
    private Button mActionButton;
    private ImageView mImageViewAd;
    private ImageView mImageViewIcon;
    private TextView mTvAppDescription;
    private TextView mTvAppName;


    /**
     * Container in the fragment layout that receives the inflated ad layout; each show method
     * removes its old children first.
     */
    private RelativeLayout mView;
    // Source picked by showAds: 0 none, 1 AdMob, 2 AdMob default, 3 Facebook.
    private int mShownSource = 0;


    /**
     * Hides the whole fragment view on the "ad_up" action. It is registered in initView, after
     * onCreateView, so mCreateView is already set whenever it fires.
     */
    private BroadcastReceiver mAdsInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("test", "Shareactity has reached ");
            String intentAction = intent.getAction();
            // The filter registered in initView matches only "ad_up", so this check holds for
            // every intent this receiver gets.
            if (intentAction.equals("ad_up")) {
                mCreateView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reads mCreateView, so it must run after onCreateView. The close icon does not hide the ad;
     * it opens the VIP purchase screen with the source tag "ads".
     */
    private void initOnCloseAdListener() {
        mCreateView.findViewById(R.id.iv_ad_close).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchVipActivityTools.toVipBuyActivity(getContext(), "ads");
            }
        });
    }

    private void initView(View view) {
        // 初始化View
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        mImageViewIcon = (ImageView) view.findViewById(R.id.iv_app_icon);
        mImageViewAd = (ImageView) view.findViewById(R.id.iv_big_ad);
        mTvAppDescription = (TextView) view.findViewById(R.id.tv_app_description);
        mTvAppName = (TextView) view.findViewById(R.id.tv_app_name);

        mAdChoices = (LinearLayout) view.findViewById(R.id.ad_choices);
        // Height is width * 2 / 5 in integer math, so 1000 px gives 400 px. The image is resized
        // here, before any ad is shown.
        mAdImageLayoutParams = new FrameLayout.LayoutParams(width, width * 2 / 5);
        mImageViewAd.setLayoutParams(mAdImageLayoutParams);
        mActionButton = (Button) view.findViewById(R.id.btn_install);
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        // The receiver is registered on the activity and unregistered only in onDestroy, so it
        // stays active until the fragment itself is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_up");
        getActivity().registerReceiver(mAdsInstallReceiver, filter);
    }

    /**
     * Creates the fragment with an empty argument bundle. No arguments are read, so every instance
     * depends only on the state of the ad singletons.
     */
    public static ShareAdsFragment newInstance() {
        Logger.logInfo(TAG, "ShareAdsFragment.newInstance is Called~");
        ShareAdsFragment fragment = new ShareAdsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds a unified AdMob ad into a new item_admob_install_share layout and swaps that layout
     * into mView. A null ad leaves mView unchanged; showAds already filters that case. initView
     * must have run first, because the media view takes mAdImageLayoutParams.
     */
    private void showAdMobInstallAd(UnifiedNativeAd nativeAppInstallAd) {
        boolean isFree = isFromShoot;
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.item_admob_install_share, null);
        UnifiedNativeAdView mAdView = (UnifiedNativeAdView) view.findViewById(R
                .id.admob_rl_ad_container);
        Context mContext = mAdView.getContext();
        if (nativeAppInstallAd != null) {
            // Headline, body, call-to-action and icon views are registered on the ad view before
            // setNativeAd below, so the SDK knows which view holds each asset.
            mAdView.setHeadlineView(mAdView.findViewById(R.id.admob_tv_app_name));
            mAdView.setBodyView(mAdView.findViewById(R.id.admob_tv_app_description));
            mAdView.setCallToActionView(mAdView.findViewById(R.id.admob_btn_install));
            mAdView.setIconView(mAdView.findViewById(R.id.admob_iv_app_icon));

            ((TextView) mAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(getActivity(),
                    nativeAppInstallAd.getHeadline() + "", "admob",
                    AdMobForShareInstallAd.getInstance().mPalcementId + ""));
            ((TextView) mAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) mAdView.getCallToActionView()).setText(nativeAppInstallAd
                    .getCallToAction());
            // The media view gets the shared width-by-two-fifths size from initView.
            MediaView mediaView = (MediaView) mAdView.findViewById(R.id.admob_iv_big_ad);
            mAdView.setMediaView(mediaView);
            mAdView.getMediaView().setLayoutParams(mAdImageLayoutParams);

            if (nativeAppInstallAd.getIcon() != null) {
                ((ImageView) mAdView.getIconView())
                        .setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            } else {
                ((ImageView) mAdView.getIconView())
                        .setImageResource(R.drawable.exit_empty_photo);
            }
            // The ad is bound only after all assets are set. The old content of mView is removed
            // before the new layout is added, so only one ad layout sits in the container.
            mAdView.setNativeAd(nativeAppInstallAd);
            mView.removeAllViews();
            mView.addView(view);
        }
    }

    /**
     * Same as showAdMobInstallAd, except that the headline uses the placement id of
     * AdMobForShareInstallAdDef; the source label passed to AdUtil stays "admob".
     */
    private void showAdMobInstallAdDef(UnifiedNativeAd nativeAppInstallAd) {
        boolean isFree = isFromShoot;
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.item_admob_install_share, null);
        UnifiedNativeAdView mAdView = (UnifiedNativeAdView) view.findViewById(R
                .id.admob_rl_ad_container);
        Context mContext = mAdView.getContext();
        if (nativeAppInstallAd != null) {
            mAdView.setHeadlineView(mAdView.findViewById(R.id.admob_tv_app_name));
            mAdView.setBodyView(mAdView.findViewById(R.id.admob_tv_app_description));
            mAdView.setCallToActionView(mAdView.findViewById(R.id.admob_btn_install));
            mAdView.setIconView(mAdView.findViewById(R.id.admob_iv_app_icon));

            ((TextView) mAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(getActivity(),
                    nativeAppInstallAd.getHeadline() + "", "admob",
                    AdMobForShareInstallAdDef.getInstance().mPalcementId + ""));
            ((TextView) mAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) mAdView.getCallToActionView()).setText(nativeAppInstallAd
                    .getCallToAction());
            MediaView mediaView = (MediaView) mAdView.findViewById(R.id.admob_iv_big_ad);
            mAdView.setMediaView(mediaView);
            mAdView.getMediaView().setLayoutParams(mAdImageLayoutParams);

            if (nativeAppInstallAd.getIcon() != null) {
                ((ImageView) mAdView.getIconView())
                        .setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            } else {
                ((ImageView) mAdView.getIconView())
                        .setImageResource(R.drawable.exit_empty_photo);
            }
            mAdView.setNativeAd(nativeAppInstallAd);
            mView.removeAllViews();
            mView.addView(view);
        }
    }

    /**
     * 展示广告
     */
    private void showAds(View view) {
        // Priority is AdMob, then AdMob default, then Facebook. The first source whose isLoaded()
        // is true is picked even if its ad object turns out null. mShownSource is set before that
        // null check, so onDestroy still marks the picked source used and reloads it when the view
        // was hidden here.
        if (AdMobForShareInstallAd.getInstance().isLoaded()) {
            mShownSource = 1;
            UnifiedNativeAd nativeAppInstallAd = AdMobForShareInstallAd
                    .getInstance().getNativeAppInstallAd();
            if (nativeAppInstallAd != null) {
                showAdMobInstallAd(nativeAppInstallAd);
            } else {
                mCreateView.setVisibility(View.GONE);
            }
        } else if (AdMobForShareInstallAdDef.getInstance().isLoaded()) {
            mShownSource = 2;
            UnifiedNativeAd nativeAppInstallAd = AdMobForShareInstallAdDef
                    .getInstance().getNativeAppInstallAd();
            if (nativeAppInstallAd != null) {
                showAdMobInstallAdDef(nativeAppInstallAd);
            } else {
                mCreateView.setVisibility(View.GONE);
            }
        } else if (FaceBookAdShare.getInstace().isLoaded()) {
            mShownSource = 3;
            // Only a non-null Facebook ad is shown; otherwise the fragment view is hidden, as in
            // the other branches.
            NativeAd nativeAd = FaceBookAdShare.getInstace().getNextNativeAd();
            Logger.logInfo(TAG, "ShareAdsFragment.showAds is called ~ nativeAd:" + nativeAd);
            if (nativeAd != null) {
                boolean isFree = isFromShoot;
                // The placement id of FaceBookAdShare is passed along for the headline label.
                showFaceBookAds(nativeAd, FaceBookAdShare.getInstace().mPalcementId);
            } else {
                mCreateView.setVisibility(View.GONE);
            }
        } else {
            mCreateView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示Facebook广告
     */
    private void showFaceBookAds(NativeAd nativeAd, String placementId) {
        // Unlike the AdMob paths, this one adds the layout to mView before its fields are filled,
        // and gives the container the Facebook background drawable.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.item_facebook_share, null);
        mView.removeAllViews();
        mView.addView(view);
        mView.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .bg_ad_facebook_share_result));
        Context nativeAdFatherView = mView.getContext();
        ImageView adIcon = (ImageView) view.findViewById(R.id.iv_app_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.tv_app_name);
        com.facebook.ads.MediaView nativeAdImage = (com.facebook.ads.MediaView) view.findViewById(R.id.iv_big_ad);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.tv_app_description);
        Button btnInstall = (Button) view.findViewById(R.id.btn_install);
        // The title shows the advertiser name, formatted by AdUtil.showAdNametitle with the
        // "facebook" label.
        nativeAdTitle.setText(AdUtil.showAdNametitle(getActivity(),
                nativeAd.getAdvertiserName(), "facebook", placementId));
        nativeAdBody.setText(nativeAd.getAdBodyText());
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices);
        // The AdChoices view is added to the layout's ad_choices container, and that container is
        // also made clickable below.
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        // Only the AdChoices container and the install button are passed as clickable views. The
        // whole mView is registered for interaction along with the media and icon views.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(adChoicesContainer);
        clickableViews.add(btnInstall);
        nativeAd.registerViewForInteraction(mView,
                nativeAdImage, adIcon, clickableViews);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo(TAG, "ShareAdsFragment.onCreate is Called~");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.logInfo(TAG, "ShareAdsFragment.onViewCreateView is Called~");
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        mCreateView = inflater.inflate(R.layout.fragment_big_ads, container, false);
        return mCreateView;
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, for example when
     * onViewCreated did not run, so the call is wrapped in a try.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(mAdsInstallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Handles only the source that showAds picked: mark it used with setIsLoaded(false), then
        // request a new ad. Other loaded sources stay loaded
        // for the next screen.
        if (mShownSource == 1) {

            // Debuggable builds show a toast naming the source that was used; other builds skip
            // it.
            if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("导出结果页广告：am");
            }
            //设置广告使用成功
            AdMobForShareInstallAd.getInstance().setIsLoaded(false);
            //加载新的广告
            AdMobForShareInstallAd.getInstance().onLoadAd(VideoEditorApplication.getInstance(),
                    "");

        } else if (mShownSource == 2) {
            if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("导出结果页广告：amDef");
            }
            //设置广告使用成功
            AdMobForShareInstallAdDef.getInstance().setIsLoaded(false);
            //加载默认广告
            AdMobForShareInstallAdDef.getInstance().onLoadAd
                    (VideoEditorApplication.getInstance(), "");
        } else if (mShownSource == 3) {

            if (SystemUtils.isDebuggable(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("导出结果页广告：fb");
            }
            //设置广告使用成功
            FaceBookAdShare.getInstace().setIsLoaded(false);
            // The Facebook replacement is requested with the activity and the placement id version
            // from AdTrafficControl, while the AdMob branches use the application instance.
            FaceBookAdShare.getInstace().
                    initNativeAd(getActivity(), AdTrafficControl.getInstace()
                            .getPlacementIdVersion(), "");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.logInfo(TAG, "ShareAdsFragment.onViewCreated is Called~");
        // Order matters. The show methods add views into mView, and the AdMob media view is sized
        // with the mAdImageLayoutParams that initView creates, so both must be set before showAds.
        mView = (RelativeLayout) view.findViewById(R.id.rl_ad_container);
        initView(view);
        // The close icon listener is attached after initView; it reads mCreateView, which
        // onCreateView has already set.
        initOnCloseAdListener();
        showAds(view);
    }
}
