/*
 * Abstract access to image data under a container's region: subclasses read and write raw bytes
 * for a bounding rectangle, fill it with a color given as a string, and encrypt or decrypt it for
 * an image index. canRead and canWrite default to true.
 */
package belvira.annotations.engine;

import belvira.LeadRectD;

public abstract class AnnDataProvider {
    protected AnnDataProvider() {
        // This the base class and we have not additional work here
    }

    public abstract byte[] getImageData(AnnContainer owner, LeadRectD boundingRect);

    public abstract void setImageData(AnnContainer owner, LeadRectD boundingRect, byte[] imageData);

    public boolean canRead() {
        return true;
    }

    public boolean canWrite() {
        return true;
    }

    public abstract void fill(AnnContainer owner, LeadRectD boundingRect, String color);

    public abstract void encrypt(AnnContainer owner, LeadRectD boundingRect, int imageIndex);

    public abstract void decrypt(AnnContainer owner, LeadRectD boundingRect, int imageIndex);
}
