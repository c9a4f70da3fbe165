/*
 * Image view that loads its picture off the UI thread with an AsyncTask and applies it when the
 * task ends. The task picks a loader by the kind of parameter and URI scheme: resource ids,
 * android.resource URIs via resolveResource, content and file URIs via the content resolver, http
 * and https with a JPEG copy in the app cache directory, plain paths from disk, and paths under
 * two data-directory prefixes via getDmsThumbnail. Each failure is logged and yields null, which
 * leaves the current image unchanged.
 */
package com.htc.video.videowidget.videoDMC;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class CacheImageView extends ImageView {

	private static final String logTag = CacheImageView.class.getSimpleName();
	
	/**
	 * Applied separately to connecting and to reading, for the http and https download only.
	 */
	private final int connectTimeoutMs = 60 * 1000;
	private final int readTimeoutMs = 60 * 1000; // 1 minute
	
    public CacheImageView(Context context) {
       super(context);
    }
    
   public CacheImageView(Context context, AttributeSet attrs) {
       super(context, attrs);
   }
   
   public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
       super(context, attrs, defStyle);
   }
    
   /**
    * doInBackground runs on a worker thread and onPostExecute on the UI thread, so only
    * onPostExecute touches the view.
    */
   private class LoadImageTask extends AsyncTask<Object,Void,Drawable>{
   	/**
   	 * Taken when the task is constructed in loadImage, so the background work uses the application
   	 * context rather than the view.
   	 */
   	private final Context appContext = CacheImageView.this.getContext().getApplicationContext();
	    final Resources resources = appContext.getResources();
	    @Override
	    protected Drawable doInBackground(Object... params) {
	        // Only the first parameter is used; loadImage always passes a Uri, but an Integer is
	        // treated as a drawable resource id.
	        Object param = params[0];
	        if(DebugLog.isDebugEnabled()){
	        	DebugLog.logDebug(logTag,"doInBackground:"+param);
	        }
	        Drawable d = null;
	        try{
	        if (param instanceof Integer) {
	            d = resources.getDrawable((Integer)param);
	        } else if(param instanceof Uri){
	        	Uri uri = (Uri)param;
	        	String scheme = uri.getScheme();
	        	if(DebugLog.isDebugEnabled()){
	            	DebugLog.logDebug(logTag,"doInBackground param:"+uri+",scheme:"+scheme);
	            }
	        	if(ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)){
	        		// Throws FileNotFoundException when the URI cannot be resolved, which the
	        		// outer catch turns into a null result.
	        		ResourceRef resourceRef = resolveResource(appContext, uri);
	                d = resourceRef.resources.getDrawable(resourceRef.resourceId);
	                if(DebugLog.isDebugEnabled()){
	    	        	DebugLog.logDebug(logTag,"decode by getResourceId,"+d);
	    	        }
	        	}else if("content".equals(scheme) || "file".equals(scheme)){
	        		// The stream is closed in the finally block even when decoding throws.
	        		InputStream in = appContext.getContentResolver().openInputStream(uri);
	        		try {
	        			d = Drawable.createFromStream(in, null);
	        		} finally {
	        			closeQuietly(in);
	        		}
	        		if(DebugLog.isDebugEnabled()){
	    	        	DebugLog.logDebug(logTag,"decode by createFromStream:"+d);
	    	        }
	        	}else if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)){
	        		 // check cache for image
	                File context = appContext.getCacheDir();
	                String filename = uri.toString().replace('/', '%') + ".jpg";
	                if(!context.exists()){
	                	boolean result = context.mkdirs();	                 
		                if(DebugLog.isDebugEnabled()){
		    	        	DebugLog.logDebug(logTag,"mkdirs:"+context.toString()+"result:"+result);
		    	        }
	                }
	                File cacheFile = new File(context, filename);
	                if(DebugLog.isDebugEnabled()){
	    	        	DebugLog.logDebug(logTag,"cacheFile:"+cacheFile.getAbsolutePath());
	    	        }
	                BitmapDrawable bitmapDrawable = null;
	                OutputStream output = null;
	                BufferedInputStream bIn = null;
	                InputStream checkCache = null;
	                try {
	                	// Guards the exists-and-create step across all instances, so concurrent
	                	// tasks create the file at most once.
	                	synchronized (CacheImageView.class) {
	                		 //cache file missing
	    	                if(!cacheFile.exists()) {// cache will store in same folder with name url.jpg
	    	                    cacheFile.createNewFile();
	    	                }
	                	}
	                	// an empty cache file means nothing has been downloaded yet
	                	if(!cacheFile.exists() || 0 == cacheFile.length()){
	                		if(DebugLog.isDebugEnabled()){
		    	        		DebugLog.logDebug(logTag,"try to decode BitmapDrawable from uri:"+uri);
		    	            }
	                		// Download path: the network image is decoded and then recompressed as
	                		// JPEG at quality 100 into the cache file, so the cached copy is
	                		// always JPEG. A failure before any bytes are written leaves the file
	                		// empty, so the next load tries the network again.
	                		URL url = new URL(uri.toString());
	                		URLConnection conn = url.openConnection();                        
	                        conn.setConnectTimeout(connectTimeoutMs);
	                        conn.setReadTimeout(readTimeoutMs);
	                        InputStream in = conn.getInputStream();                        
	                        bIn = new BufferedInputStream(in);
	                        bitmapDrawable = new BitmapDrawable(resources, bIn);
	                        d = bitmapDrawable;
	                        Bitmap bitmap = bitmapDrawable.getBitmap();	                    
	                	    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	                	    output = new BufferedOutputStream(new FileOutputStream(cacheFile));
	                	    bitmap.compress(format, 100, output);
	                	    if(DebugLog.isDebugEnabled()){
	        	        		DebugLog.logDebug(logTag,"compress to cache file:"+cacheFile.toString());
	        	            }
	                	    output.flush();
	                	}else{
	                		// Cache hit: decoded from the stored file; closing bIn also closes
	                		// checkCache.
	                		checkCache = new FileInputStream(cacheFile);
	                		bIn = new BufferedInputStream(checkCache);
	                		d = BitmapDrawable.createFromStream(bIn, null);
	                		 if(DebugLog.isDebugEnabled()){
	          	        		DebugLog.logDebug(logTag,"read from cache directly,result"+d);
	          	             }
	                	 }
	                } catch (Exception e) {	                	
	                	// Any download or cache error yields null, and the view keeps its current
	                	// image.
	                	d = null;
	                	DebugLog.logWarning(logTag, "exception during decode!!");
	                	DebugLog.logWarningWithStack(logTag, e);
	                }finally{
	                	// Closing bIn also closes the connection stream or cache file stream it
	                	// wraps.
	                	closeQuietly(output);
	                	closeQuietly(bIn);
	                }
	        	}else if(!uri.toString().startsWith("/data/data/com.htc.htcdlnamiddlelayer")
	        			&& !uri.toString().startsWith("/data/data/com.htc.dlnamiddlelayer")){
	        		// load from SD card path
	        		d = Drawable.createFromPath(uri.toString());
	        		if(DebugLog.isDebugEnabled()){
	        			DebugLog.logDebug(logTag,"Drawable.createFromPath:"+d);
	        		}
	        	}else{	        		
                    d = getDmsThumbnail(uri,appContext);
                    if(DebugLog.isDebugEnabled()){
    		        	DebugLog.logDebug(logTag,"Drawable From DMS:"+d);
    		        }
        		}	        	
	        }
	        // Used only to log the decoded bitmap size.
	        if(d!=null && (d instanceof BitmapDrawable)){
	        	BitmapDrawable bd = (BitmapDrawable)d;
	        	Bitmap bmp = bd.getBitmap();
	        	if(bmp!=null && DebugLog.isDebugEnabled()){
	        		DebugLog.logDebug(logTag,"bitmap width:"+bmp.getWidth()+",height:"+bmp.getHeight());
	        	}
	        }
	        }catch(Exception e){
	        	DebugLog.logWarning(logTag, "get exception");
             	DebugLog.logWarningWithStack(logTag, e);
	        }
	        // After an exception this returns d as set so far, which is null in every branch that
	        // can throw before assigning it.
	        return d;
	    }
	    
	    @Override
	    protected void onPostExecute(Drawable result) {
	       try{
		       // A null result leaves the view's current image and scale type unchanged.
		       if(result!=null){
			       CacheImageView.this.setImageDrawable(result);             
		           CacheImageView.this.setScaleType(ScaleType.FIT_CENTER);
		       }else{
		           DebugLog.logDebug(logTag,"Drawable result is null");
		       }
	        }catch(Exception e){
	           	DebugLog.logWarning(logTag, "failed to setDrawable!!");
	           	DebugLog.logWarningWithStack(logTag, e);
	           }	       
	    }
   }
   
   private BitmapDrawable getDmsThumbnail(Uri aThumbNailUri,Context aContext){
	    Uri resultURI = Uri.parse("file://"+aThumbNailUri.toString());
	    BitmapDrawable bd = null;
	    if(DebugLog.isDebugEnabled()){
		      DebugLog.logDebug(logTag,"getDMSThumbNail(), Uri = " + resultURI.toString());
	    }
	    if(aContext == null) {
	      DebugLog.logWarning(logTag,"getDMSThumbNail(), context Null!");
	      return null;
	    }
	    String dlnaAuthority = "content://" + "dlna" + "/images";
	    if(DebugLog.isDebugEnabled()){
	    	DebugLog.logDebug(logTag,"getDMSThumbNail(), DLNA Authority = " + dlnaAuthority);
	    }
	    ContentResolver resolver = aContext.getContentResolver();
	    ContentProviderClient cpClient = resolver.acquireContentProviderClient(Uri.parse(dlnaAuthority));
	    if(cpClient == null) {
	      DebugLog.logWarning(logTag,"getDMSThumbNail(), acquireContentProviderClient Null!");
	      return null;
	    }   
	    if(DebugLog.isDebugEnabled()){
	    	DebugLog.logDebug(logTag,"getDMSThumbNail(), cpClient = " + cpClient.toString());
	    }
	    AssetFileDescriptor afd = null;
	    try {
	      afd = cpClient.openAssetFile(resultURI, "r");
	      if(afd != null) {
	        ParcelFileDescriptor pfd = afd.getParcelFileDescriptor();
	        if(pfd != null)	{
	        	BitmapFactory.Options  o = new BitmapFactory.Options();
	        	// A sample size of 1 decodes every pixel, and RGB_565 uses two bytes per pixel.
	        	o.inSampleSize = 1; // Default, no scale
	        	o.inJustDecodeBounds = false;
	        	o.inDither = false;
	        	o.inPreferredConfig = Bitmap.Config.RGB_565;
	    	    Bitmap bitmap =  BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(),null, o);
	          	if(bitmap == null){
	          	  	bd = null;
		  		  	DebugLog.logWarning(logTag, "getDMSThumbNail(), decodeFileDescriptor for Bitmap Fails!");
		  		  	
	          	}else{
	          		bd = new BitmapDrawable(aContext.getResources(),bitmap);
	          	}  	
	        }
	        else {
	          bd = null;
	          DebugLog.logWarning(logTag,"getDMSThumbNail(), ParcelFileDescriptor is Null!");
	        }
	        afd.close();
	       } 
	       else {
	        bd = null;
	        DebugLog.logWarning(logTag,"getDMSThumbNail(), AssetFileDescriptor is Null!");
	       }
	    } catch (Exception e) {
	      bd = null;
	      DebugLog.logWarning(logTag,"getDMSThumbNail(), Get ThumbNail Fail!");
	      DebugLog.logWarningWithStack(logTag,e);
	    }
	    // Reached on every path once the client is acquired, because the catch above swallows all
	    // exceptions.
	    cpClient.release();
	    return bd;
   }
   
   /**
    * Null is ignored and errors from close are swallowed, so callers can close in finally without
    * nested try blocks.
    */
   public static void closeQuietly(Closeable closeable) {
	    try {
	        if (closeable != null) {
	            closeable.close();
	        }
	    } catch (Exception e) {
	        // ignore exception thrown from close.
	    }
	}
   
   /**
    * Keeps the id together with the Resources of the package it belongs to, because the id is only
    * meaningful there.
    */
   private static class ResourceRef {
	    public Resources resources;
	    public int resourceId;
	}
   
   private static ResourceRef resolveResource(Context context, Uri loadingUri)
           throws FileNotFoundException {
       String authority = loadingUri.getAuthority();
       if (TextUtils.isEmpty(authority)) {
           throw new FileNotFoundException("No authority: " + loadingUri);
       } else {
           Resources packageResources = null;
           try {
               PackageManager pm = context.getPackageManager();
               packageResources = pm.getResourcesForApplication(authority);
           } catch (PackageManager.NameNotFoundException exception) {
               throw new FileNotFoundException("No package found for authority: " + loadingUri);
           }

           List path = loadingUri.getPathSegments();
           if (path == null) {
               throw new FileNotFoundException("No path: " + loadingUri);
           } else {
               int id;
               switch (path.size()) {
                   case 1:
                       try {
                           DebugLog.logWarning(logTag,"getResourceId from SCHEME_ANDROID_RESOURCE len = 1");
                           id = Integer.parseInt((String) path.get(0));
                           break;
                       } catch (NumberFormatException e) {
                           throw new FileNotFoundException("Single path segment is not a resource ID: " + loadingUri);
                       }
                   case 2:
                       id = packageResources.getIdentifier((String) path.get(1), (String) path.get(0), authority);
                   	 DebugLog.logWarning(logTag,"getResourceId from SCHEME_ANDROID_RESOURCE len = 2");
                       break;
                   default:
                       throw new FileNotFoundException("More than two path segments: " + loadingUri);
               }

               // getIdentifier returns 0 when no resource matches the name and type.
               if (id == 0) {
                   throw new FileNotFoundException("No resource found for: " + loadingUri);
               } else {
                   ResourceRef ref = new ResourceRef();
                   ref.resources = packageResources;
                   ref.resourceId = id;
                   return ref;
               }
           }
       }
   }
   
   /**
    * Each call starts a new task; its drawable is applied when that task finishes.
    */
   public void loadImage(Uri param){
   	if(DebugLog.isDebugEnabled()){
   		DebugLog.logDebug(logTag,"postSetImageResource:"+param);
      }
   	
   	LoadImageTask task = new LoadImageTask();
   	task.execute(param);
   }
}
