/*
 * Main Cocos2d-x activity that loads the cocos2dlua native library and bridges the game's native
 * code to Android services. Native code calls the public methods, which post their work to
 * _postHandler and report results back through static native callbacks. onCreate must run first.
 * It initializes MobClickCppHelper and the payment factory, registers with WeChat and sets the
 * static instance, intent and STATIC_REF that playVideo and getContext read. Sharing goes through
 * sendMessageToWeiXin, which checks connectivity and WeChat installation before building a webpage
 * request from wxURL.
 */
package cn.brironor.telbevia.WarF;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import welteVan.billingDemo.SmsPayFactory;

import cn.telbevia.game.HappyFruit.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WarF extends Cocos2dxActivity {
	static {
		// The static initializer loads the native library before any native method in this class
		// can be bound.
		System.loadLibrary("cocos2dlua");
	}

	public static WarF instance;
	public static Intent intent;
	/**
	 * The Handler binds to the looper of the thread that constructs the activity, the main thread,
	 * so posted Runnables run there rather than on the caller's thread.
	 */
	private Handler _postHandler = new Handler();

	// C++调用
	void playVideo() {
		// Starts VideoActivity through the static fields set in onCreate, so onCreate must have
		// run before this is called.
		instance.startActivity(intent);
	}

	// 得到机器的DeviceID并回调C++
	public void checkAndroidDeviceID() {
		// The device id is read on the handler thread and delivered asynchronously through
		// onDeviceIDGot; the caller gets no return value.
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String deviceID = tm.getDeviceId();
				onDeviceIDGot(deviceID);
			}
		});
	}

	public static native void onDeviceIDGot(String returnValue);

	// 分享到微信
	private static final String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信应用ID
	private IWXAPI m_wxAPI; // 微信
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001; // 支持微信朋友圈接口的最低版本

	// 注册APP_ID
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		m_wxAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

		// 将应用的appId注册到微信
		m_wxAPI.registerApp(WX_APP_ID);
	}

	// 网络不可用则弹出提示框
	public void sendMessageToWeiXin(String sendMessage) {
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				// With no connected network, a toast is shown and the dialog offers to switch on
				// mobile data through the reflection in setMobileDataEnabled; Cancel does nothing.
				if (!isNetConnected()) {
					Toast.makeText(WarF.this, "网络未连接!", Toast.LENGTH_LONG)
							.show();
					new AlertDialog.Builder(WarF.this).setMessage("是否打开移动数据？")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface arg0, int arg1) {
									setMobileDataEnabled(WarF.this, true);
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface arg0, int arg1) {
								}
							}).show();
				} else {
					// 判断是否安装了微信
					if (!m_wxAPI.isWXAppInstalled()) {
						Toast.makeText(WarF.this, "您没有安装微信！",
								Toast.LENGTH_LONG).show();
						return;
					}

					sendARequestToWX();
				}
			}
		});
	}

	/**
	 * Starts empty; setWXURL replaces it on the handler thread and sendARequestToWX reads it there
	 * too, so both run in the order they were posted.
	 */
	private String wxURL = "";

	public void setWXURL(final String temp) {
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				wxURL = temp;
			}
		});
	}

	private void sendARequestToWX() {
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = wxURL;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "打爆一切激萌二货水果，趣味画面带来感官新体验，尽在《灭了那水果》";
		msg.description = "打爆一切激萌二货水果，趣味画面带来感官新体验，尽在《灭了那水果》";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		// The app icon bitmap is turned into the message's thumbnail bytes.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// If the installed WeChat reports an API level at or above TIMELINE_SUPPORTED_VERSION, the
		// share goes to the timeline scene, otherwise to a chat session.
		req.scene = m_wxAPI.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		m_wxAPI.sendReq(req);
	}

	/**
	 * Appends the current millisecond time to the type, e.g. "webpage" at 1000 ms gives
	 * "webpage1000"; a null type yields only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// C++调用
	public void pay(final int index) {
		// The listener maps each purchase outcome to its native callback. Success passes index
		// back so native code knows which item was bought; failure and cancel report without it;
		// info messages are only logged.
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				SmsPayFactory.getInstance().pay(WarF.this, index,
						new SmsPayFactory.SmsPurchaseListener() {
							@Override
							public void onPurchaseSucceed() {
								WarF.onSDKPurchaseSucceed(index);
								Toast.makeText(WarF.this, "购买成功！",
										Toast.LENGTH_LONG);
							}

							@Override
							public void onPurchaseInfo(String arg0) {
								Log.e("5SDK pay result", "================" + arg0);
							}

							@Override
							public void onPurchaseFailed(String arg0) {
								Log.e("5SDK pay result", "================" + arg0);
								WarF.onSDKPurchaseFailed();
								Toast.makeText(WarF.this, "购买失败！",
										Toast.LENGTH_LONG);
							}

							@Override
							public void onPurchaseCanceld() {
								WarF.onSDKPurchaseCanceld();
								Toast.makeText(WarF.this, "取消购买！",
										Toast.LENGTH_LONG);
							}
						}, true);
			}
		});
	}

	private static native void onSDKPurchaseSucceed(int index);

	private static native void onSDKPurchaseFailed();

	private static native void onSDKPurchaseCanceld();

	private static native void onSDKConfirmExitGame();

	private static native void onSDKCancleExitGame();

	// C++调用
	public void exitGame() {
		// Exit confirmation is handed to the payment factory, and native code learns the choice
		// through onSDKConfirmExitGame or onSDKCancleExitGame.
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				SmsPayFactory.getInstance().exitGame(WarF.this,
						new SmsPayFactory.SmsExitGameListener() {
							@Override
							public void onExitGameConfirmExit() {
								WarF.onSDKConfirmExitGame();
							}

							@Override
							public void onExitGameCancelExit() {
								WarF.onSDKCancleExitGame();
							}
						});
			}
		});
	}

	/**
	 * Answers native code with one of two callbacks rather than a return value, chosen by the
	 * payment factory's music setting.
	 */
	public void checkMusicMute() {
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!SmsPayFactory.getInstance().isMusicEnabled()) {
					on5SDKMusicDisabled();
				} else {
					on5SDKMusicEnabled();
				}
			}
		});
	}

	private static native void on5SDKMusicDisabled();

	private static native void on5SDKMusicEnabled();

	public void viewMoreGames() {
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				SmsPayFactory.getInstance().viewMoreGames(WarF.this);
			}
		});
	}

	/**
	 * Reads the MDG_Channel.txt asset, parses it as a decimal integer and passes it to
	 * onMDGChannel; on an IOException the error is only logged and no callback fires.
	 */
	public void getMDGChannel() {
		_postHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = WarF.this.getAssets().open("MDG_Channel.txt");
					int size = is.available();

					// Read the entire asset into a local byte buffer.
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					// Convert the buffer into a string.
					String str = new String(buffer);
					int channel = Integer.parseInt(str);
					onMDGChannel(channel);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static native void onMDGChannel(int channel);

	/**
	 * Holds the activity as a static context for getContext callers; it is set in onCreate and is
	 * null before that.
	 */
	public static Context STATIC_REF = null;

	public static Context getContext() {
		return STATIC_REF;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MobClickCppHelper and payment setup happen before regToWx and before the static fields
		// are assigned; native calls that rely on instance or STATIC_REF need this method to have
		// finished.
		MobClickCppHelper.init(this);
		SmsPayFactory.init(this); // 初始化支付接口

		regToWx();

		instance = this;
		intent = new Intent(this, VideoActivity.class);

		STATIC_REF = this;
	}

	/**
	 * Always reports false.
	 */
	public boolean isCurrentPlatFormEGame3() {
		return false;
	}

	/**
	 * Cocos2dxActivity calls this to obtain its render surface, here a LuaGLSurfaceView.
	 */
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView(this);
	}

	/**
	 * Scans every network the connectivity service reports and returns true at the first connected
	 * one; a missing service or a null list counts as offline.
	 */
	private boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo inf[] = cm.getAllNetworkInfo();
			if (inf != null) {
				for (NetworkInfo ni : inf) {
					if (ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 通过反射调用系统隐藏接口打开/关闭移动数据
	private void setMobileDataEnabled(Context context, boolean enabled) {
		ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Reads the private mService field of the connectivity manager and invokes
			// setMobileDataEnabled(boolean) on that object; each reflective failure is logged
			// under its exception name and the request is dropped.
			Class<?> conmanClass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			Log.d("setMobileDataEnabled", "ClassNotFoundException");
		} catch (NoSuchFieldException e) {
			Log.d("setMobileDataEnabled", "NoSuchFieldException");
		} catch (IllegalArgumentException e) {
			Log.d("setMobileDataEnabled", "IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.d("setMobileDataEnabled", "IllegalAccessException");
		} catch (NoSuchMethodException e) {
			Log.d("setMobileDataEnabled", "NoSuchMethodException");
		} catch (InvocationTargetException e) {
			Log.d("setMobileDataEnabled", "InvocationTargetException");
		}
	}
}
