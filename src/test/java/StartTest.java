/*
 * A fresh game starts on the splash, state 1, with the game canvas on the display, and one FIRE
 * brings up the nick box, state 2, as a TextBox.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class StartTest {

  @Test
  public void splashLeadsToNickBoxOnAKey() throws Exception {
    Phone.start();
    assertEquals(1, Phone.state());
    assertTrue(Phone.field(ScreenManager.instance, "screen") instanceof SplashScreen);
    assertTrue(Display.getDisplay(GameMIDlet.instance).getCurrent() == GameCanvas.instance);

    Phone.press(Canvas.FIRE);
    Phone.waitFor(2);
    assertTrue(Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof TextBox);
  }
}
