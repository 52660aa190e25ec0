/*
 * Hosts the app's main screen: a sliding-menu activity with a left and a right menu fragment
 * around a content area whose pages FragmentMrg swaps. onCreate sets up libraries and image
 * loaders, registers MainReceiver for local broadcasts, and builds the menus and first page in
 * init. init also fires three asynchronous requests whose replies all come back through onSuccess,
 * told apart by request id (1 page URLs, 2 assessment count, 3 update check). Push payloads,
 * whether they arrive in the launch intent or by broadcast, go through jump, which mostly opens
 * the index page first and the target page on top so that back returns home. A launch counter in
 * the "setting" preferences drives a delayed rating prompt.
 */
package com.selmefen;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.comvee.http.KWAppDownloadListener;
import com.comvee.http.KWDownLoadFileTask;
import com.comvee.http.KWDownloadFileParams;
import com.comvee.http.KWHttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.selmefen.assess.AssessFragment;
import com.selmefen.common.CommonActivity;
import com.selmefen.dialog.CustomDialog;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.index.IndexFragment;
import com.selmefen.index.LeftFragment;
import com.selmefen.index.RightFragment;
import com.selmefen.mode.PushInfo;
import com.selmefen.more.WebFragment;
import com.selmefen.news.NewsDetailFragment;
import com.selmefen.order.OrderWebFragment;
import com.selmefen.pedometer.PedometerMainFragment;
import com.selmefen.person.MyAskFragment;
import com.selmefen.user.LoginFragment;
import com.selmefen.user.WelcomeFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.ParamsConfig;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

import org.chenai.util.NetStatusManager;
import org.chenai.util.Util;
import org.json.JSONObject;

