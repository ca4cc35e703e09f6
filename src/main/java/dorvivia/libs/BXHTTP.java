/*
 * Fetches a URL on a background HandlerThread and reports to native callbacks: the whole body is
 * buffered in memory, then delivered in one onWriteReceived call followed by
 * onConnectionDone(true), or onConnectionDone(false) if any exception occurs. The constructor
 * records BXActivity's main activity and keeps the first instance created as the static instance.
 */
package dorvivia.libs;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import dorvivia.BXActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BXHTTP implements IBXPlugin{
	
	/**
	 * Set only by the first constructor call, so later instances never replace it.
	 */
	protected static BXHTTP _instance;
	public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CrossPromotion";
		
	private static Activity _mainActivity;
	
	public BXHTTP(){
		_mainActivity = BXActivity.mainActivityInstance;
		if(_instance == null)
			_instance = this;
	}
	
	public static void Init(){
	}
	
	public native void onWriteReceived(byte[] writeBuffer, int bytesWritten, int currentSize);
	public native void onHeaderReceived(String headerdata, int flags, int totalSize);
	public native void onConnectionDone(boolean success);
	
	/**
	 * Each call starts its own background HandlerThread, which reads the whole body into memory
	 * before reporting it and quits once the request ends.
	 */
	public void request(final String url) throws IOException{
		HandlerThread requestThread = new HandlerThread("BXHTTP-RequestThread", Process.THREAD_PRIORITY_BACKGROUND){
			Handler handler;
			HttpURLConnection urlConnection = null;
			String requestUrl = url;
	    protected void onLooperPrepared() {
	        // called from a different actual thread...
	        handler = new Handler(this.getLooper());
	        handler.post(new Runnable() {
	            public void run() {
	            	try{
		            	URL url = new URL(requestUrl);
		            	urlConnection = (HttpURLConnection) url.openConnection();
		            	// Both limits are 7000 ms, and exceeding either throws, which reports
		            	// failure.
		            	urlConnection.setConnectTimeout(7000);
		              urlConnection.setReadTimeout(7000);
		              InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		              BufferedInputStream reader = new BufferedInputStream(in);
		              ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		              byte[] dataBuffer = new byte[10000];
		              int nRead;
		              // Each pass reads at most 10000 bytes until -1 marks end of stream, so a
		              // 25000-byte body needs at least three reads before one callback.
		              while((nRead = reader.read(dataBuffer, 0, 10000)) != -1 ){
		                buffer.write(dataBuffer, 0, nRead);
		              }
		              reader.close();
		              // bytesWritten is the full body length, and currentSize is always 1.
		              onWriteReceived(buffer.toByteArray(), buffer.size(), 1);
		              onConnectionDone(true);
	            	}catch(Exception e){
	            		onConnectionDone(false);
	            	}finally{
	            		// Stays null if the URL is malformed or openConnection throws.
	            		if(urlConnection != null)
	            			urlConnection.disconnect();
	            		// Ends the looper so the thread exits after success or failure.
	            		quit();
	            	}
	            }
	        });
	    }
		};
		requestThread.start();
	}	
}
