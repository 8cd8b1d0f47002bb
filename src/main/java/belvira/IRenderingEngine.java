package belvira;

/**
 * Marks an engine that renders on a RasterImage, such as the native drawing engine.
 */
public interface IRenderingEngine
{
}
