/*
 * Quits through the seventh main-menu item, six DOWNs from the top. It checks that the state goes
 * to -1, the game thread is cleared and the host no longer runs the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

  @Test
  public void quitItemDestroysTheMidletAndStopsTheLoop() {
    Phone.toMainMenu();
    assertSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
    for (int i = 0; i < 6; i++) {
      Phone.press(Canvas.DOWN);
    }
    Phone.press(Canvas.FIRE);
    Phone.waitFor(-1);
    assertNull(Phone.field(GameCanvas.instance, "gameThread"));
    // An unchanged lastTime after 300 ms shows the frame loop no longer ticks.
    Object timer = Phone.field(GameCanvas.instance, "frameTimer");
    Object lastFrame = Phone.field(timer, "lastTime");
    Phone.sleep(300);
    assertEquals(lastFrame, Phone.field(timer, "lastTime"));
    assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
  }
}
