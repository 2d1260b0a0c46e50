/*
 * Shows a picture fetched from a URL on a background thread, optionally through an sdcard cache,
 * and optionally resized, turned gray and clipped to rounded corners. setUrlPath creates a fresh
 * AsynImageHandler on the calling thread and starts an AsynRemotePictureLoadThread that reports
 * STARTUP, cache results and then LOADOK or ERROR as messages. The handler applies the drawable
 * and forwards events to the IAsynImageViewEvent listener. setAutoSize, setIsGray and setIsRound
 * are read when a result arrives or at draw time, while setIsCache only affects loads started
 * after it.
 */
package com.android.ugshoujibao.customwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 带缓存/圆角的异步图像视图
 * 
 */
public class AsynImageView extends ImageView {
	/**
	 * Message codes carried in Message.what; they are sent by the loader thread and by
	 * AsynImageViewCache, and dispatched in AsynImageHandler.handleMessage.
	 */
	public final static int ERROR = 0;
	public final static int STARTUP = 1;
	public final static int LOADOK = 2;
	public final static int CACHEDOK = 3;
	public final static int CACHEDERROR = 4;
	/**
	 * 默认图片
	 */
	private Drawable _defaultPicture = null;
	/**
	 * 异步加载线程
	 */
	private AsynRemotePictureLoadThread _loader;
	/**
	 * 要加载的图像路径
	 */
	private String _url = "-";
	/**
	 * Optional listener; every callback checks it for null first, and on LOADOK it may take over
	 * showing the picture.
	 */
	private IAsynImageViewEvent _event;

	/**
	 * Rounded-corner clip objects, created on the first rounded draw and reused on later draws.
	 */
	private RectF _rectF;
	private Path _clipPath;
	private PaintFlagsDrawFilter _clipFilter;
	/**
	 * 是否圆角及圆角值
	 */
	private boolean _isRound = false;
	private float _roundcorner= 5;
	/**
	 * 是否缩放
	 */
	private boolean _isAutoSize = false;
	/**
	 * 是否生成灰度图像
	 */
	private boolean _isGray = false;

	/**
	 * Target size for zooming, set only when setAutoSize is called with true, so LOADOK reads it
	 * only while _isAutoSize holds.
	 */
	private ZoomSize _zSize;
	/**
	 * Handler of the latest load; replacing it in setUrlPath makes replies from older loader
	 * threads get ignored.
	 */
	private AsynImageHandler _handler;
	/**
	 * true:通过检查缓存文件夹里有无该图像缓存来决定 从网络加载或本地读取
	 * 加载的图像默认于缓存文件夹里扩展名被添加cache
	 * false:直接从网络加载图像不检查缓存文件夹
	 */
	private boolean _isCache = false;
	/**
	 * 缓存根目录相对sdcard路径
	 */
	private String _cachepath = null;
	/**
	 * 图像工具
	 */
	private AsynImageViewUtils _imgu;

	public AsynImageView(Context context) {
		super(context);
	}

	public AsynImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsynImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置自适应尺寸
	 * 
	 * @param isAutoSize
	 * @param w
	 * @param h
	 */
	public void setAutoSize(boolean isAutoSize, int w, int h) {
		_isAutoSize = isAutoSize;
		if (isAutoSize) {
			_zSize = new ZoomSize();
			_zSize.width = w;
			_zSize.height = h;
		}
	}

	/**
	 * 设置圆角
	 * 
	 * @param isround
	 * @param roundcorner
	 */
	public void setIsRound(boolean isround, float roundcorner) {
		_isRound = isround;
		_roundcorner = roundcorner;
	}

	/**
	 * 设置灰色效果
	 * 
	 * @param isgray
	 */
	public void setIsGray(boolean isgray) {
		_isGray = isgray;
	}

	/**
	 * 是否使用缓存 ，需要AsynImageViewCache类支持
	 * 
	 * @param iscache
	 * @param cachepath
	 *            store the path by set the root path
	 */
	public void setIsCache(boolean iscache, String cachepath) {
		// Read by setUrlPath when it builds the loader, so this must be called before setUrlPath
		// to affect that load.
		_isCache = iscache;
		_cachepath = cachepath;
	}

