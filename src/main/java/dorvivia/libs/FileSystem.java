package dorvivia.libs;

import android.content.Context;
import android.util.Log;

import dorvivia.BXActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSystem implements IBXPlugin
{
	/**
	 * Joins asset names with "#", e.g. "a.png" and "b.png" give "a.png#b.png". An empty folder or
	 * an IOException yields "".
	 */
	public static String GetFileNamesInDir(String dir) {
		
		String filenames = "";
		Context context = BXActivity.mainActivityInstance.getApplicationContext();
		try {
			String[] files = context.getAssets().list(dir);
			for (int i=0; i < files.length; i++) {
				filenames += files[i];
				if (i != (files.length - 1))
					filenames += "#";
			}
		} catch (IOException e) {
			Log.e("FILESYSTEM", e.getMessage());
			e.printStackTrace();
		}
		
		
		return filenames;
	}
	

	/**
	 * Reads content of a file in local folder. 
	 * @param fileName
	 * @return a string with the content of the file
	 */
	public static String ReadFile(String fileName)
	{
		String  s = "";
		try
		{
			Context context = BXActivity.getContext();
			// Reads from the app-specific external files directory, the same place SaveFile writes
			// to.
			File file = new File(context.getExternalFilesDir(null), fileName);					
			FileInputStream fis = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			fis.read(data);
			fis.close();
			
			Log.v("FileSystem","ReadFile "+context.getExternalFilesDir(null));				
			Log.v("FileSystem","ReadFile "+file.getAbsolutePath());
					
			// Decodes with the platform default charset, matching getBytes in SaveFile. Any
			// failure, including a missing file, returns "".
			s = new String(data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	    	

		return s;
	}
	
	/**
	 * Saved a string (content) to a file in the local folder, with it's name specified
	 * @param fileName
	 * @param content
	 */
	
	public static void SaveFile(String fileName, String content)
	{
		try
		{		    	
			Context context = BXActivity.getContext();
			File file = new File(context.getExternalFilesDir(null), fileName);					
			// Replaces any existing file. Failures are only printed, so the caller gets no signal.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.close();
			Log.v("FileSystem","SaveFile "+context.getExternalFilesDir(null));				
			Log.v("FileSystem","SaveFile "+file.getAbsolutePath());				
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
