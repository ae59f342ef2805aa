/*
 * Keeps download records for materials in the filedownlog SQLite table and maps its rows to
 * SiteInfoBean or Material objects. The database access goes through the dbHelper inherited from
 * BaseDB. Most methods open their own handle, work inside a transaction and close the handle
 * before returning, so no connection stays open between calls. save inserts or replaces a row. The
 * update methods change progress, state and sort order, and the query methods rebuild beans
 * filtered by type and by downstate 3. read also refills the application's task material list, and
 * updatePause relies on read to fill the application's task list before it writes paused states
 * back through update.
 */
package com.obsavel.collagemaker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The synchronized methods lock only this instance, so two FileDownloadDB objects can still reach
 * the same table at the same time; getMaxId, getMaxMaterialSort and updatePause are not
 * synchronized.
 */
public class FileDownloadDB extends BaseDB {

    /**
     * The dbHelper used by every method is inherited from BaseDB, which receives this context.
     */
    public FileDownloadDB(Context context) {
        super(context);
    }

    /**
     * Inserts or replaces one row built from the bean's fields. When materialCategory is non-zero,
     * the bean first gets a newly generated materialID, so the caller's bean is changed in place.
     * Exceptions are printed and swallowed, so the caller gets no signal when nothing was stored.
     */
    public synchronized void save(SiteInfoBean siteInfoBean) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 获取最大的id
            if (siteInfoBean.materialCategory != 0) {
                // The open db is passed so the id lookup runs inside this transaction and getMaxId
                // does not close the handle that save still needs.
                int maxId = getMaxId(db, siteInfoBean.materialType);
                maxId += 1;
                // Example: if the largest stored id for this type is 57, the bean becomes "58";
                // for type 12 with no rows, getMaxId returns 1200000 and the bean becomes
                // "1200001".
                siteInfoBean.materialID=""+maxId;
            }
            ContentValues values = new ContentValues();
            values.put("downpath", siteInfoBean.zipUrl);
            values.put("savepath", siteInfoBean.sFilePath);// 存储路径
            values.put("icon", siteInfoBean.materialIcon);// icon图片网络地址
            values.put("savename", siteInfoBean.sFileName);// 存储文件名
            values.put("material_name", siteInfoBean.materialName);// 素材名称
            // materialID must parse as an int here; a non-numeric or null id throws, the catch
            // takes over, and no row is written.
            values.put("material_id", Integer.parseInt(siteInfoBean.materialID));// 素材ID
            values.put("music_id", siteInfoBean.musicID);// 音乐ID
            values.put("material_type", siteInfoBean.materialType);// 素材类型

