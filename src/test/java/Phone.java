import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless mode, once per JVM, and plays it as a
 * player would: keys on the canvas, commands through the listener the game set.
 */
final class Phone {

  private Phone() {
  }

  static void start() throws Exception {
    if (GameMIDlet.instance == null) {
      Thread host = new Thread(new Runnable() {
        public void run() {
          Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
        }
      });
      host.setDaemon(true);
      host.start();
    }
    until("the splash screen", new Check() {
      public boolean ok() {
        return GameMIDlet.instance != null && field(GameCanvas.instance, "frame") != null
            && Display.getDisplay(GameMIDlet.instance).getCurrent() == GameCanvas.instance;
      }
    });
  }

  /** The state number of ScreenManager.changeState. */
  static int state() {
    return ((Integer) field(ScreenManager.instance, "currentState")).intValue();
  }

  static Object field(Object owner, String name) {
    try {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Presses and releases a key for a game action, as the host delivers it. */
  static void press(int action) {
    int code = GameCanvas.instance.getKeyCode(action);
    GameCanvas.instance.keyPressed(code);
    sleep(150);
    GameCanvas.instance.keyReleased(code);
    sleep(150);
  }

  static void waitFor(final int state) {
    until("state " + state, new Check() {
      public boolean ok() {
        return state() == state;
      }
    });
  }

  interface Check {
    boolean ok();
  }

  static void until(String what, Check check) {
    long end = System.currentTimeMillis() + 20000;
    while (!check.ok()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      sleep(20);
    }
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  static final int FIRE = Canvas.FIRE;
}
