/*
 * Full-screen activity that hosts an ad. It reads its settings (views to show, orientation, system
 * UI flags, key codes to intercept, background color, video frame) from saved state or intent
 * extras, builds a RelativeLayout root, and attaches the web view from EventTracker and the player
 * view held by Player. setViews reconciles the attached views against a new list, and onResume
 * calls it with the current list. Lifecycle steps and intercepted keys are reported to
 * EventTracker with activityId. The activity registers with Unit on create and clears that
 * registration on destroy only while it is still the current one.
 */
package mobi.oneway.sdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.oneway.sdk.common.utils.LogUtils;
import mobi.oneway.sdk.common.types.ActivityEvent;
import mobi.oneway.sdk.common.types.EventPriority;
import mobi.oneway.sdk.event.EventTracker;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Unit;
import mobi.oneway.sdk.utils.ActivityUtils;
import mobi.oneway.sdk.views.VideoPlayerView;

public class BaseAdShowActivity extends Activity {
  public static final String EXTRA_VIEWS = "views";
  public static final String EXTRA_ACTIVITY_ID = "activityId";
  public static final String EXTRA_ORIENTATION = "orientation";
  public static final String EXTRA_SYSTEM_UI_VISIBILITY = "systemUiVisibility";
  public static final String EXTRA_KEY_EVENT_LIST = "keyEvents";
  public static final String EXTRA_KEEP_SCREEN_ON = "keepScreenOn";
  public static final String EXTRA_APP_URL = "app_url";
  public static final String EXTRA_VIDEO_FRAME = "videoFrame";
  public static final String EXTRA_BGCOLOR = "bgColor";
  public static final String EXTRA_FULL_SCREEN = "fullScreen";

  public static final String VIEW_VIDEO_PLAYER = "videoplayer";
  public static final String VIEW_WEBVIEW = "webview";

