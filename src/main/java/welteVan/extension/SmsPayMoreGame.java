/*
 * Shows recommended games as a banner strip above a paged list, both filled by RYS_Recommend
 * callbacks that this activity receives as listener. onCreate builds the views and the paging
 * footer, then requests the banner data and page 1 of the list. onGetRecommendListSucceed turns
 * each item into a map and appends it to the adapter's list. When scrolling stops with the footer
 * in view, the next page is requested; m_waitingForRecommendList keeps that to one request at a
 * time. Clicking a banner or a row starts a download, installs a finished APK or launches an
 * installed game, and download callbacks update the shared state and refresh the list.
 */
package welteVan.extension;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import welteVan.server.RYS_Recommend;
import welteVan.server.RYS_Recommend.RYS_RecommendBannerInfo;
import welteVan.server.RYS_Recommend.RYS_RecommendListItemInfo;
import welteVan.server.RYS_Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsPayMoreGame extends Activity implements RYS_Recommend.RYS_RecommendListListener,
														RYS_Recommend.RYS_RecommendListener,
														AbsListView.OnScrollListener{
	
	/**
	 * Static, so it is reachable from any instance; shown in onCreate and dismissed by either
	 * banner callback.
	 */
	private static ProgressDialog m_progressDialog = null;
	private LinearLayout m_nextPageLayout;
	private Button	 m_nextPageBtn ;
	private ProgressBar  m_nextPageProgressBar;
	
	
	private BannerLayout    		m_bannerLayout = null;
	 
	 private SmsPayGameListAdapter m_adapter = null;
	 /**
	  * Assigned when the banner data arrives; the click handler indexes into it by banner child
	  * position.
	  */
	 private ArrayList<RYS_Recommend.RYS_RecommendBannerInfo> m_bannerArray;
	 /**
	  * Index of the last visible list row, with the footer counted, written by onScroll and read
	  * by onScrollStateChanged.
	  */
	 private int lastItemIndex;
	 
	 /**
	  * Last page that returned at least one item; the next request asks for this value plus one.
	  */
	 private int     m_currentPage = 0;
	 /**
	  * Starts true so no scroll-triggered request goes out before page 1 answers; both list
	  * callbacks clear it.
	  */
	 private boolean m_waitingForRecommendList = true;
	 
	 /**
	  * Converts dp to pixels, rounding to the nearest pixel: with density 1.5, 48 dp gives 48 *
	  * 1.5 + 0.5 = 72.5, truncated to 72.
	  */
	 public static int dip2px(Context context, float dipValue)
	    {
	    	final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dipValue * scale + 0.5f);
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Indeterminate, non-cancelable dialog that stays up until the banner request succeeds or
		// fails.
		m_progressDialog = ProgressDialog.show(this, "", "加载中,请稍后..", true, false);
		
		View exitLayout = LayoutInflater.from(this).inflate(
				SmsPayUtil.getLayoutResIDByName(this, "smspayexitlayout"), null);
		setContentView(exitLayout);
		
		List<Map<String,Object>> recommondCellData=new ArrayList<Map<String,Object>>();
		m_adapter=new SmsPayGameListAdapter(this,recommondCellData);

		m_bannerLayout = (BannerLayout) exitLayout
				.findViewById(SmsPayUtil.getIdResIDByName(this, "billingSDKbanner"));
		// Sets the banner height to a 32:10 ratio of its layout width; further down it is replaced
		// by a fixed 150 dp.
		m_bannerLayout.getLayoutParams().height = (int)(m_bannerLayout.getLayoutParams().width*10.0f/32);
		m_bannerLayout.setOnItemClickListener( new BannerLayout.OnItemClickListener() {

			@Override
			public void onClick(int index,View childview) {
				// index is the banner child position, which matches array order because
				// onGetRecommendSucceed adds one child per entry.
				final RYS_Recommend.RYS_RecommendBannerInfo info = m_bannerArray.get(index);
		    	
		    	if (info.m_downloadStatus == DOWNLOADSTATUS.DOWNLOAD_STARTED) {
					
				}
		    	else if (info.m_downloadStatus == DOWNLOADSTATUS.DOWNLOAD_FINISHED) {
		        	// 如果下载完成，就安装
		        	String pkgName = info.m_packageName;
		        	// If the finished download's package is already on the device, it is launched
		        	// and marked installed; otherwise the saved APK is passed to the installer
		        	// again.
		        	if ( RYS_Util.isAvilible(SmsPayMoreGame.this, pkgName) ) {
		        		RYS_Util.startAPP(SmsPayMoreGame.this, pkgName);
		        		info.m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_INSTALLED;
		        	}else{
		        		File apkfile = info.m_apkFile;
						RYS_Util.openAPKFile(SmsPayMoreGame.this, apkfile);
		        	}
		        	
				}
		        else if (info.m_downloadStatus == DOWNLOADSTATUS.DOWNLOAD_INSTALLED){
		        	String pkgName = info.m_packageName;
		        	RYS_Util.startAPP(SmsPayMoreGame.this, pkgName);
		        } else
				{
		        	// 没有下载，就开始下载
					String url = info.m_apkURL;
					// The listener writes the status and file onto the banner info, then calls
					// notifyDataSetChanged on the list adapter, which redraws the list rows and
					// not the banner.
					final DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
					downloadFileAsync.downloadFile(url, new DownloadFileAsync.DownloadFileListener() {

						@Override
						public void onFileDownloadStarted() {
							info.m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_STARTED;
							m_adapter.notifyDataSetChanged();
						}

						@Override
						public void onFileDownloadProgress(
								int currentProgress, float fileSize, String downloadSpeed) {
							m_adapter.notifyDataSetChanged();
						}

						@Override
						public void onFileDownloadFinished(File outputFile) {
							info.m_downloadStatus = DOWNLOADSTATUS.DOWNLOAD_FINISHED;
							info.m_apkFile        = outputFile;
							RYS_Util.openAPKFile(SmsPayMoreGame.this,outputFile);
							m_adapter.notifyDataSetChanged();
						}
						
					});
					
				}
			}
			
		});
		
		ViewGroup.LayoutParams lp = m_bannerLayout.getLayoutParams();
		// Overrides the ratio-based height set above with a fixed 150 dp.
		lp.height = dip2px(this, 150);
		
		Button exitBtn = (Button) exitLayout
				.findViewById(SmsPayUtil.getIdResIDByName(this, "moregamebutton"));
		// A zero height hides this button of the shared exit layout on this screen.
		exitBtn.getLayoutParams().height = 0;

		ListView listView = (ListView) exitLayout.findViewById(SmsPayUtil.getIdResIDByName(this, "recommondlistView1"));
		listView.setOnScrollListener(this);
		listView.getLayoutParams().height=ViewGroup.LayoutParams.FILL_PARENT;
		
		// Footer row holding the paging spinner and button; because it is a list footer, it counts
		// in the visible-item figures that onScroll uses to detect the end of the list.
		m_nextPageLayout = new LinearLayout(this);
		m_nextPageLayout.setLayoutParams(
				new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						dip2px(this, 48))
				);
		m_nextPageLayout.setBackgroundColor(0xaa1e1e1e);
		m_nextPageLayout.setGravity(Gravity.CENTER);
		
		m_nextPageProgressBar = new ProgressBar(this);
		m_nextPageProgressBar.setLayoutParams(
				new AbsListView.LayoutParams(dip2px(this, 24),dip2px(this, 24))
				);
		m_nextPageProgressBar.setBackgroundColor(0xaa1e1e1e);
		m_nextPageProgressBar.setVisibility(View.INVISIBLE);
		
		m_nextPageLayout.addView(m_nextPageProgressBar);
		
		m_nextPageBtn = new Button(this);
		m_nextPageBtn.setText("下一页");
		m_nextPageBtn.setTextColor(0xaddbffef);
		m_nextPageBtn.setBackgroundColor(0xaa1e1e1e);
		m_nextPageBtn.setLayoutParams(
				new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,dip2px(this, 48))
				);
		
		m_nextPageLayout.addView(m_nextPageBtn);
		
		listView.addFooterView(m_nextPageLayout);
		
		// The footer is added before setAdapter, an order older ListView versions require for
		// footers to appear.
		listView.setAdapter(m_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)  
            {  
            	Map<String,Object> item =(Map<String, Object>) adapterView.getAdapter().getItem(position);
            	onItemSelected(item);
            	
            }
		});
		
		// The banner and the list are requested separately; list pages are numbered from 1, which
		// matches the later m_currentPage + 1.
		RYS_Recommend.getInstance().getRecommend(this);
		
		RYS_Recommend.getInstance().getRecommendList(1, this);
	}
	
