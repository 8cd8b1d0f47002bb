package belvira.annotations.rendering;

/**
 * Renders an AnnMediaObject or AnnAudioObject. Both are hotspot objects, so they are drawn as a
 * hotspot: their picture, or their default resource image (4 video, 3 audio), outside run mode.
 */
public class AnnMediaObjectRenderer extends AnnHotspotObjectRenderer {
}
