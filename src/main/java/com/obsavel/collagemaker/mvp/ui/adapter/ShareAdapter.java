/*
 * Supplies a list adapter with a single row, whose view is the share panel inflated from
 * item_share_result. getView wires each share button so a click passes that button's layout id to
 * the ShareClickListener. It shows the app strip only when the application-wide shareAppList is
 * non-empty and hides the ad container for super VIP users. Then it sets viewInflated and hands
 * the view to the ShareCallback for further setup. Handlers read listener at click time, so
 * setListener can be called after the panel is built.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;

/**
 * 提取“分享”相关的逻辑
 */
public class ShareAdapter extends BaseAdapter {

  /**
   * Receives the layout id of the pressed button, such as R.id.to_instagram, so one method can
   * tell all targets apart by comparing ids.
   */
  public interface ShareClickListener {
    void onShareTargetSelected(int id);
  }

  /**
   * Called with each newly inflated panel after its buttons are bound and its visibility is set.
   */
  public interface ShareCallback {
    void initView(View view);
  }

  /**
   * While this is null, presses on the share buttons do nothing.
   */
  public ShareClickListener listener;

  private Context context;

  private ShareCallback callback;

  /**
   * Each button field is reassigned on every getView call, so it refers to the most recently
   * inflated panel.
   */
  private FrameLayout weixinButton;
  private FrameLayout weixinFriendButton;
  private FrameLayout moreCnButton;
  private FrameLayout instagramButton;
  private FrameLayout youtubeButton;
  private FrameLayout facebookButton;
  private FrameLayout facebookMessengerButton;
  private FrameLayout emailButton;
  private FrameLayout moreButton;
  private FrameLayout lineButton;
  private FrameLayout whatsAppButton;
  private FrameLayout smsButton;

  /**
   * Set to true by getView and never reset in this class.
   */
  public boolean viewInflated = false;

  public ShareAdapter(Context context, ShareCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  public void setListener(ShareClickListener listener) {
    this.listener = listener;
  }

  /**
   * A single share panel row; the entries in shareAppList are shown inside its app strip.
   */
  @Override public int getCount() {
    return 1;
  }

  /**
   * Position 0 yields an empty string. Any other position p returns shareAppList entry p - 1, so
   * position 1 gives index 0. Because getCount reports 1, the list branch is reached only by
   * direct calls with a position above 0.
   */
  @Override public Object getItem(int position) {
    if (position == 0) {
      return "";
    } else {
      // position 0 is the share header, so app entries start at list index 0
      return VideoEditorApplication.getInstance().shareAppList.get(position - 1);
    }
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Ignores convertView and inflates a fresh panel on every call, so the button fields and click
   * handlers are rebound each time.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View convertView1 = LayoutInflater.from(context)
        .inflate(R.layout.item_share_result, parent, false);

    LinearLayout la_share_ad_apps = (LinearLayout) convertView1.findViewById(R.id.la_share_ad_apps);
    bindShareButtons(convertView1);

    // A null or empty shareAppList hides the strip with GONE, so it takes no space.
    if (VideoEditorApplication.getInstance().shareAppList != null
        && VideoEditorApplication.getInstance().shareAppList.size() != 0) {
      la_share_ad_apps.setVisibility(View.VISIBLE);
    } else {
      la_share_ad_apps.setVisibility(View.GONE);
    }

    // Only super VIPs lose the ad container; for other users it keeps the visibility set in the
    // layout.
    if (VipJudgementTools.isSuperVip(context)) {
      convertView1.findViewById(R.id.fl_ad_container).setVisibility(View.GONE);
    }
    // The flag and the callback come after binding and visibility changes, so the callback sees
    // the panel in its final state.
    viewInflated = true;
    callback.initView(convertView1);

    return convertView1;
  }

  //绑定分享好友的按钮
  private void bindShareButtons(View view) {
    // Grid rows one and two are forced visible and row three hidden, whatever the layout declares.
    LinearLayout gridLine1 = (LinearLayout) view.findViewById(R.id.share_to_grid1);
    LinearLayout gridLine2 = (LinearLayout) view.findViewById(R.id.share_to_grid2);
    LinearLayout gridLine3 = (LinearLayout) view.findViewById(R.id.share_to_grid3);
    gridLine1.setVisibility(View.VISIBLE);
    gridLine2.setVisibility(View.VISIBLE);
    gridLine3.setVisibility(View.GONE);

    // Every handler below follows one pattern: it returns quietly if listener is null, else passes
    // its own view id.
    weixinButton = (FrameLayout) view.findViewById(R.id.to_weixin);
    weixinButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_weixin);
      }
    });

    weixinFriendButton = (FrameLayout) view.findViewById(R.id.to_weixin_friend);
    weixinFriendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_weixin_friend);
      }
    });

    moreCnButton = (FrameLayout) view.findViewById(R.id.to_more_cn);
    moreCnButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_more_cn);
      }
    });

    instagramButton = (FrameLayout) view.findViewById(R.id.to_instagram);
    instagramButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_instagram);
      }
    });

    youtubeButton = (FrameLayout) view.findViewById(R.id.to_youtube);
    youtubeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_youtube);
      }
    });

    facebookMessengerButton = (FrameLayout) view.findViewById(R.id.to_facebook_messenger);
    facebookMessengerButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_facebook_messenger);
      }
    });

    facebookButton = (FrameLayout) view.findViewById(R.id.to_facebook);
    facebookButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_facebook);
      }
    });

    moreButton = (FrameLayout) view.findViewById(R.id.to_more);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_more);
      }
    });

    lineButton = (FrameLayout) view.findViewById(R.id.to_line);
    lineButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_line);
      }
    });

    whatsAppButton = (FrameLayout) view.findViewById(R.id.to_whatApp);
    whatsAppButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_whatApp);
      }
    });

    smsButton = (FrameLayout) view.findViewById(R.id.to_SMS);
    smsButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_SMS);
      }
    });

    emailButton = (FrameLayout) view.findViewById(R.id.to_email);
    emailButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener == null) {
          return;
        }

        listener.onShareTargetSelected(R.id.to_email);
      }
    });
  }
}
