/*
 * Draws planar YUV video frames with quarter-size chroma planes onto a GLSurfaceView through
 * RenderProgram, with zoom and pan of the visible area and optional screenshots saved to file.
 * Frames given as a ByteBuffer go into a bounded queue. A YUVBufferThread drains that queue and
 * copies each frame into the y, u and v plane buffers under lockObj. onDrawFrame uploads the same
 * planes under lockObj, so a copy and an upload never overlap. A change of video size reallocates
 * the planes and replaces the receive thread. A screenshot is a flag that the next onDrawFrame
 * consumes by reading pixels and handing them to a ScreenShotRunnable thread.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;

import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.ShowMode;
import com.zrk.fisheye.render.FishEyeRender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VelravikNormalRenderer implements VelravikRenderer {

	private final String TAG = VelravikNormalRenderer.class.getSimpleName();

	/**
	 * Built on the GL thread, in onSurfaceCreated or in the first onDrawFrame that finds it
	 * unbuilt.
	 */
	private RenderProgram prog = new RenderProgram(0);
	/**
	 * -1 means no video size is known, so the first frame of any size differs from it and triggers
	 * plane allocation; stopRenderData resets both to -1.
	 */
	private int mVideoWidth = -1;
	private int mVideoHeight = -1;
	/**
	 * Placeholder screen size until onSurfaceChanged reports the real one.
	 */
	private int mScreenWidth = 1024;
	private int mScreenHeight = 1280;
	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	/**
	 * Holds at most 10 frames; offer in update returns false and drops the frame when the queue is
	 * full.
	 */
	private BlockingQueue<YUVBuffer> mBufQueue = new LinkedBlockingQueue<VelravikNormalRenderer.YUVBuffer>(
			10);
	/**
	 * Guards the plane buffers, the staging byte arrays and the replacement of the receive thread.
	 */
	private Object lockObj = new Object();
	/**
	 * Set by clearGlCache; the next onDrawFrame clears the screen instead of drawing and resets
	 * it.
	 */
	private volatile boolean isClearCache = false;
	private VelravikGlSurfaceView mTargetSurface;

	/**
	 * Loop condition of the receive thread; stopRenderData sets it false.
	 */
	private volatile boolean startReceiveBuf = true;
	private GlSurfaceCallback surfaceCallback = null;
	private volatile boolean mScreenShotEnable = false;
	/** Captures retried after one that encodes to 10 KB or less, e.g. of a black frame. */
	private static final int SCREEN_SHOT_RETRIES = 10;
	/**
	 * Counts down in ScreenShotRunnable each time a capture is too small and is requested again.
	 */
	private int mScreenShotRetries;
	private String mScreenShotFilePath;
	private boolean mThumbnail;
	private volatile boolean mIsSentBroadcast = false;
	/**
	 * Zoom factors: the drawn viewport is the screen size times these rates.
	 */
	private float wRate = 1;
	private float hRate = 1;

	private int transX = 0;
	private int transY = 0;

	/**
	 * 0 until setDeviceType sets it; shifts the viewport left and widens it by the same amount.
	 */
	private int SDK_21_WIDTH_OFFSET = 0;

	/**
	 * orBound is the offset caused by zooming around an anchor point, bound is the accumulated
	 * pan; getTransX and getTransY add the two.
	 */
	float orBoundX;
	float orBoundY;
	float boundX;
	float boundY;

	private boolean mDrawBlack = true;
	private YUVBufferThread mYuvBufferThread = null;

	public VelravikNormalRenderer(GLSurfaceView mTargetSurface) {
		this.mTargetSurface = (VelravikGlSurfaceView) mTargetSurface;
		surfaceCallback = this.mTargetSurface.getSurfaceCallBack();
	}

	@Override
	public void setDeviceType(DeviceType deviceType) {

		// IPC and DOOR_BELL get an offset of 12, every other type gets 7.
		if ((deviceType == DeviceType.IPC)
				|| (deviceType == DeviceType.DOOR_BELL)) {
			SDK_21_WIDTH_OFFSET = 12;
		} else {
			SDK_21_WIDTH_OFFSET = 7;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (!prog.isProgramBuilt()) {
			prog.buildProgram();
		}

		if (surfaceCallback != null) {
			surfaceCallback.surfaceCreated();
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// From LOLLIPOP on, the viewport starts offset pixels left and is that much wider, e.g.
		// w=1080 with offset 7 gives x=-7, width 1087.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			GLES20.glViewport(-SDK_21_WIDTH_OFFSET, 0, w + SDK_21_WIDTH_OFFSET,
					h);
		} else {
			GLES20.glViewport(0, 0, w, h);
		}

		mScreenHeight = h;
		mScreenWidth = w;

		if (surfaceCallback != null) {
			surfaceCallback.surfaceChanged(w, h);
		}
		// Requests a frame so that the new viewport is shown.
		forceRender();

	}

	private boolean mHasRendered = false;
	float pointXRate = 0;
	float pointYRate = 0;

	/**
	 * 调整可视显示区域大小
	 */
	@Override
	public void changeRenderSize(float pointXRate, float pointYRate,
			float wRate, float hRate) {
		this.wRate = wRate;
		this.hRate = hRate;

		this.pointXRate = pointXRate;
		this.pointYRate = pointYRate;

		// Example: screen width 1000, wRate 2, pointXRate 0.5 gives 1000*1*0.5=500, negated to
		// -500, so the viewport, now 2000 wide, is centred on the screen.
		orBoundX = (int) ((mScreenWidth) * (this.wRate - 1) * pointXRate);
		orBoundX = -orBoundX;

		orBoundY = (int) ((mScreenHeight) * (this.hRate - 1) * pointYRate);
		orBoundY = -orBoundY;

		// Only redraws once the receive thread has requested at least one render.
		if (mHasRendered)
			forceRender();
	}

	/**
	 * 调整可视显示区域位置
	 */
	@Override
	public void changeRenderBoundBy(float x, float y) {

		// Relative pan: adds to the current offset and redraws.
		boundX += x;

		boundY += y;

		forceRender();

	}

	@Override
	public void changeRenderRoundTo(float x, float y) {
		// Absolute pan; unlike changeRenderBoundBy it requests no render.
		boundX = x;

		boundY = y;
	}

	@Override
	public int getTransX() {

		transX = (int) (orBoundX + boundX);

		return transX;
	}

	@Override
	public int getTransY() {
		transY = (int) (orBoundY + boundY);
		return transY;
	}

	@Override
	public float getBoundX() {
		return boundX;
	}

	@Override
	public float getBoundY() {
		return boundY;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!prog.isProgramBuilt()) {
			prog.buildProgram();
		}

		// The flag is cleared first so one request yields one read; this frame draws nothing.
		if (mScreenShotEnable) {
			mScreenShotEnable = false;
			int w = mScreenWidth;
			int h = mScreenHeight;
			// Two w*h int arrays, e.g. 1080x1920 needs about 2M ints each.
			int[] pixels = new int[w * h];
			int[] argbPixels = new int[w * h];

			IntBuffer bb = IntBuffer.wrap(pixels);
			bb.position(0);
			// 此处读出的结果是上下颠倒的，如果直接使用bb则生成的Bitmap则是上下颠倒的，所以接下来需要我们在后面加工。
			GLES20.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
					bb);
			// Conversion and encoding run off the GL thread; the runnable reads pixels, which bb
			// wraps.
			Thread shotThread = new Thread(new ScreenShotRunnable(bb, w, h,
					pixels, argbPixels, mScreenShotFilePath, mThumbnail));
			shotThread.start();
		} else {
			synchronized (lockObj) {
				if (!isClearCache) {
					// Before any frame size is known, or after stopRenderData, the planes are null
					// and nothing is drawn.
					if (yBuffer != null && uBuffer != null && vBuffer != null) {
						transX = getTransX();
						transY = getTransY();
						// Example: screen 1000x800, rates 1, no pan, offset 7 gives a viewport of
						// (-7, 0, 1007, 801).
						int viewPtX = transX - SDK_21_WIDTH_OFFSET;
						int viewPtY = transY;
						int viewWidth = (int) (mScreenWidth * wRate)
								+ SDK_21_WIDTH_OFFSET;
						int viewHeight = (int) (mScreenHeight * hRate) + 1;
						GLES20.glViewport(viewPtX, viewPtY, viewWidth,
								viewHeight);

						// Resets the positions so that the texture upload reads each plane from
						// its start.
						yBuffer.position(0);
						uBuffer.position(0);
						vBuffer.position(0);
						prog.buildTextures(yBuffer, uBuffer, vBuffer,
								mVideoWidth, mVideoHeight);
						GLES20.glClearColor(0, 0, 0, 1);
						GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
						prog.drawFrame();

					}
				} else {
					if (mDrawBlack) {
						GLES20.glClearColor(0, 0, 0, 1);
						GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
					}
					// The clear happens once; the next frame draws video again.
					isClearCache = false;
				}
			}
		}

	}

	@Override
	public void update(int videoWidth, int videoHeight) {

		// A non-positive width or height leaves everything unchanged.
		if (videoWidth > 0 && videoHeight > 0) {
			if (mScreenWidth > 0 && mScreenHeight > 0) {
				// Compares height/width ratios. E.g. screen 1080x1920 gives f1=1.778, video
				// 1280x720 gives f2=0.5625; since f2<f1, widScale=3.16, so the quad fills the
				// height and its sides extend past clip space.
				float f1 = 1f * mScreenHeight / mScreenWidth;
				float f2 = 1f * videoHeight / videoWidth;
				if (f2 == f1) {
					prog.createBuffers(RenderProgram.squareVertices);
				} else if (f2 < f1) {
					float widScale = f1 / f2;
					prog.createBuffers(new float[] { -widScale, -1.0f, widScale,
							-1.0f, -widScale, 1.0f, widScale, 1.0f, });
				} else {
					float heightScale = f2 / f1;
					prog.createBuffers(new float[] { -1.0f, -heightScale, 1.0f,
							-heightScale, -1.0f, heightScale, 1.0f, heightScale, });
				}
			}
			if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
				this.mVideoWidth = videoWidth;
				this.mVideoHeight = videoHeight;
				// E.g. 1280x720 gives a Y plane of 921600 bytes and U and V planes of 230400 each.
				int yFrameSize = mVideoWidth * mVideoHeight;
				int uvFrameSize = yFrameSize / 4;
				synchronized (this) {
					if (yBuffer != null) {
						yBuffer.clear();
						yBuffer = null;
					}
					if (uBuffer != null) {
						uBuffer.clear();
						uBuffer = null;
					}
					if (vBuffer != null) {
						vBuffer.clear();
						vBuffer = null;
					}
					// On a failed allocation it runs gc and tries once more; a second failure
					// propagates.
					try {
						yBuffer = ByteBuffer.allocate(yFrameSize);
						uBuffer = ByteBuffer.allocate(uvFrameSize);
						vBuffer = ByteBuffer.allocate(uvFrameSize);
					} catch (Throwable t) {
						System.gc();
						yBuffer = ByteBuffer.allocate(yFrameSize);
						uBuffer = ByteBuffer.allocate(uvFrameSize);
						vBuffer = ByteBuffer.allocate(uvFrameSize);
					} finally {
						// The staging arrays the receive thread copies through are resized to the
						// new plane sizes in every case.
						yByteArr = new byte[yFrameSize];
						uByteArr = new byte[uvFrameSize];
						vByteArr = new byte[uvFrameSize];
					}

				}
			}
			System.gc();
		}
	}

	private byte[] yByteArr;
	private byte[] uByteArr;
	private byte[] vByteArr;

	@Override
	public void update(ByteBuffer frame, int videoWidth, int videoHeight) {

		// 如果当前显示分变率跟前一张不同，将启动一个线程处理数据
		// 否则，直接将数据设置到队列中进行处理
		if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
			// A size change drops the frames of the old size still queued, reallocates the planes
			// and starts a new receive thread under lockObj, so the draw and copy paths do not see
			// buffers that are being swapped.
			synchronized (lockObj) {
				update(videoWidth, videoHeight);
				// Cleared after reallocation so that queued frames of the old size are not copied
				// into the new planes.
				mBufQueue.clear();
				// 新建视频数据接收线程
				startReceiveBuf = true;
				if (mYuvBufferThread != null) {
					mYuvBufferThread.interrupt();
				}
				mYuvBufferThread = new YUVBufferThread(mTargetSurface);
				mYuvBufferThread.start();
			}
		}
		// 缓存当前数据到处理队列
		mBufQueue.offer(new YUVBuffer(frame));
	}

	/**
	 * Writes the frame's backing array to a file on external storage named by the video size, only
	 * when that file does not exist yet.
	 */
	private void saveOnYuvFrame(ByteBuffer frame, int videoWidth, int videoHeight) {
		File yuv = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ File.separator
				+ "yuv_"
				+ videoWidth
				+ "_"
				+ videoHeight);
		if (!yuv.exists()) {
			try {
				yuv.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				byte[] tt = frame.array();
				FileOutputStream fos = new FileOutputStream(yuv);
				fos.write(tt);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Synchronous path: copies the planes directly under lockObj and requests no render; an array
	 * longer than its plane makes put throw.
	 */
	@Override
	public void update(byte[] y, byte[] u, byte[] v, int width, int height,
			int videoWidth, int videoHeight) {
		synchronized (lockObj) {
			if (videoWidth != mVideoWidth || videoHeight != mVideoHeight) {
				update(videoWidth, videoHeight);
				// 新建视频数据接收线程
				startReceiveBuf = true;
				if (mYuvBufferThread != null) {
					mYuvBufferThread.interrupt();
				}
				mYuvBufferThread = new YUVBufferThread(mTargetSurface);
				mYuvBufferThread.start();
			}

			yBuffer.clear();
			uBuffer.clear();
			vBuffer.clear();

			yBuffer.put(y, 0, y.length);
			uBuffer.put(u, 0, u.length);
			vBuffer.put(v, 0, v.length);

		}
	}

	@Override
	public void clearGlCache(boolean drawBlack) {
		// onDrawFrame clears once and skips drawing; drawBlack chooses whether the clear paints
		// black.
		isClearCache = true;
		mDrawBlack = drawBlack;
		mTargetSurface.requestRender();
	}

	@Override
	public void forceRender() {

		mTargetSurface.requestRender();
	}

	class YUVBuffer {
		public ByteBuffer buf;

		public YUVBuffer(ByteBuffer buffer) {
			// wrap shares the caller's array, so later writes into that array show up in this
			// buffer.
			buf = ByteBuffer.wrap(buffer.array());
		}
	}

	class YUVBufferThread extends Thread {

		private WeakReference<VelravikGlSurfaceView> mWeakrefSurfaceView;
		private YUVBuffer yuvBuf;

		public YUVBufferThread(VelravikGlSurfaceView SurfaceView) {
			mWeakrefSurfaceView = new WeakReference<VelravikGlSurfaceView>(
					SurfaceView);
		}

		@Override
		public void run() {

			// The loop ends when startReceiveBuf turns false after a take returns, or when take is
			// interrupted.
			while (startReceiveBuf) {
				try {
					yuvBuf = mBufQueue.take();
					if (yuvBuf != null) {
						// Planes are filled under lockObj so that onDrawFrame never uploads a
						// half-copied frame. A thread interrupted by a size change drops the frame
						// of the old size that it has taken.
						synchronized (lockObj) {
							if (!isInterrupted() && yBuffer != null && uBuffer != null
									&& vBuffer != null) {
								yBuffer.clear();
								uBuffer.clear();
								vBuffer.clear();
								yuvBuf.buf.position(0);
								// The frame must hold the Y plane, then U, then V, at least 1.5
								// times the pixel count in bytes, or get throws.
								yuvBuf.buf.get(yByteArr, 0, yByteArr.length);
								yuvBuf.buf.get(uByteArr, 0, uByteArr.length);
								yuvBuf.buf.get(vByteArr, 0, vByteArr.length);

								yuvBuf.buf.position(0);
								yBuffer.put(yByteArr, 0, yByteArr.length);
								uBuffer.put(uByteArr, 0, uByteArr.length);
								vBuffer.put(vByteArr, 0, vByteArr.length);
							}
							if (mWeakrefSurfaceView != null
									&& mWeakrefSurfaceView.get() != null) {
								// Each copied frame requests one render and marks that rendering
								// has started.
								mWeakrefSurfaceView.get().requestRender();
								if (!mHasRendered) {
									mHasRendered = true;
								}
							}
						}
					}
				} catch (InterruptedException e) {
					// An interrupt while waiting in take ends the thread.
					System.gc();
					break;
				}
			}

		}
	}

	@Override
	public void stopRenderData(boolean isClearBuffer) {
		// With false nothing is stopped.
		if (isClearBuffer) {
			if (startReceiveBuf) {
				synchronized (lockObj) {
					startReceiveBuf = false;
					// Null planes make onDrawFrame and the receive thread skip their work; the -1
					// sizes force reallocation on the next frame.
					yBuffer = null;
					uBuffer = null;
					vBuffer = null;
					mVideoWidth = -1;
					mVideoHeight = -1;
				}
			}
			if (mYuvBufferThread != null) {
				mYuvBufferThread.interrupt();
			}
			if (mBufQueue != null) {
				mBufQueue.clear();
			}
			
		}
	}

	@Override
	public void stopDisplay(boolean drawBlack) {
		stopRenderData(true);

		clearGlCache(drawBlack);

		clearGlCache(drawBlack);
		mScreenShotEnable = false;
		mScreenShotFilePath = null;
	}

	@Override
	public void screenShot(String screenShotPath, boolean isThumbnail,
			boolean isSentBroadcast) {
		mScreenShotFilePath = screenShotPath;
		mThumbnail = isThumbnail;
		// Each request starts with a full set of retries.
		mScreenShotRetries = SCREEN_SHOT_RETRIES;
		mScreenShotEnable = true;
		mIsSentBroadcast = isSentBroadcast;
		forceRender();
	}

	/**
	 * 截屏处理线程
	 */
	class ScreenShotRunnable implements Runnable {

		private IntBuffer buffer;
		private int w;
		private int h;
		private int[] pixels;
		private int[] argbPixels;
		private String screenShotFilePath;
		private boolean thumbnail;

		public ScreenShotRunnable(IntBuffer buffer, int w, int h, int[] pixels,
				int[] argbPixels, String screenShotFilePath, boolean thumbnail) {
			this.buffer = buffer;
			this.w = w;
			this.h = h;
			this.pixels = pixels;
			this.argbPixels = argbPixels;
			this.screenShotFilePath = screenShotFilePath;
			this.thumbnail = thumbnail;

		}

		@Override
		public void run() {
			long tt = 0;
			long t1 = 0;
			long t2 = 0;
			long t3 = 0;
			long t4 = 0;

			tt = System.currentTimeMillis();

			// 将rgba->argb
			for (int i = 0; i < h; i++) {
				for (int k = 0; k < w; k++) {
					int pix = pixels[i * w + k];
					int pb = (pix >> 16) & 0xff;
					int pr = pix << 16 & 0xff0000;
					int pix1 = pix & 0xff00ff00 | pr | pb;
					// 对应的坐标y从上至下是逐行减一
					argbPixels[(h - i - 1) * w + k] = pix1;
				}
			}
			t1 = System.currentTimeMillis();

			t2 = System.currentTimeMillis();
			Bitmap bitmap = Bitmap.createBitmap(argbPixels, w, h,
					Bitmap.Config.ARGB_8888);
			t3 = System.currentTimeMillis();

			FileOutputStream fos = null;
			ByteArrayOutputStream fosMem = null;// 为了检查图片大小，先取到内存，再看大小是否要存储
			try {
				// With no path nothing is written, but the bitmap is still recycled.
				if (screenShotFilePath != null) {
					// Opening the stream creates or truncates the file before the size check.
					fos = new FileOutputStream(screenShotFilePath);
					fosMem = new ByteArrayOutputStream();
					if (bitmap != null) {
						// mThumbnail selects PNG, otherwise JPEG, both at quality 100.
						if (mThumbnail) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									fosMem);
						} else {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									fosMem);
						}
						t4 = System.currentTimeMillis();
						// An encoded image of 10 KB or less is not written; instead another
						// capture is requested for the next frame, so a near-empty frame is
						// retried, up to SCREEN_SHOT_RETRIES times per request.
						if (fosMem.toByteArray().length > 10 * 1024) {
							fosMem.writeTo(fos);

							if (mIsSentBroadcast) {
								notifyScreenShotOver(screenShotFilePath);
								// The broadcast is sent once per request that asked for it.
								mIsSentBroadcast = false;
							}
							t4 = System.currentTimeMillis();
						} else if (mScreenShotRetries-- > 0) {
							mScreenShotEnable = true;
							forceRender();

						}

					}

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (fosMem != null) {
					try {
						fosMem.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (bitmap != null) {
					// Frees the bitmap's pixel memory once it has been encoded.
					bitmap.recycle();
				}

			}

		}
	}

	/**
	 * 发送截屏完毕通知
	 * 
	 * @param screenShotFileName
	 */
	private void notifyScreenShotOver(String screenShotFileName) {
		Context ctx = mTargetSurface.getContext();
		Intent intent = new Intent();
		// Listeners receive the saved path in the extra Extra_File_Path.
		intent.setAction("Action_Screent_Shot");
		intent.putExtra("Extra_File_Path", screenShotFileName);
		ctx.sendBroadcast(intent);
	}

	@Override
	public void setFishEyeOrientation(FishEyeRender.DisplayScene mDisplayScene) {

	}

	@Override
	public FishEyeRender.DisplayScene getFishEyeOrientation() {
		return null;
	}

	@Override
	public String getCurrConfigText() {
		return null;
	}

	@Override
	public void setShowMode(ShowMode mode) {

	}

	@Override
	public void setConfigureWithText(final FishEyeRender.DataSourceType dataSourceType,
			final String dataStr) {

	}
}