	/**
	 * 设置图像路径
	 * 
	 * @param url
	 */
	public void setUrlPath(String url, Drawable defaultpicture) {
		// A URL equal to the current one, or to the initial "-", starts no load, so calling
		// setUrlPath twice with one URL fetches it only once.
		if (url == null || url.length() <= 0 || url.equals("-")
				|| url.equals(_url))
			return;
		_url = url;
		if (_handler != null)
			_handler = null;
		// new Handler() binds to the calling thread's Looper, so setUrlPath must run on a thread
		// that has one, normally the UI thread, where all results are then delivered.
		_handler = new AsynImageHandler();

		if (_loader != null)
			_loader = null;

		_defaultPicture = defaultpicture;
		_loader = new AsynRemotePictureLoadThread(_handler, url, _isCache,
				_cachepath);
		// Each call starts its own thread; earlier threads keep running, but the handler check
		// drops their messages.
		Thread thread = new Thread(_loader);
		thread.start();
	}

	/**
	 * 保存异步加载的图片
	 * 
	 * @param savepath
	 *            sdcard root path add saved path
	 */
	public boolean savePicture(String savepath) {
		// Re-encodes whatever drawable is currently shown, the loaded picture or the default, as
		// PNG under the sdcard path; any failure is logged through the listener and gives false.
		boolean ret = true;
		AsynImageViewUtils imgu = new AsynImageViewUtils();
		// _handler is still null if no load was started; the cache class checks for null before
		// sending messages.
		AsynImageViewCache imgc = new AsynImageViewCache(_handler);
		Drawable draw = this.getDrawable();
		try {
			boolean flag = imgc.IsSDCardEnable();
			if (!flag)
				throw new Exception("sdcard is disable");
			if (savepath == null || savepath.length() == 0)
				throw new Exception("savepath is null");
			if (draw == null)
				throw new Exception("draw is null");
			Bitmap bmp = imgu.drawableToBitmap(draw);
			InputStream is = imgu.Bitmap2InputStream(bmp);
			imgc.SaveImage2SDCard(is, savepath);

		} catch (Exception ex) {
			if (_event != null)
				_event.AsynImageViewEvent_Log(ex.getMessage());
			ret = false;
		}
		return ret;
	}

	/**
	 * set function to AsynImageViewEvent
	 * 
	 * @param event
	 */
	public void setEventListener(IAsynImageViewEvent event) {
		_event = event;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clipping must happen before super.onDraw so the image is painted inside the rounded
		// rectangle; the draw filter adds antialiasing and bitmap filtering to the clipped edge.
		if (_isRound) {
			try {
				if (_clipPath == null) {
					_clipPath = new Path();
					_clipFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					int w = this.getWidth();
					int h = this.getHeight();
					_rectF = new RectF(0.0f, 0.0f, w, h);
				}
				// The clip follows the view's current size.
				_rectF.set(0.0f, 0.0f, this.getWidth(), this.getHeight());
				_clipPath.reset();
				_clipPath.addRoundRect(_rectF, _roundcorner, _roundcorner,Path.Direction.CW);
				canvas.clipPath(_clipPath);
				canvas.setDrawFilter(_clipFilter);
			} catch (Exception ex) {
				if (_event != null)
					_event.AsynImageViewEvent_Log(ex.getMessage());
			}
		}
		super.onDraw(canvas);
	}
	
