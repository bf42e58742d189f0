/*
 * Downloads images on one worker thread and keeps the results in a small in-memory cache. Callers
 * look up a URL with GetImage and, on a miss, queue it with RequestImage; run takes the newest
 * request, downloads and decodes it, stores it in m_CacheItems, and posts it through
 * ImageCacheHandler so CacheComplete is called on the thread that constructed the task, with the
 * request's position. Both lists double as locks, and m_RequestItems is also the monitor the
 * worker waits on. CancelTask stops the loop and detaches the handler, after which run frees the
 * cached bitmaps and drops both lists.
 */
package net.daum.PotPlayer.CastList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.daum.PotPlayer.CorePlayer.PotPlayerApp;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageCacheAsyncTask extends Thread implements PotPlayerApp.IAsyncTaskCancel {
	private ArrayList<ImageCacheItem> m_RequestItems = new ArrayList<ImageCacheItem>();
	private ArrayList<ImageCacheItem> m_CacheItems = new ArrayList<ImageCacheItem>();
	private boolean m_IsCanceled = false;
	private CacheComplete m_CacheComplete = null;
	private int m_RequestWidth = 0;
	private int m_RequestHeight = 0;
	/**
	 * Replaced by the constructor argument.
	 */
	private int m_MaxCacheItem = 30;
	private boolean m_IsDownloading = false;
	/**
	 * Start time of the current download, read by IsHang.
	 */
	private long m_PrevTickCount = 0;
	private ImageCacheHandler m_ImageCacheHandler = new ImageCacheHandler(this);
	
	private static class ImageCacheItem {
		private String m_Url = null;
		/**
		 * Position passed back to OnCacheComplete; a repeated request for the same URL overwrites
		 * it.
		 */
		private int m_Pos = -1;
		private Drawable m_Drawable = null;
	}

	public interface CacheComplete {
		public void OnCacheComplete(int pos, Drawable drawable);
	}

	public ImageCacheAsyncTask(CacheComplete Event, int RequestWidth, int RequestHeight, int MaxCacheItem) {
		m_CacheComplete = Event;
		m_RequestWidth = RequestWidth;
		m_RequestHeight = RequestHeight;
		m_MaxCacheItem = MaxCacheItem;
	}
	
	/**
	 * Paints an opaque rounded rectangle with corner radius pixels, then draws the source with
	 * SRC_IN so only pixels inside that shape are kept and the corners stay transparent; the fill
	 * colour never shows, only its alpha matters.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels)
	{    
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xFF424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap,rect,rect,paint);

	    return output;
	}	

	/**
	 * Linear search by URL; a hit is moved to the end of the list, so the front holds the least
	 * recently used entry, which run evicts first.
	 */
	public Drawable GetImage(String url) {
		synchronized(m_CacheItems) {
			for (int i = 0; i < m_CacheItems.size(); i++) {
				ImageCacheItem item = m_CacheItems.get(i);
				
				if (PotPlayerApp.CompareString(item.m_Url, url)) {
					m_CacheItems.remove(i);
					m_CacheItems.add(item);
					return item.m_Drawable;
				}
			}
			
			return null;
		}
	}

	/**
	 * Newest requests go to the front and are downloaded first. A URL already queued is moved to
	 * the front with its new position instead of being added twice; notify is needed only for a
	 * new entry, since a queue that already holds the URL cannot be empty.
	 */
	public void RequestImage(String url, int Pos) {
		synchronized(m_RequestItems) {
			for (int i = 0; i < m_RequestItems.size(); i++) {
				ImageCacheItem item = m_RequestItems.get(i);
				
				if (PotPlayerApp.CompareString(item.m_Url, url)) {
					m_RequestItems.remove(i);
					item.m_Pos = Pos;
					m_RequestItems.add(0, item);
					return;
				}
			}
			
			ImageCacheItem item = new ImageCacheItem();
			item.m_Url = url;
			item.m_Pos = Pos;
			
			m_RequestItems.add(0, item);
			m_RequestItems.notify();
		}
	}
	
	/**
	 * Scales to exactly w by h with filtering, without keeping the aspect ratio.
	 */
	public static BitmapDrawable GetScaledBitmapDrawable(BitmapDrawable d, int w, int h) {
		Bitmap bitmap = Bitmap.createScaledBitmap(d.getBitmap(), w, h, true);
		BitmapDrawable re_d = new BitmapDrawable(bitmap);
		
		return re_d;
	}

	public BitmapDrawable GetScaledBitmapDrawable(BitmapDrawable d) {
		return ImageCacheAsyncTask.GetScaledBitmapDrawable(d, m_RequestWidth, m_RequestHeight);
	}

	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Keeps skipping until n bytes are gone or the stream ends; when the wrapped stream skips
		 * 0 bytes, reading one byte either makes progress or reveals EOF. Example: for n 100, a
		 * skip of 60, then a skip of 0 and a read, give 61 so far, and the loop goes on for the
		 * rest.
		 */
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) break;  // we reached EOF
					else bytesSkipped = 1; // we read one byte
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Load Drawable from web
	 * @param url Image's URL path
	 * @return Image's Drawable
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		// A new client per image, closed in the finally block even on the early non-200 return.
		AndroidHttpClient client = AndroidHttpClient.newInstance("PotPlayerMobile");
		HttpGet getRequest = new HttpGet(url);

		try {
			HttpParams params = client.getParams();

			// 5 second limits for connecting and for each socket read.
			HttpConnectionParams. setConnectionTimeout(params, 5000);
			HttpConnectionParams. setSoTimeout(params, 5000);

			HttpResponse response = client.execute(getRequest);
			
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != 200)
				return null;

			final HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream inputStream = null;

				try {
					inputStream = entity.getContent();

					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and height, e.g. a 400 by 300 image becomes 200 by
					// 150, a quarter of the pixels.
					options.inSampleSize = 2;
					Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream), null, options);
					BitmapDrawable d = new BitmapDrawable(bitmap);
                                       
					return d;
					
				} finally {
					if (inputStream != null) 
						inputStream.close();

					// Closing the input stream will trigger connection release
					entity.consumeContent();
				}
			}
		} catch (Throwable e) {
			// Any failure, including a timeout, aborts the request and yields null, so the item is
			// neither cached nor reported.
			getRequest.abort();
		} finally {
			if (client != null) 
				client.close();
		}

		return null;
	}

	@Override
	public void run() {
		while (!m_IsCanceled) {
			ImageCacheItem item = null;

			synchronized(m_RequestItems) {
				// With nothing queued the worker blocks until RequestImage or CancelTask notifies;
				// it then loops to recheck the cancel flag before taking work.
				if (m_RequestItems.size() == 0) {
					try {
						m_RequestItems.wait();
					} catch (Throwable e) {
					}
				} else {
					item = m_RequestItems.remove(0);
				}
			}
			
			if (item != null) {
				// The download runs outside both locks, so callers can keep queueing and reading
				// the cache meanwhile.
				m_IsDownloading = true;
				m_PrevTickCount = System.currentTimeMillis();
				item.m_Drawable = LoadImageFromWebOperations(item.m_Url);
				m_IsDownloading = false;
			} else
				continue;
			
			if (item.m_Drawable != null) {
				synchronized(m_CacheItems) {
					// Evicts from the front (least recently used) and recycles its bitmap.
					// Eviction happens before the add, so with a limit of 30 a list of 30 grows to
					// 31.
					while (m_CacheItems.size() > m_MaxCacheItem) {
						try {
							ImageCacheItem item2 = m_CacheItems.remove(0);
							BitmapDrawable bitmapDrawable = (BitmapDrawable)item2.m_Drawable;
		                	Bitmap bitmap = bitmapDrawable.getBitmap();

		                	if (bitmap != null)
		                		bitmap.recycle();

			                item2.m_Drawable = null;
			                item2.m_Url = null;
						} catch (Exception e) {}
					}
					
					m_CacheItems.add(item);
				}
				
				// The message carries the item itself; ImageCacheHandler reads its position and
				// drawable on the handler's thread.
				if (m_ImageCacheHandler != null) {
					Message msg = m_ImageCacheHandler.obtainMessage();
					msg.obj = item;
					m_ImageCacheHandler.sendMessage(msg);
				}
			}
		}
		
		// Runs on the worker after cancellation, so bitmaps are freed only once the loop has
		// stopped.
		ClearCacheItem();
	}

	private void ClearCacheItem() {
		if (m_RequestItems != null) {
			for (ImageCacheItem item : m_RequestItems) {
				if (item != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable)item.m_Drawable;
					
					if (bitmapDrawable != null) {
						try {
	                    	Bitmap bitmap = bitmapDrawable.getBitmap();
	                    	bitmap.recycle();
						} catch (Exception e) {}
					}

					item.m_Drawable = null;
				}
			}
			
			m_RequestItems.clear();
		}
		
		if (m_CacheItems != null) {
			for (ImageCacheItem item : m_CacheItems) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable)item.m_Drawable;
				
				if (bitmapDrawable != null) {
                    try {
                    	Bitmap bitmap = bitmapDrawable.getBitmap();
                    	bitmap.recycle();
					} catch (Exception e) {
						Log.w("PotPlayer", String.format("CacheItem Clear %s", e.toString()));
					}
                }

                item.m_Drawable = null;
			}
			
			m_CacheItems.clear();
		}
		
		// With m_CacheComplete null, messages still queued on the handler deliver nothing.
		m_CacheComplete = null;
		m_RequestItems = null;
		m_CacheItems = null;
	}

	@Override
	public void CancelTask() {
		m_IsCanceled = true;
		
		// notify wakes a worker waiting on an empty queue so it sees the flag and exits. Clearing
		// the handler's owner drops messages already posted but not yet handled.
		if (m_RequestItems != null) {
			try { 
				synchronized(m_RequestItems) {
					if (m_RequestItems != null)
						m_RequestItems.notify();
				}
				
				if (m_ImageCacheHandler != null) {
					m_ImageCacheHandler.m_Owner = null;
					m_ImageCacheHandler = null;
				}
			} catch (Exception e) {}
		}
	}

	@Override
	public boolean IsHang() {
		// Example: a download started 12000 ms ago and still running reports a hang; between
		// downloads the flag is false, so idle time is not reported.
		return (m_IsDownloading && System.currentTimeMillis() - m_PrevTickCount > 10000);
	}
	
	private static class ImageCacheHandler extends Handler {
		private ImageCacheAsyncTask m_Owner = null;
		
		private ImageCacheHandler(ImageCacheAsyncTask Owner) {
			m_Owner = Owner;
		}

		@Override
		public void handleMessage(Message msg) {
			// The owner is cleared by CancelTask, so late messages are ignored.
			if (m_Owner != null && msg.obj != null) {
				ImageCacheItem item = (ImageCacheItem)msg.obj;
				if (m_Owner.m_CacheComplete != null)
					m_Owner.m_CacheComplete.OnCacheComplete(item.m_Pos, item.m_Drawable);
			}
		}
	}
}
