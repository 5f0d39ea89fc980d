// Replacement for the k4l video trimmer (life.knowledge4.videotrimmer, not served): cuts an MP4
// between two times with isoparser, starting at the key frame at or before the start time.
package life.knowledge4.videotrimmer.utils;

import android.net.Uri;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimVideoUtils {

    public static void startTrim(File src, String dst, long startMs, long endMs,
                                 OnTrimVideoListener callback) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dst + "MP4_" + timeStamp + ".mp4");
        file.getParentFile().mkdirs();

        FileDataSourceImpl source = new FileDataSourceImpl(src);
        try {
            Movie movie = MovieCreator.build(source);
            double start = startMs / 1000.0;
            double end = endMs / 1000.0;
            for (Track track : movie.getTracks()) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0) {
                    start = keyFrameTime(track, start);
                    break;
                }
            }

            List<Track> cropped = new ArrayList<>();
            for (Track track : movie.getTracks()) {
                long[] durations = track.getSampleDurations();
                double timescale = track.getTrackMetaData().getTimescale();
                int from = 0;
                int to = 0;
                double time = 0;
                for (int i = 0; i < durations.length; i++) {
                    if (time <= start) from = i;
                    if (time < end) to = i + 1;
                    time += durations[i] / timescale;
                }
                cropped.add(new CroppedTrack(track, from, to));
            }
            movie.setTracks(cropped);

            Container out = new DefaultMp4Builder().build(movie);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                out.writeContainer(fos.getChannel());
            }
        } finally {
            source.close();
        }
        callback.getResult(Uri.fromFile(file));
    }

    /**
     * Start time of the last sync sample at or before time.
     */
    private static double keyFrameTime(Track track, double time) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double keyTime = 0;
        double sampleTime = 0;
        int next = 0;
        for (int i = 0; i < durations.length && sampleTime <= time; i++) {
            // sync sample numbers start at 1
            if (next < sync.length && sync[next] == i + 1) {
                keyTime = sampleTime;
                next++;
            }
            sampleTime += durations[i] / timescale;
        }
        return keyTime;
    }
}
