// Stand-in for the offline keyword recognizer (edu.cmu.pocketsphinx): no microphone or decoder,
// so it hears nothing by itself and calls no listener. It keeps its named searches, and which
// search it is listening for: null while it is not listening.
package edu.cmu.pocketsphinx;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> keyphrases = new HashMap<String, String>();
    private String searchName;

    public void addListener(RecognitionListener listener) {
    }

    public void addKeyphraseSearch(String name, String phrase) {
        keyphrases.put(name, phrase);
    }

    public boolean startListening(String name) {
        if (!keyphrases.containsKey(name)) {
            throw new IllegalArgumentException("No search named " + name);
        }
        searchName = name;
        return true;
    }

    public boolean startListening(String name, int timeout) {
        return startListening(name);
    }

    public String getSearchName() {
        return searchName;
    }

    public boolean stop() {
        searchName = null;
        return true;
    }

    public boolean cancel() {
        return stop();
    }

    public void shutdown() {
        stop();
    }
}
