/*
 * Plays live video pushed by a device connection, decoding it either with a native software
 * decoder or with the platform MediaCodec. Frames arrive through onReceive or handleData and are
 * routed by channel into up to four bounded per-position queues. One decode thread per position
 * drains its queue and draws each frame through the OpenGL renderer, the fisheye renderer, or onto
 * its quarter of the SurfaceView canvas. The hardware path reads the position 0 queue instead and
 * renders straight onto the surface. Worker threads share the isPlay, prebuffer and first-frame
 * flags, and setChannels swaps the channel layout under a read-write lock. Call preStart before
 * frames flow (frames are ignored while isPlay is false), and call stop to end playback; the
 * surface callbacks decide whether anything can be drawn.
 */
package com.velravik.video.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.Decoder;
import com.velravik.video.jni.H265Decoder;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.helper.FrameRateCalculateHelper;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.velravik.video.view.opengl.VelravikRenderer;
import com.zrk.fisheye.render.FishEyeRender;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements both connection receiver interfaces, so a connection can push raw video and audio
 * straight into the player.
 */
@SuppressLint("NewApi")
public class VelravikPlayer implements Connection.LiveAudioReceiver, Connection.RawLiveVideoReceiver {

	/**
	 * Action of the broadcast that notifyScreenShotOver sends after a screenshot file is written;
	 * receivers read the file path from the extra below.
	 */
	public static final String ACTION_SCREEN_SHOT = "Action_Screent_Shot";

	public static final String EXTRA_SCREEN_SHOT_FILE_PATH = "Extra_File_Path";

	private final boolean IS_SUPPORT_TO_OTHERS = false;

	/**
	 * Channel marker for frames that must be decoded to keep decoder state but are never drawn.
	 * The outer onSoftReceive queues them at position 0. When the decode thread accepts such a
	 * frame it passes this value as the position, which skips the frame-ready branch.
	 */
	private final int POS_MASK_ONLY_DECODE_NOT_SHOW = -100;

	private final String[] HEVC_HARD_DECODE_BLACK_NAMELIST = { "SM-N9005",
			"SM-N9008V" };

	private static final String H264 = "video/avc";

	private static final String H265 = "video/hevc";

	private boolean useHardDecode = false;

	private boolean checkHardDecode = false;

	/** 是否使用视频播放缓冲，直接影响到播放流畅度 **/
	private boolean useCache = true;

	/** 首帧播放的队列大小 **/
	private int cacheSize = 6;

	/**
	 * Capacity of each per-position frame queue, fixed when the queue is created. When a queue is
	 * full, a key frame blocks its producer and other frames are dropped. Decoding waits until
	 * cacheSize frames are queued, or until the queue is full if cacheSize is larger than this
	 * capacity.
	 */
	private int totalCacheQueueSize = 100;

	/** 视频播放停顿超时回调 **/
	private OnPlayerStateChangeListener listener;

	/** surface的宽度 **/
	private int surfaceWidth;

	/** surface的高度 **/
	private int surfaceHeight;

	private Context mContext;

	/** 音频数据回调 **/
	private Connection.LiveAudioReceiver mAudioDataCallback = null;

	/**
	 * Frame rate hint from setVideoInfo; it is passed on only when the frame rate helper is
	 * created on the first played frame.
	 */
	private int mFps = 0;

	private boolean mShowToast = false;

	/**
	 * Second monitor. stop and destory take it inside the instance monitor, and onHardReceive and
	 * hardStop take it alone, so a stop waits for a hardware frame being fed.
	 */
	private Object playingLock = new Object();

	/**
	 * Created lazily for the channel of the first played frame; only that channel's timestamps are
	 * counted, and its rate becomes the recording fps.
	 */
	private FrameRateCalculateHelper mFrameRateCalculateHelper = null;

	/** 结束时画一张黑屏 **/
	private boolean mDrawBlack = false;

	/** 是否限制播放速度 **/
	private boolean mLimitSpeed = false;

	/**
	 * Watchdog armed by preStart and cancelled by stop; see initTimeout.
	 */
	private Timer timeoutTimer;

	private TimerTask timeoutTask;

	private boolean surfaceViewCanDraw = false;

	/**
	 * Last native decoder used by a soft decode thread. Recording and audio writes go through it,
	 * so they do nothing until a frame has been soft decoded.
	 */
	private Decoder mDecode;

	/**
	 * setChannels write-locks this while it replaces channels and starts the new threads.
	 * onSoftVideoSizeChange and getCacheQueue read-lock it, so they never see a half-built layout.
	 */
	private ReentrantReadWriteLock mSetChannelReadAndWriteLock = new ReentrantReadWriteLock();

	/**
	 * First decoded frame of the single-channel layout, kept by saveSurfaceBitmap and cleared by
	 * softStop; fourBitmapArray holds the same per display position 0-3.
	 */
	private Bitmap oneScreenBitmap = null;

	private Bitmap[] fourBitmapArray = new Bitmap[4];

	/**
	 * True for any mode other than NORMAL; it sends decoded frames and screenshots to the fisheye
	 * renderer.
	 */
	private boolean mShowAsFisheye = false;

	public boolean isFisheyeShown;

	private ShowMode mShowMode = ShowMode.NORMAL;

	/**
	 * When true, canUseOpenglDisplay returns false, so soft decoding draws on the canvas;
	 * onReceive sets it on H.265 frames.
	 */
	private boolean mCardPlay = false;

	/**
	 * onReceive sets this to true on H.264 frames and to false on H.265 frames; callers read it
	 * through canRecord().
	 */
	private boolean canRecord = true;

	private TextureView mTextureView;

	private DanaDevSession.VideoInfo mVideoInfo;

	public void setCardPlay(boolean mCardPlay) {
		this.mCardPlay = mCardPlay;
	}

	public ShowMode getShowMode() {
		return mShowMode;
	}

	public void setCanRecord(boolean canRecord) {
		this.canRecord = canRecord;
	}

	public boolean canRecord() {
		return canRecord;
	}

	/**
	 * A null info or an fps of 0 leaves the current hint unchanged.
	 */
	public void setVideoInfo(DanaDevSession.VideoInfo info) {
		if (info == null) {
			return;
		}
		if (info.fps != 0) {
			mFps = info.fps;
		}
	}

	public void showDecodeTypeToast(boolean show) {
		mShowToast = show;
	}

	public void setAudioDataCallback(Connection.LiveAudioReceiver callback) {
		this.mAudioDataCallback = callback;
	}

	/**
	 * Surface liveness flags for the GL, normal and fisheye views. holderCallback sets them when a
	 * holder's surface is created or changed and clears them when it is destroyed.
	 */
	public boolean isGlShown;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private SurfaceHolder fisheyeSurfaceHolder;

	/**
	 * Screenshot request flag. A decode thread on the OpenGL or fisheye path checks it after
	 * decoding a frame, copies that frame as RGB into softBitmap, then clears the flag.
	 */
	private AtomicBoolean prepareToShot = new AtomicBoolean(false);
	/**
	 * Tells getScreenshot to return the RGB565 bitmap instead of softBitmap; it is reset when
	 * read.
	 */
	private boolean isShotRgb16 = false;
	private VelravikGlSurfaceView glSurfaceView;
	private SurfaceHolder glSurfaceHolder;
	private VelravikGlSurfaceView fisheyeSurfaceView;
	private VelravikRenderer glRenderer;
	private VelravikRenderer fisheyeRenderer;
	public boolean isNormalShown;
	private DeviceType devType;

	/**
	 * Device channel numbers, indexed by display position. The length decides between single and
	 * quad layout and must be at most 4, the size of the per-position arrays below. setChannels
	 * replaces the whole array, hence volatile.
	 */
	private volatile int[] channels = new int[1];
	private boolean[] softCacheInsert = new boolean[4];
	/**
	 * Per-position slots 0-3. Each occupied position has one bounded frame queue and one decode
	 * thread, and the thread clears both slots itself when it exits.
	 */
	private SoftDecodeThread[] softDecodeThread = new SoftDecodeThread[4];
	private CustomBlockingQueue[] softCacheQueue = new CustomBlockingQueue[4];

	private VelravikPlayer() {
	}

	/**
	 * Canvas-only player: registers the surface callback on the SurfaceView, so drawing starts
	 * only once its surface exists.
	 */
	public VelravikPlayer(Context context, SurfaceView sv) {
		this.mContext = context;
		surfaceView = sv;
		surfaceHolder = surfaceView.getHolder();
		setDisplay(surfaceHolder);
	}

	/**
	 * Registers the same callback on both holders, which the callback tells apart by identity. The
	 * GL view's renderer is used whenever canUseOpenglDisplay allows OpenGL display.
	 */
	public VelravikPlayer(Context context, SurfaceView sv, VelravikGlSurfaceView dv) {
		this.mContext = context;
		surfaceView = sv;
		glSurfaceView = dv;
		surfaceHolder = surfaceView.getHolder();
		glSurfaceHolder = glSurfaceView.getHolder();
		setDisplay(surfaceHolder);
		setDisplay(glSurfaceHolder);
		glRenderer = glSurfaceView.getRenderer();

	}

