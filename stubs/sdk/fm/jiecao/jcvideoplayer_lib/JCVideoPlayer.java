// Stand-in for the JieCao video player (fm.jiecao.jcvideoplayer_lib, a version the app renamed with
// one-letter methods), which no registry serves. Playing video is a device's work: the player keeps its
// url and its state (normal, preparing, playing, paused) and tells its state listener, but decodes and
// shows no video. Only the members the app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    /** The player that plays now, if any (the library plays one video at a time). */
    private static JCVideoPlayer current;

    protected String url;
    protected int currentScreen;
    protected boolean localFile;
    private int currentState = CURRENT_STATE_NORMAL;
    private k stateListener;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setUp: the video's url, the screen it plays on and its length as text. */
    public void a(String url, int screen, String duration) {
        this.url = url;
        this.currentScreen = screen;
    }

    /** The url is a local (cached) file. */
    public void a(boolean localFile) {
        this.localFile = localFile;
    }

    /** The state listener. */
    public void a(k listener) {
        this.stateListener = listener;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** The start button: plays a set-up video that doesn't play, pauses one that plays. */
    public void j() {
        if (currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        } else if (url != null) {
            if (current != null && current != this) {
                current.z();
            }
            current = this;
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Pauses a video that is preparing or playing. */
    public void s() {
        if (currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /** Releases the player: back to normal. */
    public void z() {
        if (current == this) {
            current = null;
        }
        setState(CURRENT_STATE_NORMAL);
    }

    /** Releases every player (the activity pauses). */
    public static void u() {
        if (current != null) {
            current.z();
        }
    }

    /** Back pressed: true when a full-screen player took it; this player never goes full screen. */
    public static boolean p() {
        return false;
    }

    /** Leaves full screen (no player goes there). */
    public static void v() {
    }

    private void setState(int state) {
        currentState = state;
        if (stateListener != null) {
            stateListener.a(state);
        }
    }
}
