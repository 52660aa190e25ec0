/*
 * Shows the user's personal center: nickname, photo and intro come from stored settings, and red
 * markers appear when a server request reports positive counts. Taps on each row log an analytics
 * event and open another fragment. The avatar is changed in stages: a dialog offers album or
 * camera, an album pick goes through cropping, and the resulting image is saved or located,
 * uploaded, and its returned key posted to the head-change endpoint. All requests report to this
 * fragment's onSuccess and onFailed, which tell them apart by the integer id each request was
 * registered with (1 counts, 2 upload, 3 head change).
 */
package com.selmefen.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.assess.AssessListFragment;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.order.OrderWebFragment;
import com.selmefen.util.KWUtil;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.RoundAngleImageView;
import com.selmefen.widget.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;

import org.chenai.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener,OnHttpListener{
	private RoundAngleImageView head;
	private TextView username,zym;
	/**
	 * Local path of the image to upload; onActivityResult sets it just before savePicData reads
	 * it.
	 */
	private String imgPath;
	/**
	 * Count markers; parsePersonData makes each one visible when its matching count is above zero.
	 */
	private ImageView red_assess,red_ask,red_yy,red_fav;
	
	public static PersonFragment newInstance() {
		return new PersonFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_person, container, false);
		init();
		
		return mRoot;
	}
	
	private void init(){
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		bar.setTitle("个人中心");
		bar.setLeftButtonText("返回", this);
		
		head = (RoundAngleImageView) findViewById(R.id.head);
		head.setOnClickListener(this);
		username = (TextView) findViewById(R.id.username);
		zym = (TextView) findViewById(R.id.person_desc);
		
		View btn_edit = findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
		
		View layout_health = findViewById(R.id.layout_health);
		layout_health.setOnClickListener(this);
		
		View layout_assess = findViewById(R.id.layout_assess);
		layout_assess.setOnClickListener(this);
		
		View ask = findViewById(R.id.layout_ask);
		ask.setOnClickListener(this);
		
		View layout_yy = findViewById(R.id.layout_yy);
		layout_yy.setOnClickListener(this);
		
		View layout_fav = findViewById(R.id.layout_fav);
		layout_fav.setOnClickListener(this);

		red_assess = (ImageView) findViewById(R.id.red_assess);
		red_ask =(ImageView)findViewById(R.id.red_ask);
		red_yy = (ImageView) findViewById(R.id.red_yy);
		red_fav = (ImageView) findViewById(R.id.red_fav);
		// The network check runs once, when the view is built, not on every resume.
		checkNetworkAvailable(mContext);
	}
	
	
	  /**
	   * 功能：检测网络是否连接，并且给出提醒
	   * @param context
	   */
		public void checkNetworkAvailable(Context context){
			
			// The dialog appears only when there is no network; both buttons cancel it, and the
			// positive one also opens the system network settings.
			if (!KWUtil.networkIsAvailable(context)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage(getResources().getString(R.string.network_unable));
				builder.setPositiveButton(
						getResources().getString(R.string.network_set),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								Util.goToSetNetwork(getActivity());
								dialog.cancel();
							}
						});
				builder.setNegativeButton(
						getResources().getString(R.string.its_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.create().show();
			}
		}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Nicknames longer than eight characters are cut. For example, "abcdefghij" (10 chars)
		// shows as "abcdefgh...", while an eight-character name is shown whole.
		if(MylySettingInfo.getUserNichen(mContext).length()>8){
			username.setText(MylySettingInfo.getUserNichen(mContext).substring(0, 8)+"...");
		}else{
			username.setText(MylySettingInfo.getUserNichen(mContext));
		}
		WojkAndroidActivity.IMG_LOADER.display(head, MylySettingInfo.getUserPhotoUrl(mContext));
		zym.setText(MylySettingInfo.getUserSimpleIntro(mContext));
		// Counts are refetched on every resume, so markers reflect returns from screens opened
		// below.
		requestPersonData();
	}
	
	private void requestPersonData(){
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.PERSON_CENTER);
		// Id 1 routes the response to parsePersonData in onSuccess.
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	

	@Override
	public void onSuccess(int what, byte[] data, boolean isCache) {
		// The progress dialog is closed for every response, whichever of the three requests it
		// belongs to.
		cancelProDialog();
		switch (what) {
		case 1:
			parsePersonData(what, data, isCache);
			break;
		case 2:
			parseTmpImageUrl(what, data, isCache);
			break;
		case 3:
			parseImage(what, data);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Handles the head-change response (id 3). On result code 1 it displays body.headImgUrl and
	 * stores it, so the next onResume loads the new photo. Any parse error shows a generic
	 * upload-error toast.
	 */
	private void parseImage(int what,byte[] data){
		try {
			cancelProDialog();
			
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if(packet.getResultCode() == 1){
				JSONObject obj = packet.getJSONObject("body");
				String url = obj.getString("headImgUrl");
				WojkAndroidActivity.IMG_LOADER.display(head, url);
				MylySettingInfo.setUserPhotoUrl(mContext, url);
				MobclickAgent.onEvent(mContext, "607-ModifyHeader");
			}else{
				showToast(packet.getResultMsg());
			}
			
		} catch (Exception e) {
			showToast("上传头像异常");
		}
	}
	
	/**
	 * Second step of the avatar change: posts the key returned by the file upload under "url", and
	 * the reply comes back as id 3.
	 */
	private void updateImage(String url){
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.MODIFY_HEAD);
		http.setPostValueForKey("url", url);
		http.setOnHttpListener(3, this);
		http.startAsynchronous();
	}
	
	private void parseTmpImageUrl(int what,byte[] data,boolean isCache){
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			
			// The upload response counts result code 0 as success, while the counts and
			// head-change responses expect 1.
			if(packet.getResultCode() == 0){
				JSONArray mJsonArray = packet.getJSONArray("body");
				if(mJsonArray.length() > 0){
					// Only the first element's "key" is used; an empty body array shows a retry
					// toast instead.
					String url = mJsonArray.getJSONObject(0).getString("key");
					updateImage(url);
				}else{
					showToast("上传头像失败，请重试");
				}
				
			}else{
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			showToast("上传头像异常");
		}
	}
	
	

	private void parsePersonData(int what,byte[] data,boolean isCache){
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if(packet.getResultCode() == 1){
				JSONObject mJsonObject = packet.getJSONObject("body");
				// All four getInt calls run before any marker is touched, so a missing key throws,
				// shows the error toast and leaves every marker unchanged.
				int answer = mJsonObject.getInt("answer");
				int appoint= mJsonObject.getInt("appoint");
				int collect = mJsonObject.getInt("collect");
				int credits = mJsonObject.getInt("credits");
				if(answer>0){
					red_ask.setVisibility(View.VISIBLE);
				}
				if(appoint>0){
					red_yy.setVisibility(View.VISIBLE);
				}
				if(collect>0){
					red_fav.setVisibility(View.VISIBLE);
				}
				if(credits>0){
					red_assess.setVisibility(View.VISIBLE);
				}
				
			}else{
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			showToast("访问异常");
		}
	}
	
	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		// Any failed request, whatever its id, closes the dialog and passes errorCode to the
		// shared error handler.
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.head:
				uploadImage();
				break;
	    	case R.id.btn_top_left:// 返回
				onBackPress();
				break;
	    	case R.id.layout_assess:
				MobclickAgent.onEvent(mContext, "612-MyAssess");
	    		toFragment(AssessListFragment.newInstance(), true);
	    		break;
	    	case R.id.btn_edit:
				MobclickAgent.onEvent(mContext, "608-Person");
	    		toFragment(PersonEditFragment.newInstance(), true);
	    		break;
	    	case R.id.layout_health:
				MobclickAgent.onEvent(mContext, "610-Health");
	    		toFragment(HealthFragment.newInstance(), true);
	    		break;
	    	case R.id.layout_ask:
				MobclickAgent.onEvent(mContext, "601-MyAsk");
	    		toFragment(MyAskFragment.newInstance(), true);
	    		break;
	    	case R.id.layout_yy:
				MobclickAgent.onEvent(mContext, "613-MyAppoint");
	    		// The phone number falls back to the stored user name when it is empty.
	    		String mobile=MylySettingInfo.getUserMobile(getActivity()) ;
	    		if(TextUtils.isEmpty(mobile)){
	    			mobile=MylySettingInfo.getUserName(getActivity());
	    		}
	    		// Builds the appointments page address from the stored "yylsUrl" base. For
	    		// example, user id 42 and mobile M give base?key=wjkandroid&userId=42&mobile=M.
	    		String wdyyurl=String.format("%s?key=wjkandroid&userId=%s&mobile=%s",MylySettingInfo.htmlUrl("yylsUrl", mContext), MylySettingInfo.getUserID(getActivity()),mobile);
	    		Log.i("url", "url>>"+wdyyurl);
	    		OrderWebFragment frag=OrderWebFragment.newInstance("我的预约", wdyyurl);
	    		frag.setSliding(false);
	    		toFragment(frag, true);
	    		break;
	    	case R.id.layout_fav:
				MobclickAgent.onEvent(mContext, "603-MyCollection");
	    		toFragment(MyFavFragment.newInstance(), true);
	    		break;
			}
	
	}
	
	@Override
	public boolean onBackPress() {
		FragmentMrg.toBack(this);
		return true;
	}
	
	
	  /**
	   * Request codes: the camera uses the literal 1, an album pick uses PHOTOZOOM (2), and the
	   * crop uses PHOTORESULT (3). NONE matches the value of Activity.RESULT_CANCELED.
	   */
	  public static final String IMAGE_UNSPECIFIED = "image/*";
	  public static final int NONE = 0;
	  public static final int PHOTOZOOM = 2; // 缩放
	  public static final int PHOTORESULT = 3;// 结果
	  
	  /**
	   * Asks a crop activity for a 1:1 crop with 72x80 output. return-data makes the bitmap come
	   * back in the result extras under "data", which onActivityResult handles as PHOTORESULT.
	   */
	  public void startPhotoZoom(Uri uri) {
		  Intent intent = new Intent("com.android.camera.action.CROP");
		  intent.setDataAndType(uri, "image/*");
		  intent.putExtra("crop", "true");
		  intent.putExtra("aspectX", 1);
		  intent.putExtra("aspectY", 1);
		  intent.putExtra("outputX", 72);
		  intent.putExtra("outputY", 80);
		  intent.putExtra("return-data", true);
		  startActivityForResult(intent, PHOTORESULT);

		 }
	  
	  /**
	   * First upload step: sends the file at imgPath with platCode 198 as id 2. The progress
	   * dialog shown here is closed in onSuccess or onFailed.
	   */
	  public void savePicData() {

		  showProDialog("上传头像中,请稍后...");
		  ComveeHttp http = new ComveeHttp(getApplicationContext(),UrlMrg.UPLOAD_FILE);
		  http.setUploadFileForKey("file", imgPath);
		  http.setPostValueForKey("platCode", "198");
		  http.setOnHttpListener(2, this);
		  http.startAsynchronous();
	  }
	  
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if (resultCode == NONE)
	   return;
	  if (data == null)
	   return;
	  // An album pick is not uploaded directly; it starts a crop, whose result returns later with
	  // PHOTORESULT.
	  if (requestCode == PHOTOZOOM) {
		  startPhotoZoom(data.getData());
	  }
	  // Camera (1) and crop (3) results both end in an upload.
	  if (requestCode == 1 || requestCode == PHOTORESULT) {

		  // 处理结果
		  Bundle extras = data.getExtras();
		  // When the result carries extras, the bitmap under "data" is written to disk first.
		  // Otherwise the path of the returned Uri is uploaded as is.
		  if (extras != null) {

			  Bitmap photo = extras.getParcelable("data");
			  saveMyBitmap("tmp", photo);
			  // This path must match the file that saveMyBitmap writes for the name "tmp".
			  imgPath=Environment.getExternalStorageDirectory() + "/wojk/"+ "tmp" + ".png";
			  savePicData();
	     } else {
	    	 Uri selectImg = data.getData();
	    	 String strImagePath = selectImg.getPath();
	    	 imgPath=strImagePath;
	    	 savePicData();
		   }

	  }
	 }
	  

	  /**
	   * Writes the bitmap as a PNG at quality 100 to wojk/<bitName>.png under external storage.
	   * Exceptions are only printed, so the caller still goes on to upload whatever is at that
	   * path.
	   */
	  public void saveMyBitmap(String bitName, Bitmap mBitmap) {

		  File f = new File(Environment.getExternalStorageDirectory() + "/wojk/"+ bitName + ".png");
		  try {
			  f.createNewFile();
			  FileOutputStream fOut = new FileOutputStream(f);
			  try {
				  mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				  fOut.flush();
			  } finally {
				  // Closing in finally releases the stream even when compress or flush throws.
				  fOut.close();
			  }
		  } catch (Exception e) {
			  e.printStackTrace();
		 }
	 }
	  
	  	public void uploadImage() {
		// The item index decides the action: 0 is album, 1 is camera, 2 is cancel.
		CharSequence[] items = { "相册", "拍照", "取消" };
		AlertDialog dlg = new AlertDialog.Builder(getActivity()).setTitle("选择图片").setItems(
				items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 1) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// The literal 1 must stay equal to the camera code checked in
							// onActivityResult.
							startActivityForResult(getImageByCamera, 1);
						} else if (item == 2) {
							dialog.dismiss();
						} else {
							// 从相册图片
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							// PHOTOZOOM sends the picked image through startPhotoZoom before any
							// upload.
							startActivityForResult(intent, PHOTOZOOM);
						}
					}
		}).create();

		dlg.show();
	}
}