	/**
	 * Must be called before fisheye modes or the fisheye getters and setters are used, because
	 * those read fisheyeRenderer directly.
	 */
	public void addFisheyeView(VelravikGlSurfaceView dv) {
		fisheyeSurfaceView = dv;
		fisheyeSurfaceHolder = fisheyeSurfaceView.getHolder();
		setDisplay(fisheyeSurfaceHolder);
		fisheyeRenderer = dv.getRenderer();
	}

	/**
	 * Any mode other than NORMAL turns on fisheye display and, if a fisheye view was added, is
	 * forwarded to its renderer.
	 */
	public void setShowMode(ShowMode mode) {
		mShowMode = mode;
		mShowAsFisheye = (mShowMode != ShowMode.NORMAL);
		if (mShowAsFisheye) {
			isFisheyeShown = mShowAsFisheye;
			if (fisheyeRenderer != null) {
				fisheyeRenderer.setShowMode(mode);
			}
		}
	}

	/**
	 * Ignored unless a fisheye mode is active and a fisheye view was added.
	 */
	public void setFishEyeOrientation(FishEyeRender.DisplayScene orientation) {
		if (mShowAsFisheye && fisheyeRenderer != null) {
			fisheyeRenderer.setFishEyeOrientation(orientation);
		}
	}

	public FishEyeRender.DisplayScene getFishEyeOrientation() {
		return fisheyeRenderer.getFishEyeOrientation();
	}

	public String getCurrConfigText() {
		return fisheyeRenderer.getCurrConfigText();
	}

	public void setConfigureWithText(FishEyeRender.DataSourceType dataSource, String config) {
		fisheyeRenderer.setConfigureWithText(dataSource, config);
	}

	/**
	 * Main-thread handler shared by all instances. Decode threads post toasts, listener calls and
	 * view visibility changes through it, because they are not the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Consumer for one display position. Each frame goes through run, then onSoftReceive, then a
	 * renderer update or onSoftFrameReady.
	 */
	private class SoftDecodeThread extends Thread {
		private int pos;
		private Bitmap softBitmap;
		private Bitmap rgb16Bitmap;
		/**
		 * Written by onSoftVideoSizeChange and read by refreshVideo on another thread, hence
		 * volatile.
		 */
		private volatile Rect softSourceRect;
		private volatile Rect softTargetRect;
		private Rect lockcanvasRect;
		/**
		 * Direct buffer sized to the decoder's output for the current resolution. It is
		 * reallocated when the size changes and rewound for each frame otherwise.
		 */
		private ByteBuffer softOutputBuffer;

		private int softVideoWidth;
		private int softVideoHeight;

		private int frameSize = 0;

		private long beginTime = 0;

		private boolean isDiscard = false;
		private Decoder h264Decoder;
		private H265Decoder h265Decoder;
		private boolean running = false;
		/**
		 * Starts true, so the thread lays out its rectangle after its first accepted frame.
		 */
		public boolean channelSizeChanged = true;

		public SoftDecodeThread(int pos) {
			this.pos = pos;
		}

		/**
		 * Device channel this position shows; frames of other channels are skipped unless the
		 * device type accepts every frame in the queue.
		 */
		private int channel = 1;

		public void setChannel(int channel) {
			this.channel = channel;
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * Loops while isPlay is set, then tears down; stopping depends on the 30 ms poll timeout,
		 * which makes the loop recheck isPlay.
		 */
		@Override
		public void run() {
			running = true;
			if (mShowToast) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "SoftDecode", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			// isSoftFirstFrame is a player field, so each starting thread resets the first-frame
			// state that the timeout and onVideoPlaying depend on.
			isSoftFirstFrame = true;
			while (isPlay) {
				// Prebuffer gate: with caching on, nothing is decoded until a producer has queued
				// enough frames and set isCachedSomeFrame.
				if (!isCachedSomeFrame && useCache) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					VideoFrame frame = null;
					try {
						if (softCacheQueue[pos] != null) {
							frame = softCacheQueue[pos].softCacheQueue.poll(30,
									TimeUnit.MILLISECONDS);
						}
					} catch (InterruptedException e) {
					}
					if (frame != null) {
						// IPC, door bell, DVR and NVR devices decode every frame in their queue;
						// other device types decode only their own channel.
						if (devType == DeviceType.IPC
								|| devType == DeviceType.DOOR_BELL
								|| devType == DeviceType.DVR
								|| devType == DeviceType.NVR
								|| frame.channel == channel) {

							if (frame.channel == POS_MASK_ONLY_DECODE_NOT_SHOW) {
								onSoftReceive(POS_MASK_ONLY_DECODE_NOT_SHOW,
										frame.format, frame.timeStamp,
										frame.isKeyFrame, frame.data);
							} else {
								onSoftReceive(pos, frame.format,
										frame.timeStamp, frame.isKeyFrame,
										frame.data);
							}

							// Runs after the frame so that the decoder has reported a size;
							// onSoftVideoSizeChange does nothing while that size is still 0.
							if (channelSizeChanged) {
								onSoftVideoSizeChange(pos, "channelSizechange");
								channelSizeChanged = false;
							}
						}
					}
				}
			}
			// softStop waits only for these slots to clear, so the renderer stop and decoder
			// release below can still run after softStop has returned.
			softCacheQueue[pos] = null;
			softDecodeThread[pos] = null;
			// With OpenGL display the renderer stops, drawing black if stop was called with
			// drawBlack true.
			if (glRenderer != null && canUseOpenglDisplay(devType)) {
				glRenderer.stopDisplay(mDrawBlack);
			}
			if (h264Decoder != null) {
				h264Decoder.destroy();
				h264Decoder = null;
			}
			if (h265Decoder != null) {
				h265Decoder.destroy();
				h265Decoder = null;
				h265DecoderCount--;
			}
			running = false;
		}