	private class AsynImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A load that a newer setUrlPath replaced no longer reaches the view.
			if (this != _handler)
				return;
			switch (msg.what) {
			// CACHEDOK and CACHEDERROR only log; they never change the image.
			case AsynImageView.CACHEDOK:
				if (_event != null)
					_event.AsynImageViewEvent_Log("cache success");
				break;
			case AsynImageView.CACHEDERROR:
				String cachemsg = (String) msg.obj;
				if (_event != null) {
					if (cachemsg != null && cachemsg.length() > 0)
						_event.AsynImageViewEvent_Log(cachemsg);
					else
						_event.AsynImageViewEvent_Log("cache error");
				}
				break;
			// STARTUP is the first message of every load, so the default picture is shown while
			// the download runs.
			case AsynImageView.STARTUP:
				if (_event != null)
					_event.AsynImageViewEvent_Startup(AsynImageView.this);
				if (_defaultPicture != null) {
					AsynImageView.this.setImageDrawable(_defaultPicture);
				}
				break;
			case AsynImageView.LOADOK:
				Drawable draw = (Drawable) msg.obj;
				// Zooming runs before the gray conversion, and _imgu is created on first need and
				// shared by both steps.
				if (_isAutoSize) {
					if (_imgu == null)
						_imgu = new AsynImageViewUtils();
					draw = _imgu.zoomDrawable(draw, _zSize.width, _zSize.height);
				}
				if (_isGray) {
					if (_imgu == null)
						_imgu = new AsynImageViewUtils();
					draw = _imgu.DrawtoGrayscaleDraw(draw);
				}
				if (_event != null) {
					// A listener returning true has shown the drawable itself; false leaves
					// display to the view.
					boolean ret = _event.AsynImageViewEvent_LoadSuccess(AsynImageView.this,draw);
					if (!ret)
						AsynImageView.this.setImageDrawable(draw);
				} else
					AsynImageView.this.setImageDrawable(draw);
				break;
			// Only the listener learns of an error; the default picture, if one was set, stays
			// shown.
			case AsynImageView.ERROR:
				if (_event != null)
					_event.AsynImageViewEvent_LoadError(AsynImageView.this,(String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Runs on its own thread and only posts messages; every change to the view happens in
	 * AsynImageHandler.
	 */
	private class AsynRemotePictureLoadThread implements Runnable {
		private AsynImageHandler _handler;
		private String _url;
		/**
		 * The cache helpers and path are set only when caching is on; otherwise they stay null and
		 * run never touches them.
		 */
		private boolean _isCache = true;
		private AsynImageViewCache _cache = null;
		private AsynImageViewUtils _imgu = null;
		private String _cachepath = null;

		public AsynRemotePictureLoadThread(AsynImageHandler handler, String url,boolean isCache, String cachepath) {
			_handler = handler;
			_url = url;
			_isCache = isCache;
			if (_isCache) {
				_cache = new AsynImageViewCache(_handler);
				_imgu = new AsynImageViewUtils();
				_cachepath = cachepath;
			}
		}

		/**
		 * Opens a connection with 30-second connect and read timeouts and decodes the body; any
		 * status other than 200 throws, a non-HTTP URL fails at the cast, and either way the
		 * message reaches the view as ERROR.
		 */
		private Drawable ReadRemoteImageFile(String url) throws Exception {
			if (url == null || url.equals(""))
				throw new Exception("统一网络地址错误...");

			URL objurl = new URL(url);
			URLConnection con = objurl.openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.connect();
			HttpURLConnection httpcon = (HttpURLConnection) con;
			if (httpcon.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("网络连接失败...");
			InputStream is = con.getInputStream();
			Drawable draw = Drawable.createFromStream(is, "src");
			is.close();
			httpcon.disconnect();
			return draw;
		}

		@Override
		public void run() {
			if (_handler == null)
				return;
			_handler.sendEmptyMessage(AsynImageView.STARTUP); // 发送启动信号
			try {
				if (_url == null || _url.length() == 0)
					throw new Exception("url is null");
				Drawable draw = null;
				// With caching on, a missing sdcard or an empty cache path is reported as
				// CACHEDERROR, but the picture is still fetched from the network.
				if (_isCache) {
					boolean sdcardflag = _cache.IsSDCardEnable();
					if (!sdcardflag)
						_handler.sendMessage(_handler.obtainMessage(AsynImageView.CACHEDERROR,"sd card disable"));
					boolean cachepathflag = true;
					if (_cachepath == null || _cachepath.length() <= 0) {
						cachepathflag = false;
						_handler.sendMessage(_handler.obtainMessage(AsynImageView.CACHEDERROR,"cachepath null or empty"));
					}
					if (sdcardflag && cachepathflag) {
						boolean iscached = _cache.IsImageCached(_url,_cachepath);
						if (iscached)
							draw = _cache.ReadCachedImage(_url, _cachepath);
						else {
							draw = ReadRemoteImageFile(_url);
							// A failure to store the cached copy is only reported; the downloaded
							// drawable is still delivered.
							try {
								Bitmap bmp = _imgu.drawableToBitmap(draw);
								InputStream is = _imgu.Bitmap2InputStream(bmp);
								boolean flag = _cache.SaveImage2Cache(_url, is,_cachepath);
								if (flag)
									_handler.sendMessage(_handler.obtainMessage(AsynImageView.CACHEDOK,"cache success"));
								else
									_handler.sendMessage(_handler.obtainMessage(AsynImageView.CACHEDERROR,"cache error"));
							} catch (Exception e) {
								_handler.sendMessage(_handler.obtainMessage(
										AsynImageView.CACHEDERROR,"cache error"));
							}
						}
					}
					else
						draw = ReadRemoteImageFile(_url);
				} else
					draw = ReadRemoteImageFile(_url);
				// Drawable.createFromStream and the cache read can return null when decoding
				// fails, which is turned into an ERROR.
				if (draw == null)
					throw new Exception("draw is null");
				_handler.sendMessage(_handler.obtainMessage(AsynImageView.LOADOK, draw)); // 发送加载成功信息
			} catch (Exception ex) { // 加载错误
				_handler.sendMessage(_handler.obtainMessage(AsynImageView.ERROR,ex.getMessage()));
			}

		}
	}

	private class ZoomSize {
		public int width;
		public int height;
	}
}
