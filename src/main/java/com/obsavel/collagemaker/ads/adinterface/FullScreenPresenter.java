/*
 * Chooses a loaded home-poster native ad and fills a newly inflated layout with its headline,
 * body, icon and image. The AdMobForHomePoster source is preferred over AdMobForHomePosterDef. The
 * finished view goes to FullScreenInterface.onScrollAdView. onDetectAdSuccess makes the choice,
 * onShowAdView builds the view, and onStartThread repeats onShowAdView every UP_TIME on the
 * supplied Handler. The isCloseThread flag controls that loop: the constructor sets it true and
 * setCloseThread can clear it. Nothing is built when VipJudgementTools.isLoadAd returns false or
 * when neither source reports isLoaded.
 */
package com.obsavel.collagemaker.ads.adinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.obsavel.collagemaker.ads.AdMobForHomePoster;
import com.obsavel.collagemaker.ads.AdMobForHomePosterDef;
import com.obsavel.collagemaker.ads.AdUtil;
import com.obsavel.collagemaker.ads.handle.HomePosterAdHandle;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;

import java.util.List;

/***
 * 首页广告来源class
 * */
public class FullScreenPresenter {
    /**
     * Log tag for the message written on every scheduled refresh in onStartThread.
     */
    private static   final  String TAG = "HomePoster";
    private Context mContext;
    private Handler mHandler;
    private FullScreenInterface mFullScreenInterface;
    /**
     * Loop control read by onStartThread: true lets it post the next refresh, and false makes it
     * stop and set isStartThread to false.
     */
    private boolean isCloseThread = false;
    /**
     * Result of the most recent onStartThread call: true when it posted a refresh, false when the
     * flag stopped it.
     */
    public boolean isStartThread = false;
    private DisplayImageOptions mOptions;
    /**
     * Screen size, read once in the constructor; widthPixels gives the width of the big image in
     * the content-ad branches.
     */
    private DisplayMetrics mDisplayMetrics;
    private DisplayImageOptions mImageOptions;
    /**
     * Delay between refreshes in milliseconds. At 12000 ms, a running loop rebuilds the ad view at
     * about 12 s, 24 s and 36 s after onStartThread.
     */
    private static final int UP_TIME = 12000;


    public FullScreenPresenter(Context context, Handler handler, FullScreenInterface fullScreenInterface){
        this.mContext = context;
        this.mHandler = handler;
        this.mFullScreenInterface = fullScreenInterface;
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        mImageOptions = ImageLoaderConfigUtil.buildDisplayOptions(
                R.drawable.exit_empty_photo, true,
                true, true);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        // Because the flag starts true, the first onStartThread call schedules a refresh with no
        // separate enable step; setCloseThread(false) stops it.
        isCloseThread = true;
    }

    /**
     * thread是否关闭
     * */
    public boolean isCloseThread() {
        return isCloseThread;
    }

    /**
     * Returns the key that onShowAdView branches on. The VipJudgementTools check runs first, so a
     * false there skips both sources. The primary source is checked before the default one, so
     * when both are loaded the result is "ADMOB". Null also means neither source is loaded.
     */
    public String  onDetectAdSuccess(){
        if (!VipJudgementTools.isLoadAd(mContext)) {
            return null;
        }

        if(AdMobForHomePoster.getInstance().isLoaded()){
            return "ADMOB";
        }else if(AdMobForHomePosterDef.getInstance().isLoaded()){
            return  "ADMOB_DEF";
        }
        return null;
    }

