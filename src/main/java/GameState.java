/*
 * Lifecycle, per-frame and input callbacks for one screen; ScreenManager implements them by
 * forwarding each to whichever screen is current.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public interface GameState
    extends CommandListener
{
    void activate();

    void show();

    void hide();

    void reset();

    void update(long delta);

    void paint(Graphics g);

    void keyPressed(int key);

    void keyReleased(int key);
}
