/*
 * Picks which ad network loads the home poster ad by stepping through an ordered channel list.
 * getAdChannel falls back to the names in AdConfig.HOME_POSTER_ADS when no usable list is set, and
 * setAdChannel installs a reordered copy of a supplied list. initAd reads the current index to
 * choose a name and id, then posts a task to the main looper that advances the index and starts
 * the matching AdMob loader. The index wraps to zero past the list end, and mLoadNumber caps the
 * number of load attempts.
 */
package com.obsavel.collagemaker.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.collagemaker.ads.AdConfig;
import com.obsavel.collagemaker.ads.AdItem;
import com.obsavel.collagemaker.ads.AdMobForHomePoster;
import com.obsavel.collagemaker.ads.AdMobForHomePosterDef;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomePosterAdHandle {
    /**
     * 单例
     */
    private static HomePosterAdHandle mIncentiveAdHandle;
    //上下文
    private Context mContext;
    //消息处理
    private Handler mHandler;
    private List<AdItem> mAdChannel;
    //广告渠道列表角标
    private int mAdListIndex = 0;
    //记录admob刷新次数
    public int mAdMobNumber = 0;
    //总加载计数
    public int mLoadNumber = 0;

    private HomePosterAdHandle () {
        //获取全局上下文
        mContext = VideoEditorApplication.getInstance();
    }
    /**
     * 单例方式获取
     */
    public static HomePosterAdHandle getInstance() {
        if (mIncentiveAdHandle == null) {
            mIncentiveAdHandle = new HomePosterAdHandle();
        }
        return mIncentiveAdHandle;
    }

    //获取Ad渠道名称
    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).getName();
    }

    //获取广告渠道id，角标越界时取第一个
    private String getAdChannelId() {
        // An index past the end reads entry 0, so index 3 on a three-entry list returns the id of
        // the first entry.
        return getAdChannel().get(getAdListIndex() >= getAdChannel().size() ? 0 : getAdListIndex()).getAd_id();
    }

    /**
     * 加载
     */
    public void initAd() {

        // The counter is tested before it is incremented, so calls go through while it is 0 to
        // 200, giving at most 201 attempts.
        if (mLoadNumber > 200) {
            return;
        }
        mLoadNumber++;
        //渠道列表不为空，并且角标为最后一位
        if (mAdChannel != null && getAdListIndex() >= mAdChannel.size()) {
            // Wrapping before the name is read keeps getAdChannelName in range once the last
            // channel has been tried.
            setAdListIndex(0);
        }
        //获取渠道名
        String adName;
        // With no list yet the name comes straight from the config array; the getAdChannelId call
        // below then fills mAdChannel with the defaults.
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdConfig.HOME_POSTER_ADS.length) {
                return;
            }
            adName = AdConfig.HOME_POSTER_ADS[getAdListIndex()];
        } else {
            adName = getAdChannelName();
        }
        Logger.logInfo("video_show_ad_log", "获取首页海报广告物料：次数=" + getAdListIndex() + "广告渠道为=" + adName + "---mLoadNumber=" + mLoadNumber);

        //消息处理
        if (mHandler == null) {
            // Kept in a field so that clean() can drop every pending load task posted through it.
            mHandler = new Handler(mContext.getMainLooper());
        }
        // Name and id are captured now, but the index only moves when the task runs, so two calls
        // made before the task runs use the same channel.
        final String id = getAdChannelId();
        final String finalAdName = adName;
        //加载广告
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //修改广告渠道角标
                setAdListIndex(getAdListIndex() + 1);
                // Other names load nothing, yet the index has already moved, so the next initAd
                // tries the next channel.
                if (finalAdName.equals("ADMOB")) {
                    AdMobForHomePoster.getInstance().onLoadAd(mContext, id);
                } else if (finalAdName.equals("ADMOB_DEF")) {
                    AdMobForHomePosterDef.getInstance().onLoadAd(mContext, id);
                }
            }
        });
    }
    /**
     * 清空消息
     */
    public void clean() {
        //清空消息队列
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // Nulling the field makes the next initAd build a fresh handler.
            mHandler = null;
        }
    }
    /**
     * 获取广告渠道
     */
    public List<AdItem> getAdChannel() {
        //默认广告配置
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {
            // A list with exactly one entry keeps it and gets every default appended after it.
            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }
            //遍历默认广告配置
            for (int i = 0; i < AdConfig.HOME_POSTER_ADS.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setName(AdConfig.HOME_POSTER_ADS[i]);
                //默认配置广告ID为空字符
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }
        }
        return mAdChannel;
    }
    /**
     * 设置广告渠道
     */
    public void setAdChannel(List<AdItem> channel) {
        // Null or empty input yields null, so getAdChannel rebuilds the defaults on its next call.
        mAdChannel = upData(channel);
    }
    //调整广告渠道
    private List<AdItem> upData(List<AdItem> ads) {
        if (ads == null || ads.size() == 0) {
            return null;
        }
        AdItem adItem= null;
        for (int i = 0; i < ads.size(); i++) {
            if (i == 0) {
                adItem = ads.get(0);
            } else if (i == 1) {
                //如果第一个和第二个一样的话就移到末位
                AdItem adItemTemp = ads.get(1);
                // This changes the caller's list. Names [A, A, B] become [A, B, A], where the last
                // A is the entry that was second.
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
    /**
     * 设置广告渠道初始位置
     */
    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }
}
