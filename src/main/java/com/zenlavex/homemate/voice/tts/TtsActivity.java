/*
 * Wraps one lazily created SpeechRecognizer, whose callbacks come to this activity, and one
 * TextToSpeech engine created in onCreate. start, stop, cancel and stopSpeech drive the
 * recogniser, and partial and final results update voiceResult. read holds its text while the
 * engine is still starting and speaks it once onInit succeeds. When speaking ends or fails, or the
 * engine never works, onSpeechFinish gets the text. onDestroy releases both.
 */
package com.zenlavex.homemate.voice.tts;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of a screen that listens (the system speech recogniser) and answers aloud (text to
 * speech). voiceResult holds the text recognised so far; status is free for the subclass to
 * track its listening state. Subclasses override the RecognitionListener methods and
 * onSpeechFinish, calling super.
 */
public abstract class TtsActivity extends BaseActivity implements RecognitionListener {
    private static final String UTTERANCE_ID = "voice_reply";

    protected int status;
    protected String voiceResult = "";

    private SpeechRecognizer recognizer;
    private TextToSpeech textToSpeech;
    private boolean ttsReady;
    private boolean ttsFailed;
    private String pendingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                // onInit can arrive after read was called; pendingText keeps that text so it is
                // spoken now, or, if the engine failed, passed straight to onSpeechFinish.
                ttsReady = result == TextToSpeech.SUCCESS;
                if (ttsReady) {
                    textToSpeech.setLanguage(Locale.getDefault());
                    if (pendingText != null) {
                        read(pendingText);
                    }
                } else {
                    ttsFailed = true;
                    if (pendingText != null) {
                        onSpeechFinish(pendingText);
                    }
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Progress callbacks come on an engine thread, so the finish is posted to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSpeechFinish(pendingText);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // An error ends the utterance the same way as success, so onSpeechFinish still
                // follows.
                onDone(utteranceId);
            }
        });
    }

    /**
     * Starts listening.
     */
    protected void start() {
        // Cleared first so text from an earlier session is not taken for this one.
        voiceResult = "";
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            AppLogger.getSmagretLogger().warn("no speech recogniser on this device");
            // Reported through onError with ERROR_CLIENT, so a subclass handles a missing
            // recogniser like any recognition error.
            onError(SpeechRecognizer.ERROR_CLIENT);
            return;
        }
        // Created once and reused for later sessions; destroyed in onDestroy.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Partial results let onPartialResults update voiceResult while the user is still talking.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    /**
     * Stops listening (the speech so far is recognised) and any reply being read.
     */
    protected void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    /**
     * Drops the recognition under way without a result.
     */
    protected void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * Ends listening: what was said so far is recognised.
     */
    protected void stopSpeech() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Reads the text aloud; onSpeechFinish follows when it is done.
     */
    protected void read(String text) {
        // Stored before the checks so onInit and onDone can find it; a second read before the
        // engine is ready replaces the first text.
        pendingText = text;
        if (ttsFailed) {
            onSpeechFinish(text);
            return;
        }
        if (!ttsReady) {
            return;
        }
        // QUEUE_FLUSH drops anything still being spoken. If the engine refuses the text,
        // onSpeechFinish is called at once instead of waiting for onDone.
        if (textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.ERROR) {
            onSpeechFinish(text);
        }
    }

    /**
     * Subclasses call super so pendingText is cleared; onDone passes pendingText, the text read
     * stored last.
     */
    public void onSpeechFinish(String text) {
        pendingText = null;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        AppLogger.getSmagretLogger().debug("speech error " + error);
    }

    @Override
    public void onResults(Bundle results) {
        // The final result replaces voiceResult even when it is empty.
        voiceResult = firstResult(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String text = firstResult(partialResults);
        // An empty partial result is ignored so it does not wipe out text already heard.
        if (text.length() > 0) {
            voiceResult = text;
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    private String firstResult(Bundle results) {
        // Takes the recogniser's first, most likely text; a null bundle, a missing or empty list,
        // or a null first entry each give an empty string.
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() || texts.get(0) == null ? "" : texts.get(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulled so stop and cancel do nothing after destruction.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }
}
