import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless mode, once per JVM, and plays it as a
 * player would: keys on the canvas, commands through the listener the game set.
 */
final class Phone {

  private Phone() {
  }

  static void start() {
    if (GameMIDlet.instance == null) {
      Thread host = new Thread(new Runnable() {
        public void run() {
          // The record store lives in memory, so scores never outlast the JVM.
          Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
        }
      });
      // A daemon thread, so the host never keeps the JVM alive after the tests end.
      host.setDaemon(true);
      host.start();
    }
    // The host makes the MIDlet's Display on first use without a lock, so the test asks for it
    // only once startApp has made it.
    until("the splash screen", new Check() {
      public boolean ok() {
        return GameMIDlet.instance != null
            && MIDletBridge.getMIDletAccess(GameMIDlet.instance).getDisplayAccess() != null
            && Display.getDisplay(GameMIDlet.instance).getCurrent() == GameCanvas.instance;
      }
    });
  }

  /** Starts the game if need be and gets past the splash and the nick box to the main menu. */
  static void toMainMenu() {
    start();
    // State 1 is the splash screen, which any key leaves.
    if (state() == 1) {
      press(GameCanvas.FIRE);
      waitFor(2);
    }
    // State 2 is the nick box, which OK leaves.
    if (state() == 2) {
      command(new Command("OK", Command.OK, 1));
      waitFor(3);
    }
  }

  /** The state number of ScreenManager.changeState. */
  static int state() {
    return ((Integer) field(ScreenManager.instance, "currentState")).intValue();
  }

  static Object screen() {
    return field(ScreenManager.instance, "screen");
  }

  /** A field of an object, or a static one of a class. */
  static Object field(Object owner, String name) {
    try {
      Class type = owner instanceof Class ? (Class) owner : owner.getClass();
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      // A static field is read with no receiver.
      return f.get(owner instanceof Class ? null : owner);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Presses and releases a key for a game action, and lets the frame loop take both. */
  static void press(int action) {
    int code = GameCanvas.instance.getKeyCode(action);
    GameCanvas.instance.keyPressed(code);
    // Each pause gives the frame loop time to see the key held and then released.
    sleep(150);
    GameCanvas.instance.keyReleased(code);
    sleep(150);
  }

  /** Hands a soft-key command to the listener the game set, on the host's event thread. */
  static void command(final Command command) {
    // An array, so the anonymous class can report back through a final reference.
    final boolean[] done = new boolean[1];
    // commandAction runs on the host's event thread, as a real soft key would. The test thread
    // waits for it to finish.
    Display.getDisplay(GameMIDlet.instance).callSerially(new Runnable() {
      public void run() {
        ScreenManager.instance.commandAction(command, Display.getDisplay(GameMIDlet.instance).getCurrent());
        done[0] = true;
      }
    });
    until("the command", new Check() {
      public boolean ok() {
        return done[0];
      }
    });
  }

  /** A soft-key command that a screen class keeps in a static field. */
  static void command(Class screen, String name) {
    command((Command) field(screen, name));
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
    // Polls every 20 ms and fails after 20 seconds.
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
}
