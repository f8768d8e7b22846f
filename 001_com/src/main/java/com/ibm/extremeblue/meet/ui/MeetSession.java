/*
 * Keeps one shared session object that links the main window, its combo boxes, the log console,
 * the path history and the evaluation controller. getInstance creates the session on first use,
 * and most static helpers reach it through there. The constructor routes Log output to the console
 * window. setEngine registers the session with EvaluationController, so results from the
 * controller arrive in onResult and are passed on to every AuthListener in the static list.
 * startEvaluation needs setEngine and the encoding and cross-compiler combo setters to have run
 * first; otherwise it throws a NullPointerException.
 */
package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AuthListener;
import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.Encoding;
import com.ibm.extremeblue.meet.Log;
import com.ibm.extremeblue.meet.LogListener;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * MeetSession holds references to all objects for the duration
 * of MEET and facilitates communication between those objects.
 */
public final class MeetSession implements AuthListener, LogListener {

    /**
     * The singleton instance of this session
     */
    private static MeetSession instance;

    /**
     * Keyed history stored under appdata/path_history. It holds recent source paths, the last
     * opened directory and the saved combo indices.
     */
    private HistoryStore pathHistory;

    private JFrame frame;

    private ConsoleWindow logWindow;

    private EvaluationController engine;

    private JComboBox sourceCombo;

    private JComboBox xcompilerCombo;

    private JComboBox encodingCombo;

    /**
     * An ArrayList of AuthListeners to be called back via onResult.
     */
    private static ArrayList listeners = new ArrayList();

    public static MeetSession getInstance() {
        // The first call builds the session, which also creates the console window and makes the
        // session Log's listener.
        if (instance == null) {
            instance = new MeetSession();
        }

        return instance;
    }

    /**
     * Private constructor to be called from getInstance().
     */
    private MeetSession() {
        pathHistory = new HistoryStore("appdata/path_history", 15);
        logWindow = new ConsoleWindow();

        Log.setListener(this);
    }

    public final void startEvaluation(String sourceFile, String mode) {
        // Selected indices are saved as strings so later runs can restore them: the third encoding
        // stores "2", and -1 is stored when nothing is selected.
        setHistory("ENCODING_HIST", Integer.toString(encodingCombo.getSelectedIndex()));
        setHistory("XCOMPILER_HIST", Integer.toString(xcompilerCombo.getSelectedIndex()));
        // The encoding combo must hold Encoding items, or this cast fails.
        engine.setEncoding((Encoding)encodingCombo.getSelectedItem());
        engine.startEvaluation(sourceFile, mode);
    }

    public final void stopEvaluation() {
        engine.stopEvaluation();
    }

    /**
     * @see HistoryStore#getItems(String)
     */
    public static Object[] getHistory(String key) {
        return getInstance().pathHistory.getItems(key);
    }

    /**
     * @see HistoryStore#addItem(String, String)
     */
    public static void setHistory(String key, String item) {
        getInstance().pathHistory.addItem(key, item);
    }

    public static void setEngine(EvaluationController engine) {
        MeetSession.getInstance().engine = engine;
        // Registers the session itself, so controller results flow through onResult to the
        // listeners added with addListener.
        EvaluationController.addListener(MeetSession.getInstance());
    }

    public static EvaluationController getEngine() {
        return getInstance().engine;
    }

    public static void setFrame(JFrame frame) {
        getInstance().frame = frame;
    }

    public static JFrame getFrame() {
        return getInstance().frame;
    }

    /**
     * Adds a new AuthListener.
     * @param listener an object to be called back by broadcast.
     */
    public static void addListener(AuthListener listener) {
        listeners.add(listener);
    }

    /**
     * Broadcasts an AuthResult to registered listeners.
     * @param result an AuthResult to broadcast.
     */
    public static void broadcast(AuthResult result) {
        // Calls listeners in the order they were added. Adding a listener while this loop runs
        // makes the iterator throw ConcurrentModificationException.
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ((AuthListener)it.next()).onResult(result);
        }
    }

    /**
     * A callback method, forwards the AuthResult to registered listeners
     * @param result a AuthResult instance from the evaluation process.
     */
    @Override
    public final synchronized void onResult(AuthResult result) {
        AuthResult currentResult;

        // Every branch, including default, forwards the same result object unchanged.
        switch ((result.getStatus())) {

            case EVALUATION_STARTED:
                currentResult = result;
                break;

            case ALL_DONE:
                currentResult = result;
                break;

            case CANCEL:
                currentResult = result;
                break;

            case FAILED:
                currentResult = result;
                break;

            default:
                currentResult = result;
                break;

        }

        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((AuthListener) it.next()).onResult(currentResult);
        }
    }

    public final void setSourceCombo(JComboBox sourceCombo) {
        this.sourceCombo = sourceCombo;
    }

    public final void setXcompilerCombo(JComboBox xcompilerCombo) {
        this.xcompilerCombo = xcompilerCombo;
    }

    public final void setEncodingCombo(JComboBox encodingCombo) {
        this.encodingCombo = encodingCombo;
    }

    public final String getSourceSelection() {
        return (String)sourceCombo.getSelectedItem();
    }

    public final String getXcompilerSelection() {
        return (String)xcompilerCombo.getSelectedItem();
    }

    public static boolean isConfigured() {
        // Needs setEngine to have run first; the answer comes from the controller's
        // isSybaseRemote.
        return getInstance().engine.isSybaseRemote();
    }

    @Override
    public final void onInfo(String message) {
        logWindow.appendInfo(message);
    }

    @Override
    public final void onError(String message) {
        logWindow.appendError(message);
    }

    public static void toggleLogWindow() {
        // Flips the console between shown and hidden.
        getInstance().logWindow.setVisible(!getInstance().logWindow.isVisible());
    }

}
