/*
 * Fills the screen with one color and centers an image until the deltas passed to update add up to
 * the duration, then navigates back; show sets the return state to 2, so that step opens the
 * nickname entry. A negative duration never times out, and the inherited key and command handlers
 * also navigate back.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
    extends BaseScreen
{
    private Image image;
    private int backgroundColor;
    private int duration;
    private int elapsed;

    public SplashScreen(String image, int backgroundColor, int duration) {
        try {
            this.image = ImageCache.instance.loadImage(image);
            // The screen keeps its own reference, so dropping the cache entry only stops the cache
            // from holding the image.
            ImageCache.instance.remove(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.backgroundColor = backgroundColor;
        this.duration = duration;
    }

    public final void show() {
        ScreenManager.instance.setReturnState(2);
    }

    public final void update(long delta) {
        if (duration >= 0) {
            elapsed += delta;

            if (elapsed >= duration) {
                ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        if (image != null) {
            g.drawImage(image, GameCanvas.width / 2, GameCanvas.height / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        }
    }
}