public class WojkAndroidActivity extends SlidingFragmentActivity implements
        View.OnClickListener, CommonActivity, OnHttpListener {

    /**
     * Static flag, true only between onResume and onPause, so other code can read it to see
     * whether this screen is in the foreground.
     */
    public static boolean isStart = false;
    /**
     * Both menu fragments are created in init. parseHtmlUrl, selectHome and onKeyDown call the
     * left one, so those paths assume init has already run.
     */
    private LeftFragment mLeftFragment;
    private RightFragment mRightFragment;

    /**
     * Builds a new FinalBitmap on each call: with no SD card it uses the library's default cache,
     * otherwise the ParamsConfig cache directory. Cached bitmaps are written as PNG. The logic
     * matches initImgLoader, but this returns the instance instead of storing it.
     */
    public static FinalBitmap createImgLoader(Context cxt) {
        FinalBitmap imgload;
        if (!Util.SDCardExists()) { // 判断SDCARD存在不
            imgload = FinalBitmap.create(cxt); // 初始化fb
        } else {
            imgload = FinalBitmap.create(cxt, ParamsConfig.IMG_CACHE_PATH); // 初始化fb并设置缓存的地址
        }
        imgload.configCompressFormat(Bitmap.CompressFormat.PNG);
        return imgload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        KWHttpRequest.DEBUG = false;
        UrlMrg.checkHostAddr(this);
        MobclickAgent.openActivityDurationTrack(false);
        // MAIN_FILTER holds the push-click action plus "dialog", and onReceive tells the two apart
        // by action. The receiver is unregistered in onDestroy.
        mReceiver = new MainReceiver();
        MAIN_FILTER.addAction("dialog");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // process reach MainReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, MAIN_FILTER);
        setContentView(R.layout.main);
        initImgLoader();
        KWHttpRequest.DEBUG = true;
        // init must follow setContentView, because it fills the menu and content containers from
        // the main layout. It also runs before the push jump below, so jump's page replaces the
        // welcome or guide page.
        init();


        MobclickAgent.onError(this);
        // Runs the rating check 1.5 s after creation, once per onCreate, so each creation of this
        // activity counts as one launch in initCheckGrade.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initCheckGrade();
            }
        }, 1500);

        // 加载图片
        mImageLoader = createImgLoader(getApplicationContext(), mImageLoader);
        
        //界面跳转
        PushInfo info = (PushInfo) getIntent().getSerializableExtra("push");
        // A launch from a push notification carries a serialized PushInfo under "push". Its
        // busi_type picks the page in jump, and its numeric id becomes a string by concatenation.
        if (info != null) {
            jump(info.busi_type, info.id + "", info.url, info.title, null,
                    info.decs);
        }
    }
    
    /**
     * Universal Image Loader singleton, reinitialized by createImgLoader on every onCreate.
     */
    public static ImageLoader mImageLoader ;
    public static ImageLoader createImgLoader(Context context,ImageLoader mImageLoader){
        
        mImageLoader = ImageLoader.getInstance();
        // Destroys a loader that is already initialized, for example by an earlier instance of
        // this activity, so that init installs this configuration on a fresh loader.
        if(mImageLoader.isInited()){
            mImageLoader.destroy();
        }
        mImageLoader.init(initImageLoaderConfig(context));
        return mImageLoader;
    }
    
    private static ImageLoaderConfiguration initImageLoaderConfig(Context context){
        
         // Every image state (loading, empty URI, failure) shows the same default_head2 drawable,
         // and loaded images are cached both in memory and on disk.
         DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head2)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_head2)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_head2)//设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();
        // Uses three worker threads below normal priority and keeps one size per image in memory.
        // Disk files are named by an MD5 of the URI and capped at 500. The LIFO queue loads the
        // most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .defaultDisplayImageOptions(defaultOptions)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .threadPoolSize(3)
        .memoryCacheSize(getMemoryCacheSize(context))
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
       .discCacheFileCount(500) //缓存的文件数量
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
        
        return config;
    }
    
    /**
     * 获得合适的图片缓存空间（内存的1/8）
     * @param context
     * @return
     */
    private static int getMemoryCacheSize(Context context){
        int memoryCacheSize;
        // From ECLAIR on, the per-app heap limit in megabytes is read from ActivityManager. Older
        // systems get a fixed 2 MiB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = am.getMemoryClass();
            // Integer division applies before scaling: a memClass of 64 gives 8, so 8,388,608
            // bytes. A memClass of 50 gives 6 MiB, because 50 / 8 = 6.
            memoryCacheSize = (memClass / 8) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        
        return memoryCacheSize;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with activityStoped in onStop, so the push manager sees when this screen is
        // started and stopped.
        PushManager.activityStarted(this);
        
    }

    /**
     * Restarts the push service, then starts push work for this app with its key on the
     * application context.
     */
    public void startPush() {
        PushConstants.restartPushService(this);
        PushManager.startWork(getApplicationContext(), 0,
                "YOUR_BAIDU_PUSH_API_KEY");
    }

    /**
     * Static FinalBitmap shared across the app. initImgLoader sets it in onCreate, and it stays
     * null until then.
     */
    public static FinalBitmap IMG_LOADER;

    private void initImgLoader() {
        if (!Util.SDCardExists()) {
            IMG_LOADER = FinalBitmap.create(getApplicationContext());
        } else {
            IMG_LOADER = FinalBitmap.create(getApplicationContext(),
                    ParamsConfig.IMG_CACHE_PATH);
        }
        IMG_LOADER.configCompressFormat(Bitmap.CompressFormat.PNG);
    }
    
    /**
     * Empty override, so setTitle calls on this activity have no effect.
     */
    @Override
    public void setTitle(CharSequence title) {        
    }

    /**
     * Sets up both sliding menus, picks the first content page and starts the startup requests. It
     * must run after setContentView.
     */
    private void init() {
        // 左右两侧菜单
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);

        setBehindContentView(R.layout.frame_left);
        getSlidingMenu().setSecondaryMenu(R.layout.frame_right);
        getSlidingMenu().setFadeDegree(0.35f);
        getSlidingMenu().setShadowWidth(Util.dip2px(getApplicationContext(), 100));

        // The shadow width and the behind offset both come from the slidingmenu_offset dimension.
        getSlidingMenu().setShadowWidthRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);

        // One transaction fills both menu containers. commit is asynchronous, so the fragments are
        // attached after init returns, not during it.
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();

        mLeftFragment = new LeftFragment();
        t.replace(R.id.frame_left, mLeftFragment);
        mRightFragment = new RightFragment();
        t.replace(R.id.frame_right, mRightFragment);
        t.commit();

        // Util.checkFirst with key "first" chooses the guide page on a first run and the welcome
        // page otherwise. Neither page goes on the back stack.
        if (Util.checkFirst(getApplicationContext(), "first")) {
            toFragment(GuideFragment.newInstance(),false);
        } else {
            WelcomeFragment frag = WelcomeFragment.newInstance();
            toFragment(frag,false);
        }
        // The three requests use ids 1, 2 and 3 with this activity as listener. Replies are routed
        // in onSuccess, and every failure goes to onFailed.
        requestWebUrl();
        requestAssess();

        toUpdate();
    }

    /**
     * Asks the server for the latest app version. The reply comes back as id 3 in onSuccess, which
     * may call showUpdateAppDialog.
     */
    public void toUpdate() {

        ComveeHttp http = new ComveeHttp(this.getApplicationContext(),
                UrlMrg.MORE_UPDATE_APP);
        http.setOnHttpListener(3, this);
        http.startAsynchronous();
    }

    public void selectHome() {
        mLeftFragment.selectHome();
    }

    private void requestAssess() {
        ComveeHttp http = new ComveeHttp(this.getApplicationContext(),
                UrlMrg.ASSESS_NUM);
        // Posts type "2". On success, parseAssess stores the returned number.
        http.setPostValueForKey("type", "2");
        http.setOnHttpListener(2, this);
        http.startAsynchronous();
    }

    private void requestWebUrl() {
        ComveeHttp http = new ComveeHttp(this.getApplicationContext(),
                UrlMrg.HTML_URL);
        http.setOnHttpListener(1, this);
        http.startAsynchronous();
    }

    /**
     * Login variant where the caller decides whether the login page goes on the back stack.
     * setLancher(true) is set on each login page this class opens.
     */
    public void toLoginFragment(boolean canBack) {
        LoginFragment frag = LoginFragment.newInstance();
        frag.setLancher(true);
        this.toFragment(frag, canBack);

    } 

    // 首页
    public IndexFragment mIndex;

    /**
     * True only once an index fragment exists and is currently visible. Before the first
     * toIndexFragment or getIndexFragment it is false.
     */
    public boolean isIndexFragment() {
        return mIndex == null ? false : mIndex.isVisible();
    }

    /**
     * Always creates a new IndexFragment, replaces mIndex with it, shows it without back, then
     * asks the right menu to refresh its member list.
     */
    public void toIndexFragment() {
        mIndex = IndexFragment.newInstance();
        toFragment(mIndex, false);
        updateMemberList();
    }
    
    /**
     * No-argument variant that hides the login page's back button and never adds it to the back
     * stack, for when login is the root page.
     */
    public void toLoginFragment(){
        LoginFragment login = LoginFragment.newInstance();
        login.setShowBack(false);
        login.setLancher(true);
        toFragment(login,false);
    }

    /**
     * Creates the index fragment lazily without showing it. A later toIndexFragment replaces it
     * with a new instance.
     */
    public IndexFragment getIndexFragment() {
        if (mIndex == null) {
            mIndex = IndexFragment.newInstance();
        }
        return mIndex;
    }

    /**
     * 先回到首页，再打开指定页面（可返回）
     * 
     * @param frag
     * @param anim
     */
    public final void toFragmentAfterIndex(Fragment frag, boolean anim) {
        // The index page goes in without back and frag goes in with back, so pressing back from
        // frag lands on the index page.
        toIndexFragment();
        toFragment(frag, true, anim);
    }

    @Override
    public final void toFragment(Fragment fragment, boolean canBack) {
        toFragment(fragment, canBack, false);
    }

    @Override
    public final void toFragment(Fragment frag, boolean canBack, boolean anim) {
        // FragmentMrg performs the transaction. Both menus are then closed so the new page is
        // visible.
        FragmentMrg.toFragment(this, frag, canBack, anim);
        closeRight();
        closeLeft();
    }

    /**
     * Applies the push_left enter and exit animations to the given transaction. This must happen
     * before its add or replace calls, because custom animations only apply to operations added
     * afterward.
     */
    public void postToRightAnim(FragmentTransaction mTran) {

    
        	 mTran.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Same as postToRightAnim but with the push_right animation pair.
     */
    public void postToLeftAnim(FragmentTransaction mTran) {

   
        	 mTran.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isStart = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isStart = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus gain, stores the top of the window's visible frame (the space above the
        // app's content, such as the status bar) as top_height in the "setting" preferences.
        if (hasFocus) {
            Rect rect = new Rect();
            View view = getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(rect);
            int top = rect.top;
            SharedPreferences sp = getApplicationContext()
                    .getSharedPreferences("setting", Context.MODE_PRIVATE);
            sp.edit().putInt("top_height", top).commit();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Finishes, then kills the process and exits, so no part of the app keeps running after the
     * user leaves this way.
     */
    private void exit() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private int exitCount = 0;

    /**
     * Needs two presses within a second. The first press sees 0, shows the toast and raises the
     * count to 1, and a timer resets it 1000 ms later. A second press before the reset sees 1 and
     * exits.
     */
    public void tryExit() {
        if (exitCount++ > 0) {
            exit();
        } else {
            Toast.makeText(this, "再按一次“返回”退出", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitCount = 0;
                }
            }, 1000);
        }
    }

    /**
     * Toggles only when the right menu is open, because toggle would otherwise open a menu.
     */
    public void closeRight() {
        if (getSlidingMenu().isSecondaryMenuShowing()) {
            getSlidingMenu().toggle();
        }
    }

    public void closeLeft() {
        if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().toggle();
        }
    }

    @Override
    public void onBackPressed() {
        // FragmentMrg.onKeyBack returns true when it handled back itself. Only otherwise does the
        // default activity back handling run.
        if (!FragmentMrg.onKeyBack(this))
            super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the left menu open, back replaces the content with a new index page. Because
        // toFragment closes both menus, showLeftView reopens the left menu, then back counts
        // toward the double-press exit and the menu selection is cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
            toFragment(IndexFragment.newInstance(), false);
            showLeftView();
            tryExit();
            mLeftFragment.selectNull();
        }

        // The key event is never consumed here and always reaches the superclass as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public TitleBarView getTitleBar() {
        // Returns null, so callers of getTitleBar get no title bar from this activity.
        return null;
    }

    public MainReceiver mReceiver;
    /**
     * Static filter shared by every instance. onCreate adds the "dialog" action to it before
     * registering.
     */
    private static IntentFilter MAIN_FILTER = new IntentFilter(
            "com.selmefen.action.ACTION_PUSH_CLICK");

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes both menus on stop, so the screen comes back showing content rather than a menu.
        PushManager.activityStoped(this);
        closeLeft();
        closeRight();
    }

    public void showLeftView() {
        getSlidingMenu().showMenu();
    }

    public void showRightView() {
        getSlidingMenu().showSecondaryMenu();
    }

    public void updateMemberList() {
        // Does nothing until init has created the right menu fragment.
        if (mRightFragment != null)
            mRightFragment.requestMembersList();
    }

    /**
     * 
     * @param jumpType
     *            跳转类型（0首页，1-3我的问题，6、8消息弹框，7外链，9新闻详情，10计步，11预约记录，12检测记录）
     * @param id
     *            新闻ID
     * @param url
     *            外链的Url
     * @param title
     *            标题
     * @param jobDetailType
     *            子类型
     * @param pushMsg
     *            推送消息
     */
    public void jump(int jumpType, String id, String url, String title,
            String jobDetailType, String pushMsg) {
        Log.i("jumpType", "jumpType=" + jumpType + "---title=" + title
                + "---msg==" + pushMsg);
        // Types 1–3, 6–12 and 0 are handled. Any other value, such as 4 or 5, is ignored.
        switch (jumpType) {
            case 0:// 无
                toIndexFragment();
                break;
            // Types 6 and 8 behave the same: show the index page, then a dismiss-only dialog with
            // the push title and text, with no further navigation.
            case 6:
                toIndexFragment();
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(pushMsg);
                builder.setTitle(title); // 标题
                builder.setNegativeButton("我知道了", null);
                builder.create().show(); 
                break;
            case 7:// 外链
                // Opens the external URL in a web page above the index page.
                WebFragment f = WebFragment.newInstance(title, url);
                toFragmentAfterIndex(f,false);
                break;
            case 8:
                toIndexFragment();
                CustomDialog.Builder builderEight = new CustomDialog.Builder(this);
                builderEight.setMessage(pushMsg);
                builderEight.setTitle(title); // 标题
                builderEight.setNegativeButton("我知道了", null);
                builderEight.create().show();
                break;
            case 9:// 新闻详情
                NewsDetailFragment frg = NewsDetailFragment.newInstance(id);
                toFragmentAfterIndex(frg,false);
                Log.i("pushMsg", "case 9");
                break; 
            case 10:// 运动
                // Sets the walk-update flag before the pedometer page is created.
                MylySettingInfo.setUpdateWalk(this.getApplicationContext(), true);
                PedometerMainFragment frg_ped = PedometerMainFragment.newInstance();
                toFragmentAfterIndex(frg_ped, false);
                Log.i("pushMsg", "case 10");
                break;
            case 11:// 预约记录
                MobclickAgent.onEvent(this.getApplicationContext(),
                        "613-MyAppoint");
                // Falls back to the user name when no mobile number is stored, so the URL always
                // has a mobile value, possibly empty.
                String mobile = MylySettingInfo
                        .getUserMobile(this.getApplicationContext());
                if (TextUtils.isEmpty(mobile)) {
                    mobile = MylySettingInfo
                            .getUserName(this.getApplicationContext());
                }

                // Builds "<yylsUrl>?key=wjkandroid&userId=<id>&mobile=<mobile>". For example, user
                // id 42 gives "...?key=wjkandroid&userId=42&mobile=" followed by the number.
                // yylsUrl comes from the URL set that parseHtmlUrl stored.
                String wdyyurl = String.format(
                        "%s?key=wjkandroid&userId=%s&mobile=%s",
                        MylySettingInfo.htmlUrl("yylsUrl",
                                this.getApplicationContext()),
                        MylySettingInfo.getUserID(this
                                .getApplicationContext()), mobile);

                Log.i("url", "url>>" + wdyyurl);
                OrderWebFragment frag = OrderWebFragment.newInstance("我的预约",
                        wdyyurl);
                // Turns off sliding for this page before it is shown.
                frag.setSliding(false);
                toFragmentAfterIndex(frag,false);
                break;
            case 12:
                toFragmentAfterIndex(AssessFragment.newInstance(),false);
                break;
            // Types 1, 2 and 3 all open the same question list.
            case 1:
            case 2:
            case 3:
                // 我的问题
                MyAskFragment frgA = MyAskFragment.newInstance();
                toFragmentAfterIndex(frgA, false);
                break;

            default:
                // 不做处理
                break;
        }
    }

    /**
     * 
     * 记录启动次数
     */
    private void initCheckGrade() {

        // Uses the same "setting" file that onWindowFocusChanged writes top_height to.
        final SharedPreferences sp = this.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        int launchCount = sp.getInt("launchCount", 0);
        Log.i("启动次数", launchCount + "");

        // 启动次数达到2后不再累加
        if (launchCount == 2) {
            String[] ss = new String[] { "顶一下", "踩一下", "以后再说" };
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // which is the index into ss: 0 opens the app store page, while 1 and 2 only
                    // write 8.
                    switch (which) {
                        case 0:
                            // With no network a toast is shown and the count stays 2, so the
                            // prompt appears again on the next launch.
                            if (NetStatusManager
                                    .isNetWorkStatus(getApplicationContext())) {
                                try {
                                    // Opens this package's store page through the market: URI. If
                                    // no app handles it, startActivity throws, and the catch shows
                                    // a toast and logs an analytics event.
                                    Intent intent = new Intent(
                                            "android.intent.action.VIEW");
                                    intent.setData(Uri
                                            .parse("market://details?id="
                                                    + getPackageName()));
                                    startActivity(intent);
                                    MobclickAgent.onEvent(
                                            getApplicationContext(), "comment");
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "未找到可用的应用市场！",
                                            Toast.LENGTH_SHORT).show();
                                    MobclickAgent.onEvent(getApplicationContext(),
                                            "no_market");
                                    e.printStackTrace();
                                }
                                // Writes 8 after the attempt whether or not a store app was found.
                                sp.edit().putInt("launchCount", 8).commit(); 
                            } else {
                                Toast.makeText(getApplicationContext(), "未发现网络连接！",
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            sp.edit().putInt("launchCount", 8).commit();
                            break;
                        case 2:
                            sp.edit().putInt("launchCount", 8).commit();
                            break;
                    }

                }
            };
            // Dismissing the list without choosing writes nothing, so the count stays 2 and the
            // prompt returns next launch.
            new AlertDialog.Builder(this).setTitle("喜欢沃健康吗？给我们评个分吧").setItems(ss, listener).show();
        } else if (launchCount < 4) {
            sp.edit().putInt("launchCount", launchCount + 1).commit();
        }
    }

    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final PushInfo info = (PushInfo) intent
                    .getSerializableExtra("push");
            System.out.println("onReceive");
            // Broadcasts without a PushInfo under "push" are ignored.
            if (info != null) {
                System.out.println("onReceive--->obj");
                // The "dialog" action only shows a dialog. The push-click action below navigates
                // directly.
                if ("dialog".equals(intent.getAction())) {
                    System.out.println("onReceive--->obj---》dialog");
                    // Types 6, 7 and 8, or info.type 1, get a dismiss-only dialog. Any other push
                    // gets a "查看" button that calls jump with the same payload.
                    if (info.type != 1 && info.busi_type != 6
                            && info.busi_type != 7 && info.busi_type != 8) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                WojkAndroidActivity.this);
                        builder.setMessage(info.decs);
                        builder.setTitle(info.title); // 标题
                        builder.setPositiveButton("查看",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        jump(info.busi_type, info.id + "",
                                                info.url, info.title, null,
                                                info.decs);
                                    }
                                });

                        builder.setNegativeButton("我知道了", null);
                        builder.create().show();
                        Log.i("Rece", "type+" + info.toString());
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                WojkAndroidActivity.this);
                        builder.setMessage(info.decs);
                        builder.setTitle(info.title); // 标题
                        builder.setNegativeButton("我知道了", null);
                        builder.create().show();
                        Log.i("Rece", "elseif" + info.toString());
                    }
                } else {
                    // For a push-click broadcast, the payload goes straight to jump, the same
                    // route as a launch from a notification.
                    jump(info.busi_type, info.id + "", info.url, info.title,
                            null, info.decs);
                    Log.i("Rece", "else" + info.toString());
                }

            }

        }
    }

    @Override
    public void onSuccess(int what, byte[] bytes, boolean fromCache) {
        // what is the id given in setOnHttpListener: 1 page URLs, 2 assessment count, 3 update
        // check. Other ids are ignored.
        switch (what) {
            case 1:
                parseHtmlUrl(bytes, fromCache);
                break;
            case 2:
                parseAssess(bytes, fromCache);
                break;
            case 3:
                try {
                    ComveePacket packet = ComveePacket.fromJsonString(bytes);
                    // Result code 1 means success, as in every parser here. Other codes go to
                    // ComveeHttpErrorControl. Exceptions are caught and nothing is shown.
                    if (packet.getResultCode() == 1) {
                        showUpdateAppDialog(packet);
                    } else ComveeHttpErrorControl.parseError(this, packet);
                } catch (Exception e) {

                }
                break;
        }
    }

    private void showUpdateAppDialog(ComveePacket packet) throws Exception {
        JSONObject obj = packet.getJSONObject("body");
        int versionNum = obj.optInt("versionNum");
        // The dialog shows only when the server's versionNum is higher than the installed version
        // code. For example, server 12 against installed 11 shows it, while 11 or lower does
        // nothing.
        if (versionNum > Util
                .getAppVersionCode(getApplicationContext(),
                        getApplicationContext().getPackageName())) {
            String info = obj.optString("message");
            // isChange equal to 1 makes the update forced: the cancel button reads "退出" and
            // finishes the activity.
            final boolean isForce = obj.optInt("isChange") == 1;
            final String downloadUrl = obj.optString("download");
            String strCancel;
            if (isForce) {
                strCancel = "退出";
            } else {
                strCancel = "取消";
            }
            // The cases expect which to carry the dialog's button view ids. "更新" starts the
            // download and also finishes the activity when the update is forced, and the negative
            // button finishes it.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case R.id.btn_ok:
                            showDownloadDialog(downloadUrl);
                            if (isForce)
                                finish();
                            break;
                        case R.id.btn_no:
                            finish();
                            break;
                    }
                }
            };
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage(info);
            // When the update is not forced, the negative button has no listener, so it never
            // finishes the activity.
            builder.setNegativeButton(strCancel, isForce ? listener : null);
            builder.setPositiveButton("更新", listener);
            Dialog dialog = builder.create();
            // Not cancelable, so back cannot dismiss the dialog and the user has to press a
            // button.
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    private void showDownloadDialog(String url) {
        // The download needs external storage, so without an SD card only a toast is shown.
        if (!Util.SDCardExists()) {
            Toast.makeText(getApplicationContext(), "无SDCARD，无法下载！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is the text after the last slash: ".../app/wjk.apk" gives "wjk.apk", saved
        // under ".tnb/app/" on external storage. A URL with no slash uses the whole URL as the
        // name.
        String strPkgName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = Environment.getExternalStorageDirectory()
                + "/.tnb/app/" + strPkgName;
        File file = new File(filePath);
        // Removes a file left from an earlier download at the same path before the new one starts.
        if (file.exists() && file.isFile()) file.delete();
        KWDownloadFileParams kwDownloadFileParams = new KWDownloadFileParams(
                url, getString(R.string.app_name) + "升级包", filePath,
                getApplicationContext(), 10010);
        KWAppDownloadListener kwAppDownloadListener = new KWAppDownloadListener(
                getApplicationContext());
        KWDownLoadFileTask task = new KWDownLoadFileTask(
                getApplicationContext(), kwAppDownloadListener);
        // The download runs as an asynchronous task with KWAppDownloadListener reporting its
        // progress. The toast only says it is preparing.
        task.execute(kwDownloadFileParams);
        Toast.makeText(getApplicationContext(), "正在准备下载，请稍候！",
                Toast.LENGTH_SHORT).show();

    }

    /**
     * On success, stores the body's number string via MylySettingInfo. A failure code shows the
     * server's message, and exceptions such as a missing "number" are only printed.
     */
    private void parseAssess(byte[] bytes, boolean fromCache) {

        try {
            ComveePacket packet = ComveePacket.fromJsonString(bytes);
            if (packet.getResultCode() == 1) {
                JSONObject obj = packet.getJSONObject("body");
                String number = obj.getString("number");
                MylySettingInfo.setAssessNum(this, number);
            } else {
                Toast.makeText(this, packet.getResultMsg(), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }

    }

    /**
     * Stores the whole body JSON as a string, which jump case 11 later reads yylsUrl from. The
     * left menu then refreshes its ads from the stored data.
     */
    private void parseHtmlUrl(byte[] bytes, boolean fromCache) {
        ComveePacket packet;
        try {
            packet = ComveePacket.fromJsonString(bytes);
            if (packet.getResultCode() == 1) {

                MylySettingInfo.setHtmlUrl(this,
                        packet.getJSONObject("body").toString());
                mLeftFragment.freshAD();// 加载广告
            } else
                Toast.makeText(this, packet.getResultMsg(), Toast.LENGTH_SHORT)
                        .show();
        } catch (Exception e) {
            // Any parse exception shows a generic access-error toast.
            Toast.makeText(this, "访问异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailed(int what, int errorCode) {
        // Every request id gets the same error handling by code.
        ComveeHttpErrorControl.parseError(this, errorCode);
    }
}
