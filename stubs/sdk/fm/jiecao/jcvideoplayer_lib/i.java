// Stand-in for the JieCao video player (fm.jiecao.jcvideoplayer_lib, a version the app renamed), which no
// registry serves: listener of a click on the player's picture (the one-letter name the app calls).
package fm.jiecao.jcvideoplayer_lib;

public interface i {
    void a();
}
