// Replacement for the k4l video trimmer's listener (life.knowledge4.videotrimmer, not served).
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(final Uri uri);

    void cancelAction();
}
