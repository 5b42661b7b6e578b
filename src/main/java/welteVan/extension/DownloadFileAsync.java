/*
 * Downloads one URL on a background thread, either to a file under a fixed external-storage
 * directory or only far enough to read its reported content length. downloadFile and getFileSize
 * store their inputs in fields, set m_onlyGetFileSize and call execute, so one instance serves a
 * single request. doInBackground returns null on success or the exception text on failure. Every
 * listener call is posted through m_postHandler, so callbacks run on the thread that built the
 * instance, not the worker thread.
 */
package welteVan.extension;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadFileAsync extends AsyncTask<String, String, String> {
	
        private File m_outputFile;
        private String m_fileURL;
        /**
         * Content length from the response header, written on the worker thread and read by the
         * posted size and progress callbacks.
         */
        private int m_fileSize;
        private boolean m_onlyGetFileSize = false;
        private FileSizeListener m_fileSizelistener;
        /**
         * Created with the instance, so the constructing thread must have a Looper.
         */
        private Handler m_postHandler = new Handler();
        private DownloadFileListener m_downloadFilelistener;
        
        public interface FileSizeListener{
        	
        	public void onFileSizeGot(int fileSize);
        	
        }
        
        /**
         * The directory is created on the calling thread before execute starts the worker.
         */
        public void downloadFile(String fileURL, DownloadFileListener listener) {
        	
        	m_fileURL = fileURL;

			m_downloadFilelistener = listener;
			
			// Create download apk dir.
    		String fileDirPath = Environment.getExternalStorageDirectory().toString() + "/RY_RECOMMOND_APK";
    		File tmpFile = new File(fileDirPath);
    		if (!tmpFile.exists()) {
    			tmpFile.mkdir();
    		}
    		
    		// Create apk file.
    		// Drop the leading "http://" and flatten the path into a file name.
    		final String fileName = fileURL.substring(7).replace('/', '_');
    		
    		m_outputFile = new File(fileDirPath + "/" + fileName);
    		
    		m_onlyGetFileSize = false;
			this.execute(m_fileURL);
			
        }
        
        public interface DownloadFileListener {

        	public void onFileDownloadStarted();
			
			public void onFileDownloadProgress(int currentProgress, 
					float fileSize, String downloadSpeed);
			
			public void onFileDownloadFinished(File outputFile);

		}

		/**
		 * Stops after the response headers and posts the content length to listener; a malformed
		 * URL is only printed and the task never starts.
		 */
		public void getFileSize(String fileURL, FileSizeListener listener) {

			m_fileSizelistener = listener;
			
			// 仅仅获取文件大小
        	m_onlyGetFileSize = true;
			
			m_fileURL = fileURL;
			
			try {
			    // Validate the URL before starting.
			    new URL(fileURL);
			    this.execute(m_fileURL);
			}catch(MalformedURLException e) {
				e.printStackTrace();
			}
			
			
		}
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        	
        	// In size-only mode m_downloadFilelistener is null, so this post does nothing.
        	m_postHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (m_downloadFilelistener != null) {
			        	m_downloadFilelistener.onFileDownloadStarted();
			        }
				}
			});
        	
        }
        
        @Override
        protected String doInBackground(String... aurl) {
			try {
			        URL url = new URL(m_fileURL);

			        HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();

			        InputStream input = urlConn.getInputStream();

			        m_fileSize = urlConn.getContentLength();
			        
			        // Returning null here makes onPostExecute see success, but there is no
			        // download listener to notify.
			        if (m_onlyGetFileSize) {
			        	if (m_fileSizelistener != null) {
			        		m_postHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if (m_fileSizelistener != null) {
										m_fileSizelistener.onFileSizeGot(m_fileSize);
									}
								}
								
							});
				        	
				        }
			        	return null;
			        }
			        
			        int total = 0;
			        
			        // An existing file whose available byte count equals the content length is
			        // kept without downloading, and the task still reports it finished; any other
			        // existing file is deleted and fetched again.
			        boolean downloadBeCreated = true;
			        if (m_outputFile.exists()) {
			        	FileInputStream exist = new FileInputStream(m_outputFile);
			        	int existSize = exist.available();
			        	if (existSize == m_fileSize) {
			        		downloadBeCreated = false;
			        	} else {
			        		m_outputFile.delete();
			        	}
			        }
			        
			        long startTime = System.currentTimeMillis();
			        long lastTime = startTime;
			        
			        if (downloadBeCreated) {
			        	m_outputFile.createNewFile();
			        	OutputStream output = new FileOutputStream(m_outputFile);

			        	byte[] buffer = new byte[1024];

			        	int inputSize;
			        	
			        	while (true) {
			        		
			        		inputSize = input.read(buffer);
			        		if (inputSize == -1) break;
			        		
				    		 
				    		total += inputSize;
				    		// Integer percent, e.g. 51200 of 204800 bytes gives 25.
				    		int currentProgress = total*100/m_fileSize;
				    		 
				    		 output.write(buffer, 0, inputSize);
				    		 
				    		 // 获取当前时间
				    		 long curTime = System.currentTimeMillis();
				    		 int usedTime = (int)((curTime - startTime) / 1000);
				             // Guarantees a nonzero divisor for the average speed.
				             if(usedTime==0)
				                 usedTime = 1;
				             
				             // 时间差大于1000ms
				             if (curTime > lastTime + 1000) {
				            	 lastTime = curTime;
				            	 // 下载速度
					             int downloadSpeed = (total / usedTime);
					             // Scales the unit: 3145728 bytes after two seconds gives 1572864
					             // B/s, above 1024*1024, printed as 1.5MB/s.
					             if(downloadSpeed < 1024) {
					            	 publishProgress(""+currentProgress, downloadSpeed + "B/s");
				             } else if (downloadSpeed <= 1024*1024) {
				    			 DecimalFormat fnum  = new DecimalFormat("##0.0"); 
				    			 String kbStr = fnum.format(downloadSpeed/1024f);  
				    			 publishProgress(""+currentProgress, kbStr+"KB/s");
				    		 } else if (downloadSpeed <= 1024*1024*1024) {
				    			 DecimalFormat fnum  = new DecimalFormat("##0.0"); 
				    			 String mbStr = fnum.format(downloadSpeed/1024f/1024f);  
				    			 publishProgress(""+currentProgress, mbStr+"MB/s");
				    		 }
				             }
			        	}

			        	output.flush();
			        }
			} catch (Exception e) {
			        // Any failure, including the file checks above, ends here and its text becomes
			        // the task result.
			        Log.e("", e.toString());
			        return e.toString();
			}
			return null;

        }
        /**
         * progress[0] is the percent and progress[1] the speed string built in doInBackground.
         */
        protected void onProgressUpdate(String... progress) {  

                final int currentProgress = Integer.parseInt(progress[0]);
                
                m_postHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (m_downloadFilelistener != null) {
			        		m_downloadFilelistener.onFileDownloadProgress(currentProgress, m_fileSize, progress[1]);
			        	}
						
					}
				});

        }

        @Override
        protected void onPostExecute(final String error) {
            // A non-null error means failure, and then no finish callback is sent.
            m_postHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// 下载失败不算完成
					if (m_downloadFilelistener != null && error == null) {
			        	m_downloadFilelistener.onFileDownloadFinished(m_outputFile);
			        }
				}
			});
        }
}
