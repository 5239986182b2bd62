/*
 * The main menu's quit soft key must set state -1, clear the game thread and make the host drop
 * the MIDlet.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitKeyTest {

  @Test
  public void quitSoftKeyDestroysTheMidlet() {
    Phone.toMainMenu();
    Phone.command(MenuScreen.class, "quitCommand");
    Phone.waitFor(-1);
    assertNull(Phone.field(GameCanvas.instance, "gameThread"));
    assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
  }
}