/**
 * Picks the action from the row's download_status: nothing while a download runs, launch or
 * install when finished, launch when installed, and otherwise start a download from apk_url.
 */
private void onItemSelected(final Map<String,Object> item)
{
	if (item.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_STARTED) {
		
	}
	else if (item.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_FINISHED) {
    	// 如果下载完成，就安装
    	String pkgName = (String)item.get("package_name");
    	if ( RYS_Util.isAvilible(this, pkgName) ) {
    		RYS_Util.startAPP(this, pkgName);
    		// Marking the row installed makes the adapter relabel its button on the refresh that
    		// follows.
    		item.put("download_status",DOWNLOADSTATUS.DOWNLOAD_INSTALLED);
			m_adapter.notifyDataSetChanged(); 
    	}else{
    		File apkfile = (File)item.get("download_apk_file");
			RYS_Util.openAPKFile(this, apkfile);
    	}
    	
	}
    else if (item.get("download_status") == DOWNLOADSTATUS.DOWNLOAD_INSTALLED){
	    	String pkgName = (String)item.get("package_name");
	    	RYS_Util.startAPP(this, pkgName);
	    }
	else {
    	// 没有下载，就开始下载
		String url = (String)item.get("apk_url");
		// The callbacks write status, progress, speed and file into the same map the adapter
		// reads, so each notifyDataSetChanged shows that row's current values.
		final DownloadFileAsync downloadFileAsync = new DownloadFileAsync();
		downloadFileAsync.downloadFile(url,new DownloadFileAsync.DownloadFileListener() 
		{

			@Override
			public void onFileDownloadStarted() {
				item.put("download_status",DOWNLOADSTATUS.DOWNLOAD_STARTED);
				// Progress and speed are seeded before the first redraw because the adapter's
				// started branch reads both.
				item.put("download_progress", 0);
				item.put("download_speed", "");
				m_adapter.notifyDataSetChanged(); 
			}

			@Override
			public void onFileDownloadProgress(int currentProgress, float fileSize, String downloadSpeed) {
				item.put("download_progress", currentProgress);
				item.put("download_speed", downloadSpeed);
				m_adapter.notifyDataSetChanged(); 
			}

			@Override
			public void onFileDownloadFinished(File outputFile) {
				item.put("download_status", DOWNLOADSTATUS.DOWNLOAD_FINISHED);
				item.put("download_apk_file", outputFile);
				RYS_Util.openAPKFile(SmsPayMoreGame.this,outputFile);
				m_adapter.notifyDataSetChanged(); 
			}
			
		});
		
	}
}

	@Override
	public void onGetRecommendSucceed(
			ArrayList<RYS_RecommendBannerInfo> bannerArray,
			ArrayList<RYS_RecommendListItemInfo> listItemArray) {
		// Only the banner result closes the loading dialog; list pages arrive through the other
		// listener.
		m_progressDialog.dismiss();
		
		m_bannerArray   = bannerArray;
		m_bannerLayout.removeAllViews();
		// One empty ImageView is added per banner first, so each image download fills the slot at
		// its own index, whatever order the downloads finish in.
		for (int i = 0;i<m_bannerArray.size();i++) 
		{
			ImageView img = new ImageView(this);
			m_bannerLayout.addView(img);
		}
		
		for (int i = 0;i<m_bannerArray.size();i++) 
		{
			final RYS_RecommendBannerInfo info = m_bannerArray.get(i);
			// Storing the index on the info lets the asynchronous callback find its ImageView.
			info.m_index  = i;
			
			RYS_Util.downloadImage(this, info.m_bannerImageURL, true, new RYS_Util.DownloadImageListener() {
				
				@Override
				public void onImageDownloadFinished(File imgFile) {
					info.m_bannerImageFile = imgFile;
					
					ImageView imageView = (ImageView) m_bannerLayout.getChildAt(info.m_index);
					Bitmap bm = BitmapFactory.decodeFile(imgFile.getPath());
					imageView.setImageBitmap(bm);
				}

				@Override
				public void onImageDownloadFailed() {
					
				}
			});
			
		}
	}
	
	@Override
	public void onGetRecommendFailed(String info)
	{
		m_progressDialog.dismiss();
		Log.e("----------- 5SDK -----------", "onGetRecommendFailed: "+info);
	}

	@Override
	public void onGetRecommendListSucceed(
			int page,
			ArrayList<RYS_RecommendListItemInfo> listItemArray) {
		
		// Each item becomes a map with the keys the adapter reads; icon starts null and is filled
		// when that item's image download finishes.
		for (int i =0;i<listItemArray.size();i++) {
			final RYS_RecommendListItemInfo item = listItemArray.get(i);
			
			final Map<String,Object> map=new HashMap<String,Object>();
			map.put("game_name", item.m_gameName);
			map.put("game_desc", item.m_gameDesc);
			map.put("apk_url", item.m_apkURL);
			map.put("package_name", item.m_packageName);
			map.put("package_size", item.m_apkSize);
			map.put("game_type", item.m_gameType);
			map.put("icon", null);
			// Games already on the device start as installed, so their button opens them instead
			// of downloading.
			if ( RYS_Util.isAvilible(SmsPayMoreGame.this, item.m_packageName) ) {
				map.put("download_status",DOWNLOADSTATUS.DOWNLOAD_INSTALLED);
        	}else{
        		map.put("download_status",DOWNLOADSTATUS.DOWNLOAD_NONE);
        	}
			// Appends to the adapter's list, so pages accumulate in the order they arrive.
			m_adapter.list.add(map);
			RYS_Util.downloadImage(this, item.m_iconImageURL, true, new RYS_Util.DownloadImageListener() {
				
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

		// One refresh after the loop shows the new rows; each icon callback refreshes again when
		// its image arrives.
		m_adapter.notifyDataSetChanged();
		
		m_waitingForRecommendList = false;
		
		m_nextPageBtn.setVisibility(View.VISIBLE);
		// Only a non-empty page advances m_currentPage: after page 2 returns items it becomes 2,
		// and the next scroll asks for page 3. An empty page leaves it unchanged and relabels the
		// button to say the bottom has been reached.
		if (listItemArray.size() > 0) {
			m_currentPage++;
			m_nextPageBtn.setText("下一页");
		}
		else
			m_nextPageBtn.setText("到底啦!~");
		m_nextPageProgressBar.setVisibility(View.INVISIBLE);	
		Log.e("==========", ""+m_currentPage);
	}

	@Override
	public void onGetRecommendListFailed(String info) {
		Log.e("----------- 5SDK -----------", "onGetRecommendListFailed: "+info);
		// Clearing the flag lets the next idle scroll at the end ask for the same page again,
		// since m_currentPage is unchanged.
		m_waitingForRecommendList = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) 
	{
		// With N rows plus the footer, the footer sits at index N. For example, 10 rows with first
		// visible 5 and 6 visible give lastItemIndex 10, which equals the list size, so a load
		// starts once scrolling stops.
		if (lastItemIndex == m_adapter.list.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  ) {
			if ( !m_waitingForRecommendList )
			{
				int currentpage = m_currentPage + 1;
				RYS_Recommend.getInstance().getRecommendList(currentpage, this);
				m_nextPageBtn.setText("加载中...");
				m_nextPageProgressBar.setVisibility(View.VISIBLE);
				m_waitingForRecommendList = true;
			}
		}
		
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
    {  
        //计算最后可见条目的索引  
        lastItemIndex = firstVisibleItem + visibleItemCount - 1;  
    }
}
