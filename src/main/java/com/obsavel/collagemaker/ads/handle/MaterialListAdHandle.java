/*
 * Chooses which ad network loads the material list ad, walking once through an ordered channel
 * list. getAdChannel supplies names from AdConfig.MATERIAL_LIST_ADS when no usable list is set,
 * and setAdChannel installs a reordered copy of a non-null list. Each onLoadAdHandle call reads
 * the channel at the current index and posts a main-looper task that advances the index and calls
 * the Facebook or AdMob loader. Once the index reaches the list end, calls do nothing until
 * setAdListIndex lowers it, and isAdSuccess asks the three loaders whether any holds an ad.
 */
package com.obsavel.collagemaker.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdItem;
import com.obsavel.collagemaker.ads.AdMobMaterialListAd;
import com.obsavel.collagemaker.ads.AdMobMaterialListAdDef;
import com.obsavel.collagemaker.ads.AdTrafficControl;
import com.obsavel.collagemaker.ads.FaceBookAdMaterialList;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdHandle {

    /**
     * Position of the next channel to try; it only grows, through the posted task, unless
     * setAdListIndex changes it.
     */
    private int mAdListIndex = 0;
    /**
     * 广告渠道
     */
    private List<AdItem> mAdChannel;
    /**
     * 上下文
     */
    private Context  mContext;
    /**
     * 单例
     */
    private static MaterialListAdHandle mMaterialStoreAdHandle;

    private MaterialListAdHandle() {
        //获取全局上下文
        mContext = VideoEditorApplication.getInstance();

    }
    /**
     * 单例方式获取
     */
    public static MaterialListAdHandle getInstance() {
        if (mMaterialStoreAdHandle == null) {
            mMaterialStoreAdHandle = new MaterialListAdHandle();
        }
        return mMaterialStoreAdHandle;
    }

    public void onLoadAdHandle() {
        //渠道列表不为空，并且角标为最后一位
        if (mAdChannel != null && getAdListIndex() >= getAdChannel().size()) {
            return;
        }
        //获取渠道
        String adName ;
        // With no list yet the name comes from the config array; the getAdChannelId call below
        // then fills mAdChannel with the defaults.
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdConfig.MATERIAL_LIST_ADS.length) {
                return;
            }
            adName = AdConfig.MATERIAL_LIST_ADS[getAdListIndex()];
        } else {
            adName = getAdChannelName();
        }
        Logger.logInfo("video_show_ad_log", "获取素材列表广告物料：次数=" + getAdListIndex() + "广告渠道为=" + adName);
        Logger.logDebug("materialList", "adName="+adName);
        // The index advances only when the posted task runs, so calls made before it runs reuse
        // the same channel.
        final String id = getAdChannelId();
        final String finalAdName = adName;
        //加载广告
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //修改广告渠道角标
                setAdListIndex(getAdListIndex()+1);
                //获取广告渠道名字
                if ( finalAdName.equals("FACEBOOK")) {
                    // The Facebook loader also receives a placement id version from
                    // AdTrafficControl along with the channel id.
                    FaceBookAdMaterialList.getInstace().onLoadAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (finalAdName.equals("ADMOB")) {
                    AdMobMaterialListAd.getInstance().onLoadAd(mContext, id);
                } else if (finalAdName.equals("ADMOB_DEF")) {
                    AdMobMaterialListAdDef.getInstance().onLoadAd(mContext, id);
                }
            }
        });
    }

    //返回是否广告加载成功
    public boolean isAdSuccess() {
        boolean isLoaded = false;
        // Loaders are asked in the order Facebook, AdMob, AdMob default; the first that reports a
        // loaded ad makes the result true.
        if (FaceBookAdMaterialList.getInstace().isLoaded()) {
            //facebook广告加载成功
            isLoaded = true;
        } else if (AdMobMaterialListAd.getInstance().isLoaded()) {
            //admob广告加载成功
            isLoaded = true;
        } else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {
            //admob广告加载成功
            isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * 获取广告渠道
     */
    public List<AdItem> getAdChannel() {
        // A list with exactly one entry keeps it and gets every default appended after it.
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {
            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }
            for (int i = 0; i < AdConfig.MATERIAL_LIST_ADS.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setName(AdConfig.MATERIAL_LIST_ADS[i]);
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }
        }
        return mAdChannel;
    }
    /**
     * 设置广告渠道
     */
    public void setAdChannel(final List<AdItem> channel) {
        // A null list is ignored and keeps the current channels; an empty list becomes an empty
        // copy, which getAdChannel then fills with defaults.
        if (channel != null) {
                mAdChannel = upData(channel);
        }
    }
    //调整广告渠道
    private List<AdItem> upData(List<AdItem> ads) {
        AdItem adItem= null;
        for (int i = 0; i < ads.size(); i++) {
            if (i == 0) {
                adItem = ads.get(0);
            } else if (i == 1) {
                //如果第一个和第二个一样的话就移到末位
                AdItem adItemTemp = ads.get(1);
                // Reorders the caller's list in place. [A, A', B] becomes [A, B, A'], moving the
                // second entry to the end.
                if (adItemTemp.getName().equals(adItem.getName())) {
                    ads.remove(1);
                    ads.add(adItemTemp);
                }
            }
        }
        // A new list is returned holding the same AdItem objects.
        List<AdItem> tempList = new ArrayList<>();
        tempList.addAll(ads);
        return tempList;
    }
    public int getAdListIndex() {
        return mAdListIndex;
    }

    //获取广告渠道名称
    private String getAdChannelName() {
        // No bounds check here; onLoadAdHandle calls it only after confirming the index is below
        // the list size.
        return getAdChannel().get(getAdListIndex()).getName();
    }
    //获取广告渠道id
    private String getAdChannelId() {
        //渠道不足时取第一个
        return getAdChannel().get(getAdListIndex() >= getAdChannel().size() ? 0 : getAdListIndex()).getAd_id();
    }
    /**
     * Setting 0 lets onLoadAdHandle run through the channel list again.
     */
    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }
}
