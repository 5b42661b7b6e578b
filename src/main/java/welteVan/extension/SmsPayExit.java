/*
 * Shows an exit confirmation dialog that, once recommendation data arrives, also offers a banner
 * strip and a list of other games to download, install or launch. init creates the single
 * instance, inflates the layout and registers it with RYS_Recommend, whose reply comes through
 * onGetRecommendSucceed or onGetRecommendFailed and sets m_enableGameStatus. showExitDialog uses
 * the rich dialog only after a successful reply, else a plain confirm dialog. Banner entries keep
 * download state on their info objects, list entries in the adapter's maps, and both drive a
 * DownloadFileAsync through DOWNLOADSTATUS from none to installed.
 */
package welteVan.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import welteVan.billingDemo.SmsPayFactory;
import welteVan.server.RYS_Recommend;
import welteVan.server.RYS_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//退出代码
public class SmsPayExit implements RYS_Recommend.RYS_RecommendListener{

	private enum ENABLE_GAME_STATUS{
		ENABLE_GAME_STATUS_UNKNOWN,
		ENABLE_GAME_STATUS_SUCCEED,
		ENABLE_GAME_STATUS_FAILED
	}
	/**
	 * Stays UNKNOWN until a recommend callback arrives; only SUCCEED enables the rich dialog.
	 */
	private ENABLE_GAME_STATUS m_enableGameStatus = ENABLE_GAME_STATUS.ENABLE_GAME_STATUS_UNKNOWN;
	/**
	 * Filled by onGetRecommendSucceed; banner clicks index into it by child position.
	 */
	private ArrayList<RYS_Recommend.RYS_RecommendBannerInfo> m_bannerArray;
	private ArrayList<RYS_Recommend.RYS_RecommendListItemInfo> m_listItemArray;
	private static final int BANNERCOUNT = 5;
	
	private static SmsPayExit _singleton;
	private Activity m_activity = null;
	private BannerLayout m_bannerLayout = null;
	private AlertDialog m_alertDialog;
	private SmsPayGameListAdapter m_adapter;
	
	/**
	 * Rounds to the nearest pixel: with density 2.0, 80 dip gives 80*2+0.5 = 160.5, truncated to
	 * 160.
	 */
	public static int dip2px(Context context, float dipValue){     
	    float scale = context.getResources().getDisplayMetrics().density;     
	    return (int)(dipValue * scale + 0.5f);    
	
	} 
	
	/**
	 * The adapter starts with an empty list that onGetRecommendSucceed fills later.
	 */
	private SmsPayExit(Activity activity) {
		this.m_activity = activity;
		
		List<Map<String, Object>> recommond1CellData = new ArrayList<Map<String, Object>>();    
        this.m_adapter = new SmsPayGameListAdapter(m_activity, recommond1CellData); //创建适配器 
	}
	
	/**
	 * Only the first call takes effect and later calls keep the first activity; getInstance
	 * returns null until this has run.
	 */
	public static void init(Activity activity) {
		if (_singleton == null) {
			  _singleton = new SmsPayExit(activity);
			  _singleton.initLayout();
			  
			  // Passes this instance as the listener, so one of the two recommend callbacks
			  // follows.
			  RYS_Recommend.getInstance().getRecommend(_singleton);
		}
	}
	
