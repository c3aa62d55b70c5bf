/*
 * Hosts the game in a full-screen window. onCreate sets up the window and an Egret native player,
 * registers SDK listeners in sdkinit, then starts SDK init. When init succeeds, the listener calls
 * startGame. startGame hands the activity and player to the SDKHandler singleton, registers extra
 * JS callbacks and loads the game. The player's root layout then becomes the content view, with a
 * splash image on top until JS calls closeLoadingView. SDK login and logout results go to JS as
 * maps through SDKHandler.sendToJs. Lifecycle, intent, result, configuration and permission
 * callbacks are passed on to WsdkManger, and pause and resume also go to the player.
 */
package com.beldatra.wan335;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.UserInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
	/**
	 * Player created in onCreate and later given to SDKHandler; onPause and onResume use it
	 * directly, which works because onCreate always assigns it.
	 */
	private EgretNativeAndroid nativeAndroid;
	/**
	 * Splash image created by showLoadingView and taken off the layout by hideLoadingView; null
	 * until the first showLoadingView.
	 */
	private ImageView imageView;
	/**
	 * Public so SDKHandler.startLauncher can set it to the player's root layout. It stays null
	 * until the player initializes: onKeyDown uses that as its test for a shown game, and
	 * showLoadingView needs it to add the image.
	 */
	public FrameLayout frameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WsdkManger.getInstance(this).onCreate(this);
		// requestWindowFeature has to run before any setContentView, which here only happens later
		// in startLauncher.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hiding the navigation bar in sticky immersive mode needs API 19, so older devices only
		// get the full-screen flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		nativeAndroid = new EgretNativeAndroid(this);
		nativeAndroid.config.showFPS = false;
		nativeAndroid.config.fpsLogTime = 30;
		nativeAndroid.config.disableNativeRender = true;
		nativeAndroid.config.clearCache = false;
		nativeAndroid.config.loadingTimeout = 0;
		// sdkinit runs before init so the init listener, which starts the game, is already
		// registered when init is called.
		sdkinit();
		WsdkManger.getInstance(this).init(this);
	}
	private void sdkinit() {
		WsdkManger.getInstance(this).setLoginLinstener(new WsdkManger.LoginLinstener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// JS receives userName, loginTime and token from the SDK user, plus os 'android',
				// callType 'login' and sdkcode 0. The failure path below sends the same map
				// without the user fields and with sdkcode 1.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userName", userInfo.getUsername());
				map.put("loginTime", userInfo.getLogin_time());
				map.put("token", userInfo.getToken());
				map.put("os", "android");
				map.put("callType", "login");
				map.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(map);
			}

			@Override
			public void onFailed(String error) {
				Map<String, Object> map =  new HashMap<String, Object>();
				map.put("os", "android");
				map.put("callType", "login");
				map.put("sdkcode", 1);
				SDKHandler.getInstance().sendToJs(map);
			}
		});
		WsdkManger.getInstance(this).setPayLinstener(new WsdkManger.PayLinstener() {
			@Override
			public void onSuccess(String extension) {
			}

			@Override
			public void onFailed(String extension) {
			}

			@Override
			public void onCancel(String extension) {

			}
		});
		WsdkManger.getInstance(this).setInitLinstener(new WsdkManger.InitLinstener() {
			@Override
			public void onSuccess() {
				// startGame is called only from here, so the game is never loaded unless SDK init
				// succeeds.
				startGame();
			}

			@Override
			public void onFailed() {
				Map<String, Object> map =  new HashMap<String, Object>();
				map.put("callType", "logout");
				map.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(map);
			}
		});
		WsdkManger.getInstance(this).setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
			@Override
			public void onSuccess() {
				Map<String, Object> map =  new HashMap<String, Object>();
				map.put("callType", "logout");
				map.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(map);
			}

			@Override
			public void onFailed() {

			}
		});
		WsdkManger.getInstance(this).setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// A switched account is reported to JS as a logout, the same as a real logout; the
				// new UserInfo is not passed on.
				Map<String, Object> map =  new HashMap<String, Object>();
				map.put("callType", "logout");
				map.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(map);
			}

			@Override
			public void onFailed() {

			}
		});
		WsdkManger.getInstance(this).setExitLinstener(new WsdkManger.ExitLinstener() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailed() {

			}
		});
	}
	public void startGame(){
		// The logout, switch-user and pay listeners are registered again here with the same
		// behavior as in sdkinit.
		WsdkManger.getInstance(MainActivity.this).setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
			@Override
			public void onSuccess() {
				Map<String, Object> map =  new HashMap<String, Object>();
				map.put("callType", "logout");
				map.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(map);
			}
			@Override
			public void onFailed() {

			}
		});
		WsdkManger.getInstance(this).setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				Map<String, Object> map =  new HashMap<String, Object>();
				map.put("callType", "logout");
				map.put("sdkcode", 0);
				SDKHandler.getInstance().sendToJs(map);
			}
			@Override
			public void onFailed() {

			}
		});
		WsdkManger.getInstance(this).setPayLinstener(new WsdkManger.PayLinstener() {
			@Override
			public void onSuccess(String extension) {

			}
			@Override
			public void onFailed(String extension) {

			}
			@Override
			public void onCancel(String extension) {

			}
		});
		// setNativeLauncher must come before startLauncher, which reads the activity and player it
		// stores; all JS interfaces are registered before the player is initialized with the game
		// URL.
		SDKHandler.getInstance().setNativeLauncher(this, nativeAndroid);
		setExternalInterfaces();
		SDKHandler.getInstance().startLauncher();
	}

	@Override
	protected void onPause() {
		super.onPause();
		nativeAndroid.pause();
		WsdkManger.getInstance(this).onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		WsdkManger.getInstance(this).onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WsdkManger.getInstance(this).onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nativeAndroid.resume();
		WsdkManger.getInstance(this).onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WsdkManger.getInstance(this).onStop(this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent keyEvent) {
		// Once the game is shown, Back is consumed and opens the exit confirmation; the activity
		// only finishes if the user confirms. The dialog uses the activity that
		// SDKHandler.setNativeLauncher stored, so until then Back leaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && frameLayout != null) {
			SDKHandler.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	private void setExternalInterfaces() {
		// Lets the game's JS remove the splash image once it is ready.
		nativeAndroid.setExternalInterface("closeLoadingView", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				hideLoadingView();
			}
		});

		// Each '@' interface registered from here on only prints its message to standard output
		// with a label.
		nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				System.out.println("GameApp OnState："+message);
			}
		});

		nativeAndroid.setExternalInterface("@egretGameStarted", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				System.out.println("GameApp EgretGameStarted："+message);
			}
		});

		nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				System.out.println("GameApp OnError："+message);
			}
		});
		nativeAndroid.setExternalInterface("@egretCustomGameStarted", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				System.out.println("GameApp EgretCustomGameStarted："+message);
			}
		});
		nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				System.out.println("GameApp OnJSError："+message);
			}
		});
	}

	// 将url转换为本地缓存目录
	private static String getFileDirByUrl(String url) {
		String dir = url.substring(0, url.lastIndexOf('/') + 1);
		dir = dir.replaceFirst("://", "/");
		dir = dir.replace(":", "#0A");
		return dir;
	}

	public String getPreloadDir() {
		// Result is PreloadPath followed by the converted directory, e.g. PreloadPath +
		// 'scheme/host/a/'.
		return GameConfig.PreloadPath+ getFileDirByUrl(GameConfig.GameUrl);
	}

	public void showLoadingView() {
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_START);
		// The drawable is looked up by name at runtime and shown at once while the game loads.
		int id = getResources().getIdentifier("splash", "drawable", getPackageName());
		imageView.setImageResource(id);
		frameLayout.addView(imageView);

		// After 1000 ms the image is swapped for splashScreen.jpg. The copy in the preload
		// directory is tried first, then the bundled asset under game/resource. decodeFile and
		// decodeStream return null when nothing can be decoded, and if both fail the drawable
		// stays.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String imgPath = getPreloadDir() + "resource/splashScreen.jpg";

				Bitmap bm = BitmapFactory.decodeFile(imgPath);
				if(bm == null){
					try (InputStream in = getResources().getAssets().open("game/resource/splashScreen.jpg")) {
						bm = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(bm != null){
					imageView.setImageBitmap(bm);
				}
			}
		}, 1000);
	}

	private void hideLoadingView() {
		frameLayout.removeView(imageView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		WsdkManger.getInstance(this).onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WsdkManger.getInstance(this).onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WsdkManger.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WsdkManger.getInstance(this).onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WsdkManger.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
