/*
 * Serializable record for one material download job. It carries store metadata copied from a
 * material, the target file path and name, download bookkeeping (state, bytes received, file size,
 * notification flags) and the callbacks and Handler that report progress. The main constructor
 * copies its arguments and requests a logId, and the no-argument constructor fills defaults
 * through it. getProgress and getProgressText turn downloadLength and fileSize into per-mille and
 * percent values, and setFlagProcess derives flagprocess from the per-mille value. compareTo
 * orders jobs by state, and the music helpers find the downloaded music file by materialID.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.obsavel.VsCommunity.Api.VSCommunityUtils;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.SiteFileFetch;

import java.io.File;
import java.io.Serializable;

/**
 * 线程数据模型类
 */
public class SiteInfoBean implements Serializable, Comparable {

  private static final long serialVersionUID = 1L;

  /**
   * 素材类型.
   */
  public int materialCategory = 0;

  /**
   * 素材的编号.
   */
  public String materialGiphyId = "";

  /**
   * 素材的下载地址链接.
   */
  public String zipUrl;

  /**
   * 素材的资源路径.
   */
  public String sFilePath;

  /**
   * 素材的资源名称.
   */
  public String sFileName;

  /**
   * 每个资源的序号.
   */
  public int place;

  /**
   * 素材的名称.
   */
  public String materialName;

  /**
   * 素材的Icon地址.
   */
  public String materialIcon;

  /**
   * 素材的编号.
   */
  public String materialID;

  /**
   * 素材的背景音乐的id.
   */
  public int musicID;

  /**
   * 素材类型.
   */
  public int materialType;

  /**
   * 素材的上次版本号.
   */
  public int materialOldVerCode;

  /**
   * 素材的最新的版本号.
   */
  public int materialVerCode;

  /**
   * 素材的定价.
   */
  public double materialPrice;

  /**
   * 素材的封面.
   */
  public String materialPaper;

  /**
   * 素材的标签.
   */
  public String materialTag;

  /**
   * 素材的细节描述.
   */
  public String materialDetail;

  /**
   * 素材发布的时间.
   */
  public String materialPubTime;

  /**
   * 是否是新的素材.
   */
  public int materialIsNew;

  /**
   * Besides the picture address, getMusicExtension takes the music file extension from this field.
   */
  public String materialPic;

  public int materialSort;


  public int is_pro;

  public String music_timeStamp;

  /**
   * Element list kept as a single string, set by the constructor and setItemList.
   */
  public String itemList;

  /**
   * 素材的文件大小.
   */
  public int fileSize;

  /**
   * 下载时的状态.
   */
  public int state;

  /**
   * 是否是推荐的素材.
   */
  public boolean isRecommendMaterial;

  /**
   * 素材中的图片数量.
   */
  public int picture_number;

  /**
   * 素材的icon的宽.
   */
  public int icon_w;

  /**
   * 素材的icon的高.
   */
  public int icon_h;

  /**
   * 素材的音乐名称.
   */
  public String musicTagName;

  /**
   * 素材的音乐分类名称.
   */
  public String musicCategoryName;

  /**
   * 素材的下载细节信息.
   */
  public DownloadCallback listener;

  /**
   * 发送到通知菜单的信息.
   */
  public DownloadCallback notification;

  /**
   * 跟新UI进度的Handler对象.
   */
  public Handler handler;

  /**
   * picturejigsaw
   */
  public int nSplitter;

  /**
   * 记录当前已下载的长度.
   */
  public int downloadLength =0;

  /**
   * 记录通知下载状态 状态值：1：表示下载   -1：下载完成.
   */
  public int  downloadstateHeader = 1;

  /**
   * 是否需要显示通知栏，比如历史下载记录就不开启通知栏.
   */
  public boolean isShowNotification = true;

  /**
   * 网络请求的id .
   */
  public String logId;

  /**
   * Fetcher held for this job; neither constructor sets it, so it stays null until assigned from
   * outside.
   */
  public SiteFileFetch siteFileFecth;

  public String  edit_icon;

  /**
   * Icon drawable; neither constructor sets it.
   */
  public Drawable dicon;