	private void initLayout() {
		LayoutInflater li1 = LayoutInflater.from(m_activity);
		
		View smspayexitlayout = li1.inflate(SmsPayUtil.getLayoutResIDByName(m_activity, "smspayexitlayout"), null);
		m_bannerLayout = (BannerLayout)smspayexitlayout.findViewById(SmsPayUtil.getIdResIDByName(m_activity, "billingSDKbanner"));
		
		
		Configuration cf = m_activity.getResources().getConfiguration();
      	  int ori = cf.orientation ; 
      	  // In landscape the banner and more-game button get fixed heights of 80 dip and 42 dip.
      	  if(ori == Configuration.ORIENTATION_LANDSCAPE){
      		m_bannerLayout.getLayoutParams().height = dip2px(m_activity, 80);
      		smspayexitlayout.findViewById(SmsPayUtil.getIdResIDByName(m_activity, "moregamebutton")).getLayoutParams().height = dip2px(m_activity, 42);
      	  }
		
		m_bannerLayout.setOnItemClickListener(new BannerLayout.OnItemClickListener() {
			
			@Override
			public void onClick(int index, View childview) {
				
				// The index matches m_bannerArray because onGetRecommendSucceed adds one child per
				// entry, in order.
				final RYS_Recommend.RYS_RecommendBannerInfo info = m_bannerArray.get(index);
				
				DOWNLOADSTATUS downloadStatus = info.m_downloadStatus;
				
				// A download in progress ignores further taps on the same banner.
				if (downloadStatus == DOWNLOADSTATUS.DOWNLOAD_STARTED) {
					return;
				} else if (downloadStatus == DOWNLOADSTATUS.DOWNLOAD_FINISHED) {
					
					String packageName = info.m_packageName;
					// After a finished download, launch the app if its package is present and mark
					// it installed; otherwise reopen the saved APK.
					if (RYS_Util.isAvilible(m_activity, packageName)) {
						RYS_Util.startAPP(m_activity, packageName);
						info.m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_INSTALLED;
					} else {
						File apkFile = info.m_apkFile;
						RYS_Util.openAPKFile(m_activity, apkFile);
					}
				
				} else if (downloadStatus == DOWNLOADSTATUS.DOWNLOAD_INSTALLED) {
					String packageName = info.m_packageName;
					RYS_Util.startAPP(m_activity, packageName);
					return;
				} else {
					String apkURL = info.m_apkURL;
					// A fresh task per download, since each DownloadFileAsync instance runs
					// execute once.
					DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
		        	downloadFileAsync.downloadFile(apkURL, new DownloadFileAsync.DownloadFileListener() {
						@Override
						public void onFileDownloadStarted() {
							info.m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_STARTED;
							m_adapter.notifyDataSetChanged();
						}
						
						@Override
						public void onFileDownloadProgress(int currentProgress,
								float fileSize, String downloadSpeed) {
							m_adapter.notifyDataSetChanged();
						}
						
						@Override
						public void onFileDownloadFinished(File outputFile) {
							info.m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_FINISHED;
							// Keeping the file lets a later tap reopen it without downloading
							// again.
							info.m_apkFile = outputFile;
							RYS_Util.openAPKFile(m_activity, outputFile);
							m_adapter.notifyDataSetChanged();
			        	}
		        	});
					return;
				}
			}
		});
		
        ListView recommondlistView1 = (ListView)smspayexitlayout.findViewById(SmsPayUtil.getIdResIDByName(m_activity, "recommondlistView1"));
        recommondlistView1.setAdapter(m_adapter); //添加并且显示     
        recommondlistView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Items are the maps built in onGetRecommendSucceed, keyed by the names
				// onItemSelected reads.
				Map<String, Object> item = (Map<String, Object>)adapterView.getAdapter().getItem(i);
				SmsPayExit.this.onItemSelected(item);
			}
        });
        
        Button moreGameBtn = (Button)smspayexitlayout.findViewById(SmsPayUtil.getIdResIDByName(m_activity, "moregamebutton"));
        moreGameBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				Intent intent = new Intent();
				intent.setClass(SmsPayExit.this.m_activity, SmsPayMoreGame.class);
				SmsPayExit.this.m_activity.startActivity(intent);
			}
        });
        
        AlertDialog.Builder builder1 = new AlertDialog.Builder(m_activity);
		builder1.setView(smspayexitlayout)
		.setCancelable(false);
		m_alertDialog = builder1.create();
		
	}
	
	/**
	 * Same state steps as the banner click, but the state lives in the map under download_status,
	 * with progress and speed stored beside it for the list rows.
	 */
	private void onItemSelected(final Map<String, Object> item) {        	
    	DOWNLOADSTATUS downloadStatus = (DOWNLOADSTATUS)item.get("download_status");
    	
    	if (downloadStatus == DOWNLOADSTATUS.DOWNLOAD_STARTED) {
			return;
		} else if (downloadStatus == DOWNLOADSTATUS.DOWNLOAD_FINISHED) {
			String packageName = (String)item.get("package_name");
			if (RYS_Util.isAvilible(m_activity, packageName)) {
				RYS_Util.startAPP(m_activity, packageName);
				item.put("download_status", DOWNLOADSTATUS.DOWNLOAD_INSTALLED);
				m_adapter.notifyDataSetChanged();
			} else {
				File apkFile = (File)item.get("download_apk_file");
				RYS_Util.openAPKFile(m_activity, apkFile);
			}
			return;
		} else if (downloadStatus == DOWNLOADSTATUS.DOWNLOAD_INSTALLED) {
			String packageName = (String)item.get("package_name");
			RYS_Util.startAPP(m_activity, packageName);
			return;
		} else {
			String apkURL = (String)item.get("apk_url");
			DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
        	// Each callback writes into the captured map and refreshes the list, so the row
        	// follows the latest state.
        	downloadFileAsync.downloadFile(apkURL, new DownloadFileAsync.DownloadFileListener() {
				@Override
				public void onFileDownloadStarted() {
					item.put("download_status", DOWNLOADSTATUS.DOWNLOAD_STARTED);
					item.put("download_progress", 0);
					item.put("download_speed", "");
					m_adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFileDownloadProgress(int currentProgress,
						float fileSize, String downloadSpeed) {
					item.put("download_progress", currentProgress);
					item.put("download_speed", downloadSpeed);
					m_adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFileDownloadFinished(File outputFile) {
					item.put("download_status", DOWNLOADSTATUS.DOWNLOAD_FINISHED);
					item.put("download_apk_file", outputFile);
					RYS_Util.openAPKFile(m_activity, outputFile);
					m_adapter.notifyDataSetChanged();
	        	}
        	});
			return;
		}
	}
	
	public static SmsPayExit getInstance(){
		return _singleton;
	}
	
	/**
	 * The rich dialog is reused across calls, so its buttons are set again each time with the
	 * current listener.
	 */
	public void showExitDialog(final SmsPayFactory.SmsExitGameListener listener) {
		
		if (m_enableGameStatus == ENABLE_GAME_STATUS.ENABLE_GAME_STATUS_SUCCEED) {
			m_alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	listener.onExitGameConfirmExit();
	                dialog.dismiss();
	                // After the listener hears the confirm, the rich dialog ends the app's
	                // process; the plain dialog below only calls the listener and dismisses.
	                android.os.Process.killProcess(android.os.Process.myPid());
	                Log.e("======融合SDK=======", "确认退出游戏");
	            }
	        });
			m_alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "返回", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	listener.onExitGameCancelExit();
	                dialog.dismiss();
	                Log.e("======融合SDK=======", "取消退出游戏");
	                
	            }
	        });
			m_alertDialog.show();
			//动态设置Dialog大小
			WindowManager wm = this.m_activity.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			
			int dialogWidth = 0;
			int dialogHeight = 0;
			Configuration mConfiguration = this.m_activity.getResources().getConfiguration(); //获取设置的配置信息  
			int ori = mConfiguration.orientation; //获取屏幕方向  
			// Landscape sizes from the screen height: 1080 gives height 1026 and width 923, and
			// the banner is hidden with height 0; portrait width 1080 gives 972 wide, 1263 high
			// and a 303-pixel banner, a 32:10 ratio.
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				dialogWidth = (int) (height * 0.95 * 9 / 10);
				dialogHeight = (int) (height * 0.95);
				m_bannerLayout.getLayoutParams().height = 0;
			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				dialogWidth = (int) (width * 9 / 10);
				dialogHeight = (int) (dialogWidth * 1.3);
				m_bannerLayout.getLayoutParams().height = (int)(dialogWidth * 1.0f*10/32);
			}
			// Other orientation values leave both sizes zero, and the dialog keeps its default
			// size.
			if (dialogWidth != 0 && dialogHeight != 0) {
				m_alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
			}
		} else { // 推荐失败或还没应答
			AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
			builder.setMessage("确认退出吗？")
			       .setCancelable(false)
			       .setPositiveButton("确认", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   listener.onExitGameConfirmExit();
			                dialog.dismiss();
			                Log.e("======融合SDK=======", "确认退出游戏");
			           }
			       })
			       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   listener.onExitGameCancelExit();
			                dialog.dismiss();
			                Log.e("======融合SDK=======", "取消退出游戏");
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public void onGetRecommendSucceed(ArrayList<RYS_Recommend.RYS_RecommendBannerInfo> bannerArray, 
			ArrayList<RYS_Recommend.RYS_RecommendListItemInfo> listItemArray) {
		
		// Set first, so showExitDialog can use the rich dialog even before the images load.
		m_enableGameStatus = ENABLE_GAME_STATUS.ENABLE_GAME_STATUS_SUCCEED;
		
		m_bannerArray = bannerArray;
		m_listItemArray = listItemArray;
		
		// One ImageView per banner, in order, so child index equals banner index.
		m_bannerLayout.removeAllViews();
		for (int i=0; i<m_bannerArray.size(); i++) {
			ImageView img = new ImageView(m_activity);
			m_bannerLayout.addView(img);
			
			// 检查是否已安装, 是则标记
			if (RYS_Util.isAvilible(m_activity, m_bannerArray.get(i).m_packageName)) {
				// Installed packages start as INSTALLED so a tap launches them.
				m_bannerArray.get(i).m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_INSTALLED;
			}
			
		}
		
		// Clears previous rows so a repeated reply replaces rather than appends.
		m_adapter.list.clear();
		for (int i=0; i<m_bannerArray.size(); i++) {
			RYS_Recommend.RYS_RecommendBannerInfo info = m_bannerArray.get(i);
			// m_index lets the asynchronous image callback find this banner's ImageView.
			info.m_index = i;
			RYS_Util.downloadImage(m_activity, info.m_bannerImageURL, true, new RYS_Util.DownloadImageListener() {
				
				@Override
				public void onImageDownloadFinished(File imgFile) {
					info.m_bannerImageFile = imgFile;

					ImageView imageView = (ImageView)m_bannerLayout.getChildAt(info.m_index);
					Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath()); 
					imageView.setImageBitmap(bitmap);
					
				}
				
				@Override
				public void onImageDownloadFailed() {
					
				}
			});
		}
		
		for (int i=0; i<m_listItemArray.size(); i++) {
			
			RYS_Recommend.RYS_RecommendListItemInfo info = m_listItemArray.get(i);
			
			// Each list row is a map whose download_status starts INSTALLED when the package is
			// already present, else NONE.
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put("game_name", info.m_gameName);
			map.put("game_desc", info.m_gameDesc);
			map.put("apk_url", info.m_apkURL);
			map.put("package_name", info.m_packageName);
			map.put("package_size", info.m_apkSize);
			map.put("game_type", info.m_gameType);
			// The icon starts null and is replaced by a decoded bitmap when its download finishes.
			map.put("icon", null);
			
			// 检查是否已安装
			if (RYS_Util.isAvilible(m_activity, info.m_packageName)) {
				map.put("download_status", DOWNLOADSTATUS.DOWNLOAD_INSTALLED);
			} else {
				map.put("download_status", DOWNLOADSTATUS.DOWNLOAD_NONE);
			}
			
            m_adapter.list.add(map);
            m_adapter.notifyDataSetChanged();
            
            RYS_Util.downloadImage(m_activity, info.m_iconImageURL, true, new RYS_Util.DownloadImageListener() {
				
				@Override
				public void onImageDownloadFinished(File imgFile) {

					map.put("icon", BitmapFactory.decodeFile(imgFile.getPath()));
					m_adapter.notifyDataSetChanged();
					
				}
				
				@Override
				public void onImageDownloadFailed() {
					
				}
			});
		}
	}
	
	public void onGetRecommendFailed(String info) {
		Log.e("----------- 5SDK -----------", "onGetRecommendFailed: " + info);
		// Failure keeps showExitDialog on the plain confirm dialog.
		m_enableGameStatus = ENABLE_GAME_STATUS.ENABLE_GAME_STATUS_FAILED;
	}
}
