/*
 * Runs one H5 game full-screen in an X5WebView and relays messages between the page and native
 * code. onCreate reads the extras written by startActivity, loads the game URL, registers a
 * JsBridge as JSObj and logs a load-start event; one game id loads from bundled assets. The bridge
 * reports progress and reward-video outcomes back through the listener methods. These update the
 * progress bar, show the back button and log success at 100, or call the page's window functions
 * of the same name.
 */
package com.lannevel.ss.views.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.appbox.baseutils.DeviceInfo;
import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseActivity;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.reward.RewardVideoHelper;
import com.lannevel.ss.widgets.JsBridge;
import com.lannevel.ss.widgets.X5WebView;

import java.util.HashMap;
import java.util.Map;

public class PlayGameActivity extends BaseActivity
  implements JsBridge.RewardedVideoListener
{
  private static final String TAG = "PlayGameActivity";
  private View backButton;
  private String gameName;
  private X5WebView webView;

  @Override
  protected String getPageId()
  {
    return "p_game_view";
  }

  @Override
  protected void initView()
  {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Window features and flags are set before super.onCreate and setContentView, because
    // requesting a feature after the content is set throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_view);
    this.webView = findViewById(R.id.game_context);
    this.backButton = findViewById(R.id.iv_back);
    // These keys must match those written by startActivity below, and a missing extra arrives as
    // null.
    final String gameUrl = getIntent().getStringExtra("GAME_URL");
    String tokenId = getIntent().getStringExtra("LQ_TOKEN_ID");
    String gameCover = getIntent().getStringExtra("GAME_COVER");
    this.gameName = getIntent().getStringExtra("GAME_NAME");
    String gameType = getIntent().getStringExtra("GAME_TYPE");
    String gameId = getIntent().getStringExtra("GAME_ID");
    String roomId = getIntent().getStringExtra("ROOM_ID");
    // This game is served from the bundled assets unless the online version is enabled
    if (("190422".equals(gameId)) && (!UserManager.getInstance().isUseOnlineSlingDrift())){
        String localUrl = gameUrl.replace("http://games.cdn.example/h5games", "file:///android_asset");
        this.webView.loadUrl(localUrl);
    } else {
         // Remote games load after a 100 ms delay, posted to a Handler on this thread, while the
         // asset case loads immediately.
         new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                  PlayGameActivity.this.webView.loadUrl(gameUrl);
              }
          }, 100L);
    }
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
    this.webView.setGameInfo(gameCover, this.gameName);
    this.webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    // Page scripts reach native code through window.JSObj, and this activity goes in as the last
    // two arguments so it receives progress and reward-video events.
    this.webView.addJavascriptInterface(new JsBridge(tokenId, gameType, this.gameName, roomId, gameId, this, this), "JSObj");
    // Starts loading a reward ad now, before the game can ask for one through the bridge.
    RewardVideoHelper.getInstance().preloadAd();
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Lets the page run its own onClose handler before the activity finishes and onDestroy
        // destroys the WebView.
        PlayGameActivity.this.webView.loadUrl("javascript:window.onClose()");
        PlayGameActivity.this.finish();
      }
    });
    Map map = new HashMap<>();
    map.put("game_name", this.gameName);
    map.put("imei", DeviceInfo.getInstance().getImei());
    map.put("version_name", DeviceInfo.getInstance().getVersionName());
    map.put("channel_name", DeviceInfo.getInstance().getChannelName());
    map.put("phone_model", DeviceInfo.getInstance().getPhoneModel());
    map.put("phone_brand", DeviceInfo.getInstance().getPhoneBrand());
    map.put("phone_manufacturer", DeviceInfo.getInstance().getPhoneManufacturer());
    map.put("system_version", DeviceInfo.getInstance().getSystemVersion());
    EventTracker.trackEvent("game_load_start", map);
  }

  @Override
  public void onProgressChanged(final int progress)
  {
    // The bridge may call this from a non-UI thread, so the view updates are posted to the UI
    // thread.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run(){
        PlayGameActivity.this.webView.setProgress(progress);
        // Every report at 100 or above shows the back button and logs game_load_succeed again, so
        // repeated 100% reports produce repeated events.
        if (progress >= 100)
        {
            PlayGameActivity.this.backButton.setVisibility(View.VISIBLE);
            Map map = new HashMap<>();
            map.put("game_name", PlayGameActivity.this.gameName);
            map.put("imei", DeviceInfo.getInstance().getImei());
            map.put("version_name", DeviceInfo.getInstance().getVersionName());
            map.put("channel_name", DeviceInfo.getInstance().getChannelName());
            map.put("phone_model", DeviceInfo.getInstance().getPhoneModel());
            map.put("phone_brand", DeviceInfo.getInstance().getPhoneBrand());
            map.put("phone_manufacturer", DeviceInfo.getInstance().getPhoneManufacturer());
            map.put("system_version", DeviceInfo.getInstance().getSystemVersion());
            EventTracker.trackEvent("game_load_succeed", map);
        }
      } 
    });
  }

  @Override
  protected void onDestroy()
  {
    if (this.webView != null)
      this.webView.destroy();
    super.onDestroy();
  }

  @Override
  public void pullupRewardedVideoSuccessed()
  {
    // Each reward-video callback calls the page's window function of the same name, which the page
    // must define.
    this.webView.loadUrl("javascript:window.pullupRewardedVideoSuccessed()");
  }

  @Override
  public void watchRewardedVideoClosed()
  {
    this.webView.loadUrl("javascript:window.watchRewardedVideoClosed()");
  }

  @Override
  public void watchRewardedVideoFailed()
  {
    this.webView.loadUrl("javascript:window.watchRewardedVideoFailed()");
  }

  @Override
  public void watchRewardedVideoSuccessed()
  {
    this.webView.loadUrl("javascript:window.watchRewardedVideoSuccessed()");
  }

  /**
   * Builds the launch intent with each argument under the extra key that onCreate reads; a
   * non-activity context would need FLAG_ACTIVITY_NEW_TASK, which is not added here.
   */
  public static void startActivity(Context context, String gameUrl, String tokenId, String gameCover, String gameName, String gameType, String gameId, String roomId)
  {
    Intent intent = new Intent(context, PlayGameActivity.class);
    intent.putExtra("GAME_URL", gameUrl);
    intent.putExtra("LQ_TOKEN_ID", tokenId);
    intent.putExtra("GAME_COVER", gameCover);
    intent.putExtra("GAME_NAME", gameName);
    intent.putExtra("GAME_TYPE", gameType);
    intent.putExtra("GAME_ID", gameId);
    intent.putExtra("ROOM_ID", roomId);
    context.startActivity(intent);
  }
}
