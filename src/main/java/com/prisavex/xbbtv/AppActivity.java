/*
 * Hosts the game's Cocos2d-x surface on Android and exposes static helpers that reach the one live
 * activity through _instance, which onCreate sets, so every helper that uses _instance needs
 * onCreate to have run first. The helpers start video playback, camera or gallery picking with a
 * crop step, APK install, gallery saving and several payment flows. Picking, DangBeiPayActivity
 * and TVPayment report back through state that callers poll (_pickerstate, _dbPayDone,
 * _sfPayDone), while PayTask reports through the native AliPayCallback. A separate group chooses a
 * storage directory by probing mounted volumes, caches it, migrates older save files into it once
 * and remembers the old data directories it found.
 */
package com.prisavex.xbbtv;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.umeng.social.CCUMSocialController;
import com.xmxgame.pay.PayInfo;
import com.xmxgame.pay.TVPayment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity{
	
	private static final String TAG = "PrisaVexLeYuan";
	private static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	private static final int REQUEST_CODE_PICK_IMAGE = 200;
	private static final int REQUEST_CODE_CROP_IMAGE = 300;
	
	/**
	 * Set in onCreate and read by the static helpers; it is null until then.
	 */
	private static Activity _instance = null;
	/**
	 * _fname is the image path of the current take or pick request; _pickerstate is read through
	 * getPickerState: -1 while a request is pending, -2 when a step returns a non-OK result, 0
	 * when the pick or crop finishes.
	 */
	private static String _fname = "";
	private static int _pickerstate = -1;
	
	private static IWXAPI _wxapi = null;	
	/**
	 * _storageDoc and _storageSdc cache the chosen directories, and an empty value means not yet
	 * resolved; _storageUnused holds older data directories found during migration, handed out one
	 * per call by getNoUseDocumentsPath.
	 */
	private static List<String> _storageUnused = new ArrayList<String>();
	private static String _storageDoc = "";	
	private static String _storageSdc = "";

	/**
	 * Cleared when a payment screen is opened and set only on a reported success, so callers poll
	 * checkDBPayDone and checkSFPayDone after starting a payment.
	 */
	private static boolean _dbPayDone = false;
	private static boolean _sfPayDone = false;
	
	/**
	 * Only the value 2 is tested, in onCreate, where it selects TVPayment initialisation.
	 */
	private static int sMarket = 2; // 1 = MARKET_DANGBEI, 2 = MARKET_SHAFA
	private static final int SDK_PAY_FLAG = 1;
	
    public static native void AliPayCallback(int payResult);
	
    /**
     * Runs when the class is loaded, so the native libraries are in place before a native method
     * such as AliPayCallback is called.
     */
    static
    {
    	MobClickCppHelper.loadLibrary();
    	System.loadLibrary("cocos2dcpp");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		/*register wechat payment*/
	   _wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
       _wxapi.registerApp("YOUR_WX_APP_ID");
       
       CCUMSocialController.initSocialSDK(this, "com.umeng.social.share");
       MobClickCppHelper.init(this);
               
    	if( sMarket == 2 )
	    	TVPayment.init(this);         
	}

	/**
	 * Diagnostic only: logs the configuration orientation before and after requesting
	 * sensor-driven landscape.
	 */
	private void testOrient()
	{
		final int mCurrentOrientation = getResources().getConfiguration().orientation;
		Log.e("orient", "*********A " + mCurrentOrientation);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); 
		final int mCurrentOrientation2 = getResources().getConfiguration().orientation;
		Log.e("orient", "*********B " + mCurrentOrientation2);
	}
	
	public static void umengPushSetAlias( String alias )
	{
	}
	
	public static void umengPushDeleteAlias( String alias )
	{
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
	     super.onNewIntent(intent);
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}
	protected void onRestart() {
		super.onRestart();
		Log.e("test", "onRestart");
	}
	protected void onPause()
	{
		super.onPause();
		Log.e("test", "onPause");
	}
	protected void onResume()
	{
		super.onResume();
		Log.e("test", "onResume");
	}
	

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	
	public static void playVideo1( String videoName , String videoUrl , boolean isGuide)
	{
        // Overlays R.layout.activity_test on top of the current content, filling the parent; none
        // of the three arguments is read.
        LayoutInflater inflater = (LayoutInflater) _instance.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View v = inflater.inflate( R.layout.activity_test, null );
        _instance.addContentView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}    
	
	public static void playVideo( String videoName , String videoUrl , boolean isGuide)
	{
		// Passes its arguments through static fields of VideoViewPlayingActivity instead of intent
		// extras, assigning them before startActivity, and resets the start position to 0. The
		// living flag is not written here, so it keeps whatever value an earlier playVideoLiving
		// call set.
		Intent intent = new Intent();
		intent.setClass(getContext(), VideoViewPlayingActivity.class);
		intent.putExtra("name", "Hello World");
		VideoViewPlayingActivity.videoName = videoName;
		VideoViewPlayingActivity.videoUrl = videoUrl;
		VideoViewPlayingActivity.isGuide = isGuide;
		VideoViewPlayingActivity.videoInitSeekProgress = 0;
		getContext().startActivity(intent);
	}
	
	public static void playVideoProgress( String videoName , String videoUrl , boolean isGuide , int videoProgress )
	{
		// Same flow as playVideo, but the start position comes from videoProgress instead of 0.
		Intent intent = new Intent();
		intent.setClass(getContext(), VideoViewPlayingActivity.class);
		intent.putExtra("name", "Hello World");
		VideoViewPlayingActivity.videoName = videoName;
		VideoViewPlayingActivity.videoUrl = videoUrl;
		VideoViewPlayingActivity.isGuide = isGuide;
		VideoViewPlayingActivity.videoInitSeekProgress = videoProgress;
		getContext().startActivity(intent);
	}
	public static void playVideoLiving( String videoName , String videoUrl , boolean isGuide , int videoProgress, boolean living)
	{
		Intent intent = new Intent();
		intent.setClass(getContext(), VideoViewPlayingActivity.class);
		intent.putExtra("name", "Hello World");
		VideoViewPlayingActivity.videoName = videoName;
		VideoViewPlayingActivity.videoUrl = videoUrl;
		VideoViewPlayingActivity.isGuide = isGuide;
		VideoViewPlayingActivity.videoInitSeekProgress = videoProgress;
		VideoViewPlayingActivity.living = living;
		getContext().startActivity(intent);
		
		// 重置串行播放
		VideoViewPlayingActivity.seriesValid = false;
	}


	
	public static int takePicture(String fname)
	{
		// Marks the request pending before launching; onActivityResult later moves the state to 0
		// or -2.
		_pickerstate = -1;
		_fname = fname;
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo=new File(fname);
		// Deleting the old file first means the path holds an image again only once the camera
		// writes a new one.
		if( photo.exists() )
			photo.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		_instance.startActivityForResult(intent,  REQUEST_CODE_CAPTURE_CAMERA );
		return 0;
	}
	
	public static int pickPicture(String fname)
	{
		_pickerstate = -1;
		_fname = fname;
		
		Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The crop extras ask for a 4:3 result at 1200x900, which matches the aspect ratio because
        // 1200/900 = 4/3.
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 1200);
        intent.putExtra("outputY", 900);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scale",true);
        File photo=new File(fname);
        if( photo.exists() )
			photo.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));		
		_instance.startActivityForResult(intent,REQUEST_CODE_PICK_IMAGE);
		return 0;
	}
	
	public static void cropImageUri(Uri uri)
	{
        // Crops the image in place: the same uri is read and named as EXTRA_OUTPUT. With
        // return-data false, the result goes to that file and not into the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 1200);
        intent.putExtra("outputY", 900);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        _instance.startActivityForResult(intent,REQUEST_CODE_CROP_IMAGE);
	}
	
	public static long getTotalSpace()
	{
		// Reports the total size, in MiB, of the volume that holds the documents directory. It
		// resolves the directory first if none is cached and returns -1 if none can be found.
		// Integer division truncates, so 1,610,612,736 bytes gives 1536.
		long space = -1;
		if( _storageDoc.length() <= 0 )
			getTempDirectoryPath();
		if( _storageDoc.length() > 0 )
		{
			File file = new File(_storageDoc);
			space = file.getTotalSpace() / 1024 / 1024;
		}
		return space;
	}
	
	public static long getFreeSpace()
	{
		// Same as getTotalSpace but reports the free space on that volume.
		long space = -1;
		if( _storageDoc.length() <= 0 )
			getTempDirectoryPath();
		if( _storageDoc.length() > 0 )
		{
			File file = new File(_storageDoc);
			space = file.getFreeSpace() / 1024 / 1024;
		}
		return space;
	}
	
	public static long getTotalSpaceMaxSpaceCard()
	{
		// Same MiB conversion as getTotalSpace, applied to the directory chosen by
		// getTempDirectoryPathMaxSpace.
		long space = -1;
		if( _storageSdc.length() <= 0 )
			getTempDirectoryPathMaxSpace();
		if( _storageSdc.length() > 0 )
		{
			File file = new File(_storageSdc);
			space = file.getTotalSpace() / 1024 / 1024;
		}
		return space;
	}		
	
	public static long getFreeSpaceMaxSpaceCard()
	{
		long space = -1;
		if( _storageSdc.length() <= 0 )
			getTempDirectoryPathMaxSpace();
		if( _storageSdc.length() > 0 )
		{
			File file = new File(_storageSdc);
			space = file.getFreeSpace() / 1024 / 1024;
		}
		return space;
	}
	
	public static String getNoUseDocumentsPath()
	{
		// Resolving the documents directory is what fills _storageUnused, so it runs first. Each
		// call then removes and returns the oldest remaining entry, and "" is returned once the
		// list is empty.
		if( _storageDoc.length() <= 0 )
		{
			getTempDirectoryPath();
			if( _storageDoc.length() <= 0 )
				return "";
		}
		if( _storageUnused.size() > 0 )
		{
			return _storageUnused.remove(0);	
		}
		else
			return "";
	}
	
	public static void upgradeApk(String file)
	{
		// Opens the file with the package-archive MIME type so the system installer handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
		getContext().startActivity(intent);
	}
	
	
	public static String getTempDirectoryPath() 
    { 
		return getTempDirectoryPathDocumentByActivity(_instance);
    } 
    
	public static String getTempDirectoryPathMaxSpace() 
    { 
		return getTempDirectoryPathMaxSpaceByActivity(_instance);
    } 	
     
    /**
     * Chooses the documents directory in this order: data/ under each card's
     * Android/data/<package>/files/ that already holds an appusdata file, data/ in the external
     * files dir, then data/ in the internal files dir, each needing an existing appusdata. If none
     * holds one, it falls back to a writable external data/, then the internal one. The result is
     * cached, so the later migration and filling of _storageUnused happen once per process.
     */
    private static String getTempDirectoryPathDocumentByActivity(Activity app) 
    { 
    	
    	
    	if( _storageDoc.length() > 0 )
    		return _storageDoc;	    	
    	
       File cache = null;
       if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
       {    		
    	   List<File> files = getAllSDCardsPath();
    	   for(File t : files )
    	   {
    		    String tpath = t.getAbsolutePath();
    			if( tpath.endsWith(File.separator))
   					tpath = tpath + "Android/data/" + app.getPackageName() + "/files/data/";
    			else
    				tpath = tpath + "/Android/data/" + app.getPackageName() + "/files/data/";
    			// Only a regular file named appusdata marks a directory as already holding saved
    			// data.
    			File test = new File(tpath + "appusdata");
    			if( test.exists() && !test.isDirectory() )
    			{    				
    				cache = new File(tpath); 
    				break;
    			}    			
    	   }    	
       } 
       
       String sinr = app.getFilesDir().getAbsolutePath(); 
       File out = app.getExternalFilesDir(null);
       String sout = out == null ? "" : out.getAbsolutePath(); 
       
       if( sinr.endsWith(File.separator) == false )
    	   sinr += File.separator;
       if( sout.length() > 0 && sout.endsWith(File.separator) == false )
    	   sout += File.separator;

       // The external files dir is preferred over the internal one, but only when it is writable
       // and already holds appusdata.
       if( null == cache )
       {
	       if( sout.length() > 0 && isPathWritable(sout) )
	       {
	    	   File test = new File(sout + "data/appusdata");
	    	   if( test.exists() )
	    		   cache = new File(sout + "data/"); 
	       }
       }
       
       if( null == cache )
       {
	       if( sinr.length() > 0 && isPathWritable(sinr) )
	       {
	    	   File test = new File(sinr + "data/appusdata");
	    	   if( test.exists() )
	    		   cache = new File(sinr + "data/"); 
	       }
       }       
       
   	   // No existing save was found, so the first writable app directory is used for a fresh
   	   // start.
   	   if( null == cache )
   	   {
   		   if( sout.length() > 0 && isPathWritable(sout) )
   			   cache = new File( sout + "data/" );
   		   else if( sinr.length() > 0 && isPathWritable(sinr) )
   			   cache = new File( sinr + "data/" );
   	   }         
       
       if( null == cache )
	     	return "";
       else if( (cache.isDirectory() && cache.exists()) || cache.mkdirs() )
      {       	
       	_storageDoc = cache.getAbsolutePath();        	
       	String docs = _storageDoc;
   		if( docs.endsWith(File.separator) == false )
   			docs += File.separator;   			
   		File appusdata = new File(docs + "appusdata");
        
		// Ensures at most one older directory is copied, and only while the chosen directory still
		// lacks appusdata. Copies use overlay false, so existing files are never replaced.
		boolean copied = false;
		
	       if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
	       {
	    	   List<File> files = getAllSDCardsPath();
	    	   for(File t : files )
	    	   {
	    		    String tpath = t.getAbsolutePath();
	    			if( tpath.endsWith(File.separator) == false )
	   					tpath = tpath + File.separator;
	    			tpath = tpath + "Android/data/" + app.getPackageName() + "/";
	    			// isPathWritable also creates Android/data/<package>/ on every card it probes.
	    			if( isPathWritable(tpath) )
	    			{
	    				File tf = new File(tpath + "data/");
	    				if( tf.exists() )
	    				{
	    					if( false == copied && appusdata.exists() == false )
	    					{
		    					copyFile(tpath + "data/appusdata" , docs + "appusdata", false );
		    					copyFile(tpath + "data/propsdata" , docs + "propsdata", false );
		    					copyDirectory(tpath + "data/users/" , docs + "users/", false );
		    					copied = true;
	    					}
	    					// Every older data/ directory found is recorded, whether or not it was
	    					// the one copied.
	    					_storageUnused.add(tf.getAbsolutePath());
	    				}
	    			}
	    	   }
	    	   // A second pass covers the older cache/ layout, mapping appcache to appusdata and
	    	   // propscache to propsdata. Because it runs after the data/ pass, a data/ directory
	    	   // wins when both exist.
	    	   for(File t : files )
	    	   {
	    		    String tpath = t.getAbsolutePath();
	    			if( tpath.endsWith(File.separator) == false )
	   					tpath = tpath + File.separator;
	    			tpath = tpath + "Android/data/" + app.getPackageName() + "/";
	    			if( isPathWritable(tpath) )
	    			{
	    				File tf = new File(tpath + "cache/" );
	    				if( tf.exists() )
	    				{
	    					if( false == copied && appusdata.exists() == false )
	    					{
		    					copyFile(tpath + "cache/appcache" , docs + "appusdata", false );
		    					copyFile(tpath + "cache/propscache" , docs + "propsdata", false );
		    					copyDirectory(tpath + "cache/users/" , docs + "users/", false );
		    					copied = true;
	    					}
	    					_storageUnused.add(tf.getAbsolutePath());
	    				}
	    			}
	    	   }    	
	       }  			
       }
       else
       	return "";
       
	   return _storageDoc;
    } 

    
    /**
     * Picks a data directory on the card with the most total space. If external storage is not
     * mounted or nothing is writable, it returns "" without caching, so a later call tries again.
     */
    private static String getTempDirectoryPathMaxSpaceByActivity(Activity app) 
    { 
       if( _storageSdc.length() > 0 )
    	   return _storageSdc;
       
	   File cache = null;
	   if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
       {    		
		    List<File> files = getAllSDCardsPath();
		    for(File t : files )
		    {
		    	String tpath = t.getAbsolutePath();
	   			if( tpath.endsWith(File.separator))
	  					tpath = tpath + "Android/data/" + app.getPackageName() + "/files/data";
	   			else
	   				tpath = tpath + "/Android/data/" + app.getPackageName() + "/files/data";
	   			// Cards arrive sorted largest first, so the first writable path is used;
	   			// isPathWritable creates the directory while testing it.
	   			if( isPathWritable(tpath) )
	   			{
	   				cache = new File(tpath); 
	   				break;
	   			}	  
		    } 
       }   
       
       if( null == cache )
		     return "";
       else if( (cache.isDirectory() && cache.exists()) || cache.mkdirs() )
       {       	
     	  _storageSdc = cache.getAbsolutePath();        	

     	  return _storageSdc;
       }
       else
       	return "";       
    }    
     
  
    /**
     * Copies one regular file. It returns false if the source is missing or not a file, if the
     * destination exists and overlay is false, or if the parent directory cannot be created.
     */
    public static boolean copyFile( String srcFileName, String destFileName,
    		boolean overlay )
    {
     boolean bRet = false;
     File srcFile = new File(srcFileName);
     if (!srcFile.exists() || !srcFile.isFile())
     {
      return bRet;
     }  
   
     File destFile = new File(destFileName);
     if (destFile.exists())
     {
      if (overlay)
      {
       (new File(destFileName)).delete();
      }
      else
      {
       return bRet;
      }
     }
     else
     {
      if (!destFile.getParentFile().exists())
      {
	       if (!destFile.getParentFile().mkdirs())
	       {
	        return bRet;
	       }
      }
     }
   
     OutputStream out = null;
     InputStream in = null;
     bRet = false;
     try 
     {
      in = new FileInputStream(srcFile);
      out = new FileOutputStream(destFile);
   
      // Streams the file in 1 KB chunks until read returns -1.
      byte[] buffer = new byte[1024];
      int byteread = 0;
      while((byteread = in.read(buffer)) != -1) 
      {
       out.write(buffer, 0, byteread);
      }
      bRet = true;
     } catch (Exception e) 
     {
      bRet = false;
     } finally 
     {
      try 
      {
       if (out != null)
        out.close();
       if (in != null)
        in.close();    
       // When the copy failed, the partly written destination is removed so a truncated file is
       // not left behind.
       if (!bRet && destFile.exists())
        destFile.delete();        
      } catch (IOException e) 
      {
       e.printStackTrace();
      }
     }
     return bRet;
    }
   
   
    /**
     * Recursively copies a directory tree, stopping at the first file or subdirectory that fails
     * and returning false. An existing destination with overlay false also returns false at once.
     */
    public static boolean copyDirectory( String srcDirName, String destDirName,
    		boolean overlay )
    {
     boolean bRet = false;
     File srcDir = new File(srcDirName);
     if (!srcDir.exists() || !srcDir.isDirectory())
     {
      return bRet;
     }
     // A trailing separator is added so that destDirName + child name forms a valid path; nested
     // calls pass names without one and get it added here.
     if (!destDirName.endsWith(File.separator))
     {
      destDirName = destDirName + File.separator;
     }    
     File destDir = new File(destDirName);
     if (destDir.exists())
     {
      if (overlay)
      {
       (new File(destDirName)).delete();
      }
      else
      {
       return bRet;
      }
     }
     else
     {
      if (!destDir.mkdirs())
      {
       return bRet;
      }
     }
   
     // Starts true, so an empty source directory counts as a successful copy.
     bRet = true;
     File[] files = srcDir.listFiles();
     for (int i = 0; i < files.length; i++)
     {
      if (files[i].isFile())
      {
       bRet = copyFile(files[i].getAbsolutePath(), destDirName
         + files[i].getName(), overlay);
       if (!bRet)
       {
        break;
       }
      }
      else
      {
       if (files[i].isDirectory())
       {
    	   bRet = copyDirectory(files[i].getAbsolutePath(), destDirName
         + files[i].getName(), overlay);
        if (!bRet)
        {
         break;
        }
       }
      }
     }  
     if (!bRet)
      return false;
     return true;
    }  
    
    /**
     * Returns true only if a probe file can be created in the path. As a side effect, it creates
     * the directory when it does not exist.
     */
    private static boolean isPathWritable(String path) {
        boolean result = false;
        if (path == null) {
            return false;
        }
        File directory = new File(path);
        if (!directory.isDirectory()) {
            // path不存在 || 存在(directory.exists())但不是dir
            if (!directory.mkdirs()) {
                return false;
            }

        }
        // The probe file is deleted both before and after the test, so a successful check leaves
        // nothing behind.
        File tfi = new File(directory, ".writablecheckxds");
        try {
            if (tfi.exists()) {
                tfi.delete();
            }
            if (tfi.createNewFile()) {
                tfi.delete();
                result = true;
            }
        } catch (Exception e) {
            result = false;
        } 
        return result;
    }  
   
    /**
     * Lists candidate storage roots, largest volume first. It reads mount points from the output
     * of the mount command and always includes the default external storage directory.
     */
    @SuppressWarnings("deprecation")
	public static List<File> getAllSDCardsPath()
    { 
          List<String> paths = new ArrayList<String>();

          String dftPath = "";
          if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
        	  dftPath = Environment.getExternalStorageDirectory().getAbsolutePath();
          
          try { 
        	  
                Runtime runtime = Runtime.getRuntime(); 
                Process proc = runtime.exec("mount"); 
                InputStream is = proc.getInputStream(); 
                InputStreamReader isr = new InputStreamReader(is); 
                String line; 
                BufferedReader br = new BufferedReader(isr); 
                while ((line = br.readLine()) != null) {
                      // Skips any mount line that mentions one of these words, then keeps only
                      // lines naming a fat, fuse or ntfs filesystem.
                      if (!line.contains("secure") && 
                              !line.contains("asec") && 
                              !line.contains("media") && 
                              !line.contains("system") && 
                              !line.contains("cache") && 
                              !line.contains("sys") && 
                              !line.contains("data") && 
                              !line.contains("tmpfs") && 
                              !line.contains("shell") && 
                              !line.contains("root") && 
                              !line.contains("acct") && 
                              !line.contains("proc") && 
                              !line.contains("misc") && 
                              !line.contains("obb")) { 
                           
                            if (line.contains("fat") ||
                            		line.contains("fuse") ||
                        			line.contains("ntfs")) { 
                                // The mount point is the second space-separated column; for
                                // example, "/dev/fuse /mnt/sdcard fuse rw 0 0" yields
                                // "/mnt/sdcard".
                                String[] columns = line.split(" "); 
                                if (columns != null && columns.length > 1) { 
                                       String path = columns[1]; 

                                       if(path!=null && !paths.contains(path))  { 			    
                                                paths.add(path); 
                                       } 
                                } 
                         } 
                        } 
                }     
                br.close();
                proc.destroy();
                    
        } catch (Exception e) { 
            e.printStackTrace(); 
            // Any failure while reading discards partial results, leaving only the default path.
            paths.clear();
        } 
 
        if( paths.contains(dftPath) == false )
        	paths.add(dftPath);

        List<File> files = new ArrayList<File>();
        for(String t : paths)
            files.add(new File(t));         
        // Sorts by total space in descending order: for 32 GB against 8 GB the delta is positive,
        // compare returns -1, and the larger volume comes first.
        Collections.sort( files,new Comparator<File>(){   
		                public int compare(File fi0, File fi1) {   
		                	long delta = fi0.getTotalSpace() - fi1.getTotalSpace();
		                	return 0L == delta ? 0 : (delta < 0L ? 1 : -1);  
		                } 
                });        
        return files;
    }
    

    
    /**
     * Returns true when the path is or becomes a directory, and false when it exists as a regular
     * file or cannot be created.
     */
    public static boolean ensurePathExist(String name)
    {
    	boolean bRet = false;
		File f = new File(name);
		if( f.exists() )
			bRet = f.isDirectory();
		else
			bRet = f.mkdirs();
		return bRet; 	
    }
	
    public static int getPickerState()
    {
    	return _pickerstate;
    }


    /**
     * Copies an image into Images/StarCatsHall under a timestamped name and registers it with the
     * media store. It returns -1 for a missing file or a name without an extension, -2 for a
     * non-file, -3 for an unreadable file, -4 for a copy error, -5 if insertImage cannot find the
     * copy, and 0 on success.
     */
    public static int saveImageToGallery(String fname)
    {
    	int i = fname.lastIndexOf(".");
    	if( i == -1 )
    		return -1;
    	// The new name is the current millisecond time plus the original extension; for example,
    	// "x/a.png" at time 12345 becomes "12345.png".
    	String fileName = System.currentTimeMillis() + fname.substring(i);    	
    	final String newPath = getPath("Images/StarCatsHall") + "/" + fileName;

    	try {
	    	File oldfile = new File(fname);
	    	if( oldfile.exists() )  
	    	{
	            if (!oldfile.isFile()) 
	            	return -2;
	            if (!oldfile.canRead()) 
	            	return -3;  
	            
	            FileInputStream infile = new FileInputStream(fname);
	            FileOutputStream outfile = new FileOutputStream(newPath);
	            byte[] buffer = new byte[5 * 1024]; // buffer size 5K   
	            int byteread = 0; // read count   
	            while ((byteread = infile.read(buffer)) != -1) {   
	            	outfile.write(buffer, 0, byteread);
	            }
	            outfile.flush();
	            infile.close();
	            outfile.close();    	            
	    	}
	    	else
	    		return -1;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return -4;
    	}    

        try {
			// Inserts the copy into the media store, then broadcasts a scan request for its path.
			MediaStore.Images.Media.insertImage(_instance.getContentResolver(), newPath,"星猫广场", null); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -5;
		}
    	_instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newPath))));
    	return 0;
    } 
    
    /**
     * Returns a directory under the external storage root, creating it if needed. When external
     * storage is not mounted, the app cache directory is returned and dir is not used.
     */
    public static String getPath( String dir )
    {
        File path;
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
            path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + dir + "/");
        else
        	path = _instance.getCacheDir();
        path.mkdirs();
        return path.getAbsolutePath();	
    } 
    public static int getNetworkState() {
		// Returns 0 for wifi, 1 for mobile, 2 for any other active type, or -1 when there is no
		// active network.
		int netType = 1; // 0 = wifi  1 = mobile  2 = other
		ConnectivityManager mConnectivityManager = null;
		NetworkInfo mNetworkInfo = null;		
		mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				netType = 0;
			else if( mNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE )
				netType = 2;
		} else {
			netType = -1; // 没有网络连接
		}
		return netType;
	}   
    
    public static long getAvailableMemory()
    {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);    
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();    
        am.getMemoryInfo(mi);       
        // Converts the available system memory from bytes to MiB.
        long unusedmem = mi.availMem / 1024 / 1024;
        return unusedmem;
    }
    
    public static void wxpay(String appId , String partnerId , String prepayId , String nonceStr , String timeStamp , String packageValue, String sign, String extData) {

        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID"; 
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData	= extData;
        
        // The request is sent through the IWXAPI instance created in onCreate, so this must not
        // run before onCreate.
        _wxapi.sendReq(req); 

    }
    
    public static int wxispaysupported(){
		// Returns 1 only when the installed client reports an API level at or above the fixed
		// minimum, otherwise 0.
		final boolean isPaySupported = _wxapi.getWXAppSupportAPI() >= 0x22000001;
		return isPaySupported ? 1 : 0;
    }
    
    public static void alipay(String payInfo, String signInfo)
    {
    	// Builds the order string, for example "a%3D1" with sign "xyz" becomes
    	// a=1&sign="xyz"&sign_type="RSA".
    	final String info = URLDecoder.decode(payInfo) + "&sign=\"" + signInfo + "\"&sign_type=\"RSA\"";
    	
    	// PayTask.pay runs on a new worker thread, and its result string is handed to
    	// mAlipayHandler in a message, so it is parsed on the handler's looper thread rather than
    	// the worker.
    	final Runnable payRunnable = new Runnable() {  		 
    		@Override
    		public void run() {
    			// 构造PayTask 对象
        		PayTask alipay = new PayTask(_instance);
        		// 调用支付接口，获取支付结果
        		String result = alipay.pay(info, true);
        		
        		Message msg = new Message();
        		msg.what = SDK_PAY_FLAG;
        		msg.obj = result;
        		mAlipayHandler.sendMessage(msg);
    		}
    	};
    	
    	// 在子线程中调用
    	Thread payThread = new Thread(payRunnable);
    	payThread.start();    	
    }
    
    public static int aliispaysupported(){
    	return 1;
    }
    
    /**
     * Maps the result status to the native callback code: "9000" gives 0, "6001" gives -2, "8000"
     * gives -3, and any other status gives -1.
     */
    private static Handler mAlipayHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case SDK_PAY_FLAG: {
    			AliPayResult payResult = new AliPayResult((String) msg.obj);
    			String resultInfo = payResult.getResult();
    			
    			String resultStatus = payResult.getResultStatus();
    			// 判断resultStatus 为9000则代表支付成功
    			if (TextUtils.equals(resultStatus, "9000")) {
    				AliPayCallback(0);
    			} else if( TextUtils.equals(resultStatus, "6001")) {
    				// 该笔订单取消
    				AliPayCallback(-2);
    			} else if( TextUtils.equals(resultStatus, "8000")) {
    				AliPayCallback(-3);
    			} else {
    				// 支付失败
    				AliPayCallback(-1);
    			}
    			break;
    		}
    		default:
    			break;
    		}
    	};
    };
    
	/**
	 * Builds a stable identifier from the Android ID and the telephony device and SIM serial
	 * values. String concatenation turns a null value into "null", so the hash is still computed.
	 */
	public static String getMyUUID(){
		
		TelephonyManager tm = (TelephonyManager) _instance.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + android.provider.Settings.Secure.getString(_instance.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits take the Android ID hash; the low 64 bits combine the device hash
		// shifted into the upper half with the serial hash. A negative serial hash is
		// sign-extended and sets all of the upper 32 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Log.d("debug", "uuid="+uniqueId);
		
		return uniqueId;
	}
	
	/**
	 * Unlike getMyUUID, this returns a new random value on every call.
	 */
	public static String getJavaUUID(){
		UUID uuid = UUID.randomUUID();
		String uniqueId =uuid.toString();
		Log.d("debug", "----->UUID"+uuid);
		return uniqueId;
	}
	
	public static Object getAppActivityObj(){
		return _instance;
	}
	
	public static boolean checkDBPayDone(){
		return _dbPayDone;
	}
	
	/**
	 * Opens DangBeiPayActivity with the order details as extras. The result arrives in
	 * onActivityResult under request code 0.
	 */
	public void openDangBeiPay(String PID, String Pname, String Pprice,
			String Pdesc,String Pchannel,String order,String extra) {
		_dbPayDone = false;
        final Intent intent = new Intent();
        intent.setClass(_instance, DangBeiPayActivity.class);
		intent.putExtra("PID", PID);
		intent.putExtra("Pname", Pname);
		intent.putExtra("Pprice", Pprice);
		intent.putExtra("Pdesc", Pdesc);
		intent.putExtra("Pchannel",Pchannel);
		intent.putExtra("order", order);
		intent.putExtra("extra", extra);
		startActivityForResult(intent, 0);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Any non-OK result marks the picker as failed. A successful camera capture is chained
	    // into cropImageUri on the same file, so the state stays -1 until the crop returns.
	    if (requestCode == REQUEST_CODE_CAPTURE_CAMERA || requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_CROP_IMAGE) {
	    	if (resultCode != Activity.RESULT_OK)
	    		_pickerstate = -2;
	    	else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA)
	    		cropImageUri(Uri.fromFile(new File(_fname)));
	    	else
	    		_pickerstate = 0;
	    }
	    
	    // Request code 0 belongs to openDangBeiPay. An OK result sets _dbPayDone, and the returned
	    // extras are only logged.
	    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {   
	    	   _dbPayDone = true;
	           Bundle bundle = data.getExtras();   
	           int back = bundle.getInt("back");   
	           Log.e("onActivityResult back", back + "");
	           Log.e("onActivityResult Pprice", bundle.getString("Pprice") == null?"":bundle.getString("Pprice"));
	           Log.e("onActivityResult Pchannel", bundle.getString("Pchannel") == null?"":bundle.getString("Pchannel"));
	           Log.e("onActivityResult PID", bundle.getString("PID") == null?"":bundle.getString("PID"));
	           Log.e("onActivityResult Out_trade_no", bundle.getString("Out_trade_no") == null?"":bundle.getString("Out_trade_no"));
	           Log.e("onActivityResult Pdesc", bundle.getString("Pdesc") == null?"":bundle.getString("Pdesc"));
	           Log.e("onActivityResult Pname", bundle.getString("Pname") == null?"":bundle.getString("Pname"));
	           Log.e("onActivityResult extra", bundle.getString("extra") == null?"":bundle.getString("extra"));
	           Log.e("onActivityResult order", bundle.getString("order") == null?"":bundle.getString("order"));
	        }   
	}
	
	public static boolean checkSFPayDone(){
		return _sfPayDone;
	}
	
	/**
	 * Creates a TVPayment order carrying {"order": order} as custom data. _sfPayDone becomes true
	 * only when the callback reports status 11.
	 */
	public void openShaFaPay(String name, int quantity, String price,
			String order, String extras) {
		_sfPayDone = false;
		PayInfo info = new PayInfo();
		JSONObject object = new JSONObject();
		try {
			object.put("order", order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.setCustomData(object);
		info.setName(name);
		info.setQuantity(quantity);
		// Rounds the price to two decimals through formatting, for example "9.999" gives "10.00"
		// and then 10.0.
		info.setPrice(Double.valueOf(String.format("%.2f", Double.valueOf(price))));
		TVPayment.create(info, new TVPayment.Callback() {
            @Override
            public void onStatusChanged(int status, PayInfo info) {
                // Status -1 is a cancelled order and 1 is a created order; both are only logged.
                // Status 2 (order creation failed) and 12 (payment failed) show a toast, and 11
                // marks success.
                switch (status) {
                    case -1:
                        Log.d(TAG, "订单取消: 订单号 " + info.getCallbackOrderID());
                        break;

                    case 1:
                        Log.d(TAG, "订单创建成功 " + info.getCallbackOrderID());
                        break;

                    case 2:
                        Log.d(TAG, "订单创建失败");
                        Toast.makeText(AppActivity.this, "订单信息请求出错", Toast.LENGTH_SHORT).show();
                        break;

                    case 11:
                        Log.d(TAG, "支付成功 订单号" + info.getCallbackOrderID());
                        _sfPayDone = true;
                        break;

                    case 12:
                        Log.d(TAG, "支付失败 订单号 " + info.getCallbackOrderID());
                        Toast.makeText(AppActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

        });
	
	}
}
