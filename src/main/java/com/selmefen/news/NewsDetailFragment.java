/*
 * Shows one news item fetched by id and offers favoriting and sharing. newInstance records the id,
 * and onCreateView builds the views and the menu and then starts the detail request. Both requests
 * report to onSuccess and onFailed and are told apart by request code, 1 for the detail and 2 for
 * the favorite. The detail body is copied into fields off the main thread and then shown. Sharing
 * writes the launcher icon to a file, stores its path and the message in ParamsConfig statics, and
 * opens the share screen, whose callbacks come back through mhandler as toasts.
 */
package com.selmefen.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.lidroid.xutils.BitmapUtils;
import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.dialog.CustomMenuPopWindow;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.ParamsConfig;
import com.selmefen.util.UrlMrg;
import com.selmefen.util.UserMrg;
import com.selmefen.widget.TitleBarView;

import java.io.FileNotFoundException;
import java.util.HashMap;

import org.chenai.util.BitmapUtil;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailFragment extends BaseFragment implements OnHttpListener, View.OnClickListener,PlatformActionListener{
	private BitmapUtils mBitmapUtils;
	CustomMenuPopWindow menuPopWin;
	private ImageView newsFav=null,newsShare=null;
	/**
	 * Set by newInstance before the view exists and replaced by the server's id once the detail
	 * parses; both requests post it.
	 */
	private String newsID = "";
	/**
	 * Message codes for mhandler. SHARE_CANCEL is sent by onCancel but falls to the default
	 * branch, so a cancelled share shows nothing.
	 */
	private final int SHARE_SUCCESS = 1001;
	private final int SHARE_CANCEL = SHARE_SUCCESS+1;
	private final int SHARE_FAIL = SHARE_SUCCESS+2;
	private String newsIntroduce="";
	/**
	 * Filled in the background by parseNewsDetail. The "" defaults keep the share text and the
	 * photo check working before any detail arrives.
	 */
	private String newsTitle = "",newsSendTime="",newsFrom="",newsPhotoUrl="",newsCon="";
	private TextView newsExpress_title=null,newsExpress_from1=null,newsExpress_TextFrom=null;
	private ImageView newsExpressimageFrom=null;
	
	/**
	 * 实例化
	 * @return
	 */
	public static NewsDetailFragment newInstance(String newsId){
		Log.i("pushMsg", "jiankangbobao");
		NewsDetailFragment fragment = new NewsDetailFragment();
		fragment.setNewsId(newsId);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_news_detail, container, false);
		init();
		return mRoot;
	}
	
	private void setNewsId(String id){
		newsID = id;
	}
	
	private String getNewsId(){
		return newsID;
	}
	private void initMenu(){
		menuPopWin = new CustomMenuPopWindow(getActivity());
		menuPopWin.setOnItemClickListener(new CustomMenuPopWindow.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				// Indexes follow the addItems order below: 0 is share and 1 is favorite, and both
				// ask guests to log in first.
				switch (index) {
				case 0:
					if (UserMrg.isVisitor(mContext)) {
						registTip();
					}else{
						showShareDialog();
					}
					break;
				case 1:
					if (UserMrg.isVisitor(mContext)) {
						registTip();
					}else{
						loadFav();
					}
					break;
				default:
					break;
				}
			}
		});
		menuPopWin.addItems(new String[]{"分享","收藏"});
		menuPopWin.addItemsPic(new Integer[]{R.drawable.icon_menu_share,R.drawable.icon_menu_collect});
	}
	
	private void registTip(){
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage(getResources().getString(R.string.dialog_msg));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginFragment frg = LoginFragment.newInstance();
				frg.setShowBack(true);
				toFragment(frg, true);
			}
		});
		builder.setNegativeButton("下次再说", null);
		builder.create().show();
	}

	private void init(){
		// Downloaded images are cached under a "wojk" folder on external storage.
		mBitmapUtils = new BitmapUtils(getActivity(), Environment.getExternalStorageDirectory()+"/wojk");
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("资讯正文", bar);
		bar.setLeftButtonText("返回", this);
		bar.setRightButtonText("更多", this);
		//资讯内容控件初始化
		newsExpress_title =  (TextView)findViewById(R.id.newsExpress_title); 
		newsExpress_from1 =  (TextView)findViewById(R.id.newsExpress_from1); 
		newsExpressimageFrom =  (ImageView)findViewById(R.id.newsExpress_imageFrom); 
		newsExpress_TextFrom =  (TextView)findViewById(R.id.newsExpress_TextFrom);
		//收藏按钮初始化
		newsFav = (ImageView)findViewById(R.id.news_fav);
		newsFav.setOnClickListener(this);
		//分享按钮初始化
		newsShare = (ImageView)findViewById(R.id.news_share);
		newsShare.setOnClickListener(this);
		initMenu();
		// Runs last because the response writes into the views found above.
		loadNewsDetail();
	}
	
	/**
	 * 获取详情
	 */
	private void loadNewsDetail(){
		showProDialog("加载新闻中...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.NEWS_DETAIL);
		http.setPostValueForKey("newsID",getNewsId());
		// Request code 1 makes onSuccess route the reply to parseNewsDetail.
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}
	
	/**
	 * 收藏资讯
	 */
	private void loadFav(){
		showProDialog("收藏中...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.NEWS_FAV);
		http.setPostValueForKey("newsID",getNewsId());
		http.setPostValueForKey("mobile", UserMrg.getLoginName(mContext));
		// Request code 2 routes the reply to parseFav; the account's login name is sent as the
		// mobile value.
		http.setOnHttpListener(2, this);
		http.startAsynchronous();
		
	}

	/**
	 * 执行结果
	 */
	@Override
	public void onSuccess(int what, byte[] b, boolean fromCache) {
		// The dialog is dismissed for every request code before the reply is dispatched.
		cancelProDialog();
		switch (what) {
		case 1:
			parseNewsDetail(b, fromCache);
			break;
		case 2:
			parseFav(b, fromCache);
			break;
		default:
			break;
		}
	}

	private void parseFav(byte[] b, boolean fromCache){
		try {
			final ComveePacket packet = ComveePacket.fromJsonString(b);
			// Result code 0 shows the fixed failure text, any other code shows the server's
			// message, and a reply that cannot be parsed also shows the failure text.
			if (packet.getResultCode() == 0) {
				showToast("收藏失败!");
			}else{
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			showToast("收藏失败!");
		}
	}
	/**
	 * 解析Json
	 * @param b
	 * @param fromCache
	 */
	private void parseNewsDetail(byte[] b,boolean fromCache)
	{
		try {
			final ComveePacket packet = ComveePacket.fromJsonString(b);
			// Only result code 1 is treated as a loaded item.
			if (packet.getResultCode() == 1) {
				// Fields are assigned in doInBackground and pushed into the views in onPostExecute
				// on the main thread. If a key is missing, getString throws and that field and all
				// later ones keep their earlier values; for example, a missing newsCon also leaves
				// newsPhotoUrl unchanged.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try{
							JSONObject	jsonObjs = packet.getJSONObject("body");
							newsID = jsonObjs.getString("newsID");
							newsTitle = jsonObjs.getString("newsTitle");
							newsSendTime = jsonObjs.getString("newsSendTime");
							newsFrom = jsonObjs.getString("newsFrom");
							newsCon = jsonObjs.getString("newsCon");
							newsPhotoUrl = jsonObjs.getString("newsPhotoUrl");
						}catch(Exception e){
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						newsExpress_title.setText(newsTitle);
						newsExpress_from1.setText("时间 ： " + newsSendTime);
						newsExpress_TextFrom.setText(newsCon);
						// An empty photo URL hides the image view; any other value shows the view
						// and lets BitmapUtils load the image into it.
						if(!newsPhotoUrl.equals("")){
							newsExpressimageFrom.setVisibility(View.VISIBLE);
							mBitmapUtils.display(newsExpressimageFrom, newsPhotoUrl);
						}else{
							newsExpressimageFrom.setVisibility(View.GONE);
						}
						
					}
				}.execute((Void)null);
			}else{
				showToast("加载数据失败!");
			}
		} catch (Exception e) {
			Log.i("", "加载数据失败！");
			showToast("加载数据失败!");
		}
	}
	
	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			onBackPress();
			break;
		case R.id.btn_top_right:
			menuPopWin.showAsDropDown(v);
			break;
		case R.id.news_fav:
			if (UserMrg.isVisitor(mContext)) {
				registTip();
			}else{
				loadFav();
			}
			break;
		// The share icon opens the dialog without the guest check that the menu and the favorite
		// icon apply.
		case R.id.news_share:
			showShareDialog();
			break;
		default:
			break;
		}
	}
	
	
	//弹出分享平台框
	public void showShareDialog() {
		// Copies the launcher icon into the app's files directory as icon_share.png and stores the
		// path in a static that showShare reads, so this method must run before showShare. If
		// saving fails, the error is only printed and the path is still set.
		String strFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
		ParamsConfig.strWeiboLocalIcon = strFilePath + "/" + "icon_share.png";
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        try {
			BitmapUtil.saveBitmap(bitmap, strFilePath, "icon_share.png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		final CharSequence[] items = { "新浪", "腾讯", "取消" };
		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setTitle("分享")
				.setIcon(R.drawable.share_icon)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						//微博分享
				        ParamsConfig.strWebioMsg = "我发现了一篇很有趣的资讯：【" + newsTitle + "】，大家可以下载沃健康客户端阅读最新的新闻资讯哦！支持iPhone和Android，可以到各大电子市场下载。";
						// Item 0 shares to SinaWeibo and item 1 to TencentWeibo; item 2, cancel,
						// only dismisses the dialog.
						if (item == 0) {
							showShare(SinaWeibo.NAME);
						} else if (item == 1) {
							showShare(TencentWeibo.NAME);
						}else {
							dialog.dismiss();
						}
					}
				}).create();
		dlg.show();
    }
	
	
	// 微博分享
	private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我发现了一篇很有趣的资讯：【" + newsTitle + "】，大家可以下载沃健康客户端阅读最新的新闻资讯哦！支持iPhone和Android，可以到各大电子市场下载。");
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// imagePath是图片的本地路径
		oks.setImagePath(ParamsConfig.strWeiboLocalIcon);
		oks.setSilent(false);
		// This fragment receives onComplete, onError and onCancel, and each of them hands its
		// result to mhandler as a message.
		oks.setCallback(this);
		oks.show(getContext());
	}
	
	@Override
	public boolean onBackPress(){
		// Always pops this fragment and reports the back press as handled.
		FragmentMrg.toBack(this);
		return true;
	}

	
	@Override
	public void onCancel(Platform platform, int action) {
		Log.i("ShareCallBack", "cancel");
		Message m=mhandler.obtainMessage();
		m.what=SHARE_CANCEL;
		mhandler.sendMessage(m);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.i("ShareCallBack", "complete");
		Message m=mhandler.obtainMessage();
		m.what=SHARE_SUCCESS;
		mhandler.sendMessage(m);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.i("ShareCallBack", "error");
		Message msg=mhandler.obtainMessage();
		msg.what=SHARE_FAIL;
		// The action and the throwable are attached, but handleMessage reads only what.
		msg.arg1=action;
		msg.obj=t;
		mhandler.sendMessage(msg);
	}

	
	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that creates the
	 * fragment, and the toasts run on that thread.
	 */
	private Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHARE_SUCCESS: {
				// mContext, since the result may come after the page was left; showToast then shows nothing.
				String success_text = mContext.getResources().getString(R.string.share_success);
				showToast(success_text);
				break;
			}
			case SHARE_FAIL: {
				String failtext=mContext.getResources().getString(R.string.share_failed);
				showToast(failtext);
				break;
			}
			default:
				break;
			}
		};
	};
	
}
