/*
 * Shows downloadable sticker materials in a two-column staggered grid. The first page comes from a
 * JSON copy kept in UserInfoPrefs when its cache code matches AppConfig.stickerCacheCode, and from
 * the server otherwise; pull-up appends further pages. Requests run on a plain worker thread that
 * posts numbered messages to messageHandler: 2 for failure, 10 for a first page and 11 for an
 * appended page. Download callbacks post 3, 4 and 5 to the same handler, which updates row icons
 * and progress pies found by view tag. Loading starts only once both fragmentCreated and
 * visibleToUser are true, so whichever of onCreateView or setUserVisibleHint comes last starts it.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.collagemaker.ads.handle.MaterialListAdHandle;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.MaterialResult;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialStickerDetailActivity;
import com.obsavel.collagemaker.mvp.ui.adapter.MaterialThemeAdapter;
import com.obsavel.collagemaker.util.GridSpacingDecoration;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.UrlEncodeUtils;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.loader.AppConfig;
import com.obsavel.collagemaker.util.materialdownload.DownloadCallback;
import com.obsavel.collagemaker.util.materialdownload.DownloadStorageUtils;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;
import com.obsavel.collagemaker.widget.ProgressPieView;
import com.obsavel.collagemaker.widget.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

/**
 * The lint suppression covers the two-argument constructor; a fragment recreated by the system
 * goes through the no-argument one, leaving category and kind at 0.
 */
@SuppressLint("ValidFragment")
public class MaterialThemeFragment2 extends androidx.fragment.app.Fragment implements View.OnClickListener, VSApiInterFace, DownloadCallback {

	/**
	 * Pull-to-refresh grid built in initViews; its pull gestures drive refreshList and
	 * loadNextPage through PullLoadListener.
	 */
	private PullLoadMoreRecyclerView listView;
	private MaterialThemeAdapter adapter;
	private int offset = 0;
	private int category = 0;
	private boolean storeMode;
	private RelativeLayout emptyView;
	private Button reloadButton;
	private CustomProgressWheelDialog progressDialog;
	private Context context;
	public Handler handler;
	/**
	 * 是否已经创建了视图
	 */
	private boolean fragmentCreated = false;
	/**
	 * 是否显示此fragment
	 */
	private boolean visibleToUser = false;
	/**
	 * One-based page of the latest request, sent as page. loadNextPage raises it before
	 * requesting, case 2 lowers it again when a later-page request fails, and a refresh or
	 * first-page render sets it back to 1.
	 */
	private int pageNumber = 1;
	/**
	 * Items asked for per request, sent as the item query parameter.
	 */
	private int pageSize = 50;
	/**
	 * Raw JSON of the latest response or cached list; cases 2 and 10 treat null or empty as
	 * nothing loaded yet.
	 */
	private String responseJson;
	/**
	 * Rows currently rendered: the first page plus at most one ad placeholder, with later pages
	 * appended by case 11.
	 */
	private ArrayList<Material> materialList;
	private ArrayList<Material> moreMaterialList;
	/**
	 * Makes the first visible hint start a load only once per attach; onAttach and onDestroyView
	 * clear it.
	 */
	private boolean loadRequested;
	/**
	 * Sent as the typeId query parameter; no code in this class changes it from 0.
	 */
	private int typeId = 0;
	/**
	 * 0 after a first-page or refresh request and 1 after loadNextPage; onMessageEvent and
	 * VideoShowActionApiCallBake read it to choose between rendering page one and appending.
	 */
	private int requestType;
	private Activity activity;
	/**
	 * Selects the icon a row gets once its download ends or fails: 0 gives the finish icon, any
	 * other value the add icon.
	 */
	private int kind;
	/**
	 * Read from the category_material_tag_id argument, defaulting to -1 when absent.
	 */
	private int categoryTagId = -1;
	public MaterialThemeFragment2() {
		super();
	}

	public MaterialThemeFragment2(int category,int kind) {
		super();
		this.category = category;
		this.kind = kind;
	}
	/**
	 * Case 10 compares each first-page item id with this value and opens the detail screen of the
	 * item that matches.
	 */
	private int materialId;
	private boolean loadingEnabled = true;

	/**
	 * 是否空闲状态
	 */
	private boolean scrollIdle = true;