  /**
   * downloadstateHeader 是不是第一个下载 状态值：1：是   0：否 第一个下载完成要自动下载第二个.
   */
  public int isFirstUrl = 1;

  /**
   * 素材在素材商店中的绘制位置.
   */
  public int page_position;

  /**
   * 是否进行自动下载和通知提示，0：第一个下载 1：其他下载 -1：其他下载中 2：下载完成需要进行自动下载和通知提示.
   */
  public int flagprocess =1;

  public int is_music;



  /**
   * constructor of Download data model.
   *
   * @param materialCategory materialCategory
   * @param zipUrl zipUrl
   * @param sFilePath sFilePath
   * @param sFileName sFileName
   * @param place place
   * @param materialName materialName
   * @param materialIcon materialIcon
   * @param materialID materialID
   * @param musicID musicID
   * @param materialOldVerCode materialOldVerCode
   * @param materialVerCode materialVerCode
   * @param materialPrice materialPrice
   * @param materialPaper materialPaper
   * @param materialTag materialTag
   * @param materialDetail materialDetail
   * @param materialPubTime materialPubTime
   * @param materialIsNew materialIsNew
   * @param fileSize fileSize
   */
  public SiteInfoBean(int materialCategory, String materialGiphyId,
                      String zipUrl, String sFilePath, String sFileName, int place, String materialName,
                      String materialIcon, String materialID, int musicID, int materialType,
                      int materialOldVerCode, int materialVerCode, double materialPrice, String materialPaper,
                      String materialTag, String materialDetail, String materialPubTime, int materialIsNew,
                      String materialPic, int materialSort, String music_timeStamp, String itemList,
                      int fileSize, int state,
                      boolean isRecommendMaterial, int picture_number, int icon_w, int icon_h,
                      String musicTagName, String musicCategoryName,
                      int nSplitter,// picturejigsaw
                      DownloadCallback listener, DownloadCallback notification, Handler handler, String... strings) {
    // Copies each argument into the field of the same name.
    this.materialCategory = materialCategory;
    this.materialGiphyId = materialGiphyId;
    this.zipUrl = zipUrl;
    this.sFilePath = sFilePath;
    this.sFileName = sFileName;
    this.place = place;
    this.materialName = materialName;
    this.materialIcon = materialIcon;
    this.materialID = materialID;
    this.musicID = musicID;
    this.materialType = materialType;
    this.materialOldVerCode = materialOldVerCode;
    this.materialVerCode = materialVerCode;
    this.materialPrice = materialPrice;
    this.materialPaper = materialPaper;
    this.materialTag = materialTag;
    this.materialDetail = materialDetail;
    this.materialPubTime = materialPubTime;
    this.materialIsNew = materialIsNew;
    this.materialPic = materialPic;
    this.materialSort = materialSort;
    this.music_timeStamp = music_timeStamp;
    this.itemList = itemList;
    this.fileSize = fileSize;
    this.state = state;
    this.isRecommendMaterial = isRecommendMaterial;
    this.picture_number = picture_number;
    this.icon_w = icon_w;
    this.icon_h = icon_h;
    this.musicTagName = musicTagName;
    this.musicCategoryName = musicCategoryName;
    this.nSplitter = nSplitter;
    this.is_pro = is_pro;
    this.listener = listener;
    this.notification = notification;
    this.handler = handler;
    // A logId is requested on every construction, after all other fields are copied.
    this.logId = VSCommunityUtils.getRequestID();
  }

  public SiteInfoBean() {
    // Defaults are empty strings, zero numbers, materialType 1, icon_w and icon_h 1, nSplitter 1,
    // isRecommendMaterial false, and null listener, notification and handler. Callbacks must be
    // assigned before anything uses them, and the empty materialPic makes getMusicExtension return
    // ".aac".
    this(0, "", "", "","",0,
        "", "", "", 0,1, 0,
        0, 0.0, "",
        "", "", "",0,"", 0,
        "", "", 0, 0,
        false, 0,1,1, "",
        "",1,//picturejigsaw
        null,  null, null);
  }

