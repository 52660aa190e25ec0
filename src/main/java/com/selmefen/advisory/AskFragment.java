/*
 * Lets a user write a question, attach pictures and send it to a doctor under one of several
 * consultation types. On creation it asks the server for the free-question count and membership
 * status, and that reply sets freeNum, isVIP, vipCount and possibly typeMethod. Each picked
 * picture is saved locally and uploaded, then shown as a thumbnail tagged with the key the server
 * returns. Submit packs those keys with the text. All three requests report to onSuccess, which
 * tells them apart by the ids 1, 2 and 3. typeMethod starts at -2, meaning no way chosen, and
 * submit refuses until a click or a dialog sets it.
 */
package com.selmefen.advisory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.person.MyAskFragment;
import com.selmefen.util.KWUtil;
import com.selmefen.util.ParamsConfig;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

import java.io.File;

import org.chenai.util.BitmapUtil;
import org.chenai.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;

public class AskFragment extends BaseFragment implements View.OnClickListener,
	OnHttpListener, RadioGroup.OnCheckedChangeListener {
	private View btnSubmit;
	/**
	 * Keeps the last picked bitmap between the upload request and its response, so parseImgSubmit
	 * can show it as a thumbnail.
	 */
	private Bitmap tempImg;

	private RadioButton radioDoc;
	private ImageView radio_doc_mean;
	private RadioGroup radioImgLimit, radioMethod;
	private View  btnAddImg, tvImgLimit,tjCancel;
	private String strAskTitle;
	/**
	 * 0 marks attached images as public and 1 as private; getImgParams sends this one value as
	 * isPrivate for every image.
	 */
	private int typeImgLimit = 0;
	/**
	 * Consultation type posted as consultationType. -2 means none chosen, 1 a free question, 2 a
	 * member plan use, 3 an invite code, and 0 the SMS choice in the non-member dialog.
	 */
	private int typeMethod = -2;
	/**
	 * Free questions left, as set by parseFreeNum; it stays 0 until that reply arrives, so an
	 * earlier click on radioDoc opens a dialog instead.
	 */
	private int freeNum;
	private EditText edtContent = null;
	private int isAdviser = 0;
	/**
	 * Only the character counter shows this limit.
	 */
	final int MAX_LENGTH = 500;
	private TextView askQuestionContentButton;
	private LinearLayout layoutImgContent;
	/**
	 * Invite code fields of the member and non-member dialogs. Each stays null until its dialog
	 * has been opened, which requestQuestionSubmit checks before reading it.
	 */
	private EditText etCode, etCode2;
	private CheckBox mCheckBox, mCheckBox2, mCheckBoxCode, mCheckBoxCode2;
	/**
	 * Set from isMember in the free-count reply; vipCount is read from memberUseCount only for
	 * members and otherwise stays 0.
	 */
	private boolean isVIP = false;
	private int vipCount = 0;

	public static AskFragment newInstance() {
		return new AskFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_ask, container, false);
		// init looks views up inside mRoot, so it must run after the layout is inflated.
		init();
		return mRoot;
	}

	private void init() {
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("图文咨询", bar);
		bar.setLeftButtonText("返回", this);

		edtContent = (EditText) findViewById(R.id.askQuestionContentEdit);
		askQuestionContentButton = (TextView) findViewById(R.id.askQuestionContentButton1);

		edtContent.addTextChangedListener(textListener);

		btnSubmit = findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		tjCancel=findViewById(R.id.tjCancel);
		tjCancel.setOnClickListener(this);

		tvImgLimit = findViewById(R.id.tv_limit);
		radioImgLimit = (RadioGroup) findViewById(R.id.radio_img_limit);
		radioMethod = (RadioGroup) findViewById(R.id.radio_method);
		radioDoc = (RadioButton) findViewById(R.id.radio_doc);
		radio_doc_mean=(ImageView) findViewById(R.id.radio_doc_mean);

		// radioDoc starts checked, so submit passes its isChecked test once typeMethod is set.
		radioDoc.setChecked(true);
		radioDoc.setOnClickListener(this);
		radio_doc_mean.setOnClickListener(this);

		radioImgLimit.setOnCheckedChangeListener(this);
		radioMethod.setOnCheckedChangeListener(this);

		btnAddImg = findViewById(R.id.btn_add_img);
		btnAddImg.setOnClickListener(this);

		layoutImgContent = (LinearLayout) findViewById(R.id.layout_img_content);
		// The reply comes back through onSuccess with id 1.
		requestFreeNum();
		// Draws the starting 0/500 counter before any text is typed.
		showTextCount();

	}

	/**
	 * Counts the characters of the raw text, including spaces that submit later trims, and shows
	 * the count in orange over the limit, for example 12/500.
	 */
	private void showTextCount() {

		int len = edtContent.getText().toString().length();
		askQuestionContentButton.setText(Html.fromHtml(String.format(
				"<font color='#f07c01'>%d</font>/%d", len, MAX_LENGTH)));
	}

	/**
	 * 钩子，监听输入文字个数
	 */
	private TextWatcher textListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			showTextCount();
		}
	};

	/**
	 * Offers camera, gallery or cancel; cancel is index 2, which matches no case, so the list just
	 * closes.
	 */
	private void toAddPhoto() {
		String[] items = new String[] { "手机拍照", "从相册上传", "取消" };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					toCamera();
					break;
				case 1:
					toPhoto();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(items, listener).setTitle("选择方式").create().show();

	}
	/**
	 * Turns a gallery content Uri into a file path by reading the media DATA column of the first
	 * row. Without a resolver or a cursor it falls back to the Uri's own path.
	 */
	private String getAbsoluteImageFromUri(Uri uri){
		String[] proj={MediaStore.Images.Media.DATA};
		if(getActivity().getContentResolver()!=null){
			Cursor cursor=getActivity().getContentResolver().query(uri, proj, null, null, null);
			if(cursor!=null){
				int columnIndex=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(columnIndex);
				cursor.close();
				return path;
			}
		}
		return uri.getPath();
		
	}
	/**
	 * Adds a 100 dp square thumbnail whose view tag holds the server key, which getImgParams later
	 * reads. Its close button removes the thumbnail and shows the add button again; removing the
	 * last one also hides the privacy choice and unchecks radioDoc.
	 */
	private final void showChangePhoto(Bitmap bitmap, final String url) {

		final View view = View.inflate(getApplicationContext(),
				R.layout.layout_img, null);

		ImageView imgView = (ImageView) view.findViewById(R.id.img_photo_1);
		View btnClose = view.findViewById(R.id.btn_close_img_1);
		view.setTag(url);
		imgView.setImageBitmap(bitmap);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutImgContent.removeView(view);
				btnAddImg.setVisibility(View.VISIBLE);

				if (layoutImgContent.getChildCount() == 0) {
					radioImgLimit.setVisibility(View.GONE);
					tvImgLimit.setVisibility(View.GONE);

					radioDoc.setChecked(false);
				}

			}
		});

		int w = Util.dip2px(getApplicationContext(), 100.0F);
		layoutImgContent.addView(view, w, w);

		// At three thumbnails the add button is hidden, so this screen takes at most three
		// pictures.
		if (layoutImgContent.getChildCount() >= 3) {
			btnAddImg.setVisibility(View.GONE);
		}

		// The privacy options appear only once a picture is attached.
		radioImgLimit.setVisibility(View.VISIBLE);
		tvImgLimit.setVisibility(View.VISIBLE);

	}

	// 拍照
	private void toCamera() {

		// Without external storage the camera has nowhere to write the photo.
		if (!Util.SDCardExists()) {
			Toast.makeText(getApplicationContext(), "存储卡不可用，暂无法完成拍照!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		File vFile = new File(ParamsConfig.strImgPath1 + "/head.png");
		// Only the parent folder is created; the camera app writes head.png itself.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		}

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
		// Request code 0 is read back in onActivityResult.
		startActivityForResult(cameraIntent, 0);

	}

	// 从图库选择
	private void toPhoto() {
		if (!Util.SDCardExists()) {
			Toast.makeText(getApplicationContext(), "存储卡不可用，暂无法从相册提取?", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
		galleryIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1 is read back in onActivityResult.
		startActivityForResult(galleryIntent, 1);
	}

	/**
	 * Keeps the bitmap in tempImg for parseImgSubmit and saves it under the name ask; the saved
	 * file path is what gets uploaded.
	 */
	private final void onChangePhoto(Bitmap bitmap) {
		tempImg = bitmap;
		String tmpUrl = KWUtil.saveMyBitmap("ask", bitmap);
		requestImgSubmit(tmpUrl);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the camera and 1 is the gallery, matching startActivityForResult in
		// toCamera and toPhoto. Cancelled picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				try {

					// The camera writes to the fixed file set in toCamera, so each photo
					// overwrites the previous one. Pictures are loaded with 600 by 600 passed as
					// bounds.
					Bitmap myBitmap = BitmapUtil.getBitmapFromPath(
							ParamsConfig.strImgPath1 + "/" + "head.png", 600,
							600);
					onChangePhoto(myBitmap);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "图片选择出错", Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == 1) {
				try {
					// data.getData holds the content Uri of the picked image.
					Bitmap myBitmap = BitmapUtil.getBitmapFromPath(
							getAbsoluteImageFromUri(data.getData()), 600, 600);
					onChangePhoto(myBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "图片选择出错", Toast.LENGTH_SHORT).show();
				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onSuccess(int what, byte[] b, boolean fromCache) {
		// The progress dialog is closed for every successful response. The what values 1, 2 and 3
		// match the ids passed to setOnHttpListener in requestFreeNum, requestImgSubmit and
		// requestQuestionSubmit.
		cancelProDialog();
		switch (what) {

		case 1:
			parseFreeNum(b);
			break;
		case 2:
			parseImgSubmit(b);
			break;
		case 3:
			parseQuestionSubmit(b);
			break;
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {

	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the title bar, the submit and add-picture buttons and the two doctor
		// views.
		switch (v.getId()) {
		case R.id.btn_submit:

			requestQuestionSubmit();

			break;
		case R.id.btn_top_left:

			onBackPress();

			break;
		case R.id.btn_add_img:
			toAddPhoto();
			break;
		case R.id.radio_doc:
			radioDoc.setChecked(true);

			// A free question is used while any remain; otherwise the member or non-member dialog
			// lets the user choose another way, and that dialog sets typeMethod.
			if (freeNum > 0) {

				typeMethod = 1;
			} else {

				if (isVIP) {
					toVIPDialog();
				} else {
					toNotVIPDialog();
				}
			}

			break;
		case R.id.radio_doc_mean:
			
			// Only explains the free quota; typeMethod is not changed.
			if(isVIP){
				showKnowDialog("向医生提问", "沃健康每天将放出150个免费问医生的咨询号，若您来迟一步，这些咨询号已被使用完，您可以选择使用会员套餐中的留言咨询次数，或者等待下一次免费获取咨询号的机会！");
			}else{
				showMeanDialog("向医生提问",
						"沃健康每天将放出150个免费问医生的咨询号，若您来迟一步，这些咨询号已被使用完，您需要等待下一次免费获取咨询号的机会！您可以选择开通沃健康高级会员服务（8元/月），享受更多次数的留言咨询医生服务和电话咨询医生服务！（PS：目前仅限福建地区联通手机号开通）");
			}
			break;
		case R.id.btn_top_right:
			toFragment(DoctorFragment.newInstance(), true);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the imgParam value: a JSON array with one object per thumbnail, attUrl taken from its
	 * tag and isPrivate from typeImgLimit. For example, two pictures with private chosen give two
	 * objects, each with isPrivate 1. No pictures give an empty string. An error ends the loop,
	 * and the array holds only the objects built before it.
	 */
	private String getImgParams() {
		int len = layoutImgContent.getChildCount();
		if (len == 0) {
			return "";
		}

		JSONArray array = new JSONArray();
		for (int i = 0; i < len; i++) {
			try {
				View view = layoutImgContent.getChildAt(i);
				String url = view.getTag().toString();
				JSONObject obj = new JSONObject();
				obj.put("attUrl", url);
				obj.put("isPrivate", typeImgLimit);
				array.put(obj);

			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

		}
		return array.toString();
	}

	/**
	 * 提交图片
	 */

	private void requestImgSubmit(String imgPath) {
		// The progress dialog is closed in onSuccess.
		showProDialog(getString(R.string.upload_pic));

		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.UPLOAD_FILE);
		http.setUploadFileForKey("file", imgPath);
		http.setPostValueForKey("platCode", "198");
		// Id 2 routes the reply to parseImgSubmit.
		http.setOnHttpListener(2, this);
		http.startAsynchronous();

	}

	/**
	 * 请求免费数字
	 */
	private void requestFreeNum() {
		showProDialog("正在请求数据,请稍候...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.ADV_ASK);
		// Id 1 routes the reply to parseFreeNum.
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	/**
	 * 提交问题
	 */
	private void requestQuestionSubmit() {

		// Checks run in order: empty text, fewer than 2 characters, doctor option unchecked, then
		// no type chosen. The first that fails shows a toast and stops the submit.
		String strContent = edtContent.getText().toString().trim();

		if (TextUtils.isEmpty(strContent)) {
			showToast("请输入您要咨询的问题");
			return;
		}

		if (strContent.length() < 2) {
			showToast("请输入2-500字符，包含汉字、字母、数字、符号");
			return;
		}

		if (!radioDoc.isChecked()) {
			showToast("请选择咨询方式");
			return;
		}

		if (typeMethod == -2) {
			showToast("请选择咨询方式");
			return;
		}

		System.out.println("咨询方式->" + typeMethod);

		// The title is cut to the first 24 characters only when the text is longer than 25. A
		// 30-character question gives a 24-character title, while a 25-character one is sent
		// whole.
		if (strContent.length() > 25) {
			strAskTitle = strContent.substring(0, 24);
		} else {
			strAskTitle = strContent;
		}

		showProDialog("提交问题中，请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(),
				UrlMrg.ADV_ASK_SUBMIT);
		http.setPostValueForKey("isAdviser", "1");
		http.setPostValueForKey("imgParam", getImgParams());
		http.setPostValueForKey("questionContents", strContent);
		http.setPostValueForKey("consultationType", typeMethod + "");
		// 内容过长时取前24个字作标题
		http.setPostValueForKey("questionTitle", strAskTitle);
		// An invite code is sent only for type 3, and a code in the member dialog takes precedence
		// over one in the non-member dialog.
		if (typeMethod == 3) {
			if (etCode != null && !(etCode.getText().toString().equals(""))) {

				http.setPostValueForKey("inviteCode", etCode.getText()
						.toString());
			} else if (etCode2 != null
					&& !(etCode2.getText().toString().equals(""))) {

				http.setPostValueForKey("inviteCode", etCode2.getText()
						.toString());
			}
		}
		// Id 3 routes the reply to parseQuestionSubmit.
		http.setOnHttpListener(3, this);
		http.startAsynchronous();

	}

	/**
	 * VIP提问弹框框
	 */
	@SuppressLint("NewApi")
	private void toVIPDialog() {
		// Member dialog. The plan box picks type 2 when vipCount is above zero, a non-empty invite
		// code picks type 3, and otherwise typeMethod goes back to -2. With the plan box checked
		// and a count of 0, OK only warns and leaves the dialog open.
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.show();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.askquestion_dialog, null);
		dialog.setContentView(view);
		// 确定按钮
		Button ok = (Button) view.findViewById(R.id.btnOK);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// etCode and the boxes are assigned further down in this method, before any click
				// can reach these listeners.
				String strCode = etCode.getText().toString().trim();

				if (mCheckBox.isChecked()&&vipCount==0) {
					Toast.makeText(getApplicationContext(), "您当前可用套餐为0次",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mCheckBox.isChecked()&&vipCount>0) {
						typeMethod = 2;
					} else {
						if (!strCode.equals("") && strCode != null) {
							typeMethod = 3;
						} else {
							typeMethod = -2;
						}
					}
					dialog.dismiss();
				}

			}
		});
		mCheckBox = (CheckBox) view.findViewById(R.id.rb_doctor);
		mCheckBox.setText(String.format("本月剩余%d次咨询机会", vipCount));
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checking the plan box locks the invite-code choice. Unchecking it unlocks that
				// choice only while the code field is empty; otherwise it warns that a code is
				// already filled in.
				if (mCheckBox.isChecked()) {
					mCheckBoxCode.setClickable(false);
					etCode.setEnabled(false);
				}
				if (!(etCode.getText().toString().equals(""))) {
					Toast.makeText(getApplicationContext(), "您已填写邀请码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!mCheckBox.isChecked()) {
						mCheckBoxCode.setClickable(true);
						etCode.setEnabled(true);
					}
				}
			}
		});
		mCheckBoxCode = (CheckBox) view.findViewById(R.id.cb_code);
		mCheckBoxCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code box and the plan box exclude each other by switching off the other's
				// clickability; the code field is editable only while this box is checked.
				if (mCheckBoxCode.isChecked()) {
					mCheckBox.setClickable(false);
					etCode.setEnabled(true);
				} else {
					mCheckBox.setClickable(true);
					etCode.setEnabled(false);
				}
			}
		});
		etCode = (EditText) view.findViewById(R.id.etCode);
		// The code field starts disabled until the code box is ticked.
		etCode.setEnabled(false);
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters just inserted, so typing blocks the plan box
				// and a pure deletion unblocks it.
				if (count > 0) {
					mCheckBox.setClickable(false);

				} else {
					mCheckBox.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		ImageView cancel = (ImageView) view.findViewById(R.id.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 非VIP提问弹框框
	 */
	@SuppressLint("NewApi")
	private void toNotVIPDialog() {
		// Non-member dialog with the same code-box logic but no plan count. The first box sets
		// type 0 and opens the SMS app with a prefilled message, a filled code sets type 3, and
		// otherwise typeMethod is -2. OK always closes the dialog.
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.show();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.askquestion_notvip_dialog, null);
		dialog.setContentView(view);
		// 确定按钮
		Button ok = (Button) view.findViewById(R.id.btnOK);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strCode = etCode2.getText().toString().trim();
				if (mCheckBox2.isChecked()) {
					typeMethod = 0;
					// 跳短信
					Uri uri = Uri
							.parse(String.format("smsto:%s", "106500000"));
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "7");
					startActivity(it);
				} else {
					if (!strCode.equals("") && strCode != null) {
						typeMethod = 3;
					} else {
						typeMethod = -2;
					}
				}
				dialog.dismiss();
			}
		});
		// This icon only shows a toast and closes the dialog.
		ImageView what = (ImageView) view.findViewById(R.id.radio_what);
		what.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showToast("跳到会员服务界面，稍后添加");
				dialog.dismiss();
			}
		});

		mCheckBox2 = (CheckBox) view.findViewById(R.id.rb_doctor);
		mCheckBox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckBox2.isChecked()) {
					mCheckBoxCode2.setClickable(false);
					etCode2.setEnabled(false);
				}
				if (!(etCode2.getText().toString().equals(""))) {
					Toast.makeText(getApplicationContext(), "您已填写邀请码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!mCheckBox2.isChecked()) {
						mCheckBoxCode2.setClickable(true);
						etCode2.setEnabled(true);
					}
				}
			}
		});
		mCheckBoxCode2 = (CheckBox) view.findViewById(R.id.cb_code);
		mCheckBoxCode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckBoxCode2.isChecked()) {
					mCheckBox2.setClickable(false);
					etCode2.setEnabled(true);
				} else {
					mCheckBox2.setClickable(true);
					etCode2.setEnabled(false);
				}
			}
		});

		// Both dialog layouts use the ids etCode and cb_code, so each lookup is made on its own
		// inflated view.
		etCode2 = (EditText) view.findViewById(R.id.etCode);
		etCode2.setEnabled(false);
		etCode2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					mCheckBox2.setClickable(false);
				} else {
					mCheckBox2.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ImageView cancel = (ImageView) view.findViewById(R.id.close);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Acts only when resultCode is 1, reading useCount, isMember and memberUseCount from body. A
	 * positive count puts the number left on radioDoc and preselects type 1. Other result codes
	 * show the server message, and parse errors are only printed.
	 */
	private void parseFreeNum(byte[] b) {

		try {

			ComveePacket packet = ComveePacket.fromJsonString(b);
			if (packet.getResultCode() == 1) {
				JSONObject jso = packet.getJSONObject("body");

				freeNum = jso.optInt("useCount");
				if (freeNum > 0) {
					radioDoc.setText(String.format(
							"向医生提问（剩余%s个免费询问号，1次/1天/人）", freeNum));
					typeMethod = 1;
				} else {
					radioDoc.setText("向医生提问");
				}

				isVIP = jso.optInt("isMember") == 1;

				if (isVIP) {
					vipCount = jso.optInt("memberUseCount");

				}

			} else {
				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
		}
	}

	/**
	 * On resultCode 1 it logs an analytics event and opens the user's question list; otherwise it
	 * shows the server message.
	 */
	private void parseQuestionSubmit(byte[] b) {
		try {

			ComveePacket packet = ComveePacket.fromJsonString(b);

			if (packet.getResultCode() == 1) {

				MobclickAgent.onEvent(mContext, "201-Ask");
				showToast("问题已成功提交给医生，请耐心等待!");
				toFragment(MyAskFragment.newInstance(), false);
			} else {
				showToast(packet.getResultMsg());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This reply counts as a success on resultCode 0, where the other two replies use 1. The key
	 * of the first body entry becomes the thumbnail tag, shown with the bitmap kept in tempImg. An
	 * empty body shows a retry toast.
	 */
	private void parseImgSubmit(byte[] b) {

		try {
			ComveePacket packet = ComveePacket.fromJsonString(b);

			if (packet.getResultCode() == 0) {

				JSONArray mJsonArray = packet.getJSONArray("body");
				if (mJsonArray.length() > 0) {

					String url = mJsonArray.getJSONObject(0).getString("key");

					showChangePhoto(tempImg, url);
					Log.i("URL", "ASK==" + url);
				} else {
					showToast("上传图片失败，请重试");
				}

			} else {

				showToast(packet.getResultMsg());
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Both radio groups report here, but only the two privacy ids change state; any other id is
	 * ignored.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.radio_no_limit:
			typeImgLimit = 0;
			break;
		case R.id.radio_has_limit:
			typeImgLimit = 1;
			break;
		}

	}

	/**
	 * Non-member explanation whose positive button opens the SMS app with the same prefilled
	 * message as the first box in toNotVIPDialog.
	 */
	private void showMeanDialog(String title, String str) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(str);
		builder.setTitle(title);
		builder.setPositiveButton("开通",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri
								.parse(String.format("smsto:%s", "106500000"));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", "7");
						startActivity(it);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	/**
	 * Member explanation with only an acknowledge button.
	 */
	private void showKnowDialog(String title, String str) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(str);
		builder.setTitle(title);
		builder.setPositiveButton("确定",null);

		builder.create().show();
	}
	@Override
	public boolean onBackPress() {
		// The check looks only at the text, so attached pictures alone leave without a prompt.
		// Both paths return true, so the back press is always treated as handled here.
		if (TextUtils.isEmpty(edtContent.getText().toString())) {
			FragmentMrg.toBack(this);
			return true;
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("温馨提示");
		builder.setMessage("你咨询的内容还未提交，确认要退出吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						FragmentMrg.toBack(AskFragment.this);
					}

				});

		builder.setNegativeButton("取消", null);

		builder.create().show();

		return true;
	}
}
