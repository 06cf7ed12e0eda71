// Stand-in for the offline keyword recognizer's listener (edu.cmu.pocketsphinx), whose native
// decoder is served for no host here. Written from the app's callers only.
package edu.cmu.pocketsphinx;

public interface RecognitionListener {
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception error);

    void onTimeout();
}