	/**
	 * Sends a blocking HTTP GET on a new thread with a 15-second connection timeout, and reports
	 * back only by posting to messageHandler. The osType argument is sent as materialType, while
	 * the osType query value is fixed at 1. For example, page 2 with pageSize 50 adds page=2 and
	 * item=50 to the query.
	 */
	private void requestMaterials(final int page, final int pageSize, final int osType, final int requestType) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = ConfigServer.getMaterialUrl(true) + "getMaterialList";
					url +=
							"&typeId=" + typeId
									+ "&pkgname=" + VideoEditorApplication.pkgname
									+ "&page=" + page
									+ "&item=" + pageSize
									+ "&lang=" + VideoEditorApplication.lang
									+ "&osType=" + 1
									+ "&materialType=" + osType
									+ "&versionCode=" + VideoEditorApplication.VERSION_CODE
									+ "&versionName=" + UrlEncodeUtils.doubleUrlEncode(VideoEditorApplication.VERSION_NAME)
									+ "&screenResolution=" + VideoEditorApplication.WIDTH + "*" + VideoEditorApplication.HEIGHT;
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
					HttpGet get = new HttpGet(url);
					HttpResponse mResponse = client.execute(get);
					if (mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity mHttpEntity = mResponse.getEntity();
						if (mHttpEntity != null) {
							// Read on the worker thread and handed to messageHandler with the
							// message, which stores it on the main thread before parsing.
							String json = EntityUtils.toString(mHttpEntity);
							JSONObject jsonRResult = new JSONObject(json);
							// A non-empty interface_url becomes the sticker CDN base and turns CDN
							// use on; an empty one turns it off, and an absent one leaves both
							// untouched.
							if (jsonRResult.has("interface_url")) {
								VideoEditorApplication.CDN_URL_STICKER = jsonRResult.getString("interface_url");
								if (!TextUtils.isEmpty(VideoEditorApplication.CDN_URL_STICKER)) {
									VideoEditorApplication.USE_CDN_URL_STICKER = true;
								} else {
									VideoEditorApplication.USE_CDN_URL_STICKER = false;
								}
							}
							// A ret of 1 marks success; any other value, a non-200 status, a null
							// entity or an exception posts message 2, with the request type in
							// arg1 so the handler can undo a page step.
							int ret = jsonRResult.getInt("ret");
							if (ret == 1) {
								// Request types 0 and 1 are first-page loads, so only page one is
								// ever written to the cache that loadFromCacheOrNetwork reads;
								// type 2 posts an append. A successful response with any other
								// type posts nothing.
								if (requestType == 0 || requestType == 1) {
									UserInfoPrefs.setStickerList(context, json);
									UserInfoPrefs.setStickerCacheCode(context, AppConfig.stickerCacheCode);
									messageHandler.obtainMessage(10, json).sendToTarget();
								} else if (requestType == 2) {
									messageHandler.obtainMessage(11, json).sendToTarget();
								}
							} else {
								Logger.logInfo("MaterialThemeFragment", "获取失败,没有更新......");
								messageHandler.obtainMessage(2, requestType, 0).sendToTarget();
							}
						} else {
							messageHandler.obtainMessage(2, requestType, 0).sendToTarget();
						}
					} else {
						messageHandler.obtainMessage(2, requestType, 0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logInfo("MaterialThemeFragment", "连接服务器失败.....");
					messageHandler.obtainMessage(2, requestType, 0).sendToTarget();
				}

			}
		}).start();
	}

	private void initViews(LayoutInflater inflater, View view) {
		listView = (PullLoadMoreRecyclerView) view.findViewById(R.id.lv_theme_list_material);

		// Two spans in a staggered grid; GridSpacingDecoration adds the gaps between cells.
		listView.setStaggeredGridLayout(2);
		listView.addItemDecoration(new GridSpacingDecoration());

		adapter = new MaterialThemeAdapter(getActivity(), storeMode, 1, category,kind);

		listView.setAdapter(adapter);

		listView.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent);
		PullLoadListener listener = new MaterialThemeFragment2.PullLoadListener();

		listView.setOnPullLoadMoreListener(listener);
		listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Leaving the idle state posts event 48 once until the grid settles, while every
				// report of the idle state posts 49, even when it was already idle.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) {
					if (scrollIdle) {
						scrollIdle = false;
						// 非空闲
						IndexedObject event = new IndexedObject(48, null);
						EventBus.getDefault().post(event);
					}
				} else {
					// 空闲状态
					scrollIdle = true;
					IndexedObject event = new IndexedObject(49, null);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}
		});

		// 初始化显示nodata的rl_nodata_material
		emptyView = (RelativeLayout) view.findViewById(R.id.rl_nodata_material);
		// The reload button is handled in onClick; it sits inside the no-data layout shown when
		// nothing could be loaded.
		reloadButton = (Button) view.findViewById(R.id.btn_reload_material_list);
		reloadButton.setOnClickListener(this);
	}

	/**
	 * 根据状态选择数据来源
	 */
	private void loadFromCacheOrNetwork() {
		if (fragmentCreated && visibleToUser) {
			// The cache is used only for page one, when its stored code equals the current
			// AppConfig.stickerCacheCode and the stored list is non-empty.
			if (AppConfig.stickerCacheCode == UserInfoPrefs.getStickerCacheCode(activity) && pageNumber == 1 && !UserInfoPrefs.getStickerList(activity).isEmpty()
					) {
				responseJson = UserInfoPrefs.getStickerList(activity);
				Logger.logInfo("MaterialThemeFragment", responseJson.toString());
				Message message = new Message();
				message.what = 10;
				// The message carries no obj, so case 10 renders the responseJson field just
				// filled from the cache.
				messageHandler.sendMessage(message);
			} else {
				if (NetworkUtil.isNetworkAvailable(context)) {
					emptyView.setVisibility(View.GONE);
					// A network request is made only when the grid is empty, so a fragment that is
					// shown again keeps its rows instead of reloading.
					if (adapter == null || adapter.getItemCount() == 0) {
						offset = 0;
						progressDialog.show();
						pageNumber = 1;
						requestType = 0;
						loadRequested = true;
						requestMaterials(pageNumber, pageSize, 1, 0);
					}
				} else {
					if (adapter == null || adapter.getItemCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						ToastUtil.showToast( R.string.network_bad);
					}
					// Offline with rows already shown, only the progress dialog is closed and no
					// toast appears.
					dismissProgress();
				}
			}
		}
	}

	/**
	 * Skips the dismiss when activity is null, finishing or destroyed, so a closing screen is not
	 * touched.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			if (activity != null) {
				if (activity.isFinishing() || VideoEditorApplication.isDestroyedActivity(activity)) {
				} else {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Each gesture starts a request and also schedules refreshDelayed, so the spinner stops after
	 * one second whether or not the response has arrived.
	 */
	class PullLoadListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

		@Override
		public void onRefresh() {
			// 刷新数据
			refreshList();
			refreshDelayed();
		}

		@Override
		public void onLoadMore() {
			// 加载下一页数据
			loadNextPage();
			refreshDelayed();
		}

	}

	private void refreshDelayed() {
		// A Handler made without a looper binds to the calling thread; the pull listener calls
		// this on the UI thread, where the adapter may be touched.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				// 刷新数据完成
				listView.setPullLoadMoreCompleted();
			}
		}, 1000);
	}

	/**
	 * Runs on the thread that created the fragment and is the only place here where responses
	 * change views or lists. Any exception while handling a message is caught and dropped, and the
	 * callback always returns false.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 2:
					dismissProgress();
					// An arg1 of 2 marks a failed load-more request; for example, page 3 failing
					// sets pageNumber back to 2, so the next pull-up asks for page 3 again.
					if (msg.arg1 == 2 && pageNumber > 1) {
						pageNumber--;
					}
					if (responseJson == null || responseJson.equals("")) {
						if (adapter == null || adapter.getItemCount() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					ToastUtil.showToast( R.string.network_bad, -1, Toast.LENGTH_SHORT);
					break;
				// A failed download reported by updateProcess with an exception: the row gets its
				// finish or add icon back, then a toast explains the failure.
				case 3:
					Bundle materialBundle = msg.getData();
					SiteInfoBean bean = (SiteInfoBean) materialBundle.getSerializable("item");
					if (bean == null) {
						return false;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (listView != null) {
						ImageView ivPlay = null;
						ivPlay = (ImageView) listView.findViewWithTag("play" + bean.materialID);
						if (ivPlay != null) {
							if (kind == 0) {
								ivPlay.setImageResource(R.drawable.ic_store_finish);
							} else {
								ivPlay.setImageResource(R.drawable.ic_store_add);
							}
						}
					}

					// Compares the bytes still needed with free external space; for example, a 10
					// MB file with 4 MB already fetched needs 6 MB free, or the storage-full toast
					// is shown.
					if (DownloadStorageUtils.getAvailableExternalSize() < (bean.fileSize - bean.downloadLength)) {
						ToastUtil.showToast( R.string.download_sd_full_fail, -1, Toast.LENGTH_SHORT);
					} else if (!NetworkUtil.isNetworkAvailable(context)) {
						ToastUtil.showToast( R.string.network_bad, -1, Toast.LENGTH_SHORT);
					}

					break;
				// Download finished: the tagged row icon is swapped and the whole grid is rebound
				// so its download states are drawn again.
				case 4:
					Bundle infoBundle = msg.getData();
					int materialID = infoBundle.getInt("materialID");
					ImageView ivPlay = null;
					if (listView != null) {
						ivPlay = (ImageView) listView.findViewWithTag("play" + materialID);
						if (ivPlay != null) {
							if (kind == 0) {
								ivPlay.setImageResource(R.drawable.ic_store_finish);
							} else {
								ivPlay.setImageResource(R.drawable.ic_store_add);
							}
						}
					} else {
						Logger.logError("MaterialThemeFragment", "gv_album_list为空");
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						Logger.logError("MaterialThemeFragment", "albumGridViewAdapter为空");
					}
					break;
				case 5:
					int materialID1 = msg.getData().getInt("materialID");
					int process = msg.getData().getInt("process");
					// Progress is clamped at 100, and a value of 0 is never drawn, so the pie
					// keeps its previous state.
					if (process > 100) {
						process = 100;
					}
					if (listView != null) {
						if (process != 0) {
							ProgressPieView pieProgressBar = (ProgressPieView) listView.findViewWithTag("process" + materialID1);
							if (pieProgressBar != null) {
								pieProgressBar.setProgress(process);
							}
						}
					}
					break;
				case 10:
					if (msg.obj != null) {
						responseJson = (String) msg.obj;
					}
					dismissProgress();
					if (responseJson == null || responseJson.equals("")) {
						if (adapter == null || adapter.getItemCount() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							ToastUtil.showToast( R.string.network_bad);
						}
					} else {
						emptyView.setVisibility(View.GONE);
						// A missing or malformed field makes parsing throw, and the outer catch
						// then leaves the grid as it was.
						MaterialResult materialResult = new Gson().fromJson(responseJson, MaterialResult.class);
						String resource_url = materialResult.getResource_url();

						materialList = new ArrayList<Material>();
						materialList = materialResult.getMateriallist();

						for (int i = 0; i < materialList.size(); i++) {
							// Icon and picture paths come back relative and are prefixed with
							// resource_url, so a relative path p becomes resource_url followed by
							// p.
							materialList.get(i).setMaterial_icon(resource_url + materialList.get(i).getMaterial_icon());
							materialList.get(i).setMaterial_pic(resource_url + materialList.get(i).getMaterial_pic());
							Material material = materialList.get(i);
							int materialIndexId = material.getId();
							// Request code 9 is passed so the hosting activity receives the detail
							// screen's result.
							if (materialIndexId == materialId) {
								Intent intent = new Intent(context, MaterialStickerDetailActivity.class);
								intent.putExtra("material", material);
								((Activity) context).startActivityForResult(intent, 9);
							}
						}
						DownloadStorageUtils.updateMaterialStates(context, materialList);

						// When an ad loaded and the user is not a super VIP, one placeholder with
						// ad type 1 is inserted at index 1 to 3, never at index 0. With 2 items
						// the index is 1 or 2, where 2 places it last; with 3 items it is 1 to 3;
						// with 4 or more it is 1 to 3.
						if (MaterialListAdHandle.getInstance().isAdSuccess() && VipJudgementTools.isSuperVip(activity) == false) {
							if (materialList.size() >= 2) {
								int randomNum = 0;
								if(materialList.size() <= 3)//小于等于三个素材的时候
								{
									randomNum=(int)(Math.random()*materialList.size());
									randomNum=randomNum+1;
								}else{
									randomNum=(int)(Math.random()*(3));
									randomNum=randomNum+1;
								}
								Material adMaterial = new Material();
								adMaterial.setAdType(1);
								materialList.add(randomNum,adMaterial);
							}
						}
						pageNumber = 1;
						// The adapter is cleared before being given the new list, so a refresh
						// replaces rows instead of adding to them.
						adapter.clear();
						adapter.setMaterials(materialList, true);
						listView.setPullLoadMoreCompleted();
					}
					break;
				case 11:
					// 加载更多完成
					if (msg.obj != null) {
						responseJson = (String) msg.obj;
					}
					dismissProgress();
					emptyView.setVisibility(View.GONE);
					// No empty check is made here, so a null responseJson makes parsing throw and
					// the append is dropped by the outer catch.
					MaterialResult moreMaterialResult = new Gson().fromJson(responseJson, MaterialResult.class);
					String more_resource_url = moreMaterialResult.getResource_url();

					moreMaterialList = new ArrayList<Material>();
					moreMaterialList = moreMaterialResult.getMateriallist();
					for (int i = 0; i < moreMaterialList.size(); i++) {
						moreMaterialList.get(i).setMaterial_icon(more_resource_url + moreMaterialList.get(i).getMaterial_icon());
						moreMaterialList.get(i).setMaterial_pic(more_resource_url + moreMaterialList.get(i).getMaterial_pic());
					}
					DownloadStorageUtils.updateMaterialStates(context, moreMaterialList);
					if (materialList == null) {
						materialList = new ArrayList<Material>();
					}
					// materialList keeps the running total across pages, while the adapter is
					// handed only the newly fetched page; later pages get no ad placeholder.
					materialList.addAll(moreMaterialList);
					adapter.setMaterials(moreMaterialList, true);
					listView.setPullLoadMoreCompleted();
					break;
				}
			} catch (Exception e) {
			}
			return false;
		}
	});

	@Override
	public void VideoShowActionApiCallBake(String apiName, int resultCode, String result) {
		if (apiName.equals("/collageClient/getCollages.htm")) {
			try {
				responseJson = result;
				if (resultCode == 1) {
					Logger.logError("MaterialThemeFragment", "result" + result);
					if (requestType == 0) {
						messageHandler.sendEmptyMessage(10);
					} else {
						messageHandler.sendEmptyMessage(11);
					}
				} else {
					Logger.logError("MaterialThemeFragment", "获取失败,没有更新......");
					messageHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendEmptyMessage(2);
			}
		} else {
			dismissProgress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reload_material_list:
			if (NetworkUtil.isNetworkAvailable(context)) {
				progressDialog.show();
				pageNumber = 1;
				offset = 0;
				requestType = 0;
				// Request type 1 caches the response and posts message 10, so a reload replaces
				// the whole list.
				requestMaterials(pageNumber, pageSize, 1, 1);
			} else {
				ToastUtil.showToast( R.string.network_bad, -1, Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The context falls back to the activity and then the application, so dialogs and network
		// checks never get a null context.
		View view = inflater.inflate(R.layout.fragment_material_template, container, false);

		if (context == null) {
			context = getActivity();
		}
		if (context == null) {
			context = VideoEditorApplication.getInstance();
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			categoryTagId = bundle.getInt("category_material_tag_id", -1);
		}
		initViews(inflater, view);
		// Registered here and unregistered in onDestroyView, so events reach the fragment only
		// while its view exists.
		EventBus.getDefault().register(this);

		// The dialog is built before fragmentCreated is set and the load runs, because
		// loadFromCacheOrNetwork may show it at once.
		progressDialog = CustomProgressWheelDialog.createDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		fragmentCreated = true;
		loadFromCacheOrNetwork();
		return view;
	}

	/**
	 * 刷新list
	 */
	public void refreshList() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			pageNumber = 1;
			offset = 0;
			requestType = 0;
			// The requestType field becomes 0 while the request goes out with type 1; both routes
			// cache the response and end in message 10.
			requestMaterials(pageNumber, pageSize, 1, 1);
		} else {
			if (listView != null) {
				listView.setPullLoadMoreCompleted();
			}

			ToastUtil.showToast( R.string.network_bad, -1, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 加载下一页数据
	 */
	public void loadNextPage() {
		// pageNumber is raised before the request, so with page 1 shown page 2 is fetched; a
		// failure lowers it again through case 2.
		if (NetworkUtil.isNetworkAvailable(context)) {
			pageNumber++;
			listView.setPullRefreshEnable(true);
			requestType = 1;
			// Request type 2 makes the worker post message 11, which appends instead of replacing.
			requestMaterials(pageNumber, pageSize, 1, 2);
		} else {
			ToastUtil.showToast( R.string.network_bad, -1, Toast.LENGTH_SHORT);
			listView.setPullLoadMoreCompleted();
		}
	}

	/**
	 * Runs on the main thread because of ThreadMode.MAIN; events with any index other than 1 are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(IndexedObject event) {
		// Index 1 re-renders the first page if there is a response, taken from the cache after a
		// load-more. Otherwise it runs a fresh load.
		if (event.getIndex() == 1) {
			if (TextUtils.isEmpty(responseJson)) {
				loadFromCacheOrNetwork();
			} else {
				if (requestType == 1) {
					responseJson = UserInfoPrefs.getStickerList(activity);
				}
				Message message = new Message();
				message.what = 10;
				messageHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Cleared before super runs, so a fragment attached again can load once more on its next
		// visible hint.
		loadRequested = false;
		context = activity;
		this.activity = activity;
		handler = new Handler();
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		// Rows are rebound every time the fragment starts, so their download states are drawn
		// again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the visible fragment registers as download listener on resume, matching what
		// setUserVisibleHint does when it becomes visible.
		if (visibleToUser) {
			VideoEditorApplication.getInstance().setDownloadlistener(this);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared together with EventBus unregistration, so a recreated view loads again when it
		// next becomes visible.
		loadRequested = false;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			visibleToUser = true;
			VideoEditorApplication.getInstance().setDownloadlistener(this);
		} else {
			visibleToUser = false;
			dismissProgress();
		}

		// A hint that arrives before onAttach, when context is still null, starts no load;
		// onCreateView then loads if visibleToUser is already true.
		if (isVisibleToUser && !loadRequested && context != null) {
			loadRequested = true;

			if (activity == null) {

				if (getActivity() == null) {
					return;
				} else {
					activity = getActivity();
				}
			}
			// Before the view exists, fragmentCreated is false and this call does nothing;
			// onCreateView runs the load later.
			loadFromCacheOrNetwork();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void updateFinish(Object object) {
		Logger.logInfo("MaterialThemeFragment", "updateFinish");
		SiteInfoBean bean = (SiteInfoBean) object;
		Logger.logInfo("MaterialThemeFragment", "materialID" + bean.materialID);
		Logger.logInfo("MaterialThemeFragment", "bean.sFileName" + bean.sFileName);
		Logger.logInfo("MaterialThemeFragment", "bean.sFilePath" + bean.sFilePath);
		Logger.logInfo("MaterialThemeFragment", "bean.materialOldVerCode" + bean.materialOldVerCode);
		Logger.logInfo("MaterialThemeFragment", "bean.materialVerCode" + bean.materialVerCode);
		Logger.logInfo("MaterialThemeFragment", "bean.fileSize" + bean.fileSize);

		Logger.logInfo("MaterialThemeFragment", "filePath" + bean.sFilePath + File.separator + bean.sFileName);
		String zipName = bean.sFileName;
		String zipPath = bean.sFilePath;
		String filePath = zipPath + File.separator + zipName;
		String sizePath = filePath + ".size";

		Logger.logInfo("MaterialThemeFragment", "filePath" + filePath);
		Logger.logInfo("MaterialThemeFragment", "zipPath" + zipPath);
		Logger.logInfo("MaterialThemeFragment", "zipName" + zipName);
		Logger.logInfo("MaterialThemeFragment", "解压完成状态");
		bean.downloadLength = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("materialID", Integer.parseInt(bean.materialID));
		Message msg = Message.obtain();
		msg.setData(bundle);
		msg.what = 4;
		messageHandler.sendMessage(msg);
	}

	@Override
	public synchronized void updateProcess(Exception e, String msg, Object object) {
		Logger.logInfo("MaterialThemeFragment", "updateProcess(Exception e, String msg,Object object)");
		Logger.logInfo("MaterialThemeFragment", "msg为" + msg);
		SiteInfoBean bean = (SiteInfoBean) object;
		if (bean == null) {
			return;
		}
		Logger.logInfo("MaterialThemeFragment", "bean.materialID为" + bean.materialID);
		Logger.logInfo("MaterialThemeFragment", "bean.state为" + bean.state);
		bean.state = 6;
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putSerializable("item", bean);
		Message message = Message.obtain();
		message.setData(bundle);
		message.what = 3;
		messageHandler.sendMessage(message);
	}

	@Override
	public void updateProcess(Object object) {
		SiteInfoBean bean = (SiteInfoBean) object;
		if (bean == null) {
			return;
		}
		
		int process = bean.getProgress();
		process = process / 10;
		Message message = messageHandler.obtainMessage();
		message.getData().putInt("materialID", Integer.parseInt(bean.materialID));
		message.getData().putInt("process", process);
		message.what = 5;
		messageHandler.sendMessage(message);
	}
}