            values.put("material_vercode", siteInfoBean.materialVerCode);// 版本号
            values.put("material_price", siteInfoBean.materialPrice);// 素材价格
            values.put("material_paper", siteInfoBean.materialPaper);// 推荐语
            values.put("material_tag", siteInfoBean.materialTag);// 素材标签
            values.put("material_detail", siteInfoBean.materialDetail);// 素材描述
            values.put("material_pub_time", siteInfoBean.materialPubTime);// 发布时间
            values.put("material_is_new", siteInfoBean.materialIsNew);// 是否最新
            values.put("material_pic", siteInfoBean.materialPic);// 素材图片
            values.put("material_sort", siteInfoBean.materialSort);//下载素材排序
            values.put("music_time_stamp", siteInfoBean.music_timeStamp);
            values.put("item_list", siteInfoBean.itemList);
            values.put("filesize", siteInfoBean.fileSize);
            values.put("downlength", siteInfoBean.downloadLength);//下载大小
            values.put("downstate", siteInfoBean.state);//下载状态
            values.put("downstateheader", siteInfoBean.downloadstateHeader);// 等待下载时是否发送下载请求头
            values.put("is_first_url", siteInfoBean.isFirstUrl);// 是否使用主地址
            values.put("log_id", siteInfoBean.logId);
            // Setting null to an empty string keeps the stored material_giphy value non-null, and
            // the empty string is also written back into the bean.
            if (siteInfoBean.materialGiphyId==null){
                siteInfoBean.materialGiphyId="";
            }
            values.put("material_giphy", siteInfoBean.materialGiphyId);// Giphy素材ID
            values.put("edit_icon", siteInfoBean.edit_icon);// Edit icon path
            values.put("is_music", siteInfoBean.is_music);// It switches the music collage or is a photo collage
            values.put("is_pro", siteInfoBean.is_pro);// is pro
            values.put("picture_number", siteInfoBean.picture_number);// Photo Number
            values.put("icon_w", siteInfoBean.icon_w);// Icon width
            values.put("icon_h", siteInfoBean.icon_h);// Icon height
            // replace runs an INSERT OR REPLACE, so a row that clashes with a unique key of the
            // table is overwritten instead of making the insert fail.
            db.replace("filedownlog", "material_id", values);
            db.setTransactionSuccessful();
            if (db != null) {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * 获取类型为materialType的下载素材ID的最大值
     *
     * @param db           可为null，为null时自行打开并关闭数据库
     * @param materialType 素材类型
     */
    public int getMaxId(SQLiteDatabase db, int materialType) {
        // Returns the largest material_id stored for the type, or 0 when no rows match or the
        // query throws. A db passed in by the caller is left open; only a handle opened here is
        // closed, which is what lets save call this inside its own transaction.
        int ret = 0;
        boolean close_db = false;
        try {
            if (db == null) {
                db = dbHelper.getReadableDatabase();
                close_db = true;
            }
            // The bound material_id < Integer.MAX_VALUE leaves out any row holding the int
            // maximum, so the +1 that save adds to the result stays within int range.
            String sql = "select max(material_id) from filedownlog where material_type=? and material_id <" + Integer.MAX_VALUE;
            Cursor cs = db.rawQuery(sql, new String[]{"" + materialType});
            cs.moveToFirst();
            // max() over no matching rows gives SQL NULL, which Android's SQLite cursor reads as
            // 0, so an empty type yields 0 instead of an error.
            ret = cs.getInt(0);
            cs.close();
            if (db != null && close_db) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 类型12且无记录时从1200000开始
        if (materialType == 12 && ret == 0) {
            // Type 12 is numbered from this base when it has no rows, so its first generated id is
            // 1200001 rather than 1.
            ret = 1200000;
        }
        return ret;
    }

    /**
     * 查询已下载的类型为materialType的素材的sort最大值，最大值末尾会加1
     *
     * @param materialType 素材类型
     */
    public int getMaxMaterialSort(int materialType) {
        // Returns one more than the highest material_sort among rows of this type in downstate 3.
        // Example: sorts 2, 5 and 9 give 10; with no such rows the NULL max reads as 0 and the
        // result is 1. Any exception returns 0, which callers can tell apart from the empty case.
        int ret = 0;
        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            cs = db.rawQuery("select max(material_sort) from filedownlog where material_type=? and downstate=?", new String[]{"" + materialType, "" + 3});

            cs.moveToFirst();
            ret = cs.getInt(0);
            ret += 1;
            // Returning from inside try still runs the finally block, so cursor and database are
            // closed before the value reaches the caller.
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
        return 0;
    }

    /**
     * Loads the row whose material_id equals id into a new SiteInfoBean, or returns null when
     * nothing matches or reading fails. If several rows share the id, only the first is used. Only
     * the projected columns are copied, so price, sort, tag, picture and the giphy id are not set
     * by this method.
     */
    public synchronized SiteInfoBean query(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SiteInfoBean siteInfoBean = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cursor = db.query("filedownlog", new String[]{"downpath", "savepath", "icon", "savename", "material_name", "material_id",
                            "music_id", "material_type", "material_vercode", "filesize", "downlength", "downstate", "downstateheader", "is_first_url", "log_id", "music_time_stamp", "is_music", "is_pro", "edit_icon", "item_list"}, "material_id = ?", new String[]{String.valueOf(id)},
                    null, null, null, null);
            // The row count is logged on every call, including when it is zero.
            Logger.logError("FileDownLoadDB", "cursor.getCount()" + cursor.getCount());
            // The empty case commits and ends the transaction itself before returning, leaving the
            // finally block only the cursor and database to close.
            if (cursor.getCount() == 0) {
                db.setTransactionSuccessful();
                db.endTransaction();
                return null;
            }
            siteInfoBean = new SiteInfoBean();
            cursor.moveToFirst();
            siteInfoBean.zipUrl = cursor.getString(0);
            siteInfoBean.sFilePath = cursor.getString(1);
            siteInfoBean.materialIcon = cursor.getString(2);
            siteInfoBean.sFileName = cursor.getString(3);
            siteInfoBean.materialName = cursor.getString(4);
            // material_id is stored as an integer while the bean holds it as a String, so the
            // value is turned back into text here; 42 becomes "42".
            siteInfoBean.materialID = cursor.getInt(5) + "";
            siteInfoBean.musicID = cursor.getInt(6);
            siteInfoBean.materialType = cursor.getInt(7);

            siteInfoBean.materialVerCode = cursor.getInt(8);
            siteInfoBean.fileSize = cursor.getInt(9);
            siteInfoBean.downloadLength = cursor.getInt(10);
            siteInfoBean.state = cursor.getInt(11);// 下载状态
            siteInfoBean.downloadstateHeader = cursor.getInt(12);// 等待下载时是否发送下载请求头
            siteInfoBean.isFirstUrl = cursor.getInt(13);// 是否使用主地址
            siteInfoBean.logId = cursor.getString(14);
            siteInfoBean.music_timeStamp = cursor.getString(15);
            siteInfoBean.is_music = cursor.getInt(16);
            siteInfoBean.is_pro = cursor.getInt(17);
            siteInfoBean.edit_icon = cursor.getString(18);
            siteInfoBean.itemList = cursor.getString(19);

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            siteInfoBean = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
        return siteInfoBean;
    }

    /**
     * Writes the progress fields (length, size, state, URL choice, log id, sort and header flag)
     * onto an existing row. Other columns are left as they are, and no row is created if none
     * matches. The row is matched by materialID when materialCategory is 0 and by materialGiphyId
     * otherwise; that id is first set to an empty string when null.
     */
    public synchronized void update(SiteInfoBean siteInfoBean) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (siteInfoBean.materialGiphyId==null){
                siteInfoBean.materialGiphyId="";
            }
            db.execSQL(
                    "update filedownlog set downlength=?, filesize=?, downstate=?,is_first_url=?,log_id=?," +
                            " material_sort=? ," +
                            "downstateheader=? where material_id=?",
                    new Object[]{siteInfoBean.downloadLength, siteInfoBean.fileSize, siteInfoBean.state, siteInfoBean.isFirstUrl, siteInfoBean.logId,
                            siteInfoBean.materialSort,siteInfoBean.downloadstateHeader,
                        siteInfoBean.materialCategory == 0 ? siteInfoBean.materialID : siteInfoBean.materialGiphyId});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Changes only downstate for the row with this material_id. Exceptions are discarded without
     * logging, so a failed update leaves the old state with no trace.
     */
    public synchronized void updateState(int state, int id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(
                    "update filedownlog set downstate=? where material_id=?",
                    new Object[]{state, id});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            // 忽略异常
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 更新下载状态，并将排序设为已下载完成的素材数量加1
     *
     * @param state 下载状态
     * @param id    素材ID
     */
    public synchronized void updateStateAndSetSort(int state, int id) {
        // The new sort is the number of rows already in state 3 plus one, counted across every
        // material type. Example: with 4 completed rows, the updated row gets sort 5. If the
        // target row is already in state 3, it is part of that count. Counting and writing happen
        // in the same transaction.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The filter is on downstate only, so completed rows of every material_type add to the
            // count.
            Cursor cs = db.query("filedownlog", new String[]{"material_id", "downstate"}, "downstate = ?", new String[]{"3"}, null, null, null, null);
            int sort = cs.getCount() + 1;
            // Only a completed download also sets is_first_url back to 1; other states keep the
            // stored value of that column.
            if (state == 3) {
                //下载成功时才可更改
                db.execSQL(
                        "update filedownlog set downstate=?,material_sort=?,is_first_url=? where material_id=?",
                        new Object[]{state, sort, 1, id});
            } else {
                db.execSQL(
                        "update filedownlog set downstate=?,material_sort=? where material_id=?",
                        new Object[]{state, sort, id});
            }

            cs.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes every row with this material_id. Like updateState, it discards exceptions without
     * logging them.
     */
    public synchronized void delete(int id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL("delete from filedownlog where material_id=?", new Object[]{id});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            // 忽略异常
        } finally {
            if (db != null) {
                db.close();
            }

        }
    }

    /**
     * 读取素材信息
     */
    public synchronized Hashtable<String, SiteInfoBean> read() {
        // Builds a new table of every row, keyed by materialGiphyId for type 12 and by materialID
        // for all other types. Returns null if any step before the loop ends throws.
        Hashtable<String, SiteInfoBean> data = new Hashtable<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The application's task material list is cleared before the query runs, so after a
        // failure it may be empty or only partly refilled while this method returns null.
        VideoEditorApplication.getInstance().getTaskMaterialList().clear();
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cursor = db.query("filedownlog", new String[]{"downpath", "savepath", "icon",
                            "savename", "material_name", "material_id", "music_id", "material_type", "material_vercode",
                            "material_price", "material_paper", "material_tag", "material_detail", "material_pub_time",
                            "material_is_new", "material_pic", "material_sort", "filesize", "downlength",
                            "downstate", "downstateheader", "is_first_url", "log_id", "material_giphy", "edit_icon", "item_list"}, null,
                    null, null, null, null, null);
            int count = cursor.getCount();
            // The loop runs count times and advances with moveToNext, so moveToFirst on an empty
            // cursor does no harm: the body never runs and an empty table is returned.
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                SiteInfoBean siteInfo = new SiteInfoBean();
                siteInfo.zipUrl = cursor.getString(0);
                siteInfo.sFilePath = cursor.getString(1);
                siteInfo.materialIcon = cursor.getString(2);
                siteInfo.sFileName = cursor.getString(3);
                siteInfo.materialName = cursor.getString(4);
                siteInfo.materialID = cursor.getInt(5) + "";
                siteInfo.musicID = cursor.getInt(6);
                siteInfo.materialType = cursor.getInt(7);
                siteInfo.materialVerCode = cursor.getInt(8);
                siteInfo.materialPrice = cursor.getDouble(9);
                siteInfo.materialPaper = cursor.getString(10);
                siteInfo.materialTag = cursor.getString(11);
                siteInfo.materialDetail = cursor.getString(12);
                siteInfo.materialPubTime = cursor.getString(13);
                siteInfo.materialIsNew = cursor.getInt(14);
                siteInfo.materialPic = cursor.getString(15);
                siteInfo.materialSort = cursor.getInt(16);
                siteInfo.fileSize = cursor.getInt(17);
                siteInfo.downloadLength = cursor.getInt(18);
                siteInfo.state = cursor.getInt(19);// 下载状态
                siteInfo.downloadstateHeader = cursor.getInt(20);// 等待下载时是否发送下载请求头
                siteInfo.isFirstUrl = cursor.getInt(21);// 是否使用主地址
                siteInfo.logId = cursor.getString(22);
                // These three columns are read in their own try, so a failure here leaves
                // materialGiphyId empty instead of dropping the whole read.
                try {
                    siteInfo.materialGiphyId = cursor.getString(23);
                    siteInfo.edit_icon = cursor.getString(24);
                    siteInfo.itemList = cursor.getString(25);
                } catch (Exception e) {
                    siteInfo.materialGiphyId = "";
                    e.printStackTrace();
                }
                // Hashtable rejects null keys, and type-12 rows use this id as their key, so null
                // is turned into an empty string before the put below.
                if (siteInfo.materialGiphyId == null) {
                    siteInfo.materialGiphyId = "";
                }
                //保存的状态值为0或-1时
                if (siteInfo.state == 0 || siteInfo.state == -1) {
                    //将状态值改为1
                    siteInfo.state = 1;
                }
                // Example: a type-12 row with giphy id "abc" is stored under "abc", and a type-5
                // row with id 42 under "42". Two type-12 rows with the same giphy id leave only
                // the one read last.
                data.put(siteInfo.materialType == 12 ? siteInfo.materialGiphyId : siteInfo.materialID, siteInfo);
                // The task list chooses between materialID and materialGiphyId by
                // materialCategory, not materialType, and the contains check keeps each value in
                // the list at most once.
                if (!VideoEditorApplication.getInstance().getTaskMaterialList().contains(siteInfo.materialCategory == 0 ? siteInfo.materialID : siteInfo.materialGiphyId)) {
                    VideoEditorApplication.getInstance().getTaskMaterialList().add(siteInfo.materialCategory == 0 ? siteInfo.materialID : siteInfo.materialGiphyId);
                }
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }

        return data;
    }

    /**
     * @param materialType     查询的素材类型
     * @param materialMaxCount 图片数量
     */
    public synchronized List<Material> queryMaterialByNumber(int materialType, int materialMaxCount) {
        // Returns completed (state 3) materials of the given type whose picture_number equals
        // materialMaxCount, with the highest material_sort first. The result is an empty list when
        // nothing matches and null when the query throws.
        List<Material> allMaterialList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cs = db.query("filedownlog", new String[]{
                            "material_sort",
                            "material_id",
                            "music_id",
                            "icon",
                            "material_name",
                            "material_type",
                            "material_vercode",
                            "material_price",
                            "material_pub_time",
                            "material_is_new",
                            "material_paper",
                            "material_tag",
                            "material_detail",
                            "material_pic",
                            "savepath",
                            "music_time_stamp",
                            "is_music",
                            "is_pro",
                            "item_list"},
                    "material_type=? and downstate=? and picture_number=?", new String[]{"" + materialType, "3",
                            materialMaxCount + ""},
                    null, null, "material_sort desc", null);
            int count = cs.getCount();
            // As in read, an empty cursor skips the loop and the empty list is returned.
            cs.moveToFirst();
            for (int i = 0; i < count; i++) {
                Material m = new Material();
                m.setMaterial_sort(cs.getInt(0));
                m.setId(cs.getInt(1));
                m.setMusic_id(cs.getInt(2));
                m.setMaterial_icon(cs.getString(3));
                m.setMaterial_name(cs.getString(4));
                m.setMaterial_type(cs.getInt(5));
                m.setVer_code(cs.getInt(6));
                m.setPrice(cs.getFloat(7));
                m.setPub_time(cs.getString(8));
                m.setIs_new(cs.getInt(9));
                m.setMaterial_paper(cs.getString(10));
                m.setTag_name_merge(cs.getString(11));
                m.setMaterial_detail(cs.getString(12));
                m.setMaterial_pic(cs.getString(13));
                m.setSave_path("");
                m.setMusic_timeStamp(cs.getString(15));
                m.setIs_music(cs.getInt(16));
                m.setIs_pro(cs.getInt(17));
                m.setItemlist_str(cs.getString(18));
                allMaterialList.add(m);
                cs.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return allMaterialList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * 查询已下载的类型为materialType的素材
     *
     * @param materialType 素材类型
     */
    public synchronized List<Material> queryMaterialSetting(int materialType) {
        // Uses the same filter as queryMaterialByNumber but ignores picture_number, and reads icon
        // width and height instead of item_list. Results come in descending material_sort order,
        // and the method returns null on failure.
        List<Material> allMaterialList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cs = db.query("filedownlog", new String[]{
                            "material_sort",
                            "material_id",
                            "music_id",
                            "icon",
                            "material_name",
                            "material_type",
                            "material_vercode",
                            "material_price",
                            "material_pub_time",
                            "material_is_new",
                            "material_paper",
                            "material_tag",
                            "material_detail",
                            "material_pic",
                            "savepath",
                            "music_time_stamp",
                            "is_music",
                            "is_pro",
                            "icon_w",
                            "icon_h"},
                    "material_type=? and downstate=? ", new String[]{"" + materialType, "3"},
                    null, null, "material_sort desc", null);
            int count = cs.getCount();
            cs.moveToFirst();
            for (int i = 0; i < count; i++) {
                Material m = new Material();
                m.setMaterial_sort(cs.getInt(0));
                m.setId(cs.getInt(1));
                m.setMusic_id(cs.getInt(2));
                m.setMaterial_icon(cs.getString(3));
                m.setMaterial_name(cs.getString(4));
                m.setMaterial_type(cs.getInt(5));
                m.setVer_code(cs.getInt(6));
                m.setPrice(cs.getFloat(7));
                m.setPub_time(cs.getString(8));
                m.setIs_new(cs.getInt(9));
                m.setMaterial_paper(cs.getString(10));
                m.setTag_name_merge(cs.getString(11));
                m.setMaterial_detail(cs.getString(12));
                m.setMaterial_pic(cs.getString(13));
                // Types 4 and 7 get a full audio file path built from savepath; for example,
                // savepath /data/m and id 42 give /data/m/42material/audio.mp3. Other types get an
                // empty path.
                if (materialType == 4 || materialType == 7) {
                    m.setSave_path(cs.getString(14) + File.separator + m.getId() + "material" + File.separator
                            + "audio.mp3");
                } else {
                    m.setSave_path("");
                }
                m.setMusic_timeStamp(cs.getString(15));
                m.setIs_music(cs.getInt(16));
                m.setIs_pro(cs.getInt(17));
                m.setIcon_w(cs.getInt(18));
                m.setIcon_h(cs.getInt(19));
                allMaterialList.add(m);
                cs.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return allMaterialList;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }


    /**
     * 批量更新素材排序
     *
     * @param materialList 需要更新排序的素材列表
     * @return 操作是否成功
     */
    public synchronized boolean upMaterialSort(List<Material> materialList) {
        // Applies each material's sort to its row in a single transaction, so an exception partway
        // through commits none of the updates and returns false. An empty list commits nothing and
        // returns true.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            for (Material m : materialList) {
                db.execSQL("update filedownlog set material_sort=? where material_id=?",
                        new Object[]{m.getMaterial_sort(), m.getId()});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 暂停下载 更新所有任务为暂停状态
     */
    public void updatePause() {
        // 任务列表为空时从数据库读取
        if (VideoEditorApplication.getInstance().getTaskList() == null
                || VideoEditorApplication.getInstance().getTaskList().size() == 0) {
            VideoEditorApplication.getInstance().taskList = read();
        }
        // Beans in state 1 or 2 are skipped, and every other bean is written back through update,
        // with any state other than 3 set to 1 first. Example: a bean in state 4 is stored as 1,
        // while a bean in state 3 is rewritten unchanged. The beans in the application's task list
        // are changed in place, so memory and table hold the same values.
        for (SiteInfoBean bean : VideoEditorApplication.getInstance().getTaskList().values()) {
            if (bean.state != 2 && bean.state != 1) {
                //状态不为3时改为1，然后写回数据库
                if (bean.state != 3) {
                    bean.state = 1;
                }
                // Each update call opens and closes its own handle, so the beans are written one
                // transaction at a time, not as one batch.
                update(bean);
            }
        }
    }

    /**
     * 查询已下载的类型为materialType的素材
     *
     * @param materialType 查询的素材类型
     */
    public synchronized List<Material> queryMaterialView(int materialType) {
        // Returns completed materials of the type with the highest sort first. Columns are looked
        // up by name through getColumnIndex, so the order of the projection does not matter.
        // Unlike the other list queries, a failure returns an empty list instead of null; any
        // partly built list is cleared first.
        List<Material> allMaterialList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cs = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cs = db.query("filedownlog", new String[]{
                            "material_id",
                            "music_id",
                            "material_name",
                            "icon",
                            "material_type",
                            "savepath",
                            "item_list",
                            "is_music",
                            "is_pro",
                            "material_vercode",
                            "material_paper",
                            "edit_icon"},
                    "material_type=? and downstate=?", new String[]{"" + materialType, "3"},
                    null, null, "material_sort desc", null);
            int count = cs.getCount();
            cs.moveToFirst();
            for (int i = 0; i < count; i++) {
                Material m = new Material();
                m.setId(cs.getInt(cs.getColumnIndex("material_id")));
                m.setMusic_id(cs.getInt(cs.getColumnIndex("music_id")));
                m.setMaterial_name(cs.getString(cs.getColumnIndex("material_name")));
                m.setMaterial_icon(cs.getString(cs.getColumnIndex("icon")));
                m.setMaterial_type(cs.getInt(cs.getColumnIndex("material_type")));
                // The save path here is a directory with a trailing separator; for example,
                // /data/m and id 42 give /data/m/42material/.
                m.setSave_path(cs.getString(cs.getColumnIndex("savepath"))
                        + File.separator + m.getId() + "material" + File.separator);
                m.setItemlist_str(cs.getString(cs.getColumnIndex("item_list")));
                m.setIs_music(cs.getInt(cs.getColumnIndex("is_music")));
                m.setIs_pro(cs.getInt(cs.getColumnIndex("is_pro")));
                m.setVer_code(cs.getInt(cs.getColumnIndex("material_vercode")));
                m.setMaterial_paper(cs.getString(cs.getColumnIndex("material_paper")));
                // edit_icon is set only when the stored value is non-empty, so Material keeps its
                // own value otherwise.
                if (!TextUtils.isEmpty(cs.getString(cs.getColumnIndex("edit_icon")))){
                    m.setEdit_icon(cs.getString(cs.getColumnIndex("edit_icon")));
                }
                allMaterialList.add(m);
                cs.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            allMaterialList.clear();
        } finally {
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
        return allMaterialList;
    }
}
