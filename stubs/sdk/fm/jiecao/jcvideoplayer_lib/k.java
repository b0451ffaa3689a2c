// Stand-in for the JieCao video player (fm.jiecao.jcvideoplayer_lib, a version the app renamed), which no
// registry serves: listener of the player's state (JCVideoPlayer.CURRENT_STATE_*).
package fm.jiecao.jcvideoplayer_lib;

public interface k {
    void a(int state);
}
