/*
 * Shows one item of a numbered series of task pages in a WebView and lets the user step back and
 * forward through it, or open a linked task. onStart and requestReadTaskDetail fetch a detail
 * through DomFactory, choosing the call by taskType. onCallBack caches each answer in detailMap
 * and linkMap under the detail's seq, then posts to updateUI, which loads the URL and sets the
 * back and next buttons. Failures post to callback, which shows a toast. isLoad blocks clicks
 * while a request is pending, and threadId tells updateUI which request answered last.
 */
package cn.garrotro.health.ui.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.activity.GarrotroHealthActivity;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.ReadTaskDetail;
import cn.garrotro.health.model.TaskInfo;
import cn.garrotro.health.model.TaskQuestionResult;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.ui.recipes.NewRecipesInfoFragment;
import cn.garrotro.health.ui.recipes.NewRecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesResultFragment;
import cn.garrotro.health.ui.recipes.RecipesStartFragment;
import cn.garrotro.health.ui.record.RecordAddFragment;
import cn.garrotro.health.ui.sport.SportsSummaryFragment;
import cn.garrotro.health.util.JSInterface;
import cn.garrotro.health.util.Util;
import cn.garrotro.health.widget.HealthWebView;

import java.util.HashMap;

/**
 * 
 * @Description:通用型WEB任务页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ReadTaskWebFragment extends BaseFragment implements View.OnClickListener, DomCallBackListener {
	/**
	 *  web网页
	 */
	private HealthWebView mWebView;
	/**
	 *  进度条
	 */
	private ProgressBar mBar;
	/**
	 *  记录首个序号、url的序号
	 */
	private int firstSeq = 1, seq = 0;
	/**
	 *  任务状态
	 */
	private int task_status = 0;
	/**
	 *  任务编号
	 */
	private String taskCode;
	/**
	 *  任务类型
	 */
	private int taskType;
	/**
	 *  页面标题
	 */
	private String title;
	/**
	 *  缓存详情内容
	 */
	private HashMap<Integer, ReadTaskDetail> detailMap = new HashMap<Integer, ReadTaskDetail>();
	/**
	 *  缓存关联任务内容
	 */
	private HashMap<Integer, TaskInfo> linkMap = new HashMap<Integer, TaskInfo>();
	/**
	 *  任务详情
	 */
	private ReadTaskDetail taskDetail;
	/**
	 *  任务连接
	 */
	private TaskInfo linkTask;
	/**
	 *  任务连接TextView
	 */
	private TextView tv_linkTask;
	/**
	 *  下一篇、上一篇按钮
	 */
	private Button btn_next, btn_back;
	
	/**
	 * Message taken from a failed onCallBack; the callback handler shows it as a toast.
	 */
	private String retStr;
	/**
	 *  是否从关联任务进入、是否正在加载
	 */
	private boolean isLink = false, isLoad = false;
	/**
	 *  DOM的调用值
	 */
	private int threadId = -1;

	/**
	 * Handed to FinishTaskFragment: set from a topic-result answer, or built in updateUI from
	 * content, desc and desc1 after a finish answer.
	 */
	TaskQuestionResult result = null;
	TaskInfo nextTask = null;
	TaskInfo prevTask = null;
	/**
	 *  在创建的时候使用,设置WEB显示数据
	 */
	public static ReadTaskWebFragment newInstance(String title
			, String taskCode, int seq, int taskType, int task_status, boolean isLink) {
		// initView reads these argument keys back, so the key names here must match the ones read
		// there.
		ReadTaskWebFragment frag = new ReadTaskWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("taskCode", taskCode);
		bundle.putInt("seq", seq);
		bundle.putInt("taskType", taskType);
		bundle.putInt("task_status", task_status);
		bundle.putBoolean("isLink", isLink);
		frag.setArguments(bundle);
		return frag;
	}
	/**
	 *  进行任务事件处理
	 */
	@Override
	public void onClick(View v) {
		
		// While a request is pending every click is ignored, so a second request cannot start
		// before the first has answered.
		if(!isLoad){
			int vId = v.getId();
			if (vId == R.id.btn_title_back) {			
				backToIndex();
				
			}else if (vId == R.id.btn_back) {
				// Steps back only when the shown detail is past firstSeq (1) and seq is still
				// positive; for example, on item 1 this leaves the page through backToIndex
				// instead.
				if(taskDetail != null && firstSeq < taskDetail.getSeq() && seq > 0){
					seq--;
					requestReadTaskDetail(seq);
				}else{
					backToIndex();
				}
				
				// Next is re-enabled at once after any back click; updateUI works out its real
				// state again once the new item is shown.
				btn_next.setEnabled(true);
				btn_next.setClickable(true);
				btn_next.setBackgroundResource(R.drawable.bg_btn);
			}else if (vId == R.id.btn_next && taskDetail != null) {
				
				// 判断如果是提醒，则赋值
				if(taskType == 9){
					
					// For type 9, next on the last item (seq at or beyond total) finishes the task
					// instead of loading another page.
					if(taskDetail.getSeq() >= taskDetail.getTotal()){
						requestFinishDetailTask();
					}else{
						seqAdd();
						requestReadTaskDetail(seq);
					}
					
				}else{
					// For types 12 and 13, seq may pass total by one: with total 7, msgseq 7 and
					// seq 7 it becomes 8, and updateUI's sport branch then opens the summary
					// because 8 > 7.
					if (taskType == 12 || taskType == 13) {
						if (seq <= taskDetail.getMsgseq() && seq <= taskDetail.getTotal()) {
							seq++;
						}
						requestReadTaskDetail(seq);

					}else{

						// For other types, when the shown item is the latest unlocked one (msgseq
						// equals seq), next leaves the page.
						if (taskDetail.getMsgseq() == taskDetail.getSeq()) {							
							backToIndex();
						} else {
							seqAdd();
							requestReadTaskDetail(seq);
						}
					}
				}
	
				
			}else if (vId == R.id.web_link) {
				// A finished question task (status 1, type 2) first fetches its topic result so
				// updateUI can open the finish page; every other case opens the linked task's own
				// screen.
				if(linkTask.getTaskStatus() == 1){
					if(linkTask.getType() == 2){
						showProgressDialog("正在加载……");
						isLoad = true;
						DomFactory.topicResult(ConfigHttpThreadIdManager.TOPIC_RESULT
								, getActivity(),
								ConfigDataManager.getUserId(getActivity()) +""
								, linkTask.getTaskID(), this);
					}else{
						toLinkTask();
					}
				}else{
					toLinkTask();
				}
			}
		}
	}
	
	
	/**
	 * 
	 * @Description:累加记录
	 */
	private void seqAdd(){
		// Moves forward only while seq is below msgseq, so the user never passes the latest
		// unlocked item; with msgseq 3, a seq of 3 stays 3.
		if (seq < taskDetail.getMsgseq() && seq <= taskDetail.getTotal()) {
			seq++;
		}
	}
	
	/**
	 * 
	 * @Description:返回首页
	 */
	private void backToIndex(){
		// A page opened from a linked task pops back to the caller; otherwise the activity, cast
		// to GarrotroHealthActivity, switches to its main index fragment.
		if (isLink) {
			FragmentMrg.toBack(this);
		} else {
			((GarrotroHealthActivity) getActivity()).toIndexMainFragment();
		}
	}
	
	@Override
	public boolean onBackPress() {
		// The back key goes through the same exit path as the title back button, and true is
		// returned for every back press.
		backToIndex();
		return true;
	}

	/**
	 * 
	 * @Description:跳转任务事件
	 */
	private void toLinkTask() {
		// 判断类型跳转当期页面
		if (linkTask.getType() == 1 || linkTask.getType() == 9) {
			// Types 1 and 9 reopen this fragment for the linked task with isLink set, so backing
			// out returns here; a type matching none of the branches below does nothing.
			toFragment(ReadTaskWebFragment.newInstance(linkTask.getTitle(), linkTask
					.getTaskCode(), linkTask.getTaskSeq(), linkTask.getType(),
					linkTask.getTaskStatus(), true), true);
		} else if (linkTask.getType() == 2) {		
			// Each other type opens its own fragment; types 12 and 13 below reuse this fragment
			// but pass the task ID in the taskCode slot and isLink false.
			toFragment(QuestionTaskFragment.newInstance(linkTask.getTaskSeq(),linkTask.getTaskCode(),true), true);
		}else if (linkTask.getType() == 3) {
			toFragment(SugarTaskFragment.newInstance(linkTask.getTaskCode(),linkTask.getTaskSeq()), true);
		}else if(linkTask.getType() == 4){
			toFragment(RecordAddFragment.newInstance(), true);
		}else if (linkTask.getType() == 5) {
			toFragment(RecipesStartFragment.newInstance(linkTask), true);
		}else if (linkTask.getType() == 6) {		
			toFragment(RecipesResultFragment.newInstance(linkTask.getTaskCode(),linkTask.getTaskSeq(), linkTask.getTaskStatus()), true);
		}else if (linkTask.getType() == 8) {
			toFragment(OverCheckFragment.newInstance(linkTask.getTaskCode(), linkTask.getTaskSeq(), linkTask.getTaskStatus()),true);
		}else if (linkTask.getType() == 10) {
			//新食谱开始页
			toFragment(NewRecipesInfoFragment.newInstance(linkTask.getTaskID(), linkTask.getTaskSeq(), linkTask.getTaskStatus()), true);
		}else if (linkTask.getType() == 11) {
			//新食谱结果页
			toFragment(NewRecipesResultFragment.newInstance(linkTask.getTaskCode()), true);
		}else if (linkTask.getType() == 12 
				|| linkTask.getType() == 13) {
			//运动
			toFragment(ReadTaskWebFragment.newInstance(linkTask.getTitle(), linkTask
					.getTaskID(), linkTask.getTaskSeq(), linkTask.getType(),
					linkTask.getTaskStatus(), false), true);
		}
	}

	
	/**
	 * 
	 * @Description:完成提醒
	 */
	private void requestFinishDetailTask(){
		// The CHECK_TASK_FINISH answer fills content, desc and desc1, and updateUI then opens
		// FinishTaskFragment.
		showProgressDialog("请稍后...");
		isLoad = true;
		DomFactory.finishCheckTask(ConfigHttpThreadIdManager.CHECK_TASK_FINISH
				, getApplicationContext(),
				ConfigDataManager.getUserId(getContext()) +""
				, taskCode, task_status +"", this);
	}
	/**
	 * 
	 * @Description:请求获取任务详情，已缓存时直接刷新页面
	 * @param seq 
	 */
	private void requestReadTaskDetail(int seq){
		// An item already fetched is shown from the cache without a network call.
		if(detailMap.containsKey(seq)){
			taskDetail = detailMap.get(seq);
			// onCallBack always stores both maps under the same seq, so a cached detail normally
			// has its link entry beside it.
			if(linkMap.containsKey(seq)){
				linkTask = linkMap.get(seq);
			}
			// Resetting threadId to -1 sends updateUI into its generic branch, so a cached item is
			// rendered without the sport summary check.
			threadId = -1;
			// The message value is ignored; updateUI branches on threadId alone.
			updateUI.sendEmptyMessage(0);
		}else{
			showProgressDialog("请稍后...");
			isLoad = true;
			if(taskType == 12){
				DomFactory.newSportsTaskInfo(ConfigHttpThreadIdManager.NEW_SPORT_TASK
						, getActivity(), taskCode, seq +"", task_status+"", this);
			}else if(taskType == 13){//运动提醒
				DomFactory.taskSportsRemindInfo(ConfigHttpThreadIdManager.TASK_SPORT_REMIND
						, getActivity(), taskCode, seq +"", task_status+"", this);
				// After the first reminder request, taskType becomes 12, so later requests use the
				// new-sport call and the type 13 checks elsewhere no longer match.
				taskType = 12;
			}else{
				DomFactory.getReadTaskDetail(ConfigHttpThreadIdManager.READTASK_DETAIL
						, getContext(),
						ConfigDataManager.getUserId(getContext()) +""
						, taskCode, seq +"", task_status +"", this);
			}
		}
	}

	

	@Override
	public int getViewLayoutId() {
		return R.layout.web_fragment;
	}

	@Override
	public void initView() {
		
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.btn_title_menu).setOnClickListener(null);
		findViewById(R.id.web_link).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Arguments are read only while seq is 0, so when the view is rebuilt after returning from
		// another screen, the current position and type are kept.
		if (seq == 0) {
			seq  =  getArguments().getInt("seq");
			taskCode = getArguments().getString("taskCode");
			title = getArguments().getString("title");
			taskType = getArguments().getInt("taskType");
			task_status = getArguments().getInt("task_status");
			isLink = getArguments().getBoolean("isLink");
		}
		((TextView)findViewById(R.id.tv_title)).setText(title);
		mBar = (ProgressBar)findViewById(R.id.pro_loading);
		mBar.setProgress(0);
		mWebView = (HealthWebView) findViewById(R.id.web);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_back = (Button) findViewById(R.id.btn_back);
		// 判断如果是提醒，则赋值
		if (taskType == 9 || taskType == 12 || taskType == 13) {
			btn_back.setText(R.string.tv_btn_yesterday);
			btn_next.setText(R.string.tv_btn_tomorrow);
		}
		
		tv_linkTask = (TextView) findViewById(R.id.web_link_title);
		// 显示WEB页面
		mWebView.setVisibility(View.VISIBLE);
		// 只需要垂直滚动条
		mWebView.setVerticalScrollBarEnabled(true);
		// 不需要水平滚动条
		mWebView.setHorizontalScrollBarEnabled(false);

		// 不支持缩放
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);

		// 支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 绑定接口
		mWebView.addJavascriptInterface(new JSInterface(getActivity()), "js");

		// 加载本地缓存HTML5应用
		mWebView.getSettings().setDomStorageEnabled(true);
		// 当前界面获取焦点
		mWebView.requestFocus();
		// A wide viewport together with overview mode scales the page to fit the screen width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// 缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The linked-task entry appears once the unseen content below the view, minus a 45dp
		// allowance, is under 2% of the content height. For example, with content 2000px and 45dp
		// at 90px, it shows when the view's bottom is within 130px of the end.
		mWebView.setOnCustomScrollChangeListener(new HealthWebView.ScrollInterface() {

			@Override

			public void onSChanged(int l, int t, int oldl, int oldt) {

				// 有关联任务时，滚动到底部才显示关联任务入口
				if (taskDetail.getLinktype() == 1 && linkTask != null) {
					float webViewContentHeight = mWebView.getContentHeight() * mWebView.getScale();
					float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();
					// 判断手机底线和内容的距离小于手机底部图片的高度
					if ((webViewContentHeight - webViewCurrentHeight - Util
							.Dip2Px(getActivity(), 45)) < webViewContentHeight * 0.02f) {
						if (findViewById(R.id.web_link).getVisibility() != View.VISIBLE) {
							findViewById(R.id.web_link).setVisibility(View.VISIBLE);
						}
					} else {
						if (findViewById(R.id.web_link).getVisibility() != View.GONE) {
							findViewById(R.id.web_link).setVisibility(View.GONE);
						}
					}
				} else {
					if (findViewById(R.id.web_link).getVisibility() != View.GONE) {
						findViewById(R.id.web_link).setVisibility(View.GONE);
					}
				}
			}

		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar stays visible until progress reaches 100; onPageFinished also hides it.
				if(newProgress<100){
					mBar.setVisibility(View.VISIBLE);
				}else if(newProgress==100){
					mBar.setVisibility(View.GONE);
				}
				mBar.setProgress(newProgress);
			}
			
		});
	}
	
	@Override
	public void onStart() {
		// Every start requests the current seq afresh, without using the cache, using the same
		// three-way choice as requestReadTaskDetail.
		super.onStart();
		showProgressDialog("请稍后...");
		isLoad = true;
		if(taskType == 12){
			DomFactory.newSportsTaskInfo(ConfigHttpThreadIdManager.NEW_SPORT_TASK
					, getActivity(), taskCode, seq +"", task_status+"", this);
		}else if(taskType == 13){//运动提醒
			DomFactory.taskSportsRemindInfo(ConfigHttpThreadIdManager.TASK_SPORT_REMIND
					, getActivity(), taskCode, seq +"", task_status+"", this);
			// Same switch as in requestReadTaskDetail: later requests use the type 12 call.
			taskType = 12;
		}else{
			DomFactory.getReadTaskDetail(ConfigHttpThreadIdManager.READTASK_DETAIL
					, getContext(),
					ConfigDataManager.getUserId(getContext()) +""
					, taskCode, seq +"", task_status +"", this);
		}
	}


	/**
	 * 
	* @Description: 处理跟踪URL连接结果
	 */
	private void viewLoadURL(){
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("Processing webview url click...");
				// 任务页面所在站点的URL在当前页面加载，其他站点的交给浏览器打开
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(taskDetail.getUrl()).getHost())) {
					mWebView.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("Finished loading URL: " + url);
				mBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				System.out.println("Error: " + description);
			}
		});
		
		// A detail with no URL cannot be shown, so the user is told and the page is left.
		if (TextUtils.isEmpty(taskDetail.getUrl())) {
			showToast(getResources().getString(R.string.error_url_is_null));
			onBackPress();
		}else{
			mWebView.loadUrl(taskDetail.getUrl());
			mWebView.scrollTo(0, 0);
		}
	}
	
	private Handler updateUI =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Finish answer: content, desc and desc1 from onCallBack become the result shown on
			// the finish page.
			if(ConfigHttpThreadIdManager.CHECK_TASK_FINISH == threadId){
				result = new TaskQuestionResult();
				result.setContent(content);
				result.setDesc(desc);
				result.setDesc1(desc1);
				toFragment(FinishTaskFragment.newInstance(result, false, title), true, true);
				
			}else if(ConfigHttpThreadIdManager.TOPIC_RESULT == threadId){
				
				toFragment(FinishTaskFragment.newInstance(result, true, title), true, true);
				
			}else if(ConfigHttpThreadIdManager.NEW_SPORT_TASK == threadId
					|| ConfigHttpThreadIdManager.TASK_SPORT_REMIND == threadId){
				
				// Once seq has gone past the last day, the sport summary is shown with the texts
				// from the latest sport answer instead of a page.
				if(seq > taskDetail.getTotal()){
					toFragment(SportsSummaryFragment.newInstance(taskDetail, linkTask
							, content, desc, desc1), true);
					
				}else{
					
					
					viewLoadURL();
					// The linked-task entry starts hidden; the scroll listener shows it near the
					// bottom.
					findViewById(R.id.web_link).setVisibility(View.GONE);
					if (taskDetail.getLinktype() == 1 && linkTask != null) {
						tv_linkTask.setText(linkTask.getTitle() + "");
						if (linkTask.getTaskStatus() == 1) {
							((ImageView)findViewById(R.id.icon_status))
									.setBackgroundResource(R.drawable.miaojiankangjm_21);
						} else {
							((ImageView)findViewById(R.id.icon_status))
									.setBackgroundResource(R.drawable.gerenzhongxin800_52);
						}
					}
					
					// No back button on the first item of the series.
					if(firstSeq == taskDetail.getSeq()){
						btn_back.setVisibility(View.GONE);
					}else{
						btn_back.setVisibility(View.VISIBLE);
					}
						
					// The last button label is used when the shown item is both the latest
					// unlocked one and the final one, or when seq is 0.
					if ((taskDetail.getMsgseq() == taskDetail.getTotal() 
							&& taskDetail.getMsgseq() == taskDetail.getSeq())
							||taskDetail.getSeq() == 0) {
						btn_next.setText("我看完了");							
					} else if(taskType == 9 || taskType == 12 || taskType == 13){
						btn_next.setText(R.string.tv_btn_tomorrow);
					}else{
						btn_next.setText("下一篇");
					}
					// Next is locked while the shown item is the latest unlocked one but not the
					// last. For example, msgseq 3, seq 3, total 7 locks it, while seq 7 of total 7
					// leaves it enabled so the series can be finished.
					if (taskDetail.getMsgseq() <= taskDetail.getSeq()
							&& taskDetail.getSeq()<taskDetail.getTotal()) {
						btn_next.setClickable(false);
						btn_next.setEnabled(false);
						btn_next.setBackgroundResource(R.drawable.bg_btn_no_click);
					}else{
						btn_next.setClickable(true);
						btn_next.setEnabled(true);
						btn_next.setBackgroundResource(R.drawable.bg_btn);
					}
					isLoad = false;
				}
			}else{
				// Generic branch for reading tasks and cached items: the same rendering as the
				// sport branch, without the summary check.
				viewLoadURL();
				findViewById(R.id.web_link).setVisibility(View.GONE);
				if (taskDetail.getLinktype() == 1 && linkTask != null) {
					tv_linkTask.setText(linkTask.getTitle() + "");
					if (linkTask.getTaskStatus() == 1) {
						((ImageView)findViewById(R.id.icon_status))
								.setBackgroundResource(R.drawable.miaojiankangjm_21);
					} else {
						((ImageView)findViewById(R.id.icon_status))
								.setBackgroundResource(R.drawable.gerenzhongxin800_52);
					}
				}
				
				if(firstSeq == taskDetail.getSeq()){
					btn_back.setVisibility(View.GONE);
				}else{
					btn_back.setVisibility(View.VISIBLE);
				}
					
				if ((taskDetail.getMsgseq() == taskDetail.getTotal() 
						&& taskDetail.getMsgseq() == taskDetail.getSeq())
						||taskDetail.getSeq() == 0) {
					btn_next.setText("我看完了");							
				} else if(taskType == 9 || taskType == 12 || taskType == 13){
					btn_next.setText(R.string.tv_btn_tomorrow);
				}else{
					btn_next.setText("下一篇");
				}
				if (taskDetail.getMsgseq() <= taskDetail.getSeq() 
						&& taskDetail.getSeq()<taskDetail.getTotal()) {
					btn_next.setClickable(false);
					btn_next.setEnabled(false);
					btn_next.setBackgroundResource(R.drawable.bg_btn_no_click);
				}else{
					btn_next.setClickable(true);
					btn_next.setEnabled(true);
					btn_next.setBackgroundResource(R.drawable.bg_btn);
				}
				isLoad = false;
			}
				
		}
	};
	
	
	/**
	 * Texts from sport-detail or finish answers, passed on to the summary and finish pages.
	 */
	String content;
	String desc;
	String desc1;
	/**
	 * Failure path: shows the server message and unlocks clicks so the user can try again.
	 */
	private Handler callback = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showToast(retStr);
			isLoad = false;
		}
	};
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The dialog is closed for success and failure alike; threadId records which request
		// answered so updateUI can choose its branch.
		cancelProgressDialog();
		threadId = what;
		if(status == BaseDomAdapter.MSG_SUCCESS){
			if(ConfigHttpThreadIdManager.READTASK_DETAIL == what
					|| ConfigHttpThreadIdManager.NEW_SPORT_TASK == what
					|| ConfigHttpThreadIdManager.TASK_SPORT_REMIND == what){
				// obj[0] is the detail and obj[1] its linked task; both are cached under the seq
				// the detail reports, which later cache lookups use.
				taskDetail = (ReadTaskDetail)obj[0];
				linkTask = (TaskInfo) obj[1];
				if(detailMap.containsKey(taskDetail.getSeq())){
					detailMap.remove(taskDetail.getSeq());
				}
				if(linkMap.containsKey(taskDetail.getSeq())){
					linkMap.remove(taskDetail.getSeq());
				}
				linkMap.put(taskDetail.getSeq(), linkTask);
				detailMap.put(taskDetail.getSeq(), taskDetail);
				if(ConfigHttpThreadIdManager.NEW_SPORT_TASK == what
						|| ConfigHttpThreadIdManager.TASK_SPORT_REMIND == what){
					// The three texts are optional extras, read only when the answer carries them.
					if(obj.length > 2){
						content = obj[2].toString();
					}
					if(obj.length > 3){
						desc = obj[3].toString();
					}
					if(obj.length > 4){
						desc1 = obj[4].toString();
					}
				}
			}else if(ConfigHttpThreadIdManager.TOPIC_RESULT == what){
				result = (TaskQuestionResult) obj[0];
				nextTask = (TaskInfo) obj[1];
				prevTask = (TaskInfo) obj[2];
			}else if(ConfigHttpThreadIdManager.CHECK_TASK_FINISH == what){
				content = obj[0].toString();
				desc = obj[1].toString();
				desc1 = obj[2].toString();
			}
			// View changes go through the updateUI handler.
			updateUI.sendEmptyMessage(what);
		}else{
			// On failure, obj[0] holds the message to show.
			retStr = obj[0].toString();
			callback.sendEmptyMessage(status);
		}
	}

}