  protected RelativeLayout rlRoot;
  private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
  private int systemUiVisibility;
  private ArrayList<Integer> keyEventList;
  private int[] videoFrame = null;
  private RelativeLayout.LayoutParams rlpVideo;
  private int bgColor = Color.BLACK;
  protected String[] views;
  protected int activityId;
  private boolean videoPlayFinished = false;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    LogUtils.debug("AdShowActivity.onCreate.");
    try{
      Player.setState(1);
      mobi.oneway.sdk.port.Unit.setAdShowActivity(BaseAdShowActivity.this);
      ActivityUtils.removeFromParent(rlRoot);

      // Saved state takes priority over intent extras, so a recreated activity keeps values
      // changed after launch, such as orientation or the key list.
      Bundle bundle = savedInstanceState;
      if(savedInstanceState == null){
        bundle = getIntent().getExtras();
      }
      initData(bundle);
      createLayout();
      setContentView(rlRoot);
      ActivityEvent eventCode = ActivityEvent.ON_CREATE;
      // Only a restore re-applies keep-screen-on, and it reports ON_RESTORE instead of ON_CREATE.
      if(savedInstanceState != null){
        boolean keepScreenOn = savedInstanceState.getBoolean(EXTRA_KEEP_SCREEN_ON);
        setKeepScreenOn(keepScreenOn);
        eventCode = ActivityEvent.ON_RESTORE;
      }
      setOrientation(orientation);
      setSystemUiVisibility(systemUiVisibility);

      // The player is only created here; setViews in onResume attaches it to rlRoot.
      if(views != null && Arrays.asList(views).contains(VIEW_VIDEO_PLAYER)){
        createVideoPlayer();
      }

      EventTracker.sendEvent(EventPriority.UNIT, eventCode, activityId);
    } catch(Throwable e){
      LogUtils.logException("Exception on AdShowActivity.", e);
      e.printStackTrace();
      finish();
    }
    LogUtils.debug("AdShowActivity.onCreateOk");
  }

  /**
   * Missing keys fall back to unspecified orientation, visible system UI and activity id 0.
   * onSaveInstanceState writes neither bgColor nor videoFrame, so after a restore the background
   * stays black and the video frame is null.
   */
  protected void initData(Bundle bundle){
    views = bundle.getStringArray(EXTRA_VIEWS);
    keyEventList = bundle.getIntegerArrayList(EXTRA_KEY_EVENT_LIST);
    orientation = bundle.getInt(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    systemUiVisibility = bundle.getInt(EXTRA_SYSTEM_UI_VISIBILITY, View.SYSTEM_UI_FLAG_VISIBLE);
    activityId = bundle.getInt(EXTRA_ACTIVITY_ID);
    setBgColor(bundle.getDoubleArray(EXTRA_BGCOLOR));
    setVideoFrame(bundle.getIntArray(EXTRA_VIDEO_FRAME));
  }
  /**
   * Expects [x, y, width, height]. Positive width and height are converted from dp to px in place,
   * which changes the caller's array, while x, y and non-positive sizes pass through unchanged.
   * Example: {-1, 40, 320, 180} at density 2 becomes {-1, 40, 640, 360}, centered horizontally
   * with a 40 top margin. Null or shorter arrays clear the frame.
   */
  public void setVideoFrame(int[] viewFrame){
    if(viewFrame == null || viewFrame.length < 4){
      videoFrame = null;
      return;
    }
    if(viewFrame[2] > 0){
      viewFrame[2] = ActivityUtils.dipToPx(this, viewFrame[2]);
    }
    if(viewFrame[3] > 0){
      viewFrame[3] = ActivityUtils.dipToPx(this, viewFrame[3]);
    }
    videoFrame = viewFrame;
  }
  /**
   * Expects r, g and b as 0–255 and alpha as 0–1; for example {255, 0, 0, 0.5} gives alpha
   * (int)127.5 = 127. An array shorter than four throws, which is logged and leaves the previous
   * color. This must run before createLayout, which reads bgColor only once.
   */
  public void setBgColor(double[] rgba){
    if(rgba == null) return;
    try{
      int a = (int)(rgba[3] * 255);
      int r = (int)rgba[0];
      int g = (int)rgba[1];
      int b = (int)rgba[2];
      bgColor = Color.argb(a, r, g, b);
    }catch(Exception e){
      LogUtils.logException("Error on setBgColor.", e);
    }
  }

  @Override
  protected void onStart(){
    super.onStart();
    EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.ON_START, activityId);
  }

  @Override
  protected void onStop(){
    super.onStop();
    EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.ON_STOP, activityId);
  }

  @Override
  protected void onResume(){
    super.onResume();

    // Passing the current list removes nothing, so each listed view is attached again or brought
    // to the front.
    setViews(views);
    EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.ON_RESUME, activityId);
  }

  @Override
  protected void onPause(){
    super.onPause();

    EventTracker webViewApp = EventTracker.getInstance();
    // Without an EventTracker instance, the finishing cleanup and the ON_PAUSE event are both
    // skipped.
    if(webViewApp == null){
      LogUtils.error("Error on AdShowActivity.onPause: webViewApp is null.");
      return;
    }
    // Only when finishing: detach the web view and release the player, so neither stays in this
    // activity's layout.
    if(isFinishing()){
      ActivityUtils.removeFromParent(webViewApp.getWebView());
      destroyVideoPlayer();
    }
    EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.ON_PAUSE, isFinishing(), activityId);
  }

  @Override
  public void onSaveInstanceState(Bundle outState){
    super.onSaveInstanceState(outState);
    outState.putInt(EXTRA_ORIENTATION, orientation);
    outState.putInt(EXTRA_SYSTEM_UI_VISIBILITY, systemUiVisibility);
    outState.putIntegerArrayList(EXTRA_KEY_EVENT_LIST, keyEventList);
    outState.putBoolean(EXTRA_KEEP_SCREEN_ON, keepScreenOn);
    outState.putStringArray(EXTRA_VIEWS, views);
    outState.putInt(EXTRA_ACTIVITY_ID, activityId);
  }

  @Override
  protected void onDestroy(){
    super.onDestroy();
    try{
      EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.ON_DESTROY, isFinishing(), activityId);
      // Each new ad activity registers itself in its own onCreate, so this one clears the
      // registration only if its id is still the current one.
      if(mobi.oneway.sdk.port.Unit.getCurrentAdShowActivityId() == activityId){
        mobi.oneway.sdk.port.Unit.setAdShowActivity(null);
      }
    } catch(Throwable e){
      LogUtils.error("error onDestory: " + e);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Listed key codes are consumed and forwarded with their timing and repeat count; every other
    // key gets the default handling.
    if(keyEventList != null && keyEventList.contains(keyCode)){
      EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.KEY_DOWN, keyCode, event.getEventTime(), event.getDownTime(), event.getRepeatCount(), activityId);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void setViews(String[] views){
    LogUtils.debug("AdShowActivity.setViews");
    try{
      EventTracker webViewApp = EventTracker.getInstance();
      if(webViewApp == null){
        LogUtils.error("Error on AdShowActivity: webViewApp is null.");
        finish();
        return;
      }
      // Null means no views, so every currently shown view is torn down.
      views = views == null ? new String[0] : views;
      ArrayList<String> viewList = new ArrayList<>(Arrays.asList(views));

      if(this.views == null){
        this.views = new String[0];
      }
      // 找出需要删除的View并删除之
      ArrayList<String> needRemoveViews = new ArrayList<String>(Arrays.asList(this.views));
      // Keeps the old names that are absent from the new list, compared case-sensitively. For
      // example, old {videoplayer, webview} and new {webview} leave {videoplayer}, which destroys
      // the player.
      needRemoveViews.removeAll(viewList);

      for(String viewName : needRemoveViews){
        if(viewName.equalsIgnoreCase(VIEW_VIDEO_PLAYER)){
          destroyVideoPlayer();
        } else if(viewName.equalsIgnoreCase(VIEW_WEBVIEW)){
          ActivityUtils.removeFromParent(EventTracker.getInstance().getWebView());
        }
      }

      this.views = views;

      // Null entries are skipped, and names must match exactly here.
      for(String viewName : views){
        if(viewName == null) continue;
        if(viewName.equals(VIEW_VIDEO_PLAYER)){
          // createVideoPlayer does nothing if a player already exists, so rlpVideo keeps the frame
          // computed when that player was made, or stays null and the player fills the screen.
          createVideoPlayer();
          setView(Player.getVideoPlayerView(), rlpVideo);
        } else if(viewName.equals(VIEW_WEBVIEW)){
          setView(webViewApp.getWebView(), null);
        }
      }
    } catch(Throwable e){
      LogUtils.logException("Exception on setViews.", e);
      e.printStackTrace();
    }
  }

  protected void setView(View view, RelativeLayout.LayoutParams rlp){
    // A view already in rlRoot is only raised to the front; the passed layout params are ignored
    // in that case.
    if(view.getParent() != null && view.getParent().equals(rlRoot)){
      // 原来就已经添加过，则重新显示一下
      rlRoot.bringChildToFront(view);
      return;
    }
    if (rlp == null){
      rlp = ActivityUtils.createLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
      rlp.setMargins(0, 0, 0, 0);
    }
    // Detaching first lets a view held by another parent be moved into rlRoot.
    ActivityUtils.removeFromParent(view);
    view.setPadding(0, 0, 0, 0);
    rlRoot.addView(view, rlp);
  }

  public String[] getViews(){
    return views;
  }
  public void setOrientation(int orientation){
    this.orientation = orientation;
    setRequestedOrientation(orientation);
  }

  /**
   * Recorded even without a window, so onSaveInstanceState still carries the value.
   */
  boolean keepScreenOn;
  public boolean setKeepScreenOn(boolean keep){
    keepScreenOn = keep;
    if(getWindow() == null) return false;
    if(keep){
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else{
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    return true;
  }

  public boolean setSystemUiVisibility(int vis){
    // Stored before the version check, so the value is saved either way; returns false on older
    // platforms or if the decor view call throws.
    systemUiVisibility = vis;
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
      return false;
    try{
      getWindow().getDecorView().setSystemUiVisibility(vis);
      return true;
    }catch(Exception e){
      LogUtils.logException("set setSystemUiVisibility error", e);
    }
    return false;
  }

  public void setKeyEventList(ArrayList<Integer> keyEventList){
    this.keyEventList = keyEventList;
  }

  private void createLayout(){
    // Built once per instance; later calls keep the existing root and its background.
    if(rlRoot != null) return;
    rlRoot = new RelativeLayout(this);

    rlRoot.setLayoutParams(ActivityUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    rlRoot.setBackgroundColor(bgColor);
  }

  protected void createVideoPlayer(){
    // Player holds at most one view; an existing one is reused and no new layout params are
    // computed for it.
    if(Player.getVideoPlayerView() != null) return;
    Player.setVideoPlayerView(new VideoPlayerView(this));
    // 设置视频显示的位置
    if(videoFrame != null){
      int x = videoFrame[0];
      int y = videoFrame[1];
      rlpVideo = ActivityUtils.createLayoutParams(videoFrame[2], videoFrame[3]);
      // -1 centers the video on that axis
      if(x == -1){
        rlpVideo.addRule(RelativeLayout.CENTER_HORIZONTAL);
      } else{
        rlpVideo.leftMargin = x;
      }
      if(y == -1){
        rlpVideo.addRule(RelativeLayout.CENTER_VERTICAL);
      } else{
        rlpVideo.topMargin = y;
      }
    }
  }

  protected void destroyVideoPlayer(){
    // Releases, detaches and stops the player, then clears it from Player so the next
    // createVideoPlayer builds a fresh one.
    VideoPlayerView videoPlayerView = Player.getVideoPlayerView();
    if(videoPlayerView == null) return;
    videoPlayerView.release();
    ActivityUtils.removeFromParent(videoPlayerView);
    videoPlayerView.stopPlayback();
    Player.setVideoPlayerView(null);
  }

  public void onGooglePlatStoreClose(){
    EventTracker.sendEvent(EventPriority.UNIT, ActivityEvent.ON_STORE_CLOSE, isFinishing(), activityId);
  }

  public boolean isVideoPlayFinished(){
    return videoPlayFinished;
  }
  public void setVideoPlayFinished(boolean videoPlayFinished){
    this.videoPlayFinished = videoPlayFinished;
  }
}
