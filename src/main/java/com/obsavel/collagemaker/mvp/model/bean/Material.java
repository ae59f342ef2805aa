/*
 * Holds one downloadable or built-in material as a serializable bean: store metadata, download and
 * unzip status, progress and its element list, each with a getter and setter. Beyond the
 * accessors, it finds the material's music file on disk. getMusicPath builds a base path from the
 * music download folder and the id, then tries the extension taken from material_pic. If that file
 * is missing, getMusicOrAudioPath tries the other two of .aac, .m4a and .mp3, and an empty string
 * comes back when none exists.
 */
package com.obsavel.collagemaker.mvp.model.bean;

import com.obsavel.collagemaker.util.FilePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class Material implements Serializable {

  /**
   * Fixed serialization version; changing it makes instances serialized earlier fail to
   * deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  /**
   * App自身的内置资源
   */
  public static final int STATUS_NONE = 0;
  /**
   * 图片下载的状态
   */
  public static final int STATUS_PROCESSING = 1;
  /**
   * 下载后的解压状态
   */
  public static final int STATUS_UNZIPING = 2;

  /**
   * Value 3 in the status sequence; the status field is meant to hold one of STATUS_NONE,
   * STATUS_PROCESSING, STATUS_UNZIPING, STATUS_DONE or STATUS_FAILED, but setStatus accepts any
   * int without checking.
   */
  public static final int STATUS_DONE = 3;

  /**
   * 素材下载失败的状态
   */
  public static final int STATUS_FAILED = -1;

  /**
   * 素材的ID.
   */
  private int id;


  /**
   * 素材的主题海报图片.
   */
  private String material_paper;

  /**
   * 素材显示在编辑界面的小图标的下载地址
   */
  private String edit_icon;

  /**
   * 素材的名称.
   */
  private String material_name;

  /**
   * 素材缩略图在素材商店里的图片HTTP地址.
   */
  private String material_icon;

  /**
   * 素材的主图的图片HTTP地址.
   */
  private String material_pic;

  /**
   * iconw.
   */
  private int icon_w = 1;

  /**
   * iconh.
   */
  private int icon_h = 1;

  /**
   * 素材显示的排序号.
   */
  private int material_sort = 0;

  /**
   * 素材细节描述.
   */
  private String material_detail;

  /**
   * 素材标签.
   */
  private String tag_name_merge;

  /**
   * 素材文件的下载地址.
   */
  private String down_zip_url;

  /**
   * 素材发布的时间.
   */
  private String pub_time;

  /**
   * 是否是新素材.
   */
  private int is_new;

  /**
   * 素材的版本号.
   */
  private int ver_code;

  /**
   * 素材最后的更新时间.
   */
  private String ver_update_lmt;

  /**
   * 是否是更新素材.
   */
  private int is_ver_update;


  /**
   * 是否是热门素材.
   */
  private int is_hot;


  /**
   * 是否是Pro版本的素材.
   */
  private int is_pro;


  /**
   * 素材的类型.
   */
  private int material_type;

  /**
   * 素材文件的大小.
   */
  private int file_size = 0;

  /**
   * 素材的状态.
   */
  private int status;

  /**
   * 素材的下载状态.
   */
  private int progress;

  /**
   * 素材的中包含的照片数量.
   */
  private int picture_number;

  /**
   * 是否是播放中的状态.
   */
  private boolean isPlaying;

  /**
   * 素材文件的下载到手机内的路径.
   */
  private String save_path;

  /**
   * Price kept as a double and returned unchanged, with no rounding or currency handling here.
   */
  private double price;

  /**
   * 具体的素材里面的元素的列表信息.
   */
  private ArrayList<ItemList> itemlist;

  /**
   * 定义是否选中的变量.
   */
  public boolean isSelect;

  /**
   * Free flag as an int, stored apart from is_pro; nothing in this class links the two values.
   */
  private int is_free;

  /**
   * 用于广告信息的变量.
   */
  private int adType;
  /**
   * 用于应用内素材没有下载之前图片的id.
   */
  public int defaultDrawable;

  /**
   * String form of the element list, held apart from itemlist; neither setter updates the other,
   * so a caller that sets one must also set the other if both are read.
   */
  private String itemlist_str;

  /**
   * 是否是声音素材.
   */
  private int is_music;

  /**
   * Download address for the music archive, separate from down_zip_url.
   */
  private String down_zip_music_url;

  /**
   * Music timestamp text, stored as given without parsing.
   */
  private String music_timeStamp;

  /**
   * 代表内置素材的声音的ID值.
   */
  public int music_id;

  public String getEdit_icon() {
    return edit_icon;
  }

  public void setEdit_icon(String edit_icon) {
    this.edit_icon = edit_icon;
  }

  public void setAdType(int adType) {
    this.adType = adType;
  }

  public int getAdType() {
    return adType;
  }

  public String getItemlist_str() {
    return itemlist_str;
  }

  public void setItemlist_str(String itemlist_str) {
    this.itemlist_str = itemlist_str;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public ArrayList<ItemList> getItemlist() {
    return itemlist;
  }

  public void setItemlist(ArrayList<ItemList> itemlist) {
    this.itemlist = itemlist;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public int getIs_pro() {
    return is_pro;
  }

  public void setIs_pro(int is_pro) {
    this.is_pro = is_pro;
  }

  public int getIs_music() {
    return is_music;
  }

  public void setIs_music(int is_music) {
    this.is_music = is_music;
  }

  public String getDown_zip_music_url() {
    return down_zip_music_url;
  }

  public void setDown_zip_music_url(String down_zip_music_url) {
    this.down_zip_music_url = down_zip_music_url;
  }

  public String getMaterial_pic() {
    return material_pic;
  }

  public void setMaterial_pic(String material_pic) {
    this.material_pic = material_pic;
  }

  public int getIs_free() {
    return is_free;
  }

  public void setIs_free(int is_free) {
    this.is_free = is_free;
  }

  public String getPub_time() {
    return pub_time;
  }

  public void setPub_time(String pub_time) {
    this.pub_time = pub_time;
  }

  public int getPicture_number() {
    return picture_number;
  }

  public void setPicture_number(int picture_number) {
    this.picture_number = picture_number;
  }

  public String getMusic_timeStamp() {
    return music_timeStamp;
  }

  public void setMusic_timeStamp(String music_timeStamp) {
    this.music_timeStamp = music_timeStamp;
  }

  public String getMaterial_paper() {
    return material_paper;
  }

  public void setMaterial_paper(String material_paper) {
    this.material_paper = material_paper;
  }

  public int getMusic_id() {
    return music_id;
  }

  public void setMusic_id(int music_id) {
    this.music_id = music_id;
  }

  public int getIcon_w() {
    return icon_w;
  }

  public void setIcon_w(int icon_w) {
    this.icon_w = icon_w;
  }

  public int getIcon_h() {
    return icon_h;
  }

  public void setIcon_h(int icon_h) {
    this.icon_h = icon_h;
  }

  public String getMaterial_name() {
    return material_name;
  }

  public void setMaterial_name(String material_name) {
    this.material_name = material_name;
  }

  public String getMaterial_icon() {
    return material_icon;
  }

  public void setMaterial_icon(String material_icon) {
    this.material_icon = material_icon;
  }

  public int getMaterial_sort() {
    return material_sort;
  }

  public void setMaterial_sort(int material_sort) {
    this.material_sort = material_sort;
  }

  public String getMaterial_detail() {
    return material_detail;
  }

  public void setMaterial_detail(String material_detail) {
    this.material_detail = material_detail;
  }

  public String getTag_name_merge() {
    return tag_name_merge;
  }

  public void setTag_name_merge(String tag_name_merge) {
    this.tag_name_merge = tag_name_merge;
  }

  public String getDown_zip_url() {
    return down_zip_url;
  }

  public void setDown_zip_url(String down_zip_url) {
    this.down_zip_url = down_zip_url;
  }

  public int getIs_new() {
    return is_new;
  }

  public void setIs_new(int is_new) {
    this.is_new = is_new;
  }

  public int getVer_code() {
    return ver_code;
  }

  public void setVer_code(int ver_code) {
    this.ver_code = ver_code;
  }

  public String getVer_update_lmt() {
    return ver_update_lmt;
  }

  public void setVer_update_lmt(String ver_update_lmt) {
    this.ver_update_lmt = ver_update_lmt;
  }

  public int getIs_ver_update() {
    return is_ver_update;
  }

  public void setIs_ver_update(int is_ver_update) {
    this.is_ver_update = is_ver_update;
  }

  public int getIs_hot() {
    return is_hot;
  }

  public void setIs_hot(int is_hot) {
    this.is_hot = is_hot;
  }

  public int getMaterial_type() {
    return material_type;
  }

  public void setMaterial_type(int material_type) {
    this.material_type = material_type;
  }

  public int getFile_size() {
    return file_size;
  }

  public void setFile_size(int file_size) {
    this.file_size = file_size;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public String getSave_path() {
    return save_path;
  }

  public void setSave_path(String save_path) {
    this.save_path = save_path;
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  public void setPlaying(boolean isPlaying) {
    this.isPlaying = isPlaying;
  }

  /**
   * Returns the first music file that exists, trying base path plus getMusicExtension first and
   * then the fallbacks in getMusicOrAudioPath; an empty string means no file was found. Each call
   * checks the file system, so the result can change as files appear or disappear.
   */
  public String getMusicPath() {
    String end = getMusicExtension();
    // For id 42 this is <music download path>/42material/music, with the id and "material" joined
    // directly. Any code that writes the file must use the same folder name.
    String preName = FilePaths.getMusicDownloadPath()+ File.separator+id+"material"+ File.separator + "music";
    String path = preName + end;
    File file = new File(path);
    if (file.exists()) {
      return path;
    }
    // The preferred extension is missing, so try the other two; for example ".mp3" falls back to
    // music.m4a, then music.aac.
    path = getMusicOrAudioPath(preName, end);
    return path;
  }

  /**
   * 从素材的信息的HTTP地址中得到声音文件的后缀名.
   *
   * @return 返回声音文件的后缀名
   */
  public String getMusicExtension() {
    // Default used when material_pic is null or empty.
    String end = ".aac";
    // The extension is read from material_pic, not from down_zip_music_url.
    String music_url = getMaterial_pic();
    if (music_url == null || "".equals(music_url)) {
      return end;
    }
    // Keeps everything from the last dot on, so "a/b.mp3" gives ".mp3". A string with no dot makes
    // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
    end = music_url.substring(music_url.lastIndexOf("."));
    return end;
  }

  /**
   * 该方法得到音乐的路径,判断该音乐文件是否已经存在.
   *
   * @param preName preName
   * @param end end
   * @return 返回音乐文件的路径
   */
  public String getMusicOrAudioPath(String preName, String end) {
    // Starts empty, so an extension other than .aac, .mp3 or .m4a returns an empty string without
    // touching the file system.
    String path = "";
    // Each branch skips the extension getMusicPath already tried and probes the other two in a
    // fixed order; the first existing file wins, otherwise an empty string is returned. The
    // comparison is case-sensitive, so ".MP3" takes the fall-through path.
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

}