		/**
		 * Posts onVideoPlaying to the main thread 10 ms later, with the device channel of this
		 * position.
		 */
		private void onSoftPrepared(final int channel) {
			if (listener != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onVideoPlaying(channel);
						}
					}
				}, 10);
			}

		}

		/**
		 * Recomputes this position's source and target rectangles and allocates new bitmaps. It
		 * needs a known video size, a known surface size and a position inside channels, and does
		 * nothing otherwise. Example: a 1920x1080 surface with four channels at pos 1 gives target
		 * (960,0)-(1920,540), the top-right quarter.
		 */
		private void onSoftVideoSizeChange(int pos, String log) {
			try {
				mSetChannelReadAndWriteLock.readLock().lock();
				if (softVideoWidth > 0 && softVideoHeight > 0 && surfaceWidth > 0
						&& surfaceHeight > 0 && channels.length > pos) {
					softSourceRect = new Rect(0, 0, softVideoWidth,
							softVideoHeight);
					// A single channel fills the surface; otherwise positions 0-3 take the
					// top-left, top-right, bottom-left and bottom-right quarters, computed by
					// halving shifts.
					if (channels.length == 1) {
						softTargetRect = new Rect(0, 0, surfaceWidth,
								surfaceHeight);
					} else {
						if (pos == 0) {
							softTargetRect = new Rect(0, 0, surfaceWidth >> 1,
									surfaceHeight >> 1);
						} else if (pos == 1) {
							softTargetRect = new Rect(surfaceWidth >> 1, 0,
									surfaceWidth, surfaceHeight >> 1);
						} else if (pos == 2) {
							softTargetRect = new Rect(0, surfaceHeight >> 1,
									surfaceWidth >> 1, surfaceHeight);
						} else if (pos == 3) {
							softTargetRect = new Rect(surfaceWidth >> 1,
									surfaceHeight >> 1, surfaceWidth,
									surfaceHeight);
						}
					}
					try {
						softBitmap = Bitmap.createBitmap(softVideoWidth,
								softVideoHeight, Bitmap.Config.ARGB_8888);
					} catch (OutOfMemoryError o) {
						// On out of memory the old bitmap is dropped and a garbage collection is
						// requested before one retry.
						if (softBitmap != null) {
							softBitmap.recycle();
						}
						softBitmap = null;
						System.gc();
						softBitmap = Bitmap.createBitmap(softVideoWidth,
								softVideoHeight, Bitmap.Config.ARGB_8888);
					}
					try {
						rgb16Bitmap = Bitmap.createBitmap(softVideoWidth,
								softVideoHeight, Bitmap.Config.RGB_565);
					} catch (OutOfMemoryError o) {
						if (rgb16Bitmap != null) {
							rgb16Bitmap.recycle();
						}
						rgb16Bitmap = null;
						System.gc();
						rgb16Bitmap = Bitmap.createBitmap(softVideoWidth,
								softVideoHeight, Bitmap.Config.RGB_565);
					}

					// Values are copied to finals because the listener runs later on the main
					// thread, while these fields may have changed by then.
					final int channel = channels[pos];
					final int width = softVideoWidth;
					final int height = softVideoHeight;
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onVideoSizeChange(channel, width,
											height);
								}
							}
						});
					}
				}
			} catch (Exception e) {

			} finally {
				mSetChannelReadAndWriteLock.readLock().unlock();
			}

		}

		/**
		 * Canvas path: copies the decoded pixels into softBitmap and draws them scaled into the
		 * position's target rectangle; the ready value is not read.
		 */
		private void onSoftFrameReady(final int pos, long ready) {
			if (surfaceHolder != null) {
				if (softBitmap != null && softOutputBuffer != null
						&& softSourceRect != null && softTargetRect != null) {
					if (isNormalShown) {
						Canvas canvas = null;
						try {
							// The buffer must hold at least width*height*4 bytes for the ARGB_8888
							// bitmap, or copyPixelsFromBuffer throws.
							softBitmap.copyPixelsFromBuffer(softOutputBuffer);
							if (softDecodeThread[pos] == null) {
								return;
							}
							Bitmap softBitmap = softDecodeThread[pos].softBitmap;
							Rect rect1 = softDecodeThread[pos].softSourceRect;
							Rect rect2 = softDecodeThread[pos].softTargetRect;
							if (softBitmap != null && rect1 != null
									&& rect2 != null) {
								saveSurfaceBitmap(pos, softBitmap);
								// Locking with a dirty rectangle redraws only this position's area
								// and leaves the other quarters as they were.
								if (lockcanvasRect == null) {
									lockcanvasRect = new Rect();
								}
								lockcanvasRect.set(rect2);
								canvas = surfaceHolder
										.lockCanvas(lockcanvasRect);

								// The black fill clears the whole locked area, which the system
								// may make larger than the rectangle asked for.
								canvas.drawColor(Color.BLACK);
								canvas.drawBitmap(softBitmap, null, rect2,
										null);
							}

						} catch (Exception e) {
							// After a failure the thread sleeps 20 ms, so a lost surface does not
							// cause a tight error loop.
							e.printStackTrace();
							SystemClock.sleep(20);
						} finally {
							if (canvas != null) {
								try {
									surfaceHolder.unlockCanvasAndPost(canvas);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Keeps only the first frame of each layout; later frames leave the saved bitmap unchanged
		 * until softStop clears it.
		 */
		private void saveSurfaceBitmap(int pos, Bitmap bitmap) {
			if (channels.length == 1) {
				if (oneScreenBitmap == null) {
					oneScreenBitmap = Bitmap.createBitmap(bitmap);
				}
			} else if (fourBitmapArray[pos] == null) {
				fourBitmapArray[pos] = Bitmap.createBitmap(bitmap);
			}
		}

		/**
		 * Decodes one frame for this position, only while playing and only for formats 1, 3, 4 and
		 * 5, then sends the result to the fisheye renderer, the OpenGL renderer or the canvas.
		 */
		private void onSoftReceive(int pos, int format, long timeStamp,
				boolean isKeyFrame, byte[] data) {
			// 1/3: H.264，4/5: H.265
			if (data != null && (format == 1
					|| format == 4 || format == 3
					|| format == 5)
					&& isPlay) {
				if (format == 5) {
					format = 4;
				}
				if (format != 1 && format != 3
						&& format != 4 && format != 5) {
					if (format == 5) {
						if (h265Decoder == null) {
							if (h265DecoderCount > 0) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (listener != null) {
											listener.onVideoTimout();
										}
									}
								});
								return;
							} else {
								h265Decoder = new H265Decoder();
								h265DecoderCount++;
							}

						}
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (surfaceView != null) {
									if (surfaceView.getVisibility() == View.VISIBLE) {
										surfaceView.setVisibility(View.GONE);
									}
								}
								if (glSurfaceView != null) {
									if (glSurfaceView.getVisibility() != View.VISIBLE) {
										glSurfaceView
												.setVisibility(View.VISIBLE);
									}
								}
							}
						});

						h265Decoder.consumeNalUnitsFromDirectBuffer(data,
								timeStamp);

						if (h265Decoder.isFrameReady()) {

							int w = h265Decoder.getWidth();
							int h = h265Decoder.getHeight();
							if (w == softVideoWidth && h == softVideoHeight) {
								((Buffer) softOutputBuffer).rewind();
							} else {
								if (isSoftFirstFrame) {
									onSoftPrepared(channels[pos]);
								}

								softOutputBuffer = ByteBuffer.allocateDirect(h265Decoder.getOutputByteSize());
								softVideoWidth = w;
								softVideoHeight = h;
								onSoftVideoSizeChange(pos, "decode");

								if (!isSoftFirstFrame) {
									return;
								}
								isSoftFirstFrame = false;
							}

							h265Decoder.decodeFrameToDirectBuffer(softOutputBuffer);

							glRenderer.update(softOutputBuffer, softVideoWidth,
									softVideoHeight);
							if (prepareToShot.get()) {
								isShotRgb16 = true;
								ByteBuffer rgbBuffer = ByteBuffer.allocateDirect(h265Decoder
										.getRGBOutputByteSize());
								h265Decoder.copyFrameDataToRGB(rgbBuffer);
								((Buffer) rgbBuffer).position(0);
								rgb16Bitmap.copyPixelsFromBuffer(rgbBuffer);
								prepareToShot.set(false);
							}
						}
					}
				} else {
					// Posted visibility switch: fisheye mode shows only the fisheye view, canvas
					// display only the SurfaceView, and OpenGL display only the GL view.
					handler.post(new Runnable() {

						@Override
						public void run() {

							if (mShowAsFisheye) {
								if (glSurfaceView != null) {
									if (glSurfaceView.getVisibility() == View.VISIBLE) {
										glSurfaceView.setVisibility(View.GONE);
									}
								}
								if (fisheyeSurfaceView != null) {
									if (fisheyeSurfaceView.getVisibility() != View.VISIBLE) {
										fisheyeSurfaceView.setVisibility(View.VISIBLE);
									}
								}
								if (surfaceView != null) {
									if (surfaceView.getVisibility() == View.VISIBLE) {
										surfaceView.setVisibility(View.GONE);
									}
								}

							} else if (!canUseOpenglDisplay(devType)) {
								if (glSurfaceView != null) {
									if (glSurfaceView.getVisibility() == View.VISIBLE) {
										glSurfaceView.setVisibility(View.GONE);
									}
								}
								if (fisheyeSurfaceView != null) {
									if (fisheyeSurfaceView.getVisibility() == View.VISIBLE) {
										fisheyeSurfaceView.setVisibility(View.GONE);
									}
								}
								if (surfaceView != null) {
									if (surfaceView.getVisibility() != View.VISIBLE) {
										surfaceView.setVisibility(View.VISIBLE);
									}
								}
							} else {

								if (fisheyeSurfaceView != null) {
									if (fisheyeSurfaceView.getVisibility() == View.VISIBLE) {
										fisheyeSurfaceView.setVisibility(View.GONE);
									}
								}
								if (glSurfaceView != null) {
									if (glSurfaceView.getVisibility() != View.VISIBLE) {
										glSurfaceView.setVisibility(View.VISIBLE);
									}
								}
								if (surfaceView != null) {
									if (surfaceView.getVisibility() == View.VISIBLE) {
										surfaceView.setVisibility(View.GONE);
									}
								}
							}
						}
					});

					// The native decoder reads from a direct buffer, so each frame is copied in.
					// put leaves the position at the end, so the length is passed separately.
					ByteBuffer vb = ByteBuffer.allocateDirect(data.length);
					vb.put(data);

					// 输出格式：OpenGL 显示用 0，Canvas 显示用 2
					if (h264Decoder == null) {
						if (canUseOpenglDisplay(devType)) {
							h264Decoder = new Decoder(mContext, format);
							h264Decoder.setFormat(0);
						} else {
							h264Decoder = new Decoder(mContext, format);
							h264Decoder.setFormat(2);
						}
					} else {
						// The decoder is rebuilt when the stream type changes or when the display
						// path needs the other output format; otherwise one decoder is reused
						// across frames.
						if (h264Decoder.getType() != format) {
							h264Decoder.destroy();
							if (canUseOpenglDisplay(devType)) {
								h264Decoder = new Decoder(mContext, format);
								h264Decoder.setFormat(0);
							} else {
								h264Decoder = new Decoder(mContext, format);
								h264Decoder.setFormat(2);
							}
						} else {
							if (canUseOpenglDisplay(devType)) {
								if (h264Decoder.getFormat() != 0) {
									h264Decoder.destroy();
									h264Decoder = new Decoder(mContext, format);
									h264Decoder.setFormat(0);
								}
							} else {
								if (h264Decoder.getFormat() != 2) {
									h264Decoder.destroy();
									h264Decoder = new Decoder(mContext, format);
									h264Decoder.setFormat(2);
								}
							}

						}
					}
					// Published for startRecord, stopRecord and the audio writes.
					mDecode = h264Decoder;
					// Paces decoding to the timestamps: each frame waits until the wall time since
					// the first frame matches its timestamp offset. Example: first timestamp 1000
					// and this one 1500, so the loop sleeps until 500 ms have passed. If the
					// stream runs more than 2000 ms ahead, the baseline is reset to this frame and
					// it is not delayed.
					if (mLimitSpeed) {
						if (firstTimeStamp == 0) {
							firstTimeStamp = timeStamp;
							firstRealTime = System.currentTimeMillis();
						}
						long spend = timeStamp - firstTimeStamp;
						if ((spend - (System.currentTimeMillis() - firstRealTime)) > 2000) {
							firstTimeStamp = timeStamp;
							firstRealTime = System.currentTimeMillis();
							spend = timeStamp - firstTimeStamp;
						}
						while ((System.currentTimeMillis() - firstRealTime) <= spend) {
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					System.currentTimeMillis();
					h264Decoder.consumeNalUnitsFromDirectBuffer(vb,
							data.length, timeStamp, isKeyFrame);
					// Nothing is drawn until the decoder reports a frame, and frames at the
					// decode-only marker position are never drawn.
					if (h264Decoder.isFrameReady() && pos != POS_MASK_ONLY_DECODE_NOT_SHOW) {

						int w = h264Decoder.getWidth();
						int h = h264Decoder.getHeight();
						// A width or height of -1 means the decoder does not know the size yet, so
						// the frame is skipped.
						if (w != -1 && h != -1) {
							if (isSoftFirstFrame) {
								// A position beyond a shrunken channels array drops the frame.
								if (channels.length < pos + 1) {
									return;
								}
								onSoftPrepared(channels[pos]);
							}
							// On the first frame or a resolution change, the output buffer is
							// reallocated and the layout recomputed. Except on the first frame,
							// this frame is then not drawn: the output format is set again for the
							// display path and the method returns.
							if (w != softVideoWidth || h != softVideoHeight
									|| isSoftFirstFrame) {
								int outputSize = h264Decoder
										.getOutputByteSize();
								if (outputSize == -1) {
									return;
								}
								if (w != softVideoWidth || h != softVideoHeight) {
									h264Decoder.changeResolution();
								}
								softOutputBuffer = ByteBuffer
										.allocateDirect(outputSize);
								softVideoWidth = w;
								softVideoHeight = h;
								onSoftVideoSizeChange(pos, "decode");

								if (!isSoftFirstFrame) {
									if (canUseOpenglDisplay(devType)) {
										h264Decoder.setFormat(0);
										return;
									}
									h264Decoder.setFormat(2);
									return;
								}
								isSoftFirstFrame = false;
							} else {
								((Buffer) softOutputBuffer).rewind();
							}
							if (mShowAsFisheye) {
								long ready1 = h264Decoder
										.decodeFrameToDirectBuffer(softOutputBuffer);
								if (ready1 != -1L) {
									fisheyeRenderer.update(softOutputBuffer,
											softVideoWidth, softVideoHeight);
									softOutputBuffer.position();
									// For a screenshot the decoder switches to output format 2
									// only to copy one frame as RGB into softBitmap, then back to
									// 0 for the renderer. Clearing the flag lets a waiting
									// getScreenshot return.
									if (prepareToShot.get()) {
										h264Decoder.setFormat(2);
										ByteBuffer rgbBuffer = ByteBuffer
												.allocateDirect(h264Decoder
														.getOutputByteSize());
										h264Decoder
												.copyFrameDataToRGB(rgbBuffer);
										((Buffer) rgbBuffer).position(0);
										if (softBitmap != null) {
											softBitmap.copyPixelsFromBuffer(rgbBuffer);
										}
										h264Decoder.setFormat(0);
										prepareToShot.set(false);
									}
								}
							} else {
								if (canUseOpenglDisplay(devType)) {

									long ready1 = h264Decoder
											.decodeFrameToDirectBuffer(softOutputBuffer);
									if (ready1 != -1L) {
										glRenderer.update(softOutputBuffer,
												softVideoWidth,
												softVideoHeight);
										softOutputBuffer.position();
										if (prepareToShot.get()) {
											h264Decoder
													.setFormat(2);
											ByteBuffer rgbBuffer = ByteBuffer
													.allocateDirect(h264Decoder
															.getOutputByteSize());
											h264Decoder
													.copyFrameDataToRGB(rgbBuffer);
											((Buffer) rgbBuffer).position(0);
											if (softBitmap != null) {
												softBitmap.copyPixelsFromBuffer(rgbBuffer);
											}
											h264Decoder
													.setFormat(0);
											prepareToShot.set(false);
										}
									}

								} else {
									// Canvas path: the frame is decoded in output format 2 into
									// the buffer, which onSoftFrameReady then copies and draws.
									long ready1 = h264Decoder
											.decodeFrameToDirectBuffer(softOutputBuffer);
									onSoftFrameReady(pos, ready1);
								}
							}
						}

					}

				}
			}

		}
	}

	/**
	 * Bounded frame queue for one display position, with a flag that turns true once a key frame
	 * is queued. The producer drops frames that arrive before the first key frame.
	 */
	class CustomBlockingQueue {
		private BlockingQueue<VideoFrame> softCacheQueue;
		private boolean isFirstKeyFrameInsert = false;

		public CustomBlockingQueue(int queueSize) {
			softCacheQueue = new ArrayBlockingQueue<>(queueSize);
		}

		public boolean isFirstKeyFrameInsert() {
			return isFirstKeyFrameInsert;
		}

		public void setFirstKeyFrameInsert(boolean isFirstKeyFrameInsert) {
			this.isFirstKeyFrameInsert = isFirstKeyFrameInsert;
		}

	}

	/**
	 * Every listener call in this class is posted through the main-thread handler.
	 */
	public interface OnPlayerStateChangeListener {

		public void onVideoSizeChange(int channel, int width, int height);

		public void onVideoTimout();

		public void onVideoPlaying(int channel);

	}

	/**
	 * Shared by all registered holders; the flag to change is chosen by comparing the holder with
	 * the three holder fields. Each handler locks the player instance, as the synchronized public
	 * methods do.
	 */
	private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (VelravikPlayer.this) {
				if (holder == surfaceHolder) {
					isNormalShown = false;
				} else if (holder == glSurfaceHolder) {
					isGlShown = false;
				} else if (holder == fisheyeSurfaceHolder) {
					isFisheyeShown = false;
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (VelravikPlayer.this) {
				// surfaceWidth and surfaceHeight are shared by all surfaces, so the last one
				// created or changed sets the layout size.
				Rect rect = holder.getSurfaceFrame();
				surfaceWidth = rect.width();
				surfaceHeight = rect.height();
				if (holder == surfaceHolder) {
					isNormalShown = true;
				} else if (holder == glSurfaceHolder) {
					isGlShown = true;
				} else if (holder == fisheyeSurfaceHolder) {
					isFisheyeShown = true;
				}
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			synchronized (VelravikPlayer.this) {
				surfaceWidth = width;
				surfaceHeight = height;
				if (holder == surfaceHolder) {
					isNormalShown = true;
				} else if (holder == glSurfaceHolder) {
					isGlShown = true;
				} else if (holder == fisheyeSurfaceHolder) {
					isFisheyeShown = true;
				}

				// With soft decoding, each running position recomputes its rectangle for the new
				// surface size.
				if (!isHardwareDecoder) {
					for (int i = 0; i < channels.length; i++) {
						if (softDecodeThread[i] != null) {
							softDecodeThread[i].onSoftVideoSizeChange(i,
									"surfacechange");
						}
					}
				}
			}
		}
	};

	/**
	 * Format of the last frame fed to MediaCodec.
	 */
	private int format;
	public boolean isHardwareDecoder;
	private boolean isSoftDecodeStarted;
	private boolean isSoftFirstFrame;
	private boolean isDropFrame = false;
	/**
	 * Prebuffer gate shared by all decode threads. It is set when a queue reaches the threshold
	 * and cleared when the producer finds a queue empty.
	 */
	private volatile boolean isCachedSomeFrame = false;
	private boolean isHardDecodeStarted;
	private boolean isHardFirstFrame = true;
	private int hardVideoWidth;
	private int hardVideoHeight;

	private volatile MediaCodec mediaCodec;
	private boolean isFirstFrameDrop = false;
	private boolean isFirstKeyFrameInsert = false;

	/**
	 * Removing the callback first keeps it registered only once per holder, even if the same
	 * holder is passed again.
	 */
	private synchronized void setDisplay(SurfaceHolder sh) {
		if (sh != null && holderCallback != null) {
			sh.removeCallback(holderCallback);
		}
		sh.addCallback(holderCallback);
		sh.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Redraws the last soft-decoded bitmaps of all positions in one full-surface canvas pass. It
	 * does nothing with hardware decoding or once a hardware video size is known.
	 */
	public synchronized void refreshVideo() {
		if (!isHardwareDecoder) {
			if (surfaceHolder != null) {
				if (hardVideoWidth <= 0 && hardVideoHeight <= 0) {
					Canvas canvas = surfaceHolder.lockCanvas();
					if (canvas != null) {
						canvas.drawColor(Color.BLACK);
						for (int i = 0; i < channels.length; i++) {
							if (softDecodeThread[i] != null) {
								Bitmap softBitmap = softDecodeThread[i].softBitmap;
								Rect rect1 = softDecodeThread[i].softSourceRect;
								Rect rect2 = softDecodeThread[i].softTargetRect;

								if (softBitmap != null && rect1 != null
										&& rect2 != null)
									canvas.drawBitmap(softBitmap, rect1, rect2,
											null);
							}
						}
						surfaceHolder.unlockCanvasAndPost(canvas);
					}

				}
			}
		}
	}

	/**
	 * Fills the visible SurfaceView with black; it does nothing for hardware decoding or when the
	 * view is hidden.
	 */
	public synchronized void drawBlack() {
		if (isHardwareDecoder) {

		} else {
			if (surfaceHolder != null && surfaceView != null) {
				if (surfaceView.getVisibility() == View.VISIBLE) {
					Canvas canvas = surfaceHolder.lockCanvas();
					if (canvas != null) {
						canvas.drawColor(Color.BLACK);
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	/**
	 * The fisheye and GL paths hand the job to their renderer. The canvas path, also used on one
	 * device brand from Android 6.0 on, compresses at quality 100 in memory and writes the file
	 * only if the result exceeds 10240 bytes, then broadcasts if notify is set.
	 */
	public void screenShot(String path, boolean asPng,
			boolean notify) {
		if (mShowAsFisheye) {
			fisheyeRenderer.screenShot(path, asPng, notify);
		} else if (isNormalShown
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.BRAND.equals("HUAWEI"))) {
			Bitmap screenshotDisplay = getScreenshot();
			if (screenshotDisplay != null) {
				Bitmap clone = Bitmap.createBitmap(screenshotDisplay);
				FileOutputStream fos = null;
				ByteArrayOutputStream baos = null;
				if (path != null) {
					try {
						fos = new FileOutputStream(path);
						baos = new ByteArrayOutputStream();
						if (clone != null) {
							if (asPng) {
								clone.compress(Bitmap.CompressFormat.PNG, 100, baos);
							} else {
								clone.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							}
							byte[] byteArray = baos.toByteArray();
							int length = byteArray.length;
							// 过滤掉过小的截图
							if (length > 10 * 1024) {
								baos.writeTo(fos);
								if (notify) {
									notifyScreenShotOver(path);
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
						if (baos != null) {
							try {
								baos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Only the clone is recycled; the bitmap returned by getScreenshot is left
				// untouched.
				if (clone != null) {
					clone.recycle();
				}
			}

		} else if (isGlShown) {
			glRenderer.screenShot(path, asPng, notify);
		}
	}

	private void notifyScreenShotOver(String filePath) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SCREEN_SHOT);
		intent.putExtra(EXTRA_SCREEN_SHOT_FILE_PATH, filePath);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Raises the screenshot request before reading position 0, so an OpenGL decode thread converts
	 * its next frame.
	 */
	public Bitmap getScreenshot() {
		prepareToShot.set(true);
		return getScreenshot(0);
	}

	/**
	 * Returns null when stopped or when hardware decoding is on. Canvas display builds a bitmap
	 * from the position's softBitmap. OpenGL display first waits for the decode thread, then
	 * returns that thread's own bitmap field, which the next size change replaces.
	 */
	public Bitmap getScreenshot(int pos) {
		Bitmap bitmap;
		if (!isPlay) {
			bitmap = null;
		} else if (isHardwareDecoder) {
			bitmap = null;
		} else if (!canUseOpenglDisplay(devType)) {
			if (pos < channels.length && softDecodeThread[pos] != null
					&& softDecodeThread[pos].softBitmap != null) {
				bitmap = Bitmap.createBitmap(softDecodeThread[pos].softBitmap);
			} else {
				bitmap = null;
			}
		} else {
			// 等待解码线程完成截图，最多约200ms
			int waited = 0;
			// waited goes 20, 40, ... 220, so there are at most 11 sleeps (about 220 ms); after a
			// timeout the bitmap may still hold an older frame.
			while (prepareToShot.get() && waited <= 200) {
				waited += 20;
				SystemClock.sleep(20);
			}
			if (pos < channels.length && softDecodeThread[pos] != null) {
				if (isShotRgb16) {
					isShotRgb16 = false;
					bitmap = softDecodeThread[pos].rgb16Bitmap;
				} else {
					bitmap = softDecodeThread[pos].softBitmap;
				}
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	public void useBuffer(boolean useCache) {
		this.useCache = useCache;
	}

	public void limitSpeed(boolean isLimited) {
		this.mLimitSpeed = isLimited;
	}

	public void setBufferSize(int bufferSize) {
		if (cacheSize <= 0) {
			throw new IllegalArgumentException("bufferSize must bigger than 0");
		} else {
			this.cacheSize = bufferSize;
		}

	}

	/**
	 * Applies only to queues created afterwards by softStart, getCacheQueue or hardStart; 0 or
	 * less becomes 1.
	 */
	public void setTotalCacheQueueSize(int totalCacheQueueSize) {
		if (totalCacheQueueSize <= 0) {
			this.totalCacheQueueSize = 1;
		} else {
			this.totalCacheQueueSize = totalCacheQueueSize;
		}

	}

	/**
	 * Card playback always uses the canvas. DVR_2 and NVR_2 use the canvas for multi-channel
	 * layouts, and every other case uses OpenGL. Example: NVR_2 with channels {1,2} returns false,
	 * and with {1} returns true.
	 */
	private boolean canUseOpenglDisplay(DeviceType devType) {
		if (mCardPlay) {
			return false;
		}
		if (devType == DeviceType.NVR_IRREGULAR
				|| devType == DeviceType.DVR_IRREGULAR) {
			return true;
		} else if (devType == DeviceType.DVR_2 || devType == DeviceType.NVR_2) {
			return channels.length > 1 ? false : true;
		} else {
			return true;
		}
	}

	/**
	 * Hardware decoding has one size; soft decoding reads the thread at that display position, or
	 * 0 if there is none.
	 */
	private int getVideoWidth(int channel) {
		int width = 0;
		if (isHardwareDecoder) {
			width = hardVideoWidth;
		} else {

			if (channel < channels.length && softDecodeThread[channel] != null) {
				width = softDecodeThread[channel].softVideoWidth;
			}
		}
		return width;
	}

	public int getVideoWidth() {
		return getVideoWidth(0);
	}

	private int getVideoHeight(int channel) {
		int height = 0;
		if (isHardwareDecoder) {
			height = hardVideoHeight;
		} else {
			if (channel < channels.length && softDecodeThread[channel] != null) {
				height = softDecodeThread[channel].softVideoHeight;
			}
		}
		return height;
	}

	public int getVideoHeight() {
		return getVideoHeight(0);
	}

	/**
	 * Re-arms the 16 s watchdog. If the first-frame flag of the current path is still set when it
	 * fires, onVideoTimout is posted 600 ms later; the fields are cleared only when a listener is
	 * set.
	 */
	private void initTimeout() {
		uninitTimeout();

		timeoutTimer = new Timer();
		timeoutTask = new TimerTask() {

			@Override
			public void run() {
				if (listener != null) {
					if (isHardwareDecoder) {
						if (isHardFirstFrame) {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onVideoTimout();
									}
								}
							}, 600);
						}
					} else {
						if (isSoftFirstFrame) {
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onVideoTimout();
									}
								}
							}, 600);
						}
					}
					timeoutTimer = null;
					timeoutTask = null;
				}
			}
		};
		timeoutTimer.schedule(timeoutTask, 16000);// 16s没出视频算超时
	}

	/**
	 * Cancels both the timer and its task; null fields mean there is nothing left to cancel.
	 */
	private void uninitTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * Must be called before frames arrive, because onReceive drops everything while isPlay is
	 * false. It also arms the timeout, passes the device type to the GL view and resets the soft
	 * first-frame flag.
	 */
	public synchronized boolean preStart(boolean isHardDecode, DeviceType type) {
		initTimeout();
		this.useHardDecode = isHardDecode;
		devType = type;
		if (glSurfaceView != null) {
			glSurfaceView.setDeviceType(type);
		}
		isSoftFirstFrame = true;
		isPlay = true;
		return true;
	}

	/**
	 * Master run flag checked by every worker loop; clearing it makes the decode threads finish
	 * their current frame and exit.
	 */
	public boolean isPlay;

	public synchronized boolean preStart(boolean isHardDecode, DeviceType type,
			String alias) {
		mAlias = alias;

		return preStart(isHardDecode, type);
	}

	/**
	 * Clearing isPlay ends the soft decode threads. resume restarts them through softStart, which
	 * starts threads only when all four slots are empty.
	 */
	public synchronized void pause() {
		isPlay = false;
		if (isHardwareDecoder) {
			hardPause();
		} else {
			softPause();
		}
	}

	public synchronized void resume() {
		isPlay = true;
		if (isHardwareDecoder) {
			hardResume();
		} else {
			softResume();
		}
	}

	/**
	 * Holds the instance monitor and playingLock, so it waits for any hardware frame in progress;
	 * for soft decoding it blocks until every decode thread has exited.
	 */
	public synchronized void stop(boolean drawBlack) {
		synchronized (playingLock) {

			uninitTimeout();
			this.mDrawBlack = drawBlack;
			isPlay = false;
			if (isHardwareDecoder) {
				hardStop();
			} else {
				softStop();
			}
		}
	}

	/**
	 * Only clears isPlay: the threads exit on their own, and nothing else is released here.
	 */
	public synchronized void destory() {
		synchronized (playingLock) {
			isPlay = false;
		}
	}

	public Bitmap getOneScreenBitmap() {
		return oneScreenBitmap;
	}

	public Bitmap[] getFourScreensBitmapArray() {
		return fourBitmapArray;
	}

	public void setOnPlayerStateChangeListener(
			OnPlayerStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Soft decoding only. It stops all threads, replaces the channel list under the write lock,
	 * restarts one thread per channel and restores the previous play state. Example: passing 1, 2,
	 * 3, 4 gives four threads, each drawing into one quarter.
	 */
	public synchronized void setChannels(int... channels) {
		if (!isHardwareDecoder) {
			boolean wasPlaying = isPlay;
			softStop();
			try {
				mSetChannelReadAndWriteLock.writeLock().lock();
				this.channels = channels;
				isPlay = wasPlaying;
				softStart();
			} catch (Exception e) {

			} finally {
				mSetChannelReadAndWriteLock.writeLock().unlock();
			}
			channelSizeChanged();
		}

	}

	private void channelSizeChanged() {
		if (softDecodeThread != null) {
			for (SoftDecodeThread decodeThread : softDecodeThread) {
				if (decodeThread != null) {
					decodeThread.channelSizeChanged = true;
				}
			}
		}
	}

	/**
	 * Starts threads only when all four slots are empty; a call while threads run only marks soft
	 * decoding as started.
	 */
	private void softStart() {
		if (softDecodeThread[0] == null && softDecodeThread[1] == null
				&& softDecodeThread[2] == null && softDecodeThread[3] == null) {
			for (int i = 0; i < channels.length; i++) {
				softCacheInsert[i] = false;
				softCacheQueue[i] = new CustomBlockingQueue(totalCacheQueueSize);
				softDecodeThread[i] = new SoftDecodeThread(i);
				softDecodeThread[i].setChannel(channels[i]);
				softDecodeThread[i].start();
			}
		}
		isSoftDecodeStarted = true;
	}

	private void softPause() {
		isPlay = false;
	}

	private void softResume() {
		isPlay = true;
		softStart();
	}

	/**
	 * Busy-waits in 10 ms steps until each decode thread has cleared its slot, then drops the
	 * saved bitmaps and resets the pacing baseline and frame-rate counter. Its callers hold the
	 * instance monitor.
	 */
	private void softStop() {
		isPlay = false;
		while (softDecodeThread[0] != null || softDecodeThread[1] != null
				|| softDecodeThread[2] != null || softDecodeThread[3] != null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		oneScreenBitmap = null;
		fourBitmapArray = new Bitmap[4];
		System.gc();
		firstTimeStamp = 0;
		isSoftDecodeStarted = false;
		if (mFrameRateCalculateHelper != null) {
			mFrameRateCalculateHelper.clear();
		}
	}

	/**
	 * Returns a position's queue, creating it together with a new decode thread if the slot is
	 * empty. The read lock keeps setChannels from replacing channels in the meantime.
	 */
	private CustomBlockingQueue getCacheQueue(int pos) {
		try {
			mSetChannelReadAndWriteLock.readLock().lock();
			if (softCacheQueue[pos] == null) {
				softCacheQueue[pos] = new CustomBlockingQueue(totalCacheQueueSize);
				softDecodeThread[pos] = new SoftDecodeThread(pos);
				if (channels.length > pos) {
					softDecodeThread[pos].setChannel(channels[pos]);
				}
				softDecodeThread[pos].start();
			}
		} catch (Exception e) {

		} finally {
			mSetChannelReadAndWriteLock.readLock().unlock();
		}
		return softCacheQueue[pos];
	}

	/**
	 * Producer side: queues the frame at the first position it matches, then stops. A frame
	 * matches when its channel equals that position's channel, when the only channel is 0, when it
	 * carries the decode-only marker, or when a DVR or NVR type device sends channel 0.
	 */
	private void onSoftReceive(int channel, int format, long timeStamp,
			boolean isKeyFrame, byte[] data) {
		for (int pos = 0; pos < channels.length; pos++) {
			if (channel == channels[pos] || (channels.length == 1
					&& channels[0] == 0) || channel == POS_MASK_ONLY_DECODE_NOT_SHOW
					|| ((devType == DeviceType.DVR_IRREGULAR
							|| devType == DeviceType.NVR_IRREGULAR
							|| devType == DeviceType.DVR || devType == DeviceType.NVR)
							&& channel == 0)) {

				VideoFrame frame = new VideoFrame();
				frame.setData(channel, format, timeStamp, isKeyFrame, data);
				if (getCacheQueue(pos) != null) {
					boolean isFirstKeyFrameInsert = getCacheQueue(pos).isFirstKeyFrameInsert();
					if (!isFirstKeyFrameInsert) // 先添加一帧关键帧
					{
						if (isKeyFrame) {
							getCacheQueue(pos).setFirstKeyFrameInsert(true);
						} else {
							// Frames before a queue's first key frame are dropped, since the
							// decoder cannot use them without it.
							return;
						}
					}
				}
				// Key frames wait for room in the queue and re-enable non-key frames. A non-key
				// frame that does not fit sets isDropFrame, and every non-key frame after it is
				// dropped until the next key frame.
				if (isKeyFrame) {
					isDropFrame = false;
					isFirstFrameDrop = true;
					try {
						getCacheQueue(pos).softCacheQueue.put(frame);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else {
					if (isDropFrame) {
						return;
					}
					boolean add = getCacheQueue(pos).softCacheQueue.offer(frame);
					if (!add) {
						isDropFrame = true;
					}
				}
				// The prebuffer opens at cacheSize queued frames, or at a full queue when
				// cacheSize exceeds capacity. Example: cacheSize 6 with capacity 100 opens at the
				// sixth frame; cacheSize 150 waits for 100 frames.
				if (useCache) {
					if (format == 4 || format == 5) {
						if (!isCachedSomeFrame) {
							if (cacheSize <= totalCacheQueueSize) {
								if (getCacheQueue(pos).softCacheQueue
										.size() >= cacheSize) {
									isCachedSomeFrame = true;
								}
							} else {
								if (getCacheQueue(pos).softCacheQueue
										.size() == totalCacheQueueSize) {
									isCachedSomeFrame = true;
								}
							}
						}
					} else if (format == 1
							|| format == 3) {
						if (!isCachedSomeFrame) {
							if (cacheSize <= totalCacheQueueSize) {
								if (getCacheQueue(pos).softCacheQueue
										.size() >= cacheSize) {
									isCachedSomeFrame = true;
								}
							} else {
								if (getCacheQueue(pos).softCacheQueue
										.size() >= totalCacheQueueSize) {
									isCachedSomeFrame = true;
								}
							}
						}
					}
					// If the queue is found empty here, the gate closes and decoding pauses until
					// it refills.
					if (isCachedSomeFrame) {
						if (getCacheQueue(pos).softCacheQueue
								.size() <= 0) {
							isCachedSomeFrame = false;
						}
					}

				}
				break;
			}
		}

	}

	private boolean checkSupportDevice() {
		String name = Build.MANUFACTURER;
		name = name.toUpperCase(Locale.US);
		if (name.contains("XIAOMI")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkNotSupportDevice() {
		String name = Build.MANUFACTURER;
		name = name.toUpperCase(Locale.US);
		if (name.contains("SAMSUNG")) {
			return true;
		} else {
			return false;
		}
	}

	private long getTotalMemory() {
		long total = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader);
			// 首行为 MemTotal，单位 kB，换算为 MB
			total = Long.valueOf(reader.readLine().split("\\s+")[1]).intValue() / 1024;
			reader.close();
		} catch (IOException e) {
		}
		return total;
	}

	/**
	 * Size of the position 0 queue, which the hardware receiver also reads; 0 before any queue
	 * exists.
	 */
	public int getHardCacheSize() {
		if (softCacheQueue != null && softCacheQueue[0] != null) {
			return softCacheQueue[0].softCacheQueue.size();
		}
		return 0;
	}

	private boolean isSupportHardDecode() {
		String appkey = getAppKey(mContext);
		boolean isSupport = Decoder.nativeCheckAuth(mContext, appkey);
		if (isSupport) {
			List<String> list = Arrays.asList(HEVC_HARD_DECODE_BLACK_NAMELIST);
			isSupport = !list.contains(Build.MODEL);
			if (isSupport) {
				try {
					MediaCodec.createDecoderByType(H265);
					isSupport = true;
				} catch (Exception e) {
					e.printStackTrace();
					isSupport = false;
				}
			}
		}
		return isSupport;
	}

	private String getAppKey(Context context) {
		String appKey = "";
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null) {
				Bundle metaData = info.metaData;
				if (metaData != null) {
					appKey = (String) metaData.get("app_key");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * Entry point for raw video. Frames are ignored unless playing. It counts the frame rate, maps
	 * format 5 to 4, starts the needed decode path and queues the frame.
	 */
	@Override
	public void onReceive(int channel, int format, long timeStamp,
			boolean isKeyFrame, byte[] data) {
		if (isPlay) {
			if (mFrameRateCalculateHelper == null) {
				mFrameRateCalculateHelper = new FrameRateCalculateHelper(
						channel, 50, mFps);
			}
			if (mFrameRateCalculateHelper.getChannel() == channel) {
				mFrameRateCalculateHelper.offer(timeStamp);
			}

			// 1/3: H.264，4/5: H.265；5 按 4 处理
			if (format == 5) {
				format = 4;
			}
			this.mFormat = format;
			if (format == 1 || format == 3) {
				if (!canRecord()) {
					setCanRecord(true);
				}
				if (!isSoftDecodeStarted) {
					softStart();
					isHardwareDecoder = false;
				}
				// Needs at least five bytes. Reads the NAL unit type from the low five bits of the
				// byte after a four-byte start code. Type 1 is a non-IDR slice, so any other type
				// is treated as a key frame.
				if ((data[4] & 0x1f) != 1) {
					isKeyFrame = true;
				}
				onSoftReceive(channel, format, timeStamp, isKeyFrame, data);
			}
			// Sets card play, which makes canUseOpenglDisplay return false, and turns recording
			// off. With isHardwareDecoder set, the frame goes to the position 0 queue that the
			// hardware receiver reads.
			if (format == 4 || format == 5) {
				if (canRecord()) {
					setCanRecord(false);
				}

				if (!mCardPlay) {
					setCardPlay(true);
				}
				if (isHardwareDecoder) {
					if (!isHardDecodeStarted) {
						hardStart();
					}
					onSoftReceive(channel, format, timeStamp, isKeyFrame, data);
				} else {
					if (!isSoftDecodeStarted) {
						softStart();
					}
					onSoftReceive(channel, format, timeStamp, isKeyFrame, data);
				}
			}
		}

	}

	/**
	 * Pacing baseline for limitSpeed, shared by the soft and hardware paths; 0 means unset, and
	 * softStop and hardStop reset it.
	 */
	long firstTimeStamp = 0;

	long firstRealTime = 0;

	/**
	 * Feeds one frame to MediaCodec, which renders onto the SurfaceView's surface. The codec is
	 * created on the first frame as H.265 or H.264 according to format; 1280x720 is only the
	 * configuration size. Any exception switches playback to soft decoding.
	 */
	private void onHardReceive(final int channel, int format, long timeStamp,
			boolean isKeyFrame, byte[] data) {
		synchronized (playingLock) {
			this.format = format;
			try {
				if (mediaCodec == null) {
					MediaFormat mMediaFormat = null;
					if (format == 4 || format == 5) {
						mediaCodec = MediaCodec.createDecoderByType(H265);
						mMediaFormat = MediaFormat.createVideoFormat(H265,
								1280, 720);
					} else {
						mediaCodec = MediaCodec.createDecoderByType(H264);
						mMediaFormat = MediaFormat.createVideoFormat(H264,
								1280, 720);
					}
					mediaCodec.configure(mMediaFormat, surfaceHolder
							.getSurface(), null, 0);
					mediaCodec.start();
					mediaCodecStarted = true;
				}

				if (mediaCodec != null) {
					if (data != null) {

						// Hardware output goes to the SurfaceView, so it is shown and the GL view
						// is hidden, both on the main thread.
						if (surfaceView.getVisibility() != View.VISIBLE) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									surfaceView.setVisibility(View.VISIBLE);
								}
							});
						}

						if (glSurfaceView != null) {
							if (glSurfaceView.getVisibility() != View.GONE) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										glSurfaceView.setVisibility(View.GONE);
									}
								});
							}
						}
						if (hardCache != null) {
							// 从关键帧起缓存最多 HARD_CACHE_SIZE 帧
							if (isKeyFrame) {
								// A key frame restarts the cache at slot 0; once five frames are
								// held, further frames are not kept until the next key frame.
								hardCachePos = 0;
								hardCache[hardCachePos++].setData(channel, format, timeStamp, isKeyFrame, data);
							} else if (hardCachePos < HARD_CACHE_SIZE) {
								hardCache[hardCachePos++].setData(channel, format, timeStamp, isKeyFrame, data);
							}
						}
						// The first frame fixes the channel reported with size changes and posts
						// onVideoPlaying. Clearing isHardFirstFrame also stops the watchdog from
						// reporting a timeout.
						if (isHardFirstFrame) {
							hardChannel = channel;
							isHardFirstFrame = false;
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onVideoPlaying(channel);
									}
								}
							}, 10);

						}
						if (mLimitSpeed) {
							if (firstTimeStamp == 0) {
								firstTimeStamp = timeStamp;
								firstRealTime = System.currentTimeMillis();
							}
							long spend = timeStamp - firstTimeStamp;
							if ((spend - (System.currentTimeMillis() - firstRealTime)) > 2000) {
								firstTimeStamp = timeStamp;
								firstRealTime = System.currentTimeMillis();
								spend = timeStamp - firstTimeStamp;
							}
							while ((System.currentTimeMillis() - firstRealTime) <= spend) {
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}
						// MediaCodec timeouts are in microseconds, so each dequeue waits at most
						// 40 ms. If no input buffer frees up in time, the frame is not queued;
						// every frame is queued with presentation time 0 and no flags.
						ByteBuffer[] inputBuffers = mediaCodec
								.getInputBuffers();

						int inputBufferId = mediaCodec
								.dequeueInputBuffer(40000L);
						if (inputBufferId >= 0) {
							ByteBuffer inputBuffer = inputBuffers[inputBufferId];
							((Buffer) inputBuffer).clear();
							inputBuffer.put(data);
							mediaCodec.queueInputBuffer(inputBufferId, 0,
									data.length, 0, 0);
						}

						MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
						int outputBufferId = mediaCodec.dequeueOutputBuffer(
								bufferInfo, 40000L);
						// At most one output buffer is drained per input frame; passing true
						// renders it to the surface.
						if (outputBufferId >= 0) {
							mediaCodec.releaseOutputBuffer(outputBufferId,
									true);
						}
						// The format change reports the real decoded size, and the listener hears
						// only about a size that differs from the last one.
						if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							MediaFormat format2 = mediaCodec
									.getOutputFormat();
							int w = format2.getInteger("width");
							int h = format2.getInteger("height");
							if (hardVideoWidth != w || hardVideoHeight != h) {
								hardVideoWidth = w;
								hardVideoHeight = h;
								if (listener != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (listener != null) {
												listener.onVideoSizeChange(
														hardChannel,
														hardVideoWidth,
														hardVideoHeight);
											}
										}
									});
								}
							}
						}
					}

				}

			} catch (final Exception e) {
				e.printStackTrace();
				if (mShowToast) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									"Hard decode error = " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				Log.e(TAG, "hardcache error " + e.getMessage());
				hardToSoftDecode();
			}
		}
	}

	String mAlias;

	/**
	 * Static, so shared by all players; a decode thread decrements it when it releases its
	 * H265Decoder.
	 */
	private static int h265DecoderCount = 0;

	/**
	 * Clears the codec so that the next hardware frame creates a new one.
	 */
	public void releaseHardDecode() {
		if (mediaCodec != null) {
			mediaCodec.release();
			mediaCodec = null;
			mediaCodecStarted = false;
		}
	}

	/**
	 * Queue entry; setData keeps the caller's array reference itself, so that array must not be
	 * changed after it is handed over.
	 */
	private class VideoFrame {
		int channel;
		int format;
		long timeStamp;
		boolean isKeyFrame;
		byte[] data;

		public void setData(int channel, int format, long timeStamp,
				boolean isKeyFrame, byte[] data) {
			this.channel = channel;
			this.format = format;
			this.timeStamp = timeStamp;
			this.isKeyFrame = isKeyFrame;
			this.data = data;
		}
	}

	/**
	 * Runs on the hardware receiver thread inside playingLock. It clears isPlay so the receiver
	 * loop ends, resets the hardware state, waits 500 ms, then resumes playing with soft decode
	 * threads.
	 */
	private void hardToSoftDecode() {
		isPlay = false;
		hardReceiverThread = null;
		hardStop();
		isHardwareDecoder = false;
		SystemClock.sleep(500);
		isPlay = true;
		softStart();

	}

	private int mFormat;
	/**
	 * Cache of up to HARD_CACHE_SIZE frames since the last key frame; hardStart creates it and
	 * hardStop drops it.
	 */
	private VideoFrame[] hardCache;
	private int hardChannel;
	private int hardCachePos = 0;
	private final int HARD_CACHE_SIZE = 5;
	private volatile boolean mediaCodecStarted = false;

	public int getFormat() {
		return mFormat;
	}

	/**
	 * Synchronized entry for direct callers; it behaves like onReceive.
	 */
	public synchronized void handleData(int channel, int format, long timeStamp,
			boolean isKeyFrame, byte[] data) {
		onReceive(channel, format, timeStamp, isKeyFrame, data);
	}

	/**
	 * Starts native recording through the last soft decoder, using the measured frame rate as fps,
	 * or 10 if nothing has been counted. Returns true when already recording or when the native
	 * call returns 0.
	 */
	public boolean startRecord(String file) {
		filePath = file;
		if (mDecode != null && !startRecord && isPlay) {
			int fps = 0;
			if (mFrameRateCalculateHelper == null) {
				fps = 10;
			} else {
				fps = mFrameRateCalculateHelper.getFrameRate();
			}
			startRecord = (mDecode.startRecord(file, fps) == 0);
		}
		return startRecord;
	}

	public void stopRecord() {
		if (mDecode != null && startRecord) {
			mDecode.stopRecord();
			startRecord = false;
		}
	}

	/**
	 * Passes audio to the decoder whether or not recording is active.
	 */
	public void writeAudio(byte[] data) {
		if (mDecode != null) {
			mDecode.writeAudioData(data);
		}
	}

	/**
	 * Detaches the shared callback from the normal and GL holders when the player is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (surfaceHolder != null) {
			if (holderCallback != null) {
				surfaceHolder.removeCallback(holderCallback);
			}
		}
		if (glSurfaceHolder != null) {
			if (holderCallback != null) {
				glSurfaceHolder.removeCallback(holderCallback);
			}
		}
		super.finalize();
	}

	private void logFile(String tag, String msg) {
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| !Environment.isExternalStorageRemovable()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "VelravikLog";
		}
		File file = new File(path);
		if (!(file.exists() && file.isFile())) {
			file.mkdirs();
		}
		File logFile = new File(path, "log.txt");
		if (!(file.exists() && file.isFile())) {
			try {
				logFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			FileWriter writer = new FileWriter(logFile, true);
			PrintWriter printer = new PrintWriter(writer);
			printer.append(tag + ": -- " + msg + "\n");
			printer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static final String TAG = VelravikPlayer.class.getSimpleName();

	String filePath = null;
	volatile boolean startRecord = false;
	boolean isRecord = false;

	/**
	 * Queued audio chunk with the timestamp AudioSentThread uses for pacing.
	 */
	class AudioFrame {
		byte[] audioData;
		long timeStamp;
	}

	AudioSentThread audioSendThread = null;

	private volatile BlockingQueue<AudioFrame> mAudioQueue;

	AtomicBoolean mAudioCacheOk = new AtomicBoolean(false);

	long firstSystemTime = 0;

	long firstAudioTime = 0;

	long lastAudioTime = 0;

	/**
	 * Paces queued audio by timestamp. It waits while there is no queue or until mAudioCacheOk is
	 * set, then releases each frame once the wall time since firstSystemTime catches up with its
	 * offset from firstAudioTime. Example: firstAudioTime 5000 and a frame at 5200 wait until 200
	 * ms after firstSystemTime.
	 */
	class AudioSentThread extends Thread {
		@Override
		public void run() {
			while (isPlay) {
				if (mAudioQueue == null) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if (!mAudioCacheOk.get()) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				AudioFrame frame;
				try {
					frame = mAudioQueue.poll(50, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					frame = null;
				}
				if (frame != null) {
					// 按时间戳节奏回放音频
					long spend = frame.timeStamp - firstAudioTime;
					while (spend > System.currentTimeMillis() - firstSystemTime) {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (mAudioDataCallback != null) {
						mAudioDataCallback.onReceiveAudio(frame.audioData);
					}
					if (mDecode != null && startRecord && frame.audioData != null) {
						mDecode.writeAudioData(frame.audioData);
					}
				}
			}
			// On exit the queue is emptied and detached, so a later thread waits for a new one.
			mAudioQueue.clear();
			mAudioQueue = null;
			audioSendThread = null;
		}
	}

	/**
	 * Starts the receiver only while playing, with some surface alive and no receiver already
	 * running. It replaces the position 0 frame queue, so the producer and the receiver share
	 * softCacheQueue[0].
	 */
	private void hardStart() {
		if (isPlay && (isNormalShown || isGlShown || isFisheyeShown)
				&& hardReceiverThread == null) {
			hardCachePos = 0;
			hardCache = new VideoFrame[]{new VideoFrame(), new VideoFrame(),
				new VideoFrame(), new VideoFrame(),
				new VideoFrame()};
			softCacheQueue[hardCachePos] = new CustomBlockingQueue(totalCacheQueueSize);
			isHardFirstFrame = true;
			hardReceiverThread = new HardReceiverThread(hardCachePos);
			hardReceiverThread.start();
			isHardDecodeStarted = true;
		}

	}

	private void hardPause() {

	}

	private void hardResume() {

	}

	/**
	 * Resets the hardware state under playingLock, so it waits for any frame being fed. Clearing
	 * isHardDecodeStarted ends the receiver loop.
	 */
	private void hardStop() {
		synchronized (playingLock) {
			hardVideoWidth = 0;
			hardVideoHeight = 0;
			isHardFirstFrame = true;
			hardCache = null;
			hardCachePos = 0;
			isHardDecodeStarted = false;
			firstTimeStamp = 0;
			hardReceiverThread = null;
			System.gc();
		}

	}

	private HardReceiverThread hardReceiverThread;

	/**
	 * Hardware consumer: uses the same prebuffer gate as the soft threads, then polls the position
	 * 0 queue for up to 100 ms at a time. It feeds each frame to onHardReceive with the position
	 * as channel, and runs while playing, with a surface alive and hardware decoding started.
	 */
	private class HardReceiverThread extends Thread {
		private int pos;

		public HardReceiverThread(int pos) {
			this.pos = pos;
		}

		@Override
		public void run() {
			if (mShowToast) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "Hard decode",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			while (isPlay && (isNormalShown || isGlShown || isFisheyeShown) && isHardDecodeStarted) {
				if (!isCachedSomeFrame && useCache) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				VideoFrame frame = null;
				try {
					frame = softCacheQueue[pos].softCacheQueue.poll(100,
							TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
				}
				if (frame != null) {
					onHardReceive(pos, frame.format, frame.timeStamp,
							frame.isKeyFrame, frame.data);
				}
			}
			// Frames still queued when the loop ends are discarded.
			softCacheQueue[pos].softCacheQueue.clear();
		}
	}

	private class HardDecodeThread extends Thread {
		private int frameSize = 0;

		private long beginTime = 0;

		@Override
		public void run() {
			try {
				MediaFormat mediaFormat = null;
				if (format == 4 || format == 5) {
					mediaCodec = MediaCodec.createDecoderByType(H265);
					mediaFormat = MediaFormat.createVideoFormat(H265, 1280, 720);
				} else {
					mediaCodec = MediaCodec.createDecoderByType(H264);
					mediaFormat = MediaFormat.createVideoFormat(H264, 1280, 720);
				}
				mediaCodec
						.configure(mediaFormat, surfaceHolder.getSurface(), null, 0);
				mediaCodec.start();
				mediaCodecStarted = true;
				beginTime = System.currentTimeMillis();
				while (isPlay && isNormalShown) {
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					while (true) {
						int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,
								40000L);
						if (outIndex < 0) {
							if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								MediaFormat format2 = mediaCodec.getOutputFormat();
								int w = format2.getInteger("width");
								int h = format2.getInteger("height");
								if (hardVideoWidth == w && hardVideoHeight == h) {
									break;
								}
								hardVideoWidth = w;
								hardVideoHeight = h;
								if (listener != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (listener != null) {
												listener.onVideoSizeChange(
														hardChannel,
														hardVideoWidth,
														hardVideoHeight);
											}
										}
									});
								}
							}
							break;
						}
						mediaCodec.releaseOutputBuffer(outIndex, true);
					}
				}
				if (mediaCodec != null) {
					mediaCodec.stop();
					mediaCodec.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
				hardToSoftDecode();
			}
			SystemClock.sleep(50);
			mediaCodec = null;
			hardReceiverThread = null;
		}
	}

	/**
	 * Forwards audio to the registered callback at once and, while recording, also writes it to
	 * the native recorder.
	 */
	@Override
	public void onReceiveAudio(byte[] data) {
		if (mAudioDataCallback != null) {
			mAudioDataCallback.onReceiveAudio(data);
		}

		if (mDecode != null && startRecord) {
			if (data != null) {
				mDecode.writeAudioData(data);
			}
		}
	}

}
