/*
 * Runs a game engine view inside an Android activity and links it to a union SDK for login,
 * logout, payment, quit and event reporting. onCreate shows a splash, builds the engine, which
 * replaces the first layout with the engine's view, and then starts the SDK. Only a successful SDK
 * init registers the login and logout callbacks. The other lifecycle callbacks forward to the SDK,
 * and onPause/onResume each run the same sound-toggle script, with isPause pairing them. Public
 * methods such as pay, reportUserInfo and jumpTo parse JSON strings into the SDK's field names,
 * and results go back to the game through LayaPlatformCallback or ConchJNI.RunJS.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.xizi.zombie.R;
import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.UnionSDK;
import com.solbedor.sdk.union.common.SdkInfo;
import com.solbedor.sdk.union.pay.product.WebPay;
import com.solbedor.sdk.union.ui.ActivityLoginFragment;
import com.yuedong.sdkpubliclib.isdk.ICallback;

import java.util.HashMap;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate; loginCallback and onRequestPermissionsResult use this static reference
     * instead of the enclosing instance.
     */
    public static MainActivity instanceMainActivity;
    public static SplashDialog mSplashDialog;

    /**
     * Taken from activity_main in onCreate; pushMessage prepends text to it on the UI thread.
     */
    private static EditText edit_message_view;
    private static String edit_message = "\n";
    private static boolean isFront = false;
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    private final int REQUEST_PERMISSION_ACTION_DETAILS_SETTINGS = 100;
    private final int REQUEST_PERMISSION_CODE = 101;

    private String SessionId = "";
    private String AccountId = "";

    /**
     * Sent in the payment extraData and returned to the game by getAgent.
     */
    private String Agent = "zm_zombie_xz";
    /**
     * Becomes true only at the end of initEngine, so onPause skips the sound script until the
     * engine view exists.
     */
    boolean isLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any setContentView call or Android throws, so the
        // window setup stays above the layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The cutout mode field exists from API 28; short-edges mode lets the fullscreen content
        // draw into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_main);
        edit_message_view = findViewById(R.id.edit_message);

        // The launching intent is passed on here, and later intents arrive through the onNewIntent
        // override.
        UnionSDK.getInstance().onCreate(this);
        UnionSDK.getInstance().onNewIntent(getIntent());

        JSBridge.mMainActivity = this;

        instanceMainActivity = this;

        // The splash is shown before initEngine, which swaps the content view for the engine's
        // view.
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        initEngine();
//联运
        UnionSDK.getInstance().init(this, SdkInfo.PORTRAIT, true, new ICallback() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                // 64: 初始化成功
                if (UnionSDK.INIT_SUCCESS == i) {
                    UnionSDK.getInstance().onResume(MainActivity.this);
                    UnionSDK.getInstance().setLoginAccountCallback(loginCallback);
                    UnionSDK.getInstance().setLogoutCallback(outStartCallBack);
                }
            }
        });
    }

    /**
     * Creates the runtime proxy and engine, sets the proxy and options, initialises, and then
     * makes the engine view the activity's content.
     */
    public void initEngine()
    {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);

        // 设置游戏引擎使用的代理提供者
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");

        mPlugin.game_plugin_set_option("gameUrl", "https://game-host.example:8019/dbl_Android/index.html");

        // 设置完属性之后，执行初始化操作
        mPlugin.game_plugin_init(3);

        // This replaces the activity_main layout set in onCreate.
        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UnionSDK.getInstance().onResume(this);
        // Undoes the toggle made in onPause by running the same script again, then clears the flag
        // so a later resume without a pause does nothing.
        if(isPause){
            ConchJNI.RunJS("Common.sound.switchSoundMuted();");
            isPause = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnionSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnionSDK.getInstance().onStop(this);
    }
    /**
     * Pairs onPause with onResume: true after a pause, false after the matching resume.
     */
    private boolean isPause = false;

    @Override
    protected void onPause()
    {
        super.onPause();
        UnionSDK.getInstance().onPause(this);

        // Example: onPause toggles sound and sets isPause; a second onPause before any resume does
        // nothing; onResume toggles it back. Before the engine loads, the flag is still set but no
        // script runs.
        if(!isPause){
            if(isLoad){
                ConchJNI.RunJS("Common.sound.switchSoundMuted();");
            }
            isPause = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UnionSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnionSDK.getInstance().onRequestPermissionsResult(instanceMainActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnionSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * 服务器标签页
     */
    public void onServerPage() {
        // No role data is needed for this event, so an empty map is sent.
        UnionSDK.getInstance().logReport(873, new HashMap<>());
    }

    /**
     * 角色创建界面
     */
    private void onRoleCreate() {
        UnionSDK.getInstance().logReport(141, new HashMap<>());
    }

    /**
     * 进入游戏时调用
     */
    private void onEnterGame() {
        // Sends whatever reportUserInfo last stored; the map is null until reportUserInfo has run
        // once.
        UnionSDK.getInstance().logReport(634, getRoleInfo());
    }

    /**
     * 角色创建成功后调用
     */
    private void onRoleCreateSuccess() {
        UnionSDK.getInstance().logReport(353, getRoleInfo());
    }

    /**
     * 角色升级成功调用
     */
    private void onLevelUpgrade() {
        UnionSDK.getInstance().logReport(383, getRoleInfo());
    }

    private HashMap<String, String> roleInfo;
    /**
     * Returns the shared map itself, so a later reportUserInfo clears and refills the same object.
     */
    private HashMap<String,String> getRoleInfo(){
        return roleInfo;
    }

    /**
     * Parses seven string fields, fills roleInfo, and picks the report by sceneValue. Example:
     * sceneValue "0" reports entering the game with the role and server fields just stored.
     */
    public void reportUserInfo(String val) throws JSONException {
        JSONObject json = new JSONObject(val);

        if (roleInfo == null) {
            roleInfo = new HashMap<>();
        }
        // Cleared before any field is read, so a missing key makes getString throw and leaves the
        // map empty.
        roleInfo.clear();

        String playerId = json.getString("playerId");
        String playerName = json.getString("playerName");
        String playerLevel = json.getString("playerLevel");
        String vipLevel = json.getString("vipLevel");
        String serverName = json.getString("serverName");
        String serverId = json.getString("serverId");
        String sceneValue = json.getString("sceneValue");

        roleInfo.put("role_id", playerId);
        roleInfo.put("role_name", playerName);
        roleInfo.put("level", playerLevel);
        roleInfo.put("vip_level",vipLevel);
        roleInfo.put("server_id", serverId);
        roleInfo.put("server_name",serverName);

        // A non-numeric sceneValue throws NumberFormatException after roleInfo is filled; values
        // outside 0 to 5 update the map without sending a report.
        int scene = Integer.parseInt(sceneValue);
        switch (scene) {
            case 0: //进入游戏上报
                onEnterGame();
                break;
            case 1: //角色创建完成上报
                onRoleCreateSuccess();
                break;
            case 2: //角色升级上报
                onLevelUpgrade();
                break;
            case 3: //服务器标签上报
                onServerPage();
                break;
            case 4: //进入领奖界面
                onLevelUpgrade();
                break;
            case 5: //角色创建界面
                onRoleCreate();
                break;
            default:
                break;
        }
    }

    public void pushMessage(String val)
    {
        // setText must run on the UI thread, so the update is posted there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Newest text goes first, built from the view's current text: with an empty view,
                // pushing "a" then "b" shows "b\na\n".
                edit_message = val + "\n" + edit_message_view.getText();
                edit_message_view.setText(edit_message);
            }
        });
    }

    /**
     * 登陆
     */
    public void login() {
        // The callback is passed directly, so login results reach loginCallback even when the init
        // callback did not register it.
        UnionSDK.getInstance().invokeAction(this, UnionSDK.ACTION_LOGIN, null, loginCallback);
    }

    /**
     * 注销
     */
    public void logoutAccount() {
        UnionSDK.getInstance().logoutAccount(this);
    }

    /**
     * On the quit-confirm code the activity finishes and the process is then killed; any other
     * code is ignored and the game keeps running.
     */
    ICallback quitCallback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject resultData) {
            // 27: 确认退出
            if(code == UnionSDK.QUIT_CONFIRM){
                MainActivity.this.finish();
                int pid = android.os.Process.myPid();
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
        }
    };

    /**
     * Runs the game's logout handler for any result code.
     */
    ICallback outStartCallBack = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject resultData) {
            Log.i(TAG, "logout account start");
            ConchJNI.RunJS("game.setting.SettingPanel.getInstance().onPlayerLogout();");
        }
    };


    /**
     * On success it shows the float widget, renames the SDK fields for the game (userId to
     * accountid, authorizeCode to sessionid, and so on, with four keys sent empty), passes them to
     * LP_LoginCallback and then sets the SDK user. A missing field throws, is caught and printed,
     * so neither the game callback nor initUserInfo runs.
     */
    ICallback loginCallback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject resultData) {
            if (code == ActivityLoginFragment.LOGIN_SUCCESS) {
                Log.i(TAG, "login success");
                //登录成功，显示游戏浮标
                UnionSDK.getInstance().onShowFloatWidget(instanceMainActivity);
                // 获取到登陆返回的信息 userID , authorizeCode 需要登陆到游戏
                JSONObject oJSONObject = new JSONObject();
                try {
                    String userId = resultData.getString("userId");
                    String authorizeCode = resultData.getString("authorizeCode");
                    String is_bind_ID_card = resultData.getString("is_bind_ID_card");
                    String is_adult = resultData.getString("is_adult");
                    String auth_realname = resultData.getString("auth_realname");
                    String auth_idcard = resultData.getString("auth_idcard");
                    String auth_pi = resultData.getString("auth_pi");

                    oJSONObject.put("accountid", userId);
                    oJSONObject.put("sessionid", authorizeCode);
                    oJSONObject.put("is_bind", is_bind_ID_card);
                    oJSONObject.put("is_adult", is_adult);
                    oJSONObject.put("auth_name", auth_realname);
                    oJSONObject.put("auth_idCard", auth_idcard);
                    oJSONObject.put("auth_PI", auth_pi);
                    oJSONObject.put("ChannelID", "");
                    oJSONObject.put("DeviceID", "");
                    oJSONObject.put("token", "");
                    oJSONObject.put("time", "");
                    LayaPlatformCallback.GetInstance().LP_LoginCallback(oJSONObject.toString());
                    //设置SDK中登录成功后的用户信息
                    UnionSDK.getInstance().initUserInfo(userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (code == 1) {
                Log.i(TAG, "union sdk login fail");
            } else if (code == 2) {
                Log.i(TAG, "union sdk login cancel");
            }
        }
    };

    /**
     * Results are only logged; nothing is passed back to the game.
     */
    private ICallback payCallback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject resultData) {
            if (code == WebPay.PAY_SUCCESS) {
                Log.i(TAG, "union sdk pay success");
            } else if (code == WebPay.PAY_FAIL) {
                Log.i(TAG, "union sdk pay fail");
            } else if (code == 34) {
                Log.i(TAG, "union sdk pay cancel");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking a repeat count of zero means a held back key sends one quit request; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.i(TAG, "ActionType.QUIT");
            UnionSDK.getInstance().invokeAction(this, UnionSDK.ACTION_QUIT, null, quitCallback);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_MENU){
            // Menu is consumed only when the SDK reports that it showed its window; otherwise
            // default handling continues.
            if(UnionSDK.getInstance().onShowFloatWindowView(this)) return true;
        }
        return super.onKeyDown(keyCode, event);//将事件继续传播
    }

    //返回键由 onKeyDown 处理
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * 充值
     */
    public void pay(String val) throws JSONException {
        // Every key read here, including params, must be present or getString throws to the caller
        // before onPay is reached.
        JSONObject json = new JSONObject(val);
        String outOrderNo = json.getString("custom_order_id");
        String serverId = json.getString("svr_id");
        String roleId = json.getString("player_id");
        String roleName = json.getString("player_name");
        String money = json.getString("pay_fee");
        String productCode = json.getString("goods_id");
        String productName = json.getString("item_name");
        String notifyUrl = json.getString("call_back");
        json.getString("params");
        HashMap<String, Object> payInfo = new HashMap<String, Object>();
        payInfo.put("orderNo", outOrderNo);
        payInfo.put("serviceId", serverId);
        payInfo.put("roleId", roleId);
        payInfo.put("roleName", roleName);
        payInfo.put("fee", money);
        // The item name fills both productDesc and productName.
        payInfo.put("productDesc", productName);
        payInfo.put("productId", productCode);
        payInfo.put("productName", productName);
        payInfo.put("notifyUrl", notifyUrl);
        // extraData is nested as a JSONObject inside the map, whose values are typed Object.
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("agent", Agent);
            extraData.put("svr_id",serverId);
        } catch (JSONException e) {
        }
        payInfo.put("extraData",extraData);
        UnionSDK.getInstance().onPay(this, payInfo, payCallback);
    }

    /**
     * 获取代理参数
     */
    public void getAgent() {
        // The agent value goes back through LP_onAuthorizeCallback.
        JSONObject ocJSONObject = new JSONObject();
        try {
            ocJSONObject.put("agent", Agent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayaPlatformCallback.GetInstance().LP_onAuthorizeCallback(ocJSONObject.toString());
    }

    /**
     * 回传当前渠道是否为 OPPO 渠道
     */
    public void getChannel() {
        JSONObject ocJSONObject = new JSONObject();
        try {
            // The channel id is parsed as an int and checked against three listed values; a
            // non-numeric id throws, is caught, and leaves the object empty.
            int channelID = Integer.parseInt(SDKManager.getInstance().getChannelId());
            boolean isOPPO = channelID == 100036 || channelID == 200023 || channelID == 208002;
            ocJSONObject.put("isOPPO", isOPPO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the game then receives an empty object.
        LayaPlatformCallback.GetInstance().LP_EnterPlatformCallback(ocJSONObject.toString());
    }

    /**
     * 显示悬浮按钮
     */
    public void showFloatWidget() {
        //显示浮窗
        UnionSDK.getInstance().onShowFloatWidget(this);
    }

    /**
     * 关闭悬浮按钮
     */
    public void closeFloatWidget() {
        //关闭窗口
        UnionSDK.getInstance().onCloseFloatWidget();
    }

    /**
     * 跳转接口
     */
    public void jumpTo(String val) throws JSONException {
        // getInt throws if Type is missing. Type 2 opens the second page; 1 and every other value
        // open the first. startActivity throws ActivityNotFoundException if no app can handle the
        // view intent.
        JSONObject data = new JSONObject(val);
        int type = data.getInt("Type");
        Uri uri;
        switch (type) {
            case 1:
                uri = Uri.parse("https://publisher.example/web/tuogong/service%20permission.html");
                break;
            case 2:
                uri = Uri.parse("https://publisher.example/web/tuogong/privacy%20policy.html");
                break;
            default:
                uri = Uri.parse("https://publisher.example/web/tuogong/service%20permission.html");
        }
        startActivity(new Intent("android.intent.action.VIEW", uri));
    }
}
