/*
 * Handles the taps and dismissals that a pushed notification sends here as start intents. onStart,
 * reached through the default onStartCommand, reads uActionType: 0 does nothing, while 1 takes the
 * RemoteMessage's data map and opens a screen chosen by its keys. customType "activity" opens a
 * class by name with a localized url, and "material" opens MaterialCategoryActivity when
 * materialType is present. With no customType, a url opens in a viewer; otherwise MainActivity
 * opens with a REQUEST_CODE taken from mainType. Exceptions in the routing are caught and printed,
 * and the service then stops itself.
 */
package com.obsavel.collagemaker.service.firebasemessaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.messaging.RemoteMessage;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialCategoryActivity;
import com.obsavel.collagemaker.util.DeviceUtil;
import com.obsavel.collagemaker.util.Logger;

import java.util.Map;

/**
 * 服务主要用于notification点击处理
 */
public class FireBaseOpenNotificationService extends Service {

    private final static String TAG = FireBaseOpenNotificationService.class.getName();
    /**
     * Set in onCreate and used as the source context for the launched intents.
     */
    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug(TAG, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.logDebug(TAG, "onCreate()");
        context = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.logDebug(TAG, "onStart()");
        super.onStart(intent, startId);
        int uActionType = intent.getIntExtra("uActionType", 0);
        switch (uActionType) {
            case 0:
                break;
            case 1:
                // The sender puts the whole RemoteMessage in as a Parcelable extra.
                RemoteMessage uMessage = intent.getParcelableExtra("uMessage");
                Map<String, String> data = uMessage.getData();
                Intent intentfull = new Intent(context, MaterialCategoryActivity.class);
                Bundle bnd = new Bundle();
                try {
                    if (data.containsKey("customType")) {
                        String customType = data.get("customType");
                        if (customType.equalsIgnoreCase("activity")) {
                            String activityName = data.get("activity");
                            Intent activityClick;
                            // Names starting with "com." are treated as fully qualified; others
                            // are looked up in MainActivity's package, so "X" becomes that package
                            // name plus ".X". A missing class throws ClassNotFoundException, which
                            // is caught below, and nothing opens.
                            if (activityName.startsWith("com.")) {
                                activityClick = new Intent(context, Class.forName(activityName));
                            } else {
                                activityClick = new Intent(context, Class.forName(MainActivity.class.getPackage().getName() + "." + activityName));
                            }
                            activityClick.putExtra("uCustomType", 3);
                            activityClick.putExtra("pushType", "firebase");
                            if (data != null && data.get("url") != null) {
                                String localeTag = DeviceUtil.getLocaleTag();
                                String languageCode = DeviceUtil.getLanguageCode();

                                String url = data.get("url");
                                // The lookup order is url_<localeTag>, url_<languageCode>, url_en,
                                // then plain url. For data holding only url and url_en, a device
                                // with no matching locale keys gets url_en.
                                if (data.get("url" + "_" + localeTag) != null) {
                                    url = data.get("url" + "_" + localeTag);
                                } else if (data.get("url" + "_" + languageCode) != null) {
                                    url = data.get("url" + "_" + languageCode);
                                } else if (data.get("url" + "_" + "en") != null) {
                                    url = data.get("url" + "_" + "en");
                                }
                                activityClick.putExtra("url", url);
                            }
                            // Compared against the raw name, so only the short form
                            // EditorChooseActivityTab gets these extras.
                            if (activityName.equals("EditorChooseActivityTab")) {
                                activityClick.putExtra("type", "input");
                                activityClick.putExtra("bottom_show", "true");
                                activityClick.putExtra("editortype", "editor_video");
                                activityClick.putExtra("load_type", "image/video");
                            }
                            // NEW_TASK is needed to start an activity from a service context.
                            activityClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(activityClick);
                        } else if (customType.equalsIgnoreCase("material")) {
                            if (data.containsKey("materialType")) {
                                // bnd is empty, so this adds no extras, and materialType itself is
                                // not copied into the intent.
                                intentfull.putExtras(bnd);
                                intentfull.putExtra("uCustomType", 1);
                                intentfull.putExtra("pushType", "firebase");
                                intentfull.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentfull);
                            }
                        }
                    } else {
                        // Without customType, a url key takes priority over mainType.
                        if (data.containsKey("url")) {
                            String url = data.get("url");
                            Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            openWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(openWeb);
                        } else {
                            Intent main = new Intent(context, MainActivity.class);
                            // mainType maps case-insensitively: discover gives 1, liteUpgrade 2,
                            // premium 3, gifTrim 4, and anything else 0. When there is no
                            // mainType, no REQUEST_CODE extra is added.
                            if (data != null && data.containsKey("mainType") && data.get("mainType") != null) {
                                try {
                                    if ((data.get("mainType")).equalsIgnoreCase("discover")) {
                                        main.putExtra("REQUEST_CODE", 1);
                                    } else if ((data.get("mainType")).equalsIgnoreCase("premium")) {
                                        main.putExtra("REQUEST_CODE", 3);
                                    } else if ((data.get("mainType")).equalsIgnoreCase("liteUpgrade")) {
                                        main.putExtra("REQUEST_CODE", 2);
                                    } else if ((data.get("mainType")).equalsIgnoreCase("gifTrim")) {
                                        main.putExtra("REQUEST_CODE", 4);
                                    } else {
                                        main.putExtra("REQUEST_CODE", 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            main.putExtra("uCustomType", 0);
                            main.putExtra("pushType", "firebase");
                            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(main);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The intent names this service, so this stops it after every command, including type 0.
        super.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }
}