  @Override
  public int compareTo(Object anotherObject) {
    // Orders by state ascending, so a bean with state 1 sorts before one with state 3. A null
    // argument compares as equal, and any argument that is not a SiteInfoBean throws
    // ClassCastException at the cast.
    if (anotherObject != null) {
      int stateTmp = ((SiteInfoBean) anotherObject).state;
      // Equal states return 0.
      if (stateTmp > state) {
        return -1;
      } else if (stateTmp < state) {
        return 1;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  public String getEdit_icon() {
    return edit_icon;
  }

  public void setEdit_icon(String edit_icon) {
    this.edit_icon = edit_icon;
  }

  public int getIs_pro() {
    return is_pro;
  }

  public void setIs_pro(int is_pro) {
    this.is_pro = is_pro;
  }

  public String getItemList() {
    return itemList;
  }

  public void setItemList(String itemList) {
    this.itemList = itemList;
  }


  /**
   * 获取素材配乐文件的后缀名.
   */
  public String getMusicExtension() {
    // Same rule as the Material lookup but reading materialPic: ".aac" when it is null or empty.
    String end = ".aac";
    String music_url = materialPic;
    if (music_url == null || "".equals(music_url)) {
      return end;
    }
    // Keeps the text from the last dot on; with no dot, substring(-1) throws
    // StringIndexOutOfBoundsException.
    end = music_url.substring(music_url.lastIndexOf("."));
    return end;
  }

  /**
   * 获取素材的配乐的路径.
   */
  public String getMusicOrAudioPath(String preName, String end) {
    // Fallback table: .aac tries .m4a then .mp3, .mp3 tries .m4a then .aac, and .m4a tries .aac
    // then .mp3. Any other extension, including a differently cased one, returns an empty string.
    String path = "";
    if (".aac".equals(end)) {
      path = preName + ".m4a";
      File file = new File(path);
      if (file.exists()) {
        return path;
      }
      path = preName + ".mp3";
      file = new File(path);
      if (file.exists()) {
        return path;
      }
      return "";
    } else if (".mp3".equals(end)) {
      path = preName + ".m4a";
      File file = new File(path);
      if (file.exists()) {
        return path;
      }
      path = preName + ".aac";
      file = new File(path);
      if (file.exists()) {
        return path;
      }
      return "";
    } else if (".m4a".equals(end)) {
      path = preName + ".aac";
      File file = new File(path);
      if (file.exists()) {
        return path;
      }
      path = preName + ".mp3";
      file = new File(path);
      if (file.exists()) {
        return path;
      }
      return "";
    }
    return path;
  }

  /**
   * 素材配乐的路径.
   */
  public String getMusicPath() {
    String end = getMusicExtension();
    // Base path keyed by the String materialID: "42" gives <music download path>/42material/music,
    // and the default "" gives <music download path>/material/music.
    String preName = FilePaths.getMusicDownloadPath() + File.separator + materialID + "material" + File.separator + "music";
    String path = preName + end;
    File file = new File(path);
    if (file.exists()) {
      return path;
    }
    path = getMusicOrAudioPath(preName, end);
    return path;
  }


  /**
   * Integer math on the per-mille progress: progress 250 with flag 100 gives 250/100+1 = 3. A flag
   * of 0 throws ArithmeticException.
   */
  public void setFlagProcess(int flag) {
    this.flagprocess = getProgress() / flag + 1;
  }

  public int getProgress() {
    int progress;
    // A zero or negative fileSize yields 0 instead of dividing.
    if (fileSize > 0) {
      // Float division keeps the fraction: 2500 of 10000 bytes gives 250.0, truncated to 250. The
      // cap at 1000 covers downloadLength exceeding fileSize.
      float progressTemp =(float)downloadLength/(float)fileSize*1000;
      progress = (int) progressTemp;
      if (progress > 1000) {
        progress = 1000;
      }
      return progress;
    } else {
      progress =0;
    }

    return progress;

  }

  /**
   * Same ratio scaled to percent: 2500 of 10000 bytes gives 25, capped at 100, and 0 when fileSize
   * is not positive.
   */
  public int getProgressText() {
    int progress;
    if (fileSize > 0) {
      float progressTemp =(float)downloadLength/(float)fileSize*100;
      progress = (int) progressTemp;
      if (progress > 100) {
        progress = 100;
      }
      return progress;
    } else {
      progress =0;
    }

    return progress;

  }
}
