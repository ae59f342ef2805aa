package com.obsavel.collagemaker.mvp.model.event;

/**
 * Posted on greenrobot's bus when a pro item is shown ("pro_show") or no longer shown
 * ("pro_hidden"); source names the purchase source the pro hint passes on.
 */
public class VipBuyEvent {
    public String action;
    public String source;

    public VipBuyEvent(String action, String source) {
        this.action = action;
        this.source = source;
    }
}
