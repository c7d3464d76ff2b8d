// A plain stand-in for the YouTube extractor (at.huber.youtubeExtractor) written for this project
// (not the real library). The replacement reads no video details: it always passes null.
package at.huber.youtubeExtractor;

/**
 * This class has no getters, unlike the real one, which carries title and author.
 */
public class VideoMeta {
}
