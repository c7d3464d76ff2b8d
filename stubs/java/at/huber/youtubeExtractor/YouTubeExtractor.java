// A plain stand-in for the YouTube extractor (at.huber.youtubeExtractor) written for this project
// (not the real library). It does not talk to YouTube: extract() fetches the page at the link
// over HTTP on a background thread and reads the stream entries the page carries.
//
// Page format: any text (e.g. HTML) holding flat JSON objects (no braces inside them), each with
// a number "itag" and a string "url", in any order and with any other members, e.g.
//   <script>var ytInitialPlayerResponse = {"streamingData":{"formats":[
//     {"itag":18,"url":"http://127.0.0.1:PORT/audio/a.mp3","mimeType":"video/mp4"},
//     {"itag":22,"url":"http://127.0.0.1:PORT/audio/b.mp3"}]}};</script>
// Strings are JSON strings (\/ and \u0026 escapes are read). onExtractionComplete then gets the
// urls keyed by itag on the main thread, or null when the page could not be fetched or held no
// entry; the VideoMeta argument is always null.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor {

    private static final Pattern FLAT_OBJECT = Pattern.compile("\\{[^{}]*\"itag\"[^{}]*\\}");

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    // The two flags (dash manifest, WebM streams) change nothing here.
    public void extract(final String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The link is fetched as it is, while the real library takes the video id out of
                // it and asks YouTube with that id.
                final SparseArray<YtFile> files = readPage(youtubeLink);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(files, null);
                    }
                });
            }
        }).start();
    }

    private static SparseArray<YtFile> readPage(String link) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();

            SparseArray<YtFile> files = new SparseArray<>();
            Matcher m = FLAT_OBJECT.matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
            while (m.find()) {
                try {
                    JSONObject stream = new JSONObject(m.group());
                    if (stream.has("itag") && stream.has("url")) {
                        files.put(stream.getInt("itag"), new YtFile(stream.getString("url")));
                    }
                } catch (Exception e) {
                    // not a stream entry
                }
            }
            return files.size() > 0 ? files : null;
        } catch (Exception e) {
            return null;
        }
    }
}
