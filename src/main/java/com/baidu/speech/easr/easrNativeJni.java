/*
 * Declares the Java side of a native library of static entry points. A static block loads the
 * bundled shared library. loadSo can instead copy a library file into the app's private "libs"
 * directory and load it from there, and sEasrSoLoaded records whether either succeeded. Load
 * chains several natives into one start-up sequence over resources named by appending a suffix to
 * one path, and it stops at the first failing step.
 */
package com.baidu.speech.easr;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class easrNativeJni {
	public static final int VERIFY_OK = 0;
	public static final int VERIFY_LICENSE_FAIL_1 = -1;
	public static final int VERIFY_LICENSE_FAIL_PACKAGE_NAME = -2;
	public static final int VERIFY_LICENSE_FAIL_SIGNATURE = -3;
	public static final int VERIFY_LICENSE_FAIL_CUID = -4;
	public static final int VERIFY_LICENSE_EXPIRED = -5;
	public static final int VERIFY_LICENSE_WILL_EXPIRED = -6;
	public static final int VERIFY_LICENSE_FAIL_7 = -7;
	public static final int VERIFY_TEST_LICENSE_EXPIRED = -10;
	public static final int VERIFY_TEST_LICENSE_OK_PREFIX = 1000;
	/**
	 * Set only after a library has loaded, by the static block or loadSo; both test it under the
	 * class lock, so a second load is skipped.
	 */
	static boolean sEasrSoLoaded = false;
	
	static{

		// An unloadable library raises UnsatisfiedLinkError, swallowed here, leaving the flag
		// false so loadSo can still load one later; calling any native before a library is loaded
		// throws UnsatisfiedLinkError.
		try {
			synchronized(easrNativeJni.class)
			{	
				if (sEasrSoLoaded == false) {
					// System.loadLibrary adds the platform prefix and suffix, so the file sought
					// is "lib" plus this name plus ".so" in the app's native library path.
					System.loadLibrary("bdEASRAndroid" + ".v1.9.14.");
					sEasrSoLoaded = true;
				}
			}
		} catch( UnsatisfiedLinkError e1){
			
		}		
	}

	public static boolean loadSuccessful() {
		return sEasrSoLoaded;
	}

	/**
	 * Every native is static synchronized, so calls from any threads run one at a time on the
	 * easrNativeJni class monitor, the lock the loading code also takes.
	 */
	public native static synchronized int InitialMem();

	public native static synchronized int InitialVAD(int vad_ref_threshold,
			float threshold_start, float threshold_end);

	public native static synchronized int ResetVAD(int vad_ref_threshold);

	public native static synchronized int Initial(String token, String res,
			String authPath, String config,  boolean reset);
	
	public native static synchronized int GetLicense(Context context, String appid, String apiKey, String secretKey, String licensePath);
    
	public native static synchronized int VerifyLicense(Context context, String packagename, String appid, byte[] sig, int sig_len, byte[] dat, String ALIServrUrl);
	public native static synchronized boolean GetLicenseFlag();    /*是否已通过授权认证 true ： 已通过，false：未通过；*/
	public native static synchronized int SetLicenseFlag(boolean flag); 
	
	public native static synchronized int SetParam(int vad_ref_threshold,
			int key, float value);

	public native static synchronized int ResetDecoder(int vad_ref_threshold);

	public native static synchronized int BuildNet(int slot, String res);

	public native static synchronized int InitialDecoder(int sfrRate,
			int maxSegWait, int maxUttSec, double ScoreSgmFactor);

	public native static synchronized int Fep(int vad_ref_threshold,
			short[] datain, int samplerate, boolean eos);

	public native static synchronized int Rec(int vad_ref_threshold,
			byte[][] result, int npbest_total);

	public native static synchronized int Free();

	public native static synchronized int ReadLM(String res,
			String slotpath, boolean read_form_file_flag);

	public native static synchronized int BuildSlot(String words, int nwords);

	public native static synchronized int ReadSlot(String res);

	public native static synchronized int ReadSlotLink(String res);

	public native static synchronized int ReadCmdFile(String res);

	public native static synchronized int SetLogLevel(int level);

	public native static synchronized int SetTimeLogFile(String res);

	public native static synchronized int SetSampleRateMode(int mode);

	public native static synchronized int SetVADEndCut(int vad_ref_threshold,
			boolean end_cut_b);

	public native static synchronized int LoadRes(String gcTopicRes,
			String gcSlotPath, String gcPlaceRes, String gcFnameRes);

	public native static synchronized int AddResCategory(
			int res, String category);

	public native static synchronized int GetVersion();

	public native static synchronized int Decode(int vad_ref_threshold,
			short[] datain, int samplerate, byte[][] result,
			int npbest_total, boolean eos);

	public native static synchronized int WakeUpInitial(String WBRes,
			String cfgPath, int threshold_start);

	public native static synchronized int WakeUpReset();

	public native static synchronized int WakeUpDecode(short[] datain,
			int samplerate, byte[][] result, int npbest_total, boolean eos);

    public native  static synchronized  int WakeUpDecodeByte(byte[] data, int samplerate, byte[][] result, int npbest_total, boolean eos);

	public native static synchronized int WakeUpFree();

	public native static synchronized int VADDetect(int vad_ref_threshold,
			short[] datain, int samplerate, boolean timeout_b);

	public native static synchronized int GetVadSt(int vad_ref_threshold);

	public native static synchronized int GetVadEd(int vad_ref_threshold);

	public native static synchronized String DecodeAlways(
			int vad_ref_threshold, short[] datain, int samplerate, boolean timeout_b);

	public native static synchronized String AudioSegDetect(short[] vad_ref_threshold,
			int samplerate, boolean timeout_b);   

	public native static synchronized String AudioSegDetectWithPause(short[] vad_ref_threshold,
			int samplerate, boolean timeout_b);   

	public native static synchronized int AudioSegInitial(String Res, int sdkmode);

	public native static synchronized int AudioSegReset();

	public native static synchronized int AudioSegFree();

	public native static synchronized int KWSInitial(String ModelData,
			String GarbageData, String kwsData, int sampleRate);

	public native static synchronized int KWSReset(int[] words, int nword);

	public native static synchronized int KWSSetParam(int ik, float x);

	public native static synchronized int KWSDecode(short[] audio, int nlen,
			byte[] result, boolean beof);

	public native static synchronized int KWSFree();

	public native static synchronized int APMInitial(String initfile);

	public native static synchronized int AECInit();

	public native static synchronized int AECReset();

	public native static synchronized int AECProcess(short[] speech, short[] noise, short[] out, int bfSize);

	public native static synchronized int AECExit();

	public native static synchronized int APMProcess(short[] speech, short[] noise, int bfSize, boolean bSpeech, short[] out);

	public native static synchronized int APMFree();

	public native static synchronized int APMReset();

	public native static synchronized int TDEProcess(short[] speech, short[] noise, int bfSize, String para);

	public native static synchronized int GetImmeSentenceCmdWord(String sentences,
			byte[][] cmdwords, int numwords);

	public native static synchronized String GetImmeSentence(int uMode);

	public native static synchronized String ExtProcess(String sentences,
			String param);

	public native static synchronized String ChangeWordToNumber(String sentences);

	public native static synchronized int GetTestAuthorize();

	public native static synchronized int MakeRes(String gcAMRes,
			String gcLMRes, String gcTriDicRes, String gcTriVocaRes,
			String CombinedRes);

	public native static synchronized boolean ExistFile(String res);

	public native static synchronized int GetDate(String lic_file);

	public native static synchronized boolean CheckMD5(String res);

	public native static synchronized int GetStateED(String word_a,
			String word_b, int nfront);

	public native static synchronized int GetPyED(String py_a,
			String word_b);

	public native static synchronized int SetCurrNetTreeID(int vad_ref_threshold,
			int netTreeID, int set_res_id);

	/**
	 * Does nothing if a library is already loaded. Otherwise it copies the file at path into the
	 * app's private "libs" directory under the same file name, loads that copy by absolute path
	 * and shows a long Toast naming path. The flag is set only after all three steps. Any
	 * Exception or UnsatisfiedLinkError is printed and leaves the flag false. Toast.makeText needs
	 * a thread with a Looper.
	 */
	public static void loadSo(Context context, String path) {
		try {
			synchronized (easrNativeJni.class) {
				if (sEasrSoLoaded == false) {
					File soFile = new File(path);
					String soName = soFile.getName();
					File appLibDir = context.getDir("libs", Context.MODE_PRIVATE);
					File nSoFile = new File(appLibDir, soName);
					copyTo(nSoFile.getAbsolutePath(), path);
					System.load(nSoFile.getAbsolutePath());
                    Toast.makeText(context,"已加载自定义so：" + path, Toast.LENGTH_LONG).show();
					sEasrSoLoaded = true;
				}
			}
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the destination first, then the source. Copies in 1024-byte chunks until read returns
	 * -1. Errors are printed, not thrown, so loadSo learns of a failed copy only when loading it
	 * fails. Each stream is closed in its own guarded block, output first.
	 */
	public static void copyTo(String toPath, String fromPath) {
        InputStream inputStream = null;
        OutputStream outStream = null;
        try {
            inputStream = new FileInputStream(fromPath);
            outStream = new FileOutputStream(toPath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Returns 0 after a full start-up and -1 on the first failure, whichever step it was.
	 * Resources are path plus a suffix, e.g. "/data/res.bin" gives "/data/res.bin:f_3" for the log
	 * resource. fname_id must be non-null; the other two ids are read only when their resources
	 * exist.
	 */
	public static int Load(String path, String topic_data_id,
			String topic_slot_id, String fname_id, boolean read_form_file_flag) {

		String authFile = path + ":f_1";
		String cmdFile = path + ":f_2";
		String logFile = path + ":f_3";
		String modelFile = path + ":f_4";
		String topicFile = path +":f_5";
		String staticFile = path + ":f_6";

		String topicDataFile = path + ":f_a";
		String topicSlotFile = path + ":f_b";
		String slotLinkFile = path + ":f_c";
		String placeResFile = path + ":c_a";
		String fnameResFile = path + ":c_b";
		String topicResFile = path + ":c_c";
		
		{
			// The only check made through File; the suffixed names are checked by the native
			// ExistFile.
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				return -1;
			}
		}
		
		// These four resources are required. The command, topic data, topic slot, slot link and
		// the three c_ resources are optional, and their steps are skipped when absent.
		if ((!ExistFile(logFile)) || (!ExistFile(modelFile))
				||(!ExistFile(topicFile))||(!ExistFile(staticFile))){
			Log.e("EASR", "Load: no initial file");
			return -1;
		}

		// Initial receives the topic, static, log and model resources in that order; every later
		// native step runs only after it succeeds.
		if (Initial(topicFile, staticFile, logFile, modelFile, read_form_file_flag) < 0) {
			return -1;
		}

		if (ExistFile(cmdFile)) {
			if (ReadCmdFile(cmdFile) < 0) {
				return -1;
			}
		}
		// BuildSlot receives fname_id and its character count as nwords; an empty fname_id skips
		// the step.
		if (fname_id.length() > 0) {
			if (BuildSlot(fname_id, fname_id.length()) < 0) {
				return -1;
			}
		}
		
		if (ExistFile(topicDataFile)) {
			// topic_data_id is passed as ReadLM's slotpath with a false flag, independent of
			// read_form_file_flag; an empty id skips the step.
			if (topic_data_id.length() > 0) {
				if (ReadLM(topicDataFile, topic_data_id, false) < 0) {
					return -1;
				}
			}
		}
		
		if (ExistFile(topicSlotFile)) {
			if (ReadSlot(topicSlotFile) < 0) {
				return -1;
			}
		}
		
		if (ExistFile(slotLinkFile)) {
			if (ReadSlotLink(slotLinkFile) < 0) {
				return -1;
			}
		}
		// Runs only when all three c_ resources exist and topic_slot_id is non-empty;
		// topic_slot_id fills the gcSlotPath position.
		if (ExistFile(placeResFile) && ExistFile(fnameResFile)&& ExistFile(topicResFile) && topic_slot_id.length() > 0) {
			if (LoadRes(topicResFile, topic_slot_id, placeResFile, fnameResFile) < 0) {
				return -1;
			}
		}
		
		// The f_1 resource is required but checked last, so its absence shows only after every
		// earlier step has run.
		if (!ExistFile(authFile)) {
			Log.e("EASR", "Load: no gram file");
			return -1;
		}
		if (BuildNet(-1, authFile) < 0) {
			return -1;
		}
		return 0;
	}
}
