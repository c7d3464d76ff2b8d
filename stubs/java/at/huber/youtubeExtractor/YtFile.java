// A plain stand-in for the YouTube extractor (at.huber.youtubeExtractor) written for this project
// (not the real library). One stream read from the page: its url.
package at.huber.youtubeExtractor;

public class YtFile {
    private final String m_url;

    YtFile(String url) {
        m_url = url;
    }

    public String getUrl() {
        return m_url;
    }
}
