/*
 * Plays the bundled comic video full screen in landscape, then reports to native code that it
 * finished. The video finishing and the skip button both call onComicPlayFinished(1), then
 * setEnableSkipComic(true), then finish, in that order. Native code therefore hears about the end
 * before the activity closes. Once the video is prepared, the player is muted if the payment
 * factory reports music disabled. The back key is swallowed, so the video ends only by completing
 * or being skipped.
 */
package cn.brironor.telbevia.WarF;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.VideoView;

import welteVan.billingDemo.SmsPayFactory;

import cn.telbevia.game.HappyFruit.R;

public class VideoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.videoplayerlayout);
		VideoView videoView = (VideoView)findViewById(R.id.VideoView01);
		// The android.resource URI names the raw resource by package name and numeric id, so it
		// resolves inside this app's own package.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.comic));
	    videoView.start();
	    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// 告诉C层，动画播放完毕了。之后需要做后续处理
				VideoActivity.onComicPlayFinished(1);
				VideoActivity.setEnableSkipComic(true);
    			finish();
			}
    	});
	    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
			    try {
			    	if(m.isPlaying()){
			    		m.stop();
			    		m.release();
			    		m = new MediaPlayer();
			    	}
				    
				    if (! SmsPayFactory.getInstance().isMusicEnabled()) {
						m.setVolume(0, 0);
					}
				    
				    m.setLooping(false);
				    m.start();
			    } catch (
			        Exception e) {
			        e.printStackTrace();
			    }
			}
	   	 });
	    Button skipButton = (Button)findViewById(R.id.skip);
	    // Alpha 0 on the background makes the skip button's frame invisible while it stays
	    // clickable.
	    skipButton.getBackground().setAlpha(0);
	    skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoActivity.onComicPlayFinished(1);
				VideoActivity.setEnableSkipComic(true);
				finish();
			}
	    });
	}
	
	private static native void onComicPlayFinished(int t); // 1 表示播放完毕了；其他数字预留
	private static native void setEnableSkipComic(boolean t); // true 表示可以跳过剧情；false 表示不可以跳过剧情
	private static native boolean getEnableSkipComic(); // true 表示可以跳过剧情；false 表示不可以跳过剧情
	/**
	 * Returning false for back without calling super prevents the default back handling that would
	 * finish the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
            return false;
        }
		return super.onKeyDown(keyCode, event); 
	}
}
