// Stand-in for the JieCao video player's standard player (fm.jiecao.jcvideoplayer_lib, a version the app
// renamed with one-letter methods), which no registry serves: JCVideoPlayer with a preview image and two
// texts; a click on it goes to the app's picture listener (the text listener is kept: no text is drawn). Only the members the app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    protected String previewImage;
    protected String detail;
    protected String description;
    private i pictureListener;
    private b textListener;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureListener != null) {
                    pictureListener.a();
                }
            }
        });
    }

    public void setPreviewImage(String url) {
        previewImage = url;
    }

    /** The detail text. */
    public void b(String text) {
        detail = text;
    }

    /** The description text. */
    public void a(String text) {
        description = text;
    }

    public JCVideoPlayerStandard a(i listener) {
        pictureListener = listener;
        return this;
    }

    public JCVideoPlayerStandard a(b listener) {
        textListener = listener;
        return this;
    }
}
