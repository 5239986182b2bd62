import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Default implementation of the <tt>GameState</tt> interface. By
 * default, no action is taken. <code>keyPressed</code> and
 * <code>commandAction</code> navigate back to the previous screen.
 */
public abstract class BaseScreen
    implements GameState
{
    public void activate() {
    }

    public void show() {
    }

    public void hide() {
    }

    public void reset() {
    }

    public void update(long delta) {
    }

    public void paint(Graphics g) {
    }

    public void keyPressed(int key) {
        ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
    }

    public void keyReleased(int key) {
    }

    public void commandAction(Command cmd, Displayable d) {
        ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
    }
}