    /**
     * Builds a new ad view on every call and hands it to the interface; a view delivered earlier
     * is not touched. If the chosen source holds neither a unified ad nor a content ad, no
     * callback is made.
     */
    public void onShowAdView(){

        String type = onDetectAdSuccess();
        // TextUtils.isEmpty treats the null return of onDetectAdSuccess as empty, so the no-ad
        // case exits here before any equals call on null.
        if(TextUtils.isEmpty(type)){
            return;
        }else if(type.equals("ADMOB")){
            // The layout holds both a unified-ad container and a content-ad container; one is
            // shown and the other set to GONE below. It is inflated with no parent, so placing it
            // is left to the onScrollAdView receiver.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_poster_admob_view,null);
            UnifiedNativeAdView installContainer = (UnifiedNativeAdView)
                    convertView.findViewById(R.id.admob_rl_ad_container);
            NativeContentAdView contentContainer = (NativeContentAdView) convertView.
                    findViewById(R.id.admob_c_rl_ad_container);
            // Both ad kinds are read. The unified ad is used when present, and the content ad only
            // when the unified one is null.
            UnifiedNativeAd nativeAppInstallAd = AdMobForHomePoster.getInstance().getNativeAppInstallAd();
            NativeContentAd nativeContentAd = AdMobForHomePoster.getInstance().getNativeContentAd();
            if(nativeAppInstallAd != null){
                contentContainer.setVisibility(View.GONE);
                installContainer.setVisibility(View.VISIBLE);
                // Asset views are registered on the container before setNativeAd is called at the
                // end, so the SDK knows which views hold each asset.
                installContainer.setHeadlineView(convertView.findViewById(R.id.tv_app_name));
                installContainer.setBodyView(convertView.findViewById(R.id.tv_app_description));
                installContainer.setIconView(convertView.findViewById(R.id.iv_app_icon));
                installContainer.setMediaView((MediaView) installContainer.findViewById(R.id.iv_big_ad));

                ((TextView) installContainer.getHeadlineView()).setText(AdUtil.showAdNametitle(
                        mContext,nativeAppInstallAd.getHeadline()+"","admob",AdMobForHomePoster.getInstance().mPalcementId_show+""));
                ((TextView) installContainer.getBodyView()).setText(nativeAppInstallAd.getBody());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // A missing icon falls back to the exit_empty_photo placeholder drawable.
                if(nativeAppInstallAd.getIcon() != null){
                    ((ImageView) installContainer.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                }else{
                    ((ImageView) installContainer.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                }
                // The ad is bound after every asset is filled and only then is the view delivered,
                // so the receiver gets a complete view.
                installContainer.setNativeAd(nativeAppInstallAd);
                mFullScreenInterface.onScrollAdView(convertView);
            }else if(nativeContentAd != null){
                contentContainer.setVisibility(View.VISIBLE);
                installContainer.setVisibility(View.GONE);
                contentContainer.setHeadlineView(convertView.findViewById(R.id.tv_app_name_c));
                contentContainer.setBodyView(convertView.findViewById(R.id.tv_app_description_c));
                contentContainer.setLogoView(convertView.findViewById(R.id.iv_app_icon_c));
                contentContainer.setImageView(convertView.findViewById(R.id.iv_big_ad_c));
                ((TextView) contentContainer.getHeadlineView()).setText(AdUtil.showAdNametitle(mContext,nativeContentAd.getHeadline()+"",
                        "admob",AdMobForHomePoster.getInstance().mPalcementId_show+""));
                ((TextView) contentContainer.getBodyView()).setText(nativeContentAd.getBody());
                // Same placeholder rule as the icon: a null logo shows exit_empty_photo.
                NativeAd.Image logoImage = nativeContentAd.getLogo();
                if(logoImage == null){
                    ((ImageView) contentContainer.getLogoView()).setImageResource(R.drawable.exit_empty_photo);
                }else{
                    ((ImageView) contentContainer.getLogoView()).setImageDrawable(logoImage.getDrawable());
                }
                // The big image is stretched to the full screen width and the parent's height; on
                // a 1080-pixel-wide screen that is 1080 by MATCH_PARENT.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                List<NativeAd.Image> images = nativeContentAd.getImages();
                ((ImageView) contentContainer.getImageView()).setLayoutParams(layoutParams);
                // Only the first image in the list is shown; an empty list shows the placeholder
                // instead.
                if(images.size() > 0){
                    ((ImageView) contentContainer.getImageView()).setImageDrawable(images
                            .get(0).getDrawable());
                }else{
                    ((ImageView) contentContainer.getImageView()).setImageResource(R.drawable.exit_empty_photo);
                }
                contentContainer.setNativeAd(nativeContentAd);
                mFullScreenInterface.onScrollAdView(convertView);
            }
        }else if(type.equals("ADMOB_DEF")){
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_poster_admob_view,null);
            UnifiedNativeAdView installContainer = (UnifiedNativeAdView)
                    convertView.findViewById(R.id.admob_rl_ad_container);
            NativeContentAdView contentContainer = (NativeContentAdView) convertView.
                    findViewById(R.id.admob_c_rl_ad_container);
            UnifiedNativeAd nativeAppInstallAd = AdMobForHomePosterDef.getInstance().getNativeAppInstallAd();
            NativeContentAd nativeContentAd = AdMobForHomePosterDef.getInstance().getNativeContentAd();
            if(nativeAppInstallAd != null){
                contentContainer.setVisibility(View.GONE);
                installContainer.setVisibility(View.VISIBLE);
                installContainer.setHeadlineView(convertView.findViewById(R.id.tv_app_name));
                installContainer.setBodyView(convertView.findViewById(R.id.tv_app_description));
                installContainer.setIconView(convertView.findViewById(R.id.iv_app_icon));
                installContainer.setMediaView((MediaView) installContainer.findViewById(R.id.iv_big_ad));

                ((TextView) installContainer.getHeadlineView()).setText(AdUtil.showAdNametitle(
                        mContext,nativeAppInstallAd.getHeadline()+"","admobdef",AdMobForHomePosterDef.getInstance().mPalcementId_show+""));
                ((TextView) installContainer.getBodyView()).setText(nativeAppInstallAd.getBody());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                if(nativeAppInstallAd.getIcon() != null){
                    ((ImageView) installContainer.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                }else{
                    ((ImageView) installContainer.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                }
                installContainer.setNativeAd(nativeAppInstallAd);
                mFullScreenInterface.onScrollAdView(convertView);
            }else if(nativeContentAd != null){
                contentContainer.setVisibility(View.VISIBLE);
                installContainer.setVisibility(View.GONE);
                contentContainer.setHeadlineView(convertView.findViewById(R.id.tv_app_name_c));
                contentContainer.setBodyView(convertView.findViewById(R.id.tv_app_description_c));
                contentContainer.setLogoView(convertView.findViewById(R.id.iv_app_icon_c));
                contentContainer.setImageView(convertView.findViewById(R.id.iv_big_ad_c));
                ((TextView) contentContainer.getHeadlineView()).setText(AdUtil.showAdNametitle(mContext,nativeContentAd.getHeadline()+"",
                        "admobdef",AdMobForHomePosterDef.getInstance().mPalcementId_show+""));
                ((TextView) contentContainer.getBodyView()).setText(nativeContentAd.getBody());
                NativeAd.Image logoImage = nativeContentAd.getLogo();
                if(logoImage == null){
                    ((ImageView) contentContainer.getLogoView()).setImageResource(R.drawable.exit_empty_photo);
                }else{
                    ((ImageView) contentContainer.getLogoView()).setImageDrawable(logoImage.getDrawable());
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mDisplayMetrics.widthPixels,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                List<NativeAd.Image> images = nativeContentAd.getImages();
                ((ImageView) contentContainer.getImageView()).setLayoutParams(layoutParams);
                if(images.size() > 0){
                    ((ImageView) contentContainer.getImageView()).setImageDrawable(images
                            .get(0).getDrawable());
                }else{
                    ((ImageView) contentContainer.getImageView()).setImageResource(R.drawable.exit_empty_photo);
                }
                contentContainer.setNativeAd(nativeContentAd);
                mFullScreenInterface.onScrollAdView(convertView);
            }


        }
    }



    /**
     * Self-rescheduling refresh. Each posted run shows an ad and then calls this method again,
     * which posts the next run only while isCloseThread() is true. Each outside call starts its
     * own chain, so two calls while the loop runs give two refreshes per period.
     */
    public void onStartThread() {
        if(!isCloseThread()){
            isStartThread = false;
            return;
        }else{
            isStartThread = true;
            // The first refresh is also delayed by UP_TIME, so this method shows nothing right
            // away; the first rebuild comes after 12 s.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo(TAG,"onStartThread");
                    // The ad is shown before rescheduling. If onShowAdView throws, the exception
                    // leaves run() before onStartThread is reached, and the chain ends.
                    onShowAdView();
                    onStartThread();
                }
            },UP_TIME);
        }
    }

    /**
     * Passing false does not remove a runnable that is already posted. That run still calls
     * onShowAdView once, and its onStartThread call then stops the chain. Passing true again takes
     * effect only on the next onStartThread call.
     */
    public void setCloseThread(boolean close){
        this.isCloseThread = close;
    }

    /**
     * Resets the public mLoadNumber counter of the HomePosterAdHandle singleton to zero; nothing
     * in this class reads it.
     */
    public  void setLoadedDef(){
        HomePosterAdHandle.getInstance().mLoadNumber = 0;
    }
}
