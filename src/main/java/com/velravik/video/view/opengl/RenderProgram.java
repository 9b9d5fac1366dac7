/*
 * Draws I420 frames with OpenGL ES 2.0. Calls go in order: buildProgram, then buildTextures for
 * each frame, then drawFrame, all on the thread holding the current GL context. Handles and
 * texture ids live in fields between calls, and each instance binds its textures to its own block
 * of three texture units.
 */
package com.velravik.video.view.opengl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0程序: 把I420(Y, U, V三个平面)的帧用三张亮度纹理上传, 在片元着色器中转为RGB绘制
 */
public class RenderProgram {
	private static final String TAG = RenderProgram.class.getSimpleName();

	/**
	 * 铺满视口的四边形(triangle strip)
	 */
	public static final float[] squareVertices = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, };

	/**
	 * Flipped against squareVertices: vertex (-1, 1) samples (0, 0), where glTexImage2D puts the
	 * plane's first row, so the picture shows upright.
	 */
	private static final float[] coordVertices = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, };

	private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "varying vec2 tc;\n"
			+ "void main() {\n"
			+ "gl_Position = vPosition;\n"
			+ "tc = a_texCoord;\n"
			+ "}\n";

	/**
	 * A luminance texel holds its byte scaled to 0..1, and subtracting 0.5 centres U and V. A
	 * sample with y = u = v = 0.5 gives u = v = 0 and draws grey (0.5, 0.5, 0.5).
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D tex_y;\n"
			+ "uniform sampler2D tex_u;\n"
			+ "uniform sampler2D tex_v;\n"
			+ "varying vec2 tc;\n"
			+ "void main() {\n"
			+ "float y = texture2D(tex_y, tc).r;\n"
			+ "float u = texture2D(tex_u, tc).r - 0.5;\n"
			+ "float v = texture2D(tex_v, tc).r - 0.5;\n"
			+ "gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
			+ "}\n";

	/**
	 * Index of this program; program 0 uses texture units 0 to 2, program 1 units 3 to 5 and so on.
	 */
	private final int mIndex;
	/**
	 * Stays 0 when compiling or linking fails, and drawFrame then does nothing.
	 */
	private int mProgram = 0;
	private int mPositionHandle = -1;
	private int mCoordHandle = -1;
	private int mYHandle = -1;
	private int mUHandle = -1;
	private int mVHandle = -1;
	/**
	 * -1 means no texture has been generated yet, so uploadPlane creates one.
	 */
	private int mYTid = -1;
	private int mUTid = -1;
	private int mVTid = -1;
	private int mVideoWidth = -1;
	private int mVideoHeight = -1;
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mCoordBuffer;

	public RenderProgram(int index) {
		mIndex = index;
		createBuffers(squareVertices);
	}

	public boolean isProgramBuilt() {
		return mProgram > 0;
	}

	public void buildProgram() {
		// An already built program is kept, so later calls only look up the locations again.
		if (mProgram <= 0) {
			mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		}
		if (mProgram <= 0) {
			return;
		}
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
		mCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		mYHandle = GLES20.glGetUniformLocation(mProgram, "tex_y");
		mUHandle = GLES20.glGetUniformLocation(mProgram, "tex_u");
		mVHandle = GLES20.glGetUniformLocation(mProgram, "tex_v");
	}

	/**
	 * 上传一帧的三个平面, U和V的宽高为Y的一半. 视频尺寸变化时重新创建纹理
	 */
	public void buildTextures(Buffer y, Buffer u, Buffer v, int width, int height) {
		// The stored size starts at -1, so the first frame always counts as a change, which
		// deletes and regenerates all three textures.
		boolean sizeChanged = width != mVideoWidth || height != mVideoHeight;
		if (sizeChanged) {
			mVideoWidth = width;
			mVideoHeight = height;
		}
		mYTid = uploadPlane(mYTid, sizeChanged, y, width, height);
		// Integer halves: a 641x481 frame gives 320x240 U and V textures.
		mUTid = uploadPlane(mUTid, sizeChanged, u, width / 2, height / 2);
		mVTid = uploadPlane(mVTid, sizeChanged, v, width / 2, height / 2);
	}

	public void drawFrame() {
		if (mProgram <= 0) {
			return;
		}
		GLES20.glUseProgram(mProgram);
		// glVertexAttribPointer reads from the buffer's current position, so it is reset on every
		// draw.
		mVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		mCoordBuffer.position(0);
		GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mCoordBuffer);
		GLES20.glEnableVertexAttribArray(mCoordHandle);

		int unit = mIndex * 3;
		bindPlane(unit, mYTid, mYHandle);
		bindPlane(unit + 1, mUTid, mUHandle);
		bindPlane(unit + 2, mVTid, mVHandle);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Blocks until the GPU has finished this draw.
		GLES20.glFinish();
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mCoordHandle);
	}

	/**
	 * 设置四边形的顶点(x, y成对, 四个顶点, triangle strip顺序)
	 */
	public void createBuffers(float[] vert) {
		// Direct, native-order memory at 4 bytes per float, because GL reads it in place. Each
		// call replaces the quad that drawFrame uses.
		mVertexBuffer = ByteBuffer.allocateDirect(vert.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertexBuffer.put(vert);
		mVertexBuffer.position(0);
		if (mCoordBuffer == null) {
			mCoordBuffer = ByteBuffer.allocateDirect(coordVertices.length * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			mCoordBuffer.put(coordVertices);
			mCoordBuffer.position(0);
		}
	}

	/**
	 * Creates a texture id when none exists or the size changed, uploads the plane, and returns
	 * the id the caller must store.
	 */
	private int uploadPlane(int tid, boolean recreate, Buffer data, int width, int height) {
		if (tid < 0 || recreate) {
			if (tid >= 0) {
				GLES20.glDeleteTextures(1, new int[] { tid }, 0);
			}
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			tid = textures[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid);
		// Rows are packed with 1-byte alignment. The default of 4 would skew planes whose width is
		// not a multiple of 4, such as 45-byte chroma rows.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return tid;
	}

	private void bindPlane(int unit, int tid, int handle) {
		// glUniform1i sets the uniform on the program in use, so drawFrame calls glUseProgram
		// first.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tid);
		GLES20.glUniform1i(handle, unit);
	}

	private static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertexShader == 0 || pixelShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			GLES20.glAttachShader(program, pixelShader);
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}

	private static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			// A compile failure is logged with the info log, the shader is deleted, and 0 is
			// returned, which createProgram treats as failure.
			if (compiled[0] == 0) {
				Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}
}
