package com.obsavel.collagemaker.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.collagemaker.ads.AdItem;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks one placement's channel list, one channel per call to loadNextChannel, in list order.
 * The list comes from the ad configuration, or from the placement's defaults while none is set.
 * A loader that fails calls its handle again, so the next channel is tried; once the index is
 * past the end of the list, further calls do nothing until a new list is set.
 */
abstract class AdChannelHandle {
    //上下文
    protected final Context mContext;
    //广告渠道列表
    private List<AdItem> mAdChannel;
    //广告渠道列表角标
    private int mAdListIndex = 0;
    //日志标识
    private final String mPlacementName;

    AdChannelHandle(String placementName) {
        //获取全局上下文
        mContext = VideoEditorApplication.getInstance();
        mPlacementName = placementName;
    }

    /**
     * The channel names tried while no list has been set, in order.
     */
    protected abstract String[] getDefaultChannels();

    /**
     * Starts the load of one channel. id may be empty, in which case the loader uses its own
     * default id. Unknown names do nothing, which ends the walk.
     */
    protected abstract void onLoadChannel(String adName, String id);

    /**
     * 加载下一个广告渠道
     */
    protected void loadNextChannel() {
        final List<AdItem> channel = getAdChannel();
        //渠道列表角标为最后一位时不再加载
        if (mAdListIndex >= channel.size()) {
            Logger.logInfo("video_show_ad_log", mPlacementName + "：渠道已全部尝试");
            return;
        }
        final AdItem adItem = channel.get(mAdListIndex);
        Logger.logInfo("video_show_ad_log", mPlacementName + "：次数=" + mAdListIndex + "广告渠道为=" + adItem.getName());
        // The index moves on now, so a failure callback that comes back to this handle takes the
        // next channel.
        mAdListIndex++;
        //加载广告
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onLoadChannel(adItem.getName() == null ? "" : adItem.getName(),
                        adItem.getAd_id() == null ? "" : adItem.getAd_id());
            }
        });
    }

    /**
     * 获取广告渠道
     */
    private List<AdItem> getAdChannel() {
        //默认广告配置
        if (mAdChannel == null || mAdChannel.size() == 0) {
            mAdChannel = new ArrayList<>();
            for (String name : getDefaultChannels()) {
                AdItem adItem = new AdItem();
                adItem.setName(name);
                //默认配置广告ID为空字符
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }
        }
        return mAdChannel;
    }

    /**
     * 设置广告渠道
     * Null is ignored and the previous list is kept. A new list starts again from its first
     * channel.
     */
    public void setAdChannel(List<AdItem> channel) {
        if (channel != null) {
            mAdChannel = upData(channel);
            mAdListIndex = 0;
        }
    }

    //调整广告渠道
    private List<AdItem> upData(List<AdItem> ads) {
        List<AdItem> tempList = new ArrayList<>(ads);
        //如果第一个和第二个一样的话就移到末位
        // The same channel is not tried twice in a row: [A, A, B] becomes [A, B, A]; the
        // caller's list is left as it is.
        if (tempList.size() > 2 && tempList.get(1).getName() != null
                && tempList.get(1).getName().equals(tempList.get(0).getName())) {
            tempList.add(tempList.remove(1));
        }
        return tempList;
    }
}
