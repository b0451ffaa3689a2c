/*
 * Shared static helpers for the weather scene renderer. getSceneData turns the current area's
 * weather into a scene id and maps it through getWeatherSceneName to a weather_scene_<name>.xml
 * description. It parses that description either from the downloaded directory
 * (parseSdCardSceneData) or from app resources (parseWeatherSceneData), and caches the result per
 * id in SparseArrays. Background bitmaps come from the same two sources through getBgBitmap, while
 * getSceneSize and getScenePointSize read only image bounds to scale sizes to the screen. The
 * pickRandom* methods hand out coordinates and alpha values without repeats by drawing from pools
 * that refill when empty, and reset clears the position pools and scene caches and recycles every
 * bitmap held in both bitmap caches.
 */
package com.dradenix.weatherbg.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherbg.R;
import com.dradenix.weatherbg.SceneSurfaceView;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherbg.util.others.WeatherBgPaths;
import com.dradenix.weatherbg.util.others.WeatherBgResources;
import com.dradenix.weatherbg.util.others.WeatherBgUtil;
import com.dradenix.weatherbg.util.others.WeatherIconMapper;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AnimationUtil
{
	/**
	 * Stored only through setLastRenderTime and read only through getLastRenderTime; nothing in
	 * this class uses the value itself.
	 */
	private static long lastRenderTime;
	
	/**
	 * Stored and read only through setRenderStartTime and getRenderStartTime; no ordering against
	 * lastRenderTime is checked.
	 */
	private static long renderStartTime;
	
	private static final String logTag=AnimationUtil.class.getName();
	
	/**
	 * Bitmaps keyed by caller-chosen strings, filled by cacheBitmap and read by getCachedBitmap;
	 * reset recycles each one and empties the map.
	 */
	private static ConcurrentHashMap<String,Bitmap> bitmapCache=new ConcurrentHashMap<String,Bitmap>();
	
	/**
	 * This class never adds to this map, it only empties it in reset after recycling each entry,
	 * so callers must not keep drawing a bitmap taken from here after reset.
	 */
	public static final ConcurrentHashMap<String,Bitmap> sceneBitmapCache=new ConcurrentHashMap<String,Bitmap>();
	
	/**
	 * Pool of unused y pixels for pickRandomPosition, shrunk by one per call and rebuilt from that
	 * call's ratios only once it is empty.
	 */
	public static Vector<Integer> yPositions;
	
	/**
	 * Pool of unused x pixels for pickRandomPosition, kept the same way as yPositions.
	 */
	public static Vector<Integer> xPositions;
	
	/**
	 * Inclusive-range pools for pickRandomPositionInRange; the bounds passed to a call are only
	 * read when its pool is empty, so new bounds take effect after the old values are used up or
	 * reset runs.
	 */
	private static Vector<Integer> yCandidates;
	
	private static Vector<Integer> xCandidates;
	
	/**
	 * Pools behind pickRandomOffscreenY, pickRandomXOffset and pickRandomAlpha, always touched
	 * while holding lock; reset does not clear them.
	 */
	private static ArrayList<Integer> offscreenYOffsets;
	
	private static ArrayList<Integer> xOffsets;
	
	private static ArrayList<Integer> alphaValues;
	
	/**
	 * Display size in pixels; 0 means not read yet, and once set it is kept for the life of the
	 * process because reset does not clear it.
	 */
	private static int screenHeight=0;
	
	private static int screenWidth=0;
	
	/** last weatherId used for the scene*/
	private static int lastWeatherId;
	
	/**
	 * Scenes parsed from app resources, keyed by weatherId.
	 */
	private static final SparseArray<SceneData> defaultSceneCache=new SparseArray<SceneData>();
	
	/**
	 * Only cleared in this class; nothing here stores into it.
	 */
	private static final SparseArray<SceneData> backupSceneCache=new SparseArray<SceneData>();
	
	/**
	 * Scenes parsed from the downloaded directory WeatherBgPaths.orgDir, keyed by weatherId.
	 */
	private static SparseArray<SceneData> sdCardSceneCache=new SparseArray<SceneData>();
	
	/**
	 * Returned by decodeBgBitmap for R.drawable.bg_na while it is non-null and not recycled; both
	 * recycle paths in this class skip it.
	 */
	private static Bitmap naBitmap=null;
	
	private static boolean sceneLoaded=false;
	
	/**
	 * Monitor for the three offset and alpha pools; using a separate object means those methods do
	 * not block the class-synchronized reset and pickRandomPosition methods.
	 */
	private static final Object lock=new Object();
	
	/**
	 * Synchronized on the class, like both pickRandomPosition methods, so a pool cannot be cleared
	 * halfway through a draw; the next draw rebuilds each pool from its own arguments.
	 */
	public static synchronized void reset()
	{
		
		if(yPositions!=null)
		{
			yPositions.clear();
		}
		if(xPositions!=null)
		{
			xPositions.clear();
		}
		if(yCandidates!=null)
		{
			yCandidates.clear();
		}
		if(xCandidates!=null)
		{
			xCandidates.clear();
		}
		
		// Scene data is dropped before bitmaps are recycled, and the next getSceneData call parses
		// its XML again.
		clearSceneCaches();
		recycleSceneBitmaps();
		recycleCachedBitmaps();
	}
	
	/**
	 * Each bitmap is recycled and then its key is removed through the key-set iterator, which
	 * removes the entry from the ConcurrentHashMap itself.
	 */
	private static void recycleSceneBitmaps()
	{
		synchronized(sceneBitmapCache)
		{
			if(!sceneBitmapCache.isEmpty())
			{
				Iterator<String> iter=sceneBitmapCache.keySet().iterator();
				while(iter.hasNext())
				{
					String file=iter.next();
					BitmapUtil.recycleBitmap(sceneBitmapCache.get(file));
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Null or empty keys return null before touching the map, because ConcurrentHashMap throws on
	 * a null key.
	 */
	public static Bitmap getCachedBitmap(String cacheKey)
	{
		if(TextUtils.isEmpty(cacheKey))
		{
			return null;
		}
		return bitmapCache.get(cacheKey);
	}
	
	/**
	 * Empty keys and null bitmaps are ignored, since ConcurrentHashMap rejects nulls; putting an
	 * existing key replaces the old bitmap without recycling it.
	 */
	public static void cacheBitmap(String cacheKey, Bitmap bitmap)
	{
		if(bitmapCache == null | TextUtils.isEmpty(cacheKey) | bitmap == null)
		{
			return;
		}
		bitmapCache.put(cacheKey, bitmap);
	}
	
	private static void recycleCachedBitmaps()
	{
		synchronized(bitmapCache)
		{
			if(!bitmapCache.isEmpty())
			{
				Iterator<String> iter=bitmapCache.keySet().iterator();
				while(iter.hasNext())
				{
					String file=iter.next();
					BitmapUtil.recycleBitmap(bitmapCache.get(file));
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Only parsed scene descriptions are dropped; no bitmap is touched.
	 */
	public static void clearSceneCaches()
	{
		defaultSceneCache.clear();
		backupSceneCache.clear();
		sdCardSceneCache.clear();
	}
	
	/**
	 * get scene data cache
	 * @param context
	 * @param iconId  icon
	 * @return scene data parsed from the xml file
	 * @description : cache xml data
	 */
	public static SceneData getSceneData(Context context,int iconId)
	{
		// weatherId comes from iconId when it is non-negative, otherwise from the cached weather's
		// condition icon, and is -1 when the area has no weather detail or condition.
		int weatherId;
		ProcessPrefer prefer=new ProcessPrefer();
		int areaId=prefer.getCurrentAreaId();
		Weather w=WeatherCache.getInstance().getWeather(areaId);
		if(w!=null&&w.mDetail!=null&&w.mDetail.mCondition!=null)
		{
			boolean isDay=w.mDetail.isDay();
			if(iconId>=0)
			{
				weatherId=WeatherIconMapper.mapIconCode(iconId,isDay);				
			}
			else
			{
				if(SceneSurfaceView.logEnabled)
				{
					Log.i("RenderThread","AnimationUtil getXmlSceneData cityName:"+w.mDetail.mCityName+", weatherIcon:"
							+w.mDetail.mCondition.mIcon);
				}
				weatherId=WeatherIconMapper.getIconResId(w.mDetail.mCondition.mIcon,isDay);
			}
		}
		else
		{
			weatherId=-1;
		}
		  // While the area is still updating, an id of 100 or -1 is swapped for the last id used
		  // and usingLastDraw is set; any other id becomes the new lastWeatherId.
		  if((weatherId == 100 || weatherId == -1) && WeatherUpdater.isUpdating(areaId))
		  {
			weatherId=lastWeatherId;
			SceneSurfaceView.usingLastDraw = true;
			if(SceneSurfaceView.logEnabled)
			{
				Log.i("RenderThread","AnimationUtil getXmlSceneData use last weatherID");
			}
		  }
		  else
		  {
			  lastWeatherId=weatherId;
		  }
		  String resName=getWeatherSceneName(weatherId);
		  SceneData res=null;
		  if(SceneSurfaceView.logEnabled)
		  {
			  Log.i("RenderThread","AnimationUtil getXmlSceneData now using weatherID:"+weatherId);
		  }
		  String xmlFileName="weather_scene_"+resName+".xml";
		  // The shared weatherBgDir is rebuilt on every call from the files dir and the area's ad
		  // directory; for an area with no mapping it becomes <filesDir>/WeatherBg/.
		  WeatherBgPaths.weatherBgDir=AppContext.getContext().getFilesDir()+"/WeatherBg"+getBgDir(areaId+"")+"/";
		  File xmlFile=new File(WeatherBgPaths.orgDir+xmlFileName);
		  // A downloaded scene is used only with an active ad and an existing XML file. When its
		  // assets are not all downloaded, the resource scene for the same id is returned, and the
		  // downloaded parse stays cached for the next call.
		  if(WeatherBgUtil.hasActiveAd()&&xmlFile.exists())
		  {
			  res=sdCardSceneCache.get(weatherId);
			  if(res==null)
			  {
				  res=parseSdCardSceneData(context,WeatherBgPaths.orgDir,weatherId,false);
				  sdCardSceneCache.put(weatherId,res);
			  }
			  boolean downloaded=WeatherBgUtil.isSceneDownloaded(res,WeatherBgPaths.orgDir);
			  if(!downloaded)
			  {
				  res=defaultSceneCache.get(weatherId);
				  if(res==null)
				  {
					  res=parseWeatherSceneData(context,weatherId);
					  defaultSceneCache.put(weatherId,res);
				  }
			  }
		  }
		  else
		  {
			// No active ad or no downloaded XML: the resource scene is parsed once per id and
			// reused from the cache.
			res=defaultSceneCache.get(weatherId);
			
			if(res==null)
			{
				res=parseWeatherSceneData(context,weatherId);
				defaultSceneCache.put(weatherId,res);
			}
		  }
		  
		return res;
	}
	
	/**
	 * Returns the directory segment stored for this city id in the ad preferences, or an empty
	 * string when the map is null, the id has no entry or its value is empty.
	 */
	public static String getBgDir(String cityId)
	{
		String weatherBgDir="";
		WeatherBGPrefer preferece=new WeatherBGPrefer();
        HashMap<String,String> bgCityRelation=preferece.getWeatherBgAdRelation();
        if(bgCityRelation!=null&&WeatherBgUtil.isNotEmptyOrNull(bgCityRelation.get(cityId)))
        {
        	weatherBgDir=bgCityRelation.get(cityId);
        }
        else
        {
        	weatherBgDir="";
        }
        return weatherBgDir;
	}
	
	/**
	 * pick random position on screen
	 */
	public static synchronized HashMap<String,Integer> pickRandomPosition(Context context,float leftRatio,float rightRatio,float upRatio,float downRatio)
	{
		HashMap<String,Integer> positions=new HashMap<String,Integer>();
		// Ratios are fractions of the screen size; on a 1080-pixel-wide screen with left 0.1 and
		// right 0.5, x is drawn from 108 to 539.
		int upY=(int)(getScreenHeight(context)*upRatio);
		int leftX=(int)(getScreenWidth(context)*leftRatio);
		int downY=(int)(getScreenHeight(context)*downRatio);
		int rightX=(int)(getScreenWidth(context)*rightRatio);
		int offsetY;
		int offsetX;
		int randomIndex;
		int randomYIndex;
		if(yPositions==null)
		{
			yPositions=new Vector<Integer>();
		}
		// The pool refills only when empty, so each value is returned once per cycle, and ratios
		// passed while it still holds values have no effect.
		if(yPositions.size()==0)
		{
			for(int i=upY;i<downY;i++)
			{
				yPositions.add(i);
			}
		}
		if(xPositions==null)
		{
			xPositions=new Vector<Integer>();
		}
		if(xPositions.size()==0)
		{
			for(int i=leftX;i<rightX;i++)
			{
				xPositions.add(i);
			}
		}
		int ySize=yPositions.size();
		int xSize=xPositions.size();
		// Indexes fall in [0, size). With an empty range (down ≤ up) the size is 0, the checks
		// below fail and that coordinate is returned as 0.
		randomIndex=(int)(Math.random()*xSize);
		randomYIndex=(int)(Math.random()*ySize);
		offsetX=0;
		offsetY=0;
		try
		{
			// Removing the drawn value keeps it from repeating until the pool is rebuilt.
			if(randomIndex<xPositions.size())
			{
				offsetX=(xPositions.get(randomIndex)!=null) ? xPositions.get(randomIndex) : 0;
				xPositions.remove(randomIndex);
			}
			if(randomYIndex<yPositions.size())
			{
				offsetY=(yPositions.get(randomYIndex)!=null)? yPositions.get(randomYIndex) : 0;
				yPositions.remove(randomYIndex);
			}
			
		}
		catch(Exception e)
		{
		}
		positions.put("x",offsetX);
		positions.put("y",offsetY);
		return positions;
		
	}
	
	/**
	 * pick random position in the given range
	 */
	public static synchronized HashMap<String,Integer> pickRandomPositionInRange(int left,int right,int up,int down)
	{
		// Unlike pickRandomPosition, bounds are pixels and inclusive on both ends: left 0 and
		// right 2 give x candidates 0, 1 and 2.
		HashMap<String,Integer> positions=new HashMap<String,Integer>();
		int offsetY;
		int offsetX;
		int randomIndex;
		int randomYIndex;
		try
		{
			if(yCandidates==null)
			{
				yCandidates=new Vector<Integer>();
			}
			if(yCandidates.size()==0)
			{
				for(int i=up;i<down+1;i++)
				{
					yCandidates.add(i);
				}
			}
			if(xCandidates==null)
			{
				xCandidates=new Vector<Integer>();
			}
			if(xCandidates.size()==0)
			{
				for(int i=left;i<right+1;i++)
				{
					xCandidates.add(i);
				}
			}
			// If a range is empty (right < left), get on the empty pool throws; the exception is
			// logged and an empty map with no x or y key is returned.
			int ySize=yCandidates.size();
			int xSize=xCandidates.size();
			randomIndex=(int)(Math.random()*xSize);
			randomYIndex=(int)(Math.random()*ySize);
			offsetX=xCandidates.get(randomIndex);
			offsetY=yCandidates.get(randomYIndex);
			xCandidates.remove(randomIndex);
			yCandidates.remove(randomYIndex);
			positions.put("x",offsetX);
			positions.put("y",offsetY);
		}
		catch(Exception e)
		{
			Logger.e(logTag,"-------"+e);
		}
		return positions;
		
	}
	
	public static int randomInt(int val)
	{
		// Gives 0 to val-1 for positive val, and 0 when val is 0 or 1.
		return (int)(Math.random()*val);
		
	}
	
	/**
	 * Get screen width
	 *
	 * @param context
	 * @return screen width
	 */
	public static int getScreenWidth(Context context)
	{
		// Read once from the Context's display metrics; later calls ignore their Context.
		if(screenWidth==0)
		{
			screenWidth=context.getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
		
	}
	
	/**
	 * Get screen height
	 *
	 * @param context
	 * @return screen height
	 */
	public static int getScreenHeight(Context context)
	{
		// Cached the same way as the width, and likewise never cleared by reset.
		if(screenHeight==0)
		{
			screenHeight=context.getResources().getDisplayMetrics().heightPixels;
		}
		return screenHeight;
		
	}
	
	/**
	 * Set first render time
	 *
	 * @param millis
	 */
	public static void setRenderStartTime(long millis)
	{
		renderStartTime=millis;
		
	}
	
	/**
	 * Get first render time
	 *
	 * @return first render time
	 */
	public static long getRenderStartTime()
	{
		return renderStartTime;
		
	}
	
	/**
	 * Set last render time
	 *
	 * @param millis
	 */
	public static void setLastRenderTime(long millis)
	{
		lastRenderTime=millis;
		
	}
	
	/**
	 * Get last render time
	 *
	 * @return last render time
	 */
	public static long getLastRenderTime()
	{
		return lastRenderTime;
		
	}
	
	/**
	 * Recycle bitmap if condition allows
	 *
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap)
	{
		// Null, already recycled and the shared bg_na bitmap are skipped, so the cached bg_na
		// stays drawable.
		if(bitmap!=null&&!bitmap.isRecycled()&&naBitmap!=bitmap)
		{
			BitmapUtil.recycleBitmap(bitmap);
		}
	}
	
	public static Bitmap getBgBitmap(Context context,int id,SceneData pSceneData,boolean showAD)
	{
		// If the first decode gives null or a recycled bitmap, a second decode with the same
		// arguments is returned as-is, so the result can still be null.
		Bitmap bitmap=decodeBgBitmap(context,id,pSceneData,showAD);
		if(bitmap!=null&&!bitmap.isRecycled())
		{
			return bitmap;
		}
		else
		{
			return decodeBgBitmap(context,id,pSceneData,showAD);
		}
	}
	
	/**
	 * Choose right scene bitmap according to weather data
	 *
	 * @param pSceneData
	 * @return bitmap
	 */
	private static Bitmap decodeBgBitmap(Context activity,int id,SceneData pSceneData,boolean showAD)
	{
		Bitmap bitmap=null;
		// A bg_na request reuses the cached bitmap while it is alive, instead of decoding again.
		if(R.drawable.bg_na==id&&naBitmap!=null&&!naBitmap.isRecycled())
		{
			if(SceneSurfaceView.logEnabled)
			{
				Log.i("RenderThread","AnimationUtil getBgBimapByWeatherData use cache na bitmap:"+naBitmap.isRecycled());
			}
			bitmap=naBitmap;
		}
		else
		{
			Bitmap srcBitmap=null;
			try
			{
				final Paint paint=new Paint();
				paint.setAntiAlias(true);
				// The downloaded <orgDir><weatherBg>.jpg is used only with an active ad, non-null
				// scene data and an existing file; otherwise the raw resource id is decoded.
				if(WeatherBgUtil.hasActiveAd()&&pSceneData!=null&&WeatherBgUtil.fileExists(pSceneData.getWeatherBg(),WeatherBgPaths.orgDir,".jpg"))
				{
					srcBitmap=decodeBitmapFile(WeatherBgPaths.orgDir,pSceneData.getWeatherBg(),".jpg");
				}
				else
				{
					// The raw stream is closed in finally whether decoding succeeds or throws.
					InputStream rawStream=activity.getResources().openRawResource(id);
					try
					{
						srcBitmap=BitmapFactory.decodeStream(rawStream);
					}
					finally
					{
						try
						{
							rawStream.close();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				if(srcBitmap==null)
				{
					if(SceneSurfaceView.logEnabled)
					{
						Log.i("RenderThread","AnimationUtil getBgBimapByWeatherDatasrcBitmap is null !");
					}
				}
				bitmap=srcBitmap;
			}
			catch(Exception exp)
			{
				if(SceneSurfaceView.logEnabled)
				{
					Log.e("RenderThread","AnimationUtil getBgBimapByWeatherDatasrcBitmap Exception",exp);
				}
			}
			catch(OutOfMemoryError o)
			{
				if(SceneSurfaceView.logEnabled)
				{
					Log.e("RenderThread","AnimationUtil getBgBimapByWeatherDatasrcBitmap out memory error",o);
				}
			}
			finally
			{
				// only a bitmap that is not handed out gets recycled
				if(srcBitmap!=null&&srcBitmap!=bitmap&&srcBitmap!=naBitmap)
				{
					BitmapUtil.recycleBitmap(srcBitmap);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Check whether the weather id is a special weather;
	 * ids outside 0..44 count as special
	 *
	 * @param id
	 * @return true for a special weather
	 */
	public static boolean isSpecialWeather(int id)
	{
		if(id<0||id>44)
		{
			return true;
		}
		// For example, 18 and 45 are special and 17 is not.
		switch(id)
		{
		case 1:
		case 2:
		case 18:
		case 30:
		case 31:
		case 32:
		case 44:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Only the downloaded directory is checked; an id with no scene name resolves to
	 * weather_scene_na.xml.
	 */
	public static boolean hasSceneFile(int weatherId)
	{
          String resName=getWeatherSceneName(weatherId);
		  String xmlFileName="weather_scene_"+resName+".xml";
		  File xmlFile=new File(WeatherBgPaths.orgDir+xmlFileName);
		  return xmlFile.exists();
	}
	
	/**
	 * Ids 101 to 118 map to scene file stems; any other id, such as -1 or 40, yields "na".
	 */
	private static String getWeatherSceneName(int weatherId)
	{
		String resName="na";
		switch(weatherId)
		{
		case 101:
			resName="sunny_day";
			break;
		case 102:
			resName="sunny_night";
			break;
		case 103:
			resName="cloudy_day";
			break;
		case 104:
			resName="cloudy_night";
			break;
		case 105:
			resName="heavy_rain_day";
			break;
		case 106:
			resName="heavy_rain_night";
			break;
		case 107:
			resName="moderate_rain_day";
			break;
		case 108:
			resName="moderate_rain_night";
			break;
		case 109:
			resName="slight_rain_day";
			break;
		case 110:
			resName="slight_rain_night";
			break;
		case 111:
			resName="thunder_storm";
			break;
		case 112:
			resName="moderate_snow_day";
			break;
		case 113:
			resName="moderate_snow_night";
			break;
		case 114:
			resName="fog_day";
			break;
		case 115:
			resName="fog_night";
			break;
		case 116:
			resName="overcast";
			break;
		case 117:
			resName="fog_and_haze";
			break;
		case 118:
			resName="sand_storm";
			break;
		default:
			break;
		}
		return resName;
	}
	
	/**
	 * Decode bitmap from file
	 *
	 * @param path
	 * @param file
	 * @param suffix
	 */
	public static Bitmap decodeBitmapFile(String path,String file,String suffix)
	{
		InputStream is=null;
		Bitmap bitmapDraw=null;
		try
		{
			// Path, name and suffix are joined without separators, so "/x/", "sky" and ".jpg" read
			// /x/sky.jpg. A missing file, a decode failure or running out of memory gives null,
			// and the stream is closed in every case.
			String bmpPath=path+file+suffix;
			File f=new File(bmpPath);
			if(!f.exists())
			{
				return null;
			}
			is=new FileInputStream(bmpPath);
			bitmapDraw=BitmapFactory.decodeStream(is);
		}
		catch(Exception e)
		{
			Logger.logException(logTag,e);
			e.printStackTrace();
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(is!=null)
			{
				try
				{
					is.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bitmapDraw;
	}
	
	public static float[] getSceneSize(Context mContext,int src,float width,float height,SceneData pSceneData)
	{
		BitmapFactory.Options param=new BitmapFactory.Options();
		float[] result=new float[2];
		float stageWidth=getScreenWidth(mContext);
		float stageHeight=getScreenHeight(mContext);
		// Only bounds are decoded, so no pixel memory is allocated.
		param.inJustDecodeBounds=true;
		// pSceneData is dereferenced whenever an ad is active, so callers must pass non-null scene
		// data in that case.
		if(WeatherBgUtil.hasActiveAd()&&WeatherBgUtil.fileExists(pSceneData.getWeatherBg(),WeatherBgPaths.orgDir,".jpg"))
		{
			String sdCardPicture=WeatherBgPaths.orgDir+pSceneData.getWeatherBg()+".jpg";
			BitmapFactory.decodeFile(sdCardPicture,param);
		}
		else
		{
			try
			{
				BitmapFactory.decodeResource(mContext.getResources(),src,param);
			}
			catch(Exception e)
			{
				Logger.logException(logTag,e);
				src=R.drawable.clear;
				BitmapFactory.decodeResource(mContext.getResources(),src,param);
			}
		}
		// The image size cancels out, so the result is screen size times the factor: a
		// 1080-pixel-wide screen with width 0.5 gives 540.
		result[0]=param.outWidth*(stageWidth/(float)param.outWidth)*width;
		result[1]=param.outHeight*(stageHeight/(float)param.outHeight)*height;
		return result;
	}
	
	/**
	 * Same calculation as getSceneSize, returned as a PointF and with no fallback resource when
	 * src cannot be read.
	 */
	public static PointF getScenePointSize(Context mContext,int src,float width,float height,SceneData pSceneData)
	{
		BitmapFactory.Options param=new BitmapFactory.Options();
		float stageWidth=getScreenWidth(mContext);
		float stageHeight=getScreenHeight(mContext);
		param.inJustDecodeBounds=true;
		if(WeatherBgUtil.hasActiveAd()&&WeatherBgUtil.fileExists(pSceneData.getWeatherBg(),WeatherBgPaths.orgDir,".jpg"))
		{
			String sdCardPicture=WeatherBgPaths.orgDir+pSceneData.getWeatherBg()+".jpg";
			BitmapFactory.decodeFile(sdCardPicture,param);
		}
		else
		{
			BitmapFactory.decodeResource(mContext.getResources(),src,param);
		}
		float x=param.outWidth*(stageWidth/(float)param.outWidth)*width;
		float y=param.outHeight*(stageHeight/(float)param.outHeight)*height;
		return new PointF(x,y);
	}
	
	
	/**
	 * pick random y offset, each value once per cycle
	 */
	public static int pickRandomOffscreenY(Context context)
	{
		synchronized(lock)
		{
			int offset=0;
			if(offscreenYOffsets==null)
			{
				offscreenYOffsets=new ArrayList<Integer>();
			}
			if(offscreenYOffsets.isEmpty())
			{
				// starts slightly above the top of the screen
				for(int i=-10;i<getScreenHeight(context);i++)
				{
					offscreenYOffsets.add(i);
				}
			}
			// On a 1920-pixel-high screen the pool holds -10 to 1919, 1930 values, and each is
			// returned once before the pool refills.
			int index=(int)(Math.random()*offscreenYOffsets.size());
			offset=offscreenYOffsets.get(index);
			offscreenYOffsets.remove(index);
			return offset;
		}
	}
	
	/**
	 * pick random x offset, each value once per cycle
	 */
	public static int pickRandomXOffset(Context context)
	{
		synchronized(lock)
		{
			int offset=0;
			if(xOffsets==null)
			{
				xOffsets=new ArrayList<Integer>();
			}
			if(xOffsets.isEmpty())
			{
				// The pool runs from 0 to width+19, so x can lie up to 20 pixels past the right
				// edge; a 1080-pixel screen gives 0 to 1099.
				for(int i=0;i<getScreenWidth(context)+20;i++)
				{
					xOffsets.add(i);
				}
			}
			int randomIndex=(int)(Math.random()*xOffsets.size());
			Integer value=xOffsets.get(randomIndex);
			if(value!=null)
			{
				offset=value;
				xOffsets.remove(randomIndex);
			}
			return offset;
		}
	}
	
	/**
	 * rand alpha
	 */
	public static int pickRandomAlpha()
	{
		synchronized(lock)
		{
			int alpha=0;
			if(alphaValues==null)
			{
				alphaValues=new ArrayList<Integer>();
			}
			if(alphaValues.isEmpty())
			{
				// The alpha pool is 75 to 105 inclusive, 31 values, each returned once before
				// refill.
				for(int i=75;i<106;i++)
				{
					alphaValues.add(i);
				}
			}
			int index=(int)(Math.random()*alphaValues.size());
			alpha=alphaValues.get(index);
			alphaValues.remove(index);
			return alpha;
		}
	}
	
	/**
	 * Reads <path>weather_scene_<name>.xml with a pull parser: the weather tag fills the scene
	 * fields, and each actor tag becomes an ActorData whose numeric fields default to -1 and flags
	 * to false when an attribute is missing or empty. The attribute-to-setter pairing is the same
	 * as in parseWeatherSceneData, so a change in one parser has to be made in the other.
	 */
	public static SceneData parseSdCardSceneData(Context context,String path,int weatherId,boolean checked)
	{
		SceneData result=null;
		String resName=getWeatherSceneName(weatherId);
		String xmlFileName="weather_scene_"+resName+".xml";
		result=new SceneData();
		ArrayList<ActorData> actors=new ArrayList<ActorData>();
		File file=new File(path+xmlFileName);
		if(SceneSurfaceView.logEnabled)
		{
			Log.i("RenderThread","AnimationUtil parseSDCardWeatherSceneData resId:"+weatherId);
		}
		FileReader fr=null;
		try
	    {
		    fr=new FileReader(file);
		    XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xpp=factory.newPullParser();
		        
		    xpp.setInput(fr);
		        
		    int eventType=xpp.getEventType();
		    while(eventType!=XmlPullParser.END_DOCUMENT)
		    {
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					result.clear();
					actors.clear();
					break;
				case XmlPullParser.START_TAG:
					String tagName=xpp.getName();
					if("weather".equals(tagName))
					{
						result.setWeatherId(xpp.getAttributeValue(null,"weather_id"));
						result.setWeatherBg(xpp.getAttributeValue(null,"weather_bg"));
						result.setWeatherBlur(xpp.getAttributeValue(null,"weather_blur"));
						result.setSceneName(xpp.getAttributeValue(null,"weather_type"));
					}
					else if("actor".equals(tagName))
					{
						ActorData actor=new ActorData();
						ArrayList<String> names=new ArrayList<String>();
						actor.setZOrder(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"common_layer")) ? -1 : Integer.parseInt(xpp.getAttributeValue(null,"common_layer")));
						actor.setPosY(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"common_rotatePosX")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"common_rotatePosX")));
						actor.setPosZ(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"common_rotatePosY")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"common_rotatePosY")));
						actor.setPosX(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"common_scale")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"common_scale")));
						actor.setType(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"common_speed")) ? -1 : Integer.parseInt(xpp.getAttributeValue(null,"common_speed")));
						actor.setName(xpp.getAttributeValue(null,"common_type"));
						actor.setFrameCount(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"count")) ? -1 : Integer.parseInt(xpp.getAttributeValue(null,"count")));
						actor.setSpeedX(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"startX")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"startX")));
						actor.setAccelX(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"startY")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"startY")));
						actor.setSpeedY(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"endX")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"endX")));
						actor.setAccelY(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"endY")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"endY")));
						actor.setDuration(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"interval")) ? -1 : Integer.parseInt(xpp.getAttributeValue(null,"interval")));
						actor.setAlpha(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"angle")) ? -1 : Integer.parseInt(xpp.getAttributeValue(null,"angle")));
						actor.setLoop(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"need_wait")) ? false : Boolean.parseBoolean(xpp.getAttributeValue(null,"need_wait")));
						actor.setScale(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"scaleX")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"scaleX")));
						actor.setRotation(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"scaleY")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"scaleY")));
						actor.setFlipX(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"need_district")) ? false : Boolean.parseBoolean(xpp.getAttributeValue(null,"need_district")));
						actor.setVisible(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"time_restrict")) ? false : Boolean.parseBoolean(xpp.getAttributeValue(null,"time_restrict")));
						actor.setFlipY(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"need_scale")) ? false : Boolean.parseBoolean(xpp.getAttributeValue(null,"need_scale")));
						actor.setOpacity(WeatherBgUtil.isEmptyOrNull(xpp.getAttributeValue(null,"scale_ratio")) ? -1 : Float.parseFloat(xpp.getAttributeValue(null,"scale_ratio")));
						// Consecutive name child tags become the actor's frame list. The loop
						// stops at the first tag that is not a starting name tag, and the outer
						// loop moves on with next().
						while(xpp.nextTag()==XmlPullParser.START_TAG&&"name".equals(xpp.getName()))
						{
							names.add(xpp.getAttributeValue(null,"actor_name"));
							xpp.next();
						}
						actor.setFrames(names);
						actors.add(actor);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType=xpp.next();
		    }
			result.setActorDataList(actors);
	    }
		catch(Exception e)
	    {
			Logger.logException(logTag,e);
			if(checked)
			{
				result=parseSdCardSceneData(context,path,40,true);
			}
			else
			{
				result=parseWeatherSceneData(context,40);
			}
	    }
		finally
		{
			if(fr!=null)
			{
				try
				{
					fr.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Parses the compiled XML resource that WeatherBgResources returns for the scene name, with
	 * the same fields as parseSdCardSceneData; missing attributes take the parser's default
	 * arguments of -1 or false.
	 */
	public static SceneData parseWeatherSceneData(Context context,int id)
	{
        String resName=getWeatherSceneName(id);
        int resId=WeatherBgResources.getSceneResId("weather_scene_"+resName);
        if(SceneSurfaceView.logEnabled)
		{
			Log.i("RenderThread","AnimationUtil parseWeatherSceneData xlm:"+resName);
		}
		SceneData sceneData=new SceneData();
		ArrayList<ActorData> actors=new ArrayList<ActorData>();
		try
		{
		    if(SceneSurfaceView.logEnabled)
			{
				Log.i("RenderThread","AnimationUtil parseWeatherSceneData resId:"+resId+", weatherId:"+id);
			}
			XmlResourceParser xml=context.getResources().getXml(resId);
			if(xml!=null)
			{
				int eventType=xml.getEventType();
				while(eventType!=XmlResourceParser.END_DOCUMENT)
				{
					switch(eventType)
					{
					case XmlResourceParser.START_DOCUMENT:
						sceneData.clear();
						actors.clear();
						break;
					case XmlResourceParser.START_TAG:
						String tagName=xml.getName();
						if("weather".equals(tagName))
						{
							sceneData.setWeatherId(xml.getAttributeValue(null,"weather_id"));
							sceneData.setWeatherBg(xml.getAttributeValue(null,"weather_bg"));
							sceneData.setWeatherBlur(xml.getAttributeValue(null,"weather_blur"));
							sceneData.setSceneName(xml.getAttributeValue(null,"weather_type"));
						}
						else if("actor".equals(tagName))
						{
							ActorData actor=new ActorData();
							ArrayList<String> names=new ArrayList<String>();
							actor.setZOrder(xml.getAttributeIntValue(null,"common_layer",-1));
							actor.setPosY(xml.getAttributeFloatValue(null,"common_rotatePosX",-1));
							actor.setPosZ(xml.getAttributeFloatValue(null,"common_rotatePosY",-1));
							actor.setPosX(xml.getAttributeFloatValue(null,"common_scale",-1));
							actor.setType(xml.getAttributeIntValue(null,"common_speed",-1));
							actor.setName(xml.getAttributeValue(null,"common_type"));
							actor.setFrameCount(xml.getAttributeIntValue(null,"count",-1));
							actor.setSpeedX(xml.getAttributeFloatValue(null,"startX",-1));
							actor.setAccelX(xml.getAttributeFloatValue(null,"startY",-1));
							actor.setSpeedY(xml.getAttributeFloatValue(null,"endX",-1));
							actor.setAccelY(xml.getAttributeFloatValue(null,"endY",-1));
							actor.setDuration(xml.getAttributeIntValue(null,"interval",-1));
							actor.setAlpha(xml.getAttributeIntValue(null,"angle",-1));
							actor.setLoop(xml.getAttributeBooleanValue(null,"need_wait",false));
							actor.setScale(xml.getAttributeFloatValue(null,"scaleX",-1));
							actor.setRotation(xml.getAttributeFloatValue(null,"scaleY",-1));
							actor.setFlipX(xml.getAttributeBooleanValue(null,"need_district",false));
							actor.setVisible(xml.getAttributeBooleanValue(null,"time_restrict",false));
							actor.setFlipY(xml.getAttributeBooleanValue(null,"need_scale",false));
							actor.setOpacity(xml.getAttributeFloatValue(null,"scale_ratio",-1));
							// Gathers name children into the frame list exactly as the file-based
							// parser does.
							while(xml.nextTag()==XmlResourceParser.START_TAG&&"name".equals(xml.getName()))
							{
								names.add(xml.getAttributeValue(null,"actor_name"));
								xml.next();
							}
							actor.setFrames(names);
							actors.add(actor);
						}
						break;
					case XmlResourceParser.END_TAG:
						break;
					}
					eventType=xml.next();
				}
				sceneData.setActorDataList(actors);
				xml.close();
			}
		}
		catch(Exception e)
		{
			Logger.logException(logTag,e);
			sceneData=parseWeatherSceneData(context,40);
		}
		return sceneData;
	}
	
	/**
	 * The animation type
	 */
	public static enum AnimationType
	{
		/** normal cloud actor*/
		cloudActor,
		/** firefly*/
		firefly,
		/** fliker star*/
		flikerStar,
		/** lighting*/
		lighting,
		/** moon*/
		moon,
		/** rainDrop*/
		rainDrop,
		/** roseCloud*/
		roseCloud,
		/** rotate star*/
		rotateStar,
		/** shooting star*/
		shootingStar,
		/** snow fall*/
		snowFall,
		/** sunshine*/
		sunshine,
		/** wild goose fine day*/
		wildGooseFineDay,
		/** frame animation*/
		frameAnimation,
		/** sea weather*/
		seaWeather,
		/** vertical cloud*/
		verticalCloud,
		/** lighting cloud*/
		lightingCloud,
		/** flikerSunshine*/
		flikerSunshine,
		/** static actor*/
		staticActor,
		/** pure color*/
		pureColor,
		/**
		 * Adding new constants after the last one leaves the ordinals of the existing constants
		 * unchanged.
		 */
		fine_day_sun,
		seaWeatherDouble,
		sandWave,
		seaWave,
		towerLightThin,
		towerLightThick,
		seaWaveHorizontal,
		rainFlower,
		fog;
	}
	
}
