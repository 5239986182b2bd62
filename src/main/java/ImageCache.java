/*
 * Shares loaded images under their names: loadImage reads "/" plus the name from the application
 * resources only on a miss, then serves the stored object until remove is called.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Singleton image cache.
 */
public final class ImageCache
{
    public static final ImageCache instance = new ImageCache();
    private Hashtable cache;

    private ImageCache() {
        cache = new Hashtable();
    }

    public final boolean isCached(String name) {
        return cache.containsKey(name);
    }

    public final Image loadImage(String name)
        throws IOException {
        Image image = (Image) cache.get(name);

        if (image == null) {
            image = Image.createImage("/" + name);
            cache.put(name, image);
        }

        return image;
    }

    /**
     * loadImage casts whatever it finds here, so a non-Image stored under a name makes a later
     * load of that name throw ClassCastException.
     */
    public final void put(String name, Object image) {
        cache.put(name, image);
    }

    public final Object remove(String name) {
        return cache.remove(name);
    }
}
