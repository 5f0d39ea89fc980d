// Replacement for the Toro video-list library (not served), playing through Android's MediaPlayer.
package im.ene.toro;

import android.app.Application;

public final class Toro {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
