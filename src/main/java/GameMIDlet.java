import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Shell program. Initializes canvas and handles midlet lifecycle.
 */
public final class GameMIDlet extends MIDlet {
  
  /** The current midlet instance. */
  public static GameMIDlet instance;
  
  /**
   * Creates a new instance.
   */
  public GameMIDlet() {
    // A second construction leaves the first instance in place and skips canvas initialization, so
    // the canvas is set up only once.
    if (instance != null) {
      return;
    }
    
    instance = this;
    // Runs after instance is assigned, so code reached from init can already see
    // GameMIDlet.instance.
    GameCanvas.instance.init();
  }
  
  /**
   * Starts the application. Called when switching from the {@code Paused} state
   * to {@code Active}.
   */
  protected void startApp() throws MIDletStateChangeException {
    // Start the game thread.
    GameCanvas.instance.startThread();
    // Set the game as the active Display.
    Display.getDisplay(this).setCurrent(GameCanvas.instance);
  }
  
  /**
   * Pauses the application. Called when switching from the {@code Active} state
   * to {@code Paused}, or when an interruption, such as a phone alert, occurs.
   */
  protected void pauseApp() {
    // Only the canvas is paused; the display is set again when startApp runs.
    GameCanvas.instance.pause();
  }
  
  /**
   * Destroys the application.
   */
  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    // Stop the game thread.
    GameCanvas.instance.stop();
    // Free memory before exiting.
    System.gc();
    
    // Notify the runtime that this midlet is destroyed.
    notifyDestroyed();
  }
}
