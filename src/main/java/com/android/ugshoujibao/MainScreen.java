/*
 * Runs the app's main news screen. The activity builds a pull-to-refresh list, a right-hand
 * sliding menu, and a flipper that swaps the list for a column menu page, then starts
 * GetNewsListDAO on a background thread. Every DAO and AppUpload reports back through one
 * MainScreenHandler. The handler builds or extends the list adapter and fills both menus. When the
 * home column (id 0) arrives, it stores and applies the client configuration: the update check,
 * the welcome ad and the URL rewrite rules. Together, _classID, _mod and
 * _szwCurrentStatusButtonName decide which list the next request loads and which bottom icon is
 * highlighted.
 */
package com.android.ugshoujibao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.android.ugshoujibao.customwidget.AutoListView;
import com.android.ugshoujibao.customwidget.StringConverter;
import com.android.ugshoujibao.dao.GetNewsColumnDAO;
import com.android.ugshoujibao.dao.GetNewsListDAO;
import com.android.ugshoujibao.global.AppUpload;
import com.android.ugshoujibao.global.GlobalVariable;
import com.android.ugshoujibao.global.LogUtils;
import com.android.ugshoujibao.global.PhoneInformationCenter;
import com.android.ugshoujibao.next.CustomListViewAdapter;
import com.android.ugshoujibao.next.CustomRightMenuListViewAdapter;
import com.android.ugshoujibao.next.CustomTopMenuListViewAdapter;
import com.android.ugshoujibao.next.GalleryScreen;
import com.android.ugshoujibao.next.ICustomNavigateBarItemEvent;
import com.android.ugshoujibao.next.LocalDataStore;
import com.android.ugshoujibao.next.SearchScreen;
import com.android.ugshoujibao.service.CommonService;
import com.android.ugshoujibao.service.UBaseIntentService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainScreen extends Activity implements AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener, ICustomNavigateBarItemEvent {
    public static final String MAINSCREEN_ACTION_PUSHMSG = "main_screen_pushmsg_broadcast";
    /**
     * Main news list. This activity is its refresh and load-more listener, and it gets a fresh
     * adapter each time a first page arrives.
     */
    private AutoListView _listview = null;
    /**
     * Adapter for the list currently shown. It is replaced on every first page, extended in place
     * by loadData on later pages, and read by onLoad for paging state. It stays null until the
     * first list message arrives, which onLoad checks before paging.
     */
    private CustomListViewAdapter _clva = null;
    /**
     * Created only on the cached-columns path of the handler. The network path never builds it.
     */
    private CustomFloatRegDialogAdapter _customfloatdialogadapter = null;
    private ListView _rightMenuListView = null;
    /**
     * The one handler shared by every DAO and AppUpload started here. init creates it before
     * starting any request, and the click listeners read the field only at click time.
     */
    private MainScreenHandler _handler = null;
    /**
     * Media filter for the list. Null means the list is chosen by column id. Otherwise it holds
     * VideoNews, AudioNews or PictureNews, and onLoad and onRefresh switch to the mod-based
     * request form.
     */
    private String _mod = null;
    /**
     * Progress dialog shown when a list request starts and hidden on its error or completion
     * message.
     */
    private CustomProgressDialog _cpd = null;
    /**
     * Status bar under the list. init hides it, and it becomes visible once a first page arrives,
     * from the network or from cache.
     */
    private LinearLayout _llStatusBar = null;

    private ImageButton _imgbtnSystem = null;
    private ImageButton _imgbtnCollection = null;
    private ImageButton _imgbtnAboutus = null;

    /**
     * Created lazily by checkClientVersion and reused on later home reloads. Its download thread
     * reports back through _handler.
     */
    private AppUpload _appupload = null;
    /**
     * Update prompt dialog. It is kept in a field so the button callbacks can hide it.
     */
    private CustomAlertDialog _cad = null;

    // 当前致电显示的item主栏目
    private int _classID = 0;
    public static final String MAINSCREEN_ACTION = "main_screen_broadcast";
    /**
     * Request code shared by the settings, collection and about-us screens.
     */
    private final int SETTING_ACTIVITY = 1;

    /**
     * Names the highlighted bottom button: home, picture, audio or video. changeStatusButtonState
     * maps it to icons. The menu icon is highlighted separately while the column page is open.
     */
    private String _szwCurrentStatusButtonName = "home";
    // 顶级侧滑菜单
    private SlidingMenu _smenu = null;

    /**
     * Becomes true on the first successful column load. The LOAD_END case checks it, so the column
     * request is repeated after each list load until one succeeds.
     */
    private boolean _isLoadedMenuItem = false;

    /**
     * Looked up lazily on the first column result and then reused, so later results only swap its
     * adapter.
     */
    private ListView _topMenuListView = null;

    private LinearLayout _llHome = null;
    private ImageView _ll_imgv_Home = null;
    private LinearLayout _llPicture = null;
    private ImageView _ll_imgv_Picture = null;
    private LinearLayout _llVideo = null;
    private ImageView _ll_imgv_Video = null;
    private LinearLayout _llAudio = null;
    private ImageView _ll_imgv_Audio = null;
    private LinearLayout _llMenu = null;
    private ImageView _ll_imgv_Menu = null;
    // 在列表与栏目菜单之间切换
    private ViewFlipper _vf = null;
    /**
     * True while the flipper shows the column menu page instead of the list. Every flip goes
     * through AnimateTypeListPage, which toggles this flag so it stays in step with the child
     * shown.
     */
    private boolean _isFlipping = false;
    // 点击列表栏目,侧滑菜单flag->-1(关闭)/不操作(返回)
    private int _smenudirection = 0;

    /**
     * A Handler built with no Looper binds to the thread that creates it. init creates it in
     * onCreate, so DAO threads post here and every case below runs on the UI thread and may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    private class MainScreenHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message ids from GetNewsColumnDAO, GetNewsListDAO and AppUpload share this one
            // switch. Java rejects duplicate case labels, so their constants must stay distinct
            // across the three classes.
            switch (msg.what) {
            // 获取栏目信息
            case GetNewsColumnDAO.MessageId.STARTUP_ID: {
                // 开始获取栏目信息
                LogUtils.Log_i("开始获取栏目信息");
                break;
            }
            case GetNewsColumnDAO.MessageId.LOAD_ERROR_ID: {
                // 获取栏目信息失败
                LogUtils.Log_w("获取栏目信息失败");
                break;
            }
            case GetNewsColumnDAO.MessageId.LOAD_OK_ID: {
                // 获取栏目信息完成
                LogUtils.Log_i("获取栏目信息完成");
                // Recording success here stops later LOAD_END messages from starting another
                // column request.
                _isLoadedMenuItem = true;
                break;
            }
            case GetNewsColumnDAO.MessageId.TYPELISTINFO_ID: {
                // 从网络中获取到栏目信息
                LogUtils.Log_i("从网络中获取到栏目信息");
                // obj carries the raw column JSON as a String. The same text builds both the top
                // column menu and the right sliding menu.
                String szwRet = (String) msg.obj;
                loadTopMenuList(szwRet);
                loadRightMenuList(szwRet);
                break;
            }
            case GetNewsColumnDAO.MessageId.GETCATCH: {
                // 从缓存中获取栏目信息
                LogUtils.Log_i("从缓存中获取栏目信息");
                String szwRetCatch = (String) msg.obj;
                loadTopMenuList(szwRetCatch);
                loadRightMenuList(szwRetCatch);

                // 初始化登陆适配器
                _customfloatdialogadapter = new CustomFloatRegDialogAdapter(
                        MainScreen.this);
                // init must follow construction before the adapter is used. It happens only when
                // columns are served from cache.
                _customfloatdialogadapter.init();

                break;
            }
            case GetNewsColumnDAO.MessageId.SETCATCH: {
                // 缓存栏到栏目信息
                LogUtils.Log_i("缓存栏到栏目信息");
                break;
            }
            // 获取详细列表信息
            case GetNewsListDAO.MessageId.STARTUP_ID: {
                // 开始获取列表信息
                LogUtils.Log_i("开始获取列表信息");
                // If the column page is open, it flips back to the list before the progress dialog
                // appears. Closing the page this way also runs the reload check in
                // AnimateTypeListPage's animation end.
                if (_isFlipping)
                    AnimateTypeListPage();
                // Shown for every list request, whether it is a first page, a refresh or a next
                // page.
                _cpd.Show();
                break;
            }
            case GetNewsListDAO.MessageId.LOAD_ERROR_ID: {
                // 获取列表信息失败
                LogUtils.Log_w("获取列表信息失败");
                _cpd.Hide();
                break;
            }
            case GetNewsListDAO.MessageId.LOAD_OK_ID: {
                // 获取列表信息完成
                LogUtils.Log_i("获取列表信息完成");
                _cpd.Hide();
                if (_llStatusBar.getVisibility() != View.VISIBLE)
                    _llStatusBar.setVisibility(View.VISIBLE);
                // Reports the size of the last page. It passes the full page size while more pages
                // exist and one less when none do. For example, a page size of 20 gives 20 with a
                // next page and 19 on the last one.
                _listview.setResultSize(_clva.getHasNext() ? _clva.getPageSize()
                        : _clva.getPageSize() - 1);
                // Both completion calls are made because this one message ends either a load-more
                // or a pull-to-refresh request.
                _listview.onLoadComplete();
                _listview.onRefreshComplete();
                break;
            }
            case GetNewsListDAO.MessageId.ITEMLIST: {
                // 从网络中获取到主页信息--首页
                LogUtils.Log_i("从网络中获取主页信息");
                // For the home column only, saveClientConfig must run first. checkClientVersion,
                // isShowAd and initClientConfig each read the stored config back from
                // LocalDataStore rather than taking this string.
                String szwRett = (String) msg.obj;

                // 保存配置信息
                if (_classID == 0) {
                    // 保存配置信息(检查版本,获取广告信息)
                    saveClientConfig(szwRett);

                    // Any update prompt is raised while the list is being rebuilt below, so it
                    // appears over the fresh home page.
                    checkClientVersion();
                    isShowAd();
                    // 设置配置信息
                    initClientConfig();
                }
                // A first page always replaces the adapter instead of appending to it. onLoad then
                // reads the current page and hasNext from this new adapter.
                if (_clva != null)
                    _clva = null;
                _clva = new CustomListViewAdapter(MainScreen.this, szwRett);

                _listview.setAdapter(_clva);
                _listview.setPageSize(_clva.getPageSize());
                // Publishes the first page's size through GlobalVariable as well as telling the
                // list.
                GlobalVariable.ItemCount = _clva.getPageSize();
                break;
            }
            case GetNewsListDAO.MessageId.NEXTPAGEITEMLIST: {
                // 从网络中获取到下一页列表信息
                String szwRettNext = (String) msg.obj;

                // Appends the next page to the existing adapter. _clva is set at this point
                // because onLoad refuses to start paging without an adapter.
                _clva.loadData(szwRettNext);
                break;
            }
            case GetNewsListDAO.MessageId.GETCATCH: {
                // 从缓存中获取主页信息
                LogUtils.Log_i("从缓存中获取主页信息");
                // A cached home page builds the adapter like the network path. It skips the client
                // configuration steps and reveals the status bar itself.
                String szwRettCatch = (String) msg.obj;
                if (_clva != null)
                    _clva = null;
                _clva = new CustomListViewAdapter(MainScreen.this, szwRettCatch);
                _listview.setAdapter(_clva);

                _listview.setPageSize(_clva.getPageSize());

                // Same bookkeeping as the network first page, so later paging starts from the
                // cached adapter's page size.
                GlobalVariable.ItemCount = _clva.getPageSize();
                if (_llStatusBar.getVisibility() != View.VISIBLE)
                    _llStatusBar.setVisibility(View.VISIBLE);
                break;
            }
            case GetNewsListDAO.MessageId.SETCATCH: {
                // 第一次读取缓存到主页信息
                LogUtils.Log_i("缓存到主页信息");
                break;
            }

            case GetNewsListDAO.MessageId.LOAD_END: {
                // 开始获取栏目信息
                if (!_isLoadedMenuItem) {
                    // The column request is chained after a list load ends rather than run
                    // alongside the first list request. It reuses the shared handler so its
                    // results arrive in the cases above.
                    GetNewsColumnDAO dao = new GetNewsColumnDAO(
                            MainScreen.this, _handler);
                    new Thread(dao).start();
                }
                break;
            }

            case AppUpload.MessageId.SDCARDDISABLE: {
                // SD卡不可用
                break;
            }
            case AppUpload.MessageId.LOADPROGRESS: {
                // 下载进度
                break;
            }
            case AppUpload.MessageId.STARTUP_ID: {
                // 开始下载更新
                break;
            }
            case AppUpload.MessageId.LOAD_ERROR_ID: {
                // 下载更新失败
                break;
            }
            case AppUpload.MessageId.LOAD_OK_ID: {
                // 应用程序正常升级
                _appupload.InstallApk();
                // After the finished download the APK installer is launched, and this screen
                // closes.
                finish();
                break;
            }

            // Ids not listed above fall through to Handler's default handling.
            default: {
                super.handleMessage(msg);
                break;
            }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainscreen);

        // Registers this activity with MyApplication. DelActivity in onDestroy removes it again,
        // and the exit dialog calls MyApplication's exit.
        MyApplication.getInstance().AddActivity(MainScreen.this);

        // 下面有若干初始化例程,用于控件

        initAutoList();
        // The sliding menu wraps the content view set above with attachToActivity, and its right
        // menu layout supplies the list that loadRightMenuList later fills.
        initSlidingMenu();
        // init creates _handler and starts the first list request, so it comes after the list and
        // menu are wired.
        init();

        // 帮助画面（只显示一次）
        HelperScreen.ShowHelperScreen(this);
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalVariable.ScreenWidth = dm.widthPixels;
        GlobalVariable.ScreenHeight = dm.heightPixels;

        // 每次进入app ,初始化手机设备信息
        try {
            // A failure collecting device information is only logged, so the main screen still
            // loads.
            PhoneInformationCenter.getInstance(MainScreen.this).Start();
        } catch (Exception e) {
            LogUtils.Log_w("获取设备信息静态类初始化出现异常:" + e.getMessage());
        }

        _mod = null;
        // Created before any button listener or DAO thread can run, since every request below
        // posts to it.
        _handler = new MainScreenHandler();
        _cpd = new CustomProgressDialog(MainScreen.this);

        _llStatusBar = (LinearLayout) findViewById(R.id.linearlayout_mainscreen_statusbar);
        // INVISIBLE keeps the bar's space in the layout while it is hidden. The first page shows
        // it.
        _llStatusBar.setVisibility(View.INVISIBLE);

        _imgbtnSystem = (ImageButton) findViewById(R.id.imageButton_Sys);

        _imgbtnSystem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainScreen.this, SettingScreen.class);
                startActivityForResult(intent, SETTING_ACTIVITY);
            }
        });

        _imgbtnCollection = (ImageButton) findViewById(R.id.imageButton_Sys_Collection);
        _imgbtnCollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bnd = new Bundle();
                // The collection screen's title is entry index 3 of SettingStringItemArray, which
                // is also shown in settings.
                bnd.putString(
                        "COLLECTIONSCREENTITLE",
                        getResources()
                                .getStringArray(R.array.SettingStringItemArray)[3]);
                Intent intent = new Intent(MainScreen.this,
                        CollectionScreen.class);
                intent.putExtras(bnd);
                startActivityForResult(intent, SETTING_ACTIVITY);
            }
        });

        _imgbtnAboutus = (ImageButton) findViewById(R.id.imageButton_Sys_Aboutus);

        _imgbtnAboutus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainScreen.this, AboutUsScreen.class);
                startActivityForResult(intent, SETTING_ACTIVITY);
            }
        });

        _llVideo = (LinearLayout) findViewById(R.id.LinearLayout_Video);
        _ll_imgv_Video = (ImageView) findViewById(R.id.imageView_mainscreen_videoicon);
        _llVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Media buttons leave _classID as it is and set _mod instead. The 0 fills the same
                // slot that onLoad fills with the next page number, so each click loads that media
                // list from its start.
                _szwCurrentStatusButtonName = "video";
                changeStatusButtonState();
                // A non-null _mod makes refresh and load-more use the mod-based request until home
                // or a column is chosen.
                _mod = "VideoNews";
                // 获取列表栏目信息
                new Thread(new GetNewsListDAO(MainScreen.this, _handler,
                        0, _mod)).start();

            }
        });

        _llAudio = (LinearLayout) findViewById(R.id.LinearLayout_Audio);
        _ll_imgv_Audio = (ImageView) findViewById(R.id.imageView_mainscreen_audioicon);
        _llAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _szwCurrentStatusButtonName = "audio";
                changeStatusButtonState();
                _mod = "AudioNews";
                // 获取列表栏目信息
                new Thread(new GetNewsListDAO(MainScreen.this, _handler,
                        0, _mod)).start();
            }
        });

        _llPicture = (LinearLayout) findViewById(R.id.LinearLayout_Picture);
        _ll_imgv_Picture = (ImageView) findViewById(R.id.imageView_mainscreen_pictureicon);
        _llPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _szwCurrentStatusButtonName = "picture";
                changeStatusButtonState();
                _mod = "PictureNews";
                // 获取列表栏目信息
                new Thread(new GetNewsListDAO(MainScreen.this, _handler,
                        0, _mod)).start();
            }
        });

        _llMenu = (LinearLayout) findViewById(R.id.LinearLayout_Menu);
        _ll_imgv_Menu = (ImageView) findViewById(R.id.imageView_mainscreen_typeicon);

        _llMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When opening, only the menu icon is highlighted. When closing, the highlight for
                // _szwCurrentStatusButtonName is restored. The flip runs either way.
                if (!_isFlipping)// 关闭状态
                {
                    // 修改底层按钮的颜色
                    _ll_imgv_Home
                            .setImageResource(R.drawable.filter_home);
                    _ll_imgv_Menu
                            .setImageResource(R.drawable.filter_menu_hot);
                    _ll_imgv_Picture
                            .setImageResource(R.drawable.filter_picture);
                    _ll_imgv_Audio
                            .setImageResource(R.drawable.filter_audio);
                    _ll_imgv_Video
                            .setImageResource(R.drawable.filter_video);
                } else
                    changeStatusButtonState();

                // Any column reload is decided in AnimateTypeListPage's close animation, not here.
                AnimateTypeListPage();
            }
        });

        _llHome = (LinearLayout) findViewById(R.id.LinearLayout_Home);
        _ll_imgv_Home = (ImageView) findViewById(R.id.imageView_mainscreen_homeicon);
        // Starts highlighted to match the initial "home" value of _szwCurrentStatusButtonName.
        _ll_imgv_Home.setImageResource(R.drawable.filter_home_hot);
        _llHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Home closes the column page first. It skips the reload when GetNewsListDAO
                // already reports column 0 and no media filter is set. Otherwise it resets
                // _classID to 0, clears _mod and requests page 0 of the home column.
                _szwCurrentStatusButtonName = "home";
                // 修改底层按钮的背景颜色
                changeStatusButtonState();
                // 当前的状态是 展开的 还是 关闭的
                if (_isFlipping)
                    AnimateTypeListPage();

                // 已在首页则不重新获取
                if (GetNewsListDAO.getClassID() == 0 && _mod == null)
                    return;
                // Resetting _classID makes the next list response count as the home column, so the
                // client configuration is saved and applied again.
                _classID = 0;
                _mod = null;
                // 获取列表栏目信息
                new Thread(new GetNewsListDAO(MainScreen.this, _handler,
                        _classID, 0)).start();

            }
        });

        _vf = (ViewFlipper) findViewById(R.id.viewFlipper_client_area);
        // The flipper starts on its first child, the list, so the flag starts false.
        _isFlipping = false;

        // 组件初始化
        try {
            // A failure starting the service or push setup is only logged. The first list request
            // below still starts.
            initComponent();
        } catch (Exception e) {
            LogUtils.Log_w(e.getMessage());
        }

        // 获取列表栏目信息
        new Thread(new GetNewsListDAO(MainScreen.this, _handler, _classID, 0))
                .start();
    }

    /**
     * Starts CommonService, broadcasts an alert-clear action and enables the push agent with
     * UBaseIntentService as its intent service. Any exception inside is rethrown as one Exception
     * with a fixed message, which init catches and logs.
     */
    private void initComponent() throws Exception {
        try {
            // 启动服务
            Intent common_service_intent = new Intent(MainScreen.this,
                    CommonService.class);
            // The service is started on every creation of this screen. startService on a running
            // service only delivers a new start request.
            startService(common_service_intent);

            // 清除通知栏提醒
            Intent mIntent = new Intent(
                    "com.android.ugshoujibao.service.ACTION.ALERT_CLEAR");
            sendBroadcast(mIntent);
            /*******************************友盟推送服务************************************/
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // The intent service class is set before enable, so push messages are routed to
            // UBaseIntentService from the start.
            mPushAgent.setPushIntentServiceClass(UBaseIntentService.class);
            mPushAgent.enable();
            // Called on every start of the main screen, after the agent is enabled.
            PushAgent.getInstance(this).onAppStart();

            // 获取设备device token
            String device_token = UmengRegistrar.getRegistrationId(this);
            LogUtils.Log_d("UM_DEVICE_TOKEN:"+device_token);
            /*******************************友盟推送服务************************************/

        } catch (Exception e) {
            // Replaces the original exception, so only this fixed message reaches init's log.
            throw new Exception("注册服务程序出现异常");
        }
    }

    /**
     * Wires the main list: this activity handles refresh and load-more, and a row click opens a
     * detail, gallery or search screen.
     */
    private void initAutoList() {
        _listview = (AutoListView) findViewById(R.id.listView_mainscreen_list);
        _listview.setOnRefreshListener(this);
        _listview.setOnLoadListener(this);
        // Row positions count the list's header view, which is why the handler subtracts one
        // before asking the adapter.
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long rowId) {
                // 列表带有头部视图,位置需减一
                int nPosition = position - 1;
                // Any exception from the adapter lookups or the screen start is caught and logged,
                // so a bad row never crashes the screen.
                try {
                    String model = "";

                    // The model string for the row picks the target screen. Each target gets the
                    // same three extras: the SCREENFLAG MAINSCREEN, the MODEL and the row ID.
                    model = _clva.getModel(nPosition);
                    long id = _clva.getItemId(nPosition);
                    // Models are compared in lower case. simplenews, audionews and videonews share
                    // the news screen, picturenews opens the gallery, and search opens the search
                    // screen. Anything else is only logged.
                    if (model.toLowerCase().equals("simplenews")
                            || model.toLowerCase().equals("audionews")
                            || model.toLowerCase().equals("videonews")) {
                        Intent intent = new Intent(MainScreen.this,
                                NewsScreen.class);
                        intent.putExtra("SCREENFLAG", "MAINSCREEN");
                        intent.putExtra("MODEL", model);
                        intent.putExtra("ID", id);
                        startActivity(intent);
                    } else if (model.toLowerCase().equals("picturenews")) {
                        Intent intent = new Intent(MainScreen.this,
                                GalleryScreen.class);
                        intent.putExtra("SCREENFLAG", "MAINSCREEN");
                        intent.putExtra("MODEL", model);
                        intent.putExtra("ID", id);
                        startActivity(intent);
                    } else if (model.toLowerCase().equals("search")) {
                        Intent intent = new Intent(MainScreen.this,
                                SearchScreen.class);
                        intent.putExtra("SCREENFLAG", "MAINSCREEN");
                        intent.putExtra("MODEL", model);
                        intent.putExtra("ID", id);
                        startActivity(intent);
                    } else
                        LogUtils.Log_w("主页面无法识别模版");
                } catch (Exception ex) {
                    LogUtils.Log_w("主页列表单击操作出现异常:" + ex);
                }
            }
        });
    }

    /**
     * 进入详细页面\组图
     */
    @Override
    public void CustomNavigateBarItem_Click(long id, String model) {
        // Uses the same routing as a list row click but without the search case, so a search model
        // arriving here is only logged. Models are compared in lower case.
        if (model.toLowerCase().equals("simplenews")
                || model.toLowerCase().equals("audionews")
                || model.toLowerCase().equals("videonews")) {
            Intent intent = new Intent(MainScreen.this, NewsScreen.class);
            intent.putExtra("SCREENFLAG", "MAINSCREEN");
            intent.putExtra("MODEL", model);
            intent.putExtra("ID", id);
            startActivity(intent);
        } else if (model.toLowerCase().equals(
                "picturenews"))/* PICTURE MODEL ,START CURRENT MODEL */
        {
            Intent intent = new Intent(MainScreen.this, GalleryScreen.class);
            intent.putExtra("SCREENFLAG", "MAINSCREEN");
            intent.putExtra("MODEL", model);
            intent.putExtra("ID", id);
            startActivity(intent);
        } else
            LogUtils.Log_w("主页面无法识别模版");
    }

    /**
     * Builds a two-level column menu from the column JSON. jsonString is final so the click
     * listener can rebuild the adapter from the same text at either level.
     */
    private void loadTopMenuList(final String jsonString) {
        if (_topMenuListView == null)
            _topMenuListView = (ListView) findViewById(R.id.listView_popupmenu_listview);
        // The adapter also receives the ListView itself.
        _topMenuListView.setAdapter(new CustomTopMenuListViewAdapter(
                MainScreen.this, jsonString, _topMenuListView));
        // 菜单展开
        _topMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Top-menu rows have no header, so the position is used unchanged, unlike the main
                // list.
                int nPosition = position;
                CustomTopMenuListViewAdapter ctmlva = (CustomTopMenuListViewAdapter) _topMenuListView
                        .getAdapter();
                // At the parent level a click rebuilds the adapter scoped to the clicked channel
                // id. The list view is reused and only its adapter changes.
                if (ctmlva.getIsParent())// 父类对象,需要进行二次处理
                {
                    long channel_id = ctmlva.getItemId(nPosition);
                    _topMenuListView
                            .setAdapter(new CustomTopMenuListViewAdapter(
                                    MainScreen.this, jsonString,
                                    (int) channel_id, _topMenuListView));
                } else {
                    long channel_id = ctmlva.getItemId(nPosition);
                    // In the child level an id of -1 rebuilds the top-level adapter, acting as the
                    // way back up.
                    if (channel_id == -1) {
                        _topMenuListView
                                .setAdapter(new CustomTopMenuListViewAdapter(
                                        MainScreen.this, jsonString,
                                        _topMenuListView));
                    } else {
                        // 跳转至指定的页面
                        if (_isFlipping) {
                            // A leaf column only records the choice and flips back to the list.
                            // The actual reload happens when the flip-back animation ends, where
                            // _classID is compared with the DAO's column.
                            _mod = null;
                            _classID = (int) channel_id;

                            AnimateTypeListPage();
                        }
                    }
                }
            }
        });

    }

    /**
     * Fills the right sliding menu from the column JSON. Row id -1 opens registration, and any
     * other id selects that column.
     */
    private void loadRightMenuList(final String jsonString) {
        if (_rightMenuListView == null)
            _rightMenuListView = (ListView) findViewById(R.id.listView_right_menu_listview);
        // The listener reads the adapter from the parent at click time, so it always sees the
        // adapter set below, even after a later reload replaces it.
        _rightMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long rowId) {
                CustomRightMenuListViewAdapter crmlva = (CustomRightMenuListViewAdapter) parent
                        .getAdapter();
                long id = crmlva.getItemId(position);
                // An id of -1 marks the login row and opens RegisterScreen without changing the
                // column.
                if (id == -1) {
                    // 登录
                    Intent it = new Intent(MainScreen.this,RegisterScreen.class);
                    startActivity(it);
                } else {
                    // Only the state is recorded here. The list request starts in the sliding
                    // menu's onClosed once the close animation finishes.
                    _classID = (int) id;
                    _mod = null;
                    // The -1 tells onClosed that this close follows a column choice. A close by
                    // swipe or back key leaves it at 0, so no reload happens. toggle(true)
                    // animates the open menu shut.
                    _smenudirection = -1;
                    _smenu.toggle(true);
                }
            }
        });
        // The adapter is attached after the click listener and is replaced whenever columns arrive
        // again, from cache or network.
        _rightMenuListView.setAdapter(new CustomRightMenuListViewAdapter(
                MainScreen.this, jsonString, _rightMenuListView));
    }

    // 顶级菜单
    private void initSlidingMenu() {
        // configure the SlidingMenu
        _smenu = new SlidingMenu(this);
        // In RIGHT mode only the secondary menu, the right_menu layout holding the column list,
        // slides in.
        _smenu.setMode(SlidingMenu.RIGHT);
        // TOUCHMODE_MARGIN limits opening by swipe to the screen edge, so horizontal gestures on
        // the list are not taken over.
        _smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        _smenu.setShadowWidthRes(R.dimen.shadow_width);
        _smenu.setShadowDrawable(R.drawable.right_shadow);
        _smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        _smenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT wraps the activity's content view, so the content slides while the title
        // area does not.
        _smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        _smenu.setMenu(R.layout.left_menu);
        _smenu.setSecondaryMenu(R.layout.right_menu);
        _smenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
        _smenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {

            }
        });

        // This is the single place that starts a load after the right menu closes, and it acts
        // only when the close came from a column click.
        _smenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                // The list reloads when the chosen column differs from GetNewsListDAO's, or
                // matches it while a media button is highlighted. For example, picking the same
                // column while video is highlighted fails the first test but passes the second, so
                // home is highlighted again and page 0 of that column loads.
                if (_smenudirection == -1) {
                    // 判断当前栏目是否发生变化
                    if (_classID != GetNewsListDAO.getClassID()
                            || (_classID == GetNewsListDAO.getClassID()
                                    && !_szwCurrentStatusButtonName
                                            .equals("home"))) {
                        _szwCurrentStatusButtonName = "home";
                        changeStatusButtonState();
                        new Thread(new GetNewsListDAO(MainScreen.this,
                                _handler, _classID, 0)).start();
                    }

                }
                // Resets the direction after every close so a later swipe-close cannot reuse a
                // stale column choice.
                _smenudirection = 0;
            }
        });
    }

    /**
     * Logs the current display size. Unlike init, it does not store it in GlobalVariable.
     */
    public void printScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LogUtils.Log_i(MainScreen.this.getClass().getName() + ":" + "ScreenWidth="
                + width + "  ScreenHeight=" + height);
    }

    /**
     * Exactly one of the four icons gets its hot drawable, and the menu icon is always reset to
     * normal. This clears the highlight set when the column page was opened. An unrecognised name
     * leaves every icon unchanged.
     */
    private void changeStatusButtonState() {
        // 修改底层按钮的颜色
        if (_szwCurrentStatusButtonName.equals("home")) {
            _ll_imgv_Home
                    .setImageResource(R.drawable.filter_home_hot);
            _ll_imgv_Menu
                    .setImageResource(R.drawable.filter_menu);
            _ll_imgv_Picture
                    .setImageResource(R.drawable.filter_picture);
            _ll_imgv_Audio
                    .setImageResource(R.drawable.filter_audio);
            _ll_imgv_Video
                    .setImageResource(R.drawable.filter_video);
        } else if (_szwCurrentStatusButtonName.equals("picture")) {
            _ll_imgv_Home
                    .setImageResource(R.drawable.filter_home);
            _ll_imgv_Menu
                    .setImageResource(R.drawable.filter_menu);
            _ll_imgv_Picture
                    .setImageResource(R.drawable.filter_picture_hot);
            _ll_imgv_Audio
                    .setImageResource(R.drawable.filter_audio);
            _ll_imgv_Video
                    .setImageResource(R.drawable.filter_video);
        } else if (_szwCurrentStatusButtonName.equals("audio")) {
            _ll_imgv_Home
                    .setImageResource(R.drawable.filter_home);
            _ll_imgv_Menu
                    .setImageResource(R.drawable.filter_menu);
            _ll_imgv_Picture
                    .setImageResource(R.drawable.filter_picture);
            _ll_imgv_Audio
                    .setImageResource(R.drawable.filter_audio_hot);
            _ll_imgv_Video
                    .setImageResource(R.drawable.filter_video);
        } else if (_szwCurrentStatusButtonName.equals("video")) {
            _ll_imgv_Home
                    .setImageResource(R.drawable.filter_home);
            _ll_imgv_Menu
                    .setImageResource(R.drawable.filter_menu);
            _ll_imgv_Picture
                    .setImageResource(R.drawable.filter_picture);
            _ll_imgv_Audio
                    .setImageResource(R.drawable.filter_audio);
            _ll_imgv_Video
                    .setImageResource(R.drawable.filter_video_hot);
        }
    }

    // =======================
    // ListView下拉等操作
    // =======================
    @Override
    public void onLoad() {
        // 下一页操作
        // 加载更多数据
        GetNewsListDAO gnldao = null;
        // Paging needs an adapter and a further page. Otherwise the request is ignored.
        if (_clva == null || !_clva.getHasNext())
            return;

        // Column paging uses GetNewsListDAO.getClassID() rather than _classID. The mod form puts
        // the page first. For example, current page 2 requests page 3 in either form.
        if (_mod == null) {
            gnldao = new GetNewsListDAO(MainScreen.this, _handler,
                    GetNewsListDAO.getClassID(), _clva.getCurrentPage() + 1);
        } else {
            gnldao = new GetNewsListDAO(MainScreen.this, _handler,
                    _clva.getCurrentPage() + 1, _mod);
        }
        // 获取列表栏目信息
        new Thread(gnldao).start();
    }

    /**
     * Pull-to-refresh reloads page 0 with the same choice between the column form and the mod form
     * as onLoad.
     */
    @Override
    public void onRefresh() {
        // 刷新操作
        GetNewsListDAO gnldao = null;
        // As in onLoad, the column id comes from GetNewsListDAO rather than _classID.
        if (_mod == null) {
            gnldao = new GetNewsListDAO(MainScreen.this, _handler,
                    GetNewsListDAO.getClassID(), 0);
        } else {
            gnldao = new GetNewsListDAO(MainScreen.this, _handler, 0, _mod);
        }
        // 获取列表栏目信息
        new Thread(gnldao).start();
    }

    /**
     * Stores the appConfig member of the home response as a string for the three readers that
     * follow in the handler. A missing member keeps whatever config was stored before, and parse
     * errors are only logged.
     */
    private void saveClientConfig(String jsonString) {
        // 保存配置信息
        try {
            JSONObject jsobj = new JSONObject(jsonString);
            // has() is checked first so a response without config is logged instead of thrown.
            if (jsobj.has("appConfig")) {
                String szwClientConfig = jsobj.getString("appConfig");
                LocalDataStore.getInstance(this).saveClientConfig(
                        szwClientConfig);
            } else
                LogUtils.Log_i("主页:保存配置信息函数：没有配置信息可保存");

        } catch (Exception e) {
            LogUtils.Log_w("主页:保存配置信息出现异常");
        }
    }

    // 确认是否显示广告
    private void isShowAd() {
        // 检测广告标记是否需要显示
        String szwClientConfig = LocalDataStore.getInstance(this)
                .getClientConfig();
        // Stored config that is null, "-" or empty means nothing is stored, so no ad work is done.
        // When hasAds is true, only the first entry of ads is considered. A missing key or a parse
        // failure anywhere below goes to the catch, leaving the stored welcome ad unchanged.
        if (szwClientConfig == null || szwClientConfig.equals("-")
                || szwClientConfig.length() <= 0) {
            return;
        }
        try {
            JSONObject jsobj = new JSONObject(szwClientConfig);
            // getBoolean throws when hasAds is absent, which ends the check through the catch
            // block.
            boolean hasAds = jsobj.getBoolean("hasAds");
            if (hasAds) {
                JSONObject jsobjAds = jsobj.getJSONArray("ads")
                        .getJSONObject(0);

                // The fields are read before the date comparison, so a missing one aborts without
                // touching the stored ad.
                long duration = jsobjAds.getLong("duration");
                final String pictureurl = jsobjAds.getString("pictureurl");
                long etime = jsobjAds.getLong("etime");
                String title = jsobjAds.getString("title");

                // 获取服务器的时间
                String sdate = GlobalVariable.ServerDate;

                // 这里要把服务器传回来的时间转换成毫秒值
                SimpleDateFormat sf = new SimpleDateFormat(
                        "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);

                // ServerDate must match the pattern above. A null or a mismatched value throws
                // into the catch, leaving the stored ad unchanged. etime is taken as epoch
                // milliseconds.
                Date sd = sf.parse(sdate);
                Date ad = new Date(etime);
                Calendar sc = Calendar.getInstance();
                sc.setTime(sd);
                Calendar ac = Calendar.getInstance();
                ac.setTime(ad);

                // The ad is still valid only while its end time is after the server time. For
                // example, an etime 1000 ms past the server time stores the ad. An equal or
                // earlier etime removes the stored welcome ad.
                if (ac.getTimeInMillis() - sc.getTimeInMillis() > 0) {
                    JSONObject jsobjWeldomeAd = new JSONObject();

                    jsobjWeldomeAd.put("title", title);
                    jsobjWeldomeAd.put("duration", duration);
                    jsobjWeldomeAd.put("pictureurl", pictureurl);

                    // 保存欢迎界面广告
                    LocalDataStore.getInstance(this).saveWelcomeAd(
                            jsobjWeldomeAd.toString());

                    // 设置拉伸类型等
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true).build();

                    // 下载图片
                    ImageLoader.getInstance().loadImage(pictureurl, options,
                            new ImageLoadingListener() {

                                // The callbacks only log. The downloaded bitmap is not kept here,
                                // and the options above cache it in memory and on disk.
                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {
                                    LogUtils.Log_w("欢迎界面广告图片下载失败");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view, Bitmap loadedImage) {
                                    LogUtils.Log_i("欢迎界面广告图片下载完成");
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {
                                    LogUtils.Log_w("欢迎界面广告图片下载取消");
                                }
                            });

                } else {
                    // 移除旧的图片
                    LogUtils.Log_i("主页：欢迎界面广告检查函数广告过期");
                    // An expired ad clears the stored welcome ad.
                    LocalDataStore.getInstance(this).removeWelcomeAd();
                }

            }
        } catch (Exception e) {
            LogUtils.Log_w("主页：欢迎界面广告检查函数出现异常");
        }
    }
    // =============================================================================
    // 获取当前程序版本信息
    // =============================================================================

    private void checkClientVersion() {

        // The same empty or "-" guard as isShowAd. The update fields come from the config array's
        // name, value and othervalue entries.
        String szwClientConfig = LocalDataStore.getInstance(this)
                .getClientConfig();
        if (szwClientConfig == null || szwClientConfig.equals("-")
                || szwClientConfig.length() <= 0) {
            return;
        }
        try {
            // The loop matches entries by name, so their order in the array does not matter. A
            // repeated name keeps the last value.
            JSONArray arrjsConfig = new JSONObject(szwClientConfig)
                    .getJSONArray("config");
            if (arrjsConfig != null && arrjsConfig.length() > 0) {
                int version = -1;
                String path = null;
                boolean isforceupdate = false;
                for (int i = 0; i < arrjsConfig.length(); i++) {
                    JSONObject jsobj = arrjsConfig.getJSONObject(i);
                    if (jsobj.getString("name").equals("android_clientvertion"))
                        version = jsobj.getInt("value");
                    else if (jsobj.getString("name").equals("android_updatepath")) {
                        path = jsobj.getString("othervalue");
                        // A value of 0 means optional, and any other value makes the update
                        // forced.
                        isforceupdate = jsobj.getInt("value") == 0 ? false
                                : true;
                    }
                }
                // Both a version and a non-empty path are required. Otherwise the globals keep
                // their earlier values and no prompt appears.
                if (version == -1 || path == null || path.length() <= 0) {
                    LogUtils.Log_w("主页：更新信息不全");
                    return;
                }
                // These globals are set before IsAppUpload runs.
                GlobalVariable.Version = version;
                GlobalVariable.UpdatePath = path;
                GlobalVariable.IsForceUpdate = isforceupdate;

                // 初始化更新控件
                if (_appupload == null) {
                    // Created once and bound to _handler, so its download progress and completion
                    // arrive in the AppUpload cases of the handler.
                    _appupload = new AppUpload(MainScreen.this, _handler);
                }
                // 版本检测(更新)
                // 检测当前版本号与服务器上版本号比较
                if (_appupload.IsAppUpload()) {
                    // The prompt appears only when IsAppUpload() returns true.
                    _cad = new CustomAlertDialog(
                            MainScreen.this,
                            CustomAlertDialog.DialogStyle.POSITIVENAGATIVE);
                    _cad.SetMessage(getResources().getString(
                            R.string.AppUploadText));
                    _cad.Show();
                    // Yes starts the download on a new thread. When it finishes, AppUpload's
                    // LOAD_OK in the handler installs the APK and closes this screen.
                    _cad.setOnClickListener(new CustomAlertDialog.IOnClickListener() {
                        @Override
                        public void AlertDialogYes() {
                            _cad.Hide();
                            Thread uploadthread = new Thread(_appupload);
                            uploadthread.start();
                        }

                        @Override
                        public void AlertDialogNo() {
                            _cad.Hide();
                            // With IsForceUpdate, pressing No still starts the download, so a
                            // forced update cannot be declined.
                            if (GlobalVariable.IsForceUpdate) {
                                Thread uploadthread = new Thread(_appupload);
                                uploadthread.start();
                            }
                        }
                    });
                }

            } else
                LogUtils.Log_w("主页：找不到客户端配置信息");

        } catch (JSONException e) {
            LogUtils.Log_w("主页：检查客户端版本出现异常");
        }
    }

    /**
     * Copies android_regex and android_rep, both taken from othervalue, into StringConverter's
     * static fields. A missing or empty value leaves the previous value in place, and JSON errors
     * are only logged.
     */
    private void initClientConfig() {
        // 设置网页匹配规则，及替换网址
        // 设置正则表达式集合 与 替换url集合

        String szwClientConfig = LocalDataStore.getInstance(this)
                .getClientConfig();
        if (szwClientConfig == null || szwClientConfig.equals("-")
                || szwClientConfig.length() <= 0) {
            return;
        }
        try {
            // getJSONArray throws when config is absent, which lands in the catch, so the null
            // check below never sees a missing array.
            JSONArray arrjsConfig = new JSONObject(szwClientConfig)
                    .getJSONArray("config");
            if (arrjsConfig != null && arrjsConfig.length() > 0) {
                // 根据动态解析移动端配置数据
                String android_regex = null;
                String android_rep = null;

                for (int i = 0; i < arrjsConfig.length(); i++) {
                    JSONObject jsobj = arrjsConfig.getJSONObject(i);
                    if (jsobj.getString("name").equals("android_regex"))
                        android_regex = jsobj.getString("othervalue");
                    else if (jsobj.getString("name").equals("android_rep"))
                        android_rep = jsobj.getString("othervalue");
                }
                // The two values are applied independently, so a config may update only one of
                // them.
                if (android_regex != null && android_regex.length() > 0)
                    StringConverter.android_regex = android_regex;

                if (android_rep != null && android_rep.length() > 0)
                    StringConverter.android_rep = android_rep;

            }

        } catch (JSONException e) {
            LogUtils.Log_w("配置客户端配置信息出现异常");
        }

    }

    /**
     * The only place that flips between the list and the column page, keeping _isFlipping in step.
     * Opening shows the next child with top-in and bottom-out animations. Closing shows the
     * previous child, and when its in-animation ends the method may reload and always refreshes
     * the icons.
     */
    private void AnimateTypeListPage() {
        if (!_isFlipping) { // 启动
            _isFlipping = true;

            _vf.setInAnimation(AnimationCenter.PopupMenuAnimation.inTop());
            _vf.setOutAnimation(AnimationCenter.PopupMenuAnimation.outButtom());

            // The flag is set before the flip, so a second call during the animation takes the
            // closing branch.
            _vf.showNext();

            _vf.getInAnimation().setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

        } else {

            _isFlipping = false;
            _vf.setInAnimation(AnimationCenter.PopupMenuAnimation.inButtom());
            _vf.setOutAnimation(AnimationCenter.PopupMenuAnimation.outTop());

            // The reverse animations are set before showPrevious so the list slides back in from
            // the bottom.
            _vf.showPrevious();

            // The reload waits for the list to finish sliding in, so a column picked in the top
            // menu loads only after the page has closed.
            _vf.getInAnimation().setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The list reloads when the chosen column differs from GetNewsListDAO's, or
                    // matches it while a non-home button is highlighted and no media filter is
                    // set. For example, _classID 7 against a DAO column of 0 resets the highlight
                    // to home and requests page 0 of column 7.
                    if (_classID != GetNewsListDAO.getClassID()
                            || (_classID == GetNewsListDAO.getClassID()
                                    && !_szwCurrentStatusButtonName
                                            .equals("home") && _mod == null)) {
                        _szwCurrentStatusButtonName = "home";
                        new Thread(new GetNewsListDAO(MainScreen.this,
                                _handler, _classID, 0)).start();
                    }

                    // Runs whether or not a reload started, replacing the menu-icon highlight set
                    // when the page was opened.
                    changeStatusButtonState();
                }
            });

        }
    }

    /**
     * Back closes layers in order: the column page first, then the open right menu, and only then
     * the exit prompt. Other keys go to the default handling. For the back key the method returns
     * false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the column page is open, Back only flips it closed, which may trigger the
            // reload check.
            if (_isFlipping) {
                AnimateTypeListPage();
            } else {
                // The secondary menu is the right one. Closing it this way leaves _smenudirection
                // at 0, so onClosed does not reload.
                if (_smenu.isSecondaryMenuShowing()) {
                    _smenu.toggle(true);
                } else {
                    // The dialog is final so its own callbacks can hide it.
                    final CustomAlertDialog cad = new CustomAlertDialog(MainScreen.this,
                            CustomAlertDialog.DialogStyle.POSITIVENAGATIVE);
                    cad.SetMessage(MainScreen.this.getResources().getString(
                            R.string.AreYouExitText));
                    cad.Show();
                    cad.setOnClickListener(new CustomAlertDialog.IOnClickListener() {

                        @Override
                        public void AlertDialogYes() {
                            cad.Hide();
                            // On confirm, a cache-clear broadcast goes to the app's service before
                            // MyApplication shuts the app down.
                            Intent mIntent = new Intent(
                                    "com.android.ugshoujibao.service.ACTION.CLEARCACHE");
                            // 发送广播
                            sendBroadcast(mIntent);
                            MyApplication.getInstance().exit();
                        }

                        @Override
                        public void AlertDialogNo() {
                            cad.Hide();
                        }
                    });
                }
            }
        } else
            res = super.onKeyDown(keyCode, event);
        return res;
    }

    // 释放内存
    @Override
    protected void onDestroy() {
        // Dropping the list reference is the only field cleanup done here.
        if (_listview != null)
            _listview = null;

        // Balances AddActivity from onCreate.
        MyApplication.getInstance().DelActivity(MainScreen.this);

        System.gc();
        super.onDestroy();
    }
}
