/*
 * Fills a material-list card with a single native ad, trying four sources in a fixed order:
 * FaceBookAdMaterialList, FaceBookAdMaterialListDef, AdMobMaterialListAd and
 * AdMobMaterialListAdDef. The card is hidden when none is loaded or the chosen source gives no ad.
 * A Facebook ad is bound into the card's own views and cached in mNativeAd, so later calls reuse
 * it until clearAd. An AdMob install ad is put into an inflated NativeAppInstallAdView that
 * replaces the card's children. Both paths send taps on the close button to the VIP purchase
 * screen.
 */
package com.obsavel.collagemaker.ads;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.funcamerastudio.collagemaker.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;

import java.util.ArrayList;
import java.util.List;

public class MaterialListADShowUtils {
	private static MaterialListADShowUtils mMaterialADShowUtils;
	private NativeAd mNativeAd;
	
	public static MaterialListADShowUtils getInstance(){
		if(mMaterialADShowUtils == null){
			mMaterialADShowUtils = new MaterialListADShowUtils();
		}
		return mMaterialADShowUtils;
	}
	
	/**
	 * 显示广告
	 * @param cardView 卡片容器
	 */
	public void onAdShow(CardView cardView,ImageView iv_ad_cover,TextView tv_ad_name,
			LinearLayout ll_ad_choices,TextView tv_ad_action,int position,
			com.facebook.ads.MediaView mediaView){
		final Context mContext = cardView.getContext();
		Resources mResources = cardView.getResources();
		// The close button is wired before any source is checked, so the card layout must contain
		// iv_ad_close even when the card ends up hidden.
		View iv_ad_close = cardView.findViewById(R.id.iv_ad_close);
		iv_ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchVipActivityTools.toVipBuyActivity(mContext, "ads");
			}
		});
        // Only the first source whose isLoaded is true is used; if it yields no ad the card is
        // hidden and later sources are not tried.
        if(FaceBookAdMaterialList.getInstace().isLoaded()){
        	// mNativeAd is shared by both Facebook branches and fetched only while null, so each
        	// later call reuses the same ad, even one taken from the other Facebook source.
        	if(mNativeAd == null){
        		mNativeAd = FaceBookAdMaterialList.getInstace().getNextNativeAd();
        	}
        	if(mNativeAd != null){
                // The static cover is swapped for the live media view and the action text, and the
                // card gets the ad background color.
                iv_ad_cover.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                tv_ad_action.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(mResources.getColor(R.color.material_store_ad_bg));

				// 广告名称
				tv_ad_name.setText(AdUtil.showAdNametitle(mContext,mNativeAd.getAdvertiserName(),"facebook",FaceBookAdMaterialList.getInstace().mPalcementId));

				// 广告容器
				ll_ad_choices.setVisibility(View.VISIBLE);
				// Clearing first keeps a reused card from collecting a second AdChoicesView.
				ll_ad_choices.removeAllViews();
				AdChoicesView adChoicesView = new AdChoicesView(mContext,
						mNativeAd, true);
				ll_ad_choices.addView(adChoicesView);
				// Only the AdChoices area and the action text go in the click list; the card is
				// registered as the ad's view together with the media view.
				List<View> clickableViews = new ArrayList<View>();
				clickableViews.add(ll_ad_choices);
				clickableViews.add(tv_ad_action);
				mNativeAd.registerViewForInteraction(cardView, mediaView, clickableViews);
        	}else{
        		cardView.setVisibility(View.GONE);
        	}
        }else if(FaceBookAdMaterialListDef.getInstace().isLoaded()){
        	if(mNativeAd == null){
        		mNativeAd = FaceBookAdMaterialListDef.getInstace().getNextNativeAd();
        	}
        	if(mNativeAd != null){
                iv_ad_cover.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                tv_ad_action.setVisibility(View.VISIBLE);
                cardView.setCardBackgroundColor(mResources.getColor(R.color.material_store_ad_bg));
				tv_ad_name.setText(AdUtil.showAdNametitle(mContext,mNativeAd.getAdvertiserName(),"facebook",FaceBookAdMaterialListDef.getInstace().mPalcementId));
				ll_ad_choices.setVisibility(View.VISIBLE);
				// Same binding as the branch above: old AdChoices views are removed, a new one is
				// added, and the AdChoices area and action text are registered as click targets.
				ll_ad_choices.removeAllViews();
				AdChoicesView adChoicesView = new AdChoicesView(mContext,
						mNativeAd, true);
				ll_ad_choices.addView(adChoicesView);
				List<View> clickableViews = new ArrayList<View>();
				clickableViews.add(ll_ad_choices);
				clickableViews.add(tv_ad_action);
				mNativeAd.registerViewForInteraction(cardView, mediaView, clickableViews);
        	}else{
        		cardView.setVisibility(View.GONE);
        	}
        }else if(AdMobMaterialListAd.getInstance().isLoaded()){
        	NativeAppInstallAd ad = AdMobMaterialListAd.getInstance().getNativeAppInstallAd();
        	if(ad != null){
        		// The AdMob source label and placement id are passed on for the title text; the
        		// Def source below uses "amd" instead of "am".
        		showAdMobInstallAd(cardView,ad,"am",AdMobMaterialListAd.getInstance().mPalcementId,position);
        	}else{
        		cardView.setVisibility(View.GONE);
        	}
        }else if(AdMobMaterialListAdDef.getInstance().isLoaded()){
        	NativeAppInstallAd ad = AdMobMaterialListAdDef.getInstance().getNativeAppInstallAd();
        	if(ad != null){
        		showAdMobInstallAd(cardView,ad,"amd",AdMobMaterialListAdDef.getInstance().mPalcementId,position);
        	}else{
        		cardView.setVisibility(View.GONE);
        	}
        }else{
        	cardView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * AdMob广告展示
	 * @param cardView 广告容器卡片
	 * @param appBean 广告数据
	 */
	private void showAdMobInstallAd(final CardView cardView,NativeAppInstallAd appBean,final String from,String adID,int position){
		final Context mContext = cardView.getContext();
		NativeAppInstallAdView mAdView = (NativeAppInstallAdView) LayoutInflater.from(mContext)
		.inflate(R.layout.admob_install_native_material_list_theme, null);
		// Two columns share the screen width less three side margins. With WIDTH 1080 and a margin
		// of 12, (1080 - 36) / 2 = 522; the height subtracts twice the card elevation, for example
		// 4, giving 522 - 8 = 514.
		int itemWidth = (VideoEditorApplication.WIDTH - mContext.getResources().
        getDimensionPixelSize(R.dimen.material_item_hor_margin_side) * 3) / 2;
		FrameLayout.LayoutParams itemMediaViewParams = new FrameLayout.LayoutParams(itemWidth, itemWidth- 
				mContext.getResources().
				getDimensionPixelSize(R.dimen.material_store_card_elevation) * 2);	
		// For position above 0 the media view is square: with the same numbers both sides are
		// (1080 - 36) / 2 - 8 = 514, while position 0 keeps 522 by 514.
		if(position > 0
				){
			int	mediaViewSize = VideoEditorApplication.WIDTH-mContext.getResources().
		        getDimensionPixelSize(R.dimen.material_item_hor_margin_side) * 3;			
			mediaViewSize = mediaViewSize / 2;
			mediaViewSize = mediaViewSize- mContext.getResources().
		    getDimensionPixelSize(R.dimen.material_store_card_elevation) * 2;
			itemMediaViewParams = new FrameLayout.LayoutParams(mediaViewSize,mediaViewSize);
		}	
		itemMediaViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		mAdView.findViewById(R.id.ad_iv_cover_material_item).setLayoutParams(itemMediaViewParams);
		// The inflated view has its own close button, wired the same way as the card's.
		mAdView.findViewById(R.id.iv_ad_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchVipActivityTools.toVipBuyActivity(mContext, "ads");
			}
		});
		// The headline, media and call-to-action views are registered before setNativeAd binds the
		// ad to them. The card's old children, including the close button wired in onAdShow, are
		// then removed and replaced by the inflated view.
		if(appBean != null){
			mAdView.setHeadlineView(mAdView.findViewById(R.id.tv_ad_material_name));
			mAdView.setMediaView( (MediaView)mAdView.findViewById(R.id.ad_iv_cover_material_item));
			((TextView)mAdView.getHeadlineView()).setText(
					AdUtil.showAdNametitle(mContext,appBean.getHeadline()+"",from,adID));
			mAdView.setCallToActionView(mAdView.findViewById(R.id.iv_download_ad_material_item));
			mAdView.setNativeAd(appBean);

		    cardView.removeAllViews();
		    cardView.addView(mAdView);
		}
	}

	/**
	 * 清空广告数据
	 */
	public void clearAd(){
		// Dropping the cached ad makes the next onAdShow fetch a new one with getNextNativeAd.
		mNativeAd = null;
	}
}
