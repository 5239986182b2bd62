/*
 * Runs the single screen state machine: navigate picks reset and activate flags for a target
 * state, and changeState hides the current screen, builds or reuses the next one, activates and
 * shows it, and makes it the canvas command listener. States used here are -2 back, -1 exit, 1
 * splash, 2 nickname entry, 3 main menu, 4 pause menu, 5 new game, 6 continue, 7 high scores, 8
 * instructions, 9 options and 10 about. All other GameState calls go to the current screen, or are
 * dropped while there is none.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The global state manager.
 */
public final class ScreenManager
    implements GameState
{
    public static final ScreenManager instance = new ScreenManager();

    /** State that goes back to returnState. */
    public static final int SCREEN_BACK = -2;

    /** HelpScreen types. */
    public static final int SCREEN_HIGH_SCORES = 1;
    public static final int SCREEN_HELP = 2;
    public static final int SCREEN_ABOUT = 3;

    private int previousState;
    private int currentState;
    /**
     * Target of SCREEN_BACK; set by the splash screen, the nickname state and the options menu.
     */
    private int returnState;

    private GameState screen;
    /**
     * Created on the first new game and then kept, so states 5 and 6 show the same game screen.
     */
    private ScoreScreen gameScreen;
    private TextBox nickBox;

    private ScreenManager() {
    }

    public final synchronized void activate() {
        navigate(1);
    }

    public final synchronized void show() {
        if (screen != null) {
            screen.show();
        }
    }

    public final synchronized void hide() {
        if (screen != null) {
            screen.hide();
        }
    }

    public final synchronized void reset() {
        if (screen != null) {
            screen.reset();
        }
    }

    public final int getPreviousState() {
        return previousState;
    }

    public final void setReturnState(int state) {
        returnState = state;
    }

    public final void navigate(int newState) {
        switch (newState) {
        case 4:

            // Pausing from state 6 skips reset so the game keeps its progress; from any other
            // state the old screen is reset.
            if (currentState == 6) {
                changeState(newState, false, true);
            } else {
                changeState(newState, true, true);
            }

            break;
        case 6:
            // Resuming shows the kept game screen without calling activate again.
            changeState(newState, true, false);

            break;
        default:
            changeState(newState, true, true);

            break;
        }
    }

    public final void changeState(int state, boolean reset,
        boolean activate) {
        // Navigating to the current state does nothing, not even the pause toggles.
        if (currentState == state) {
            return;
        }

        // Paired with the call at the end so the toggle count stays even across a switch.
        GameCanvas.instance.togglePaused();

        previousState = currentState;
        currentState = state;

        if (screen != null) {
            screen.hide();

            if (reset) {
                screen.reset();
            }

            GameCanvas.instance.setCommandListener(null);
        }

        switch (state) {
        case SCREEN_BACK:
            // Cancels the first toggle, since the nested navigate makes its own pair.
            GameCanvas.instance.togglePaused();
            navigate(returnState);

            return;

        case -1:

            try {
                GameMIDlet.instance.destroyApp(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return;
        case 1:
            screen = new SplashScreen("splash.png", 0x000000, 3000);

            break;
        case 2:
            // Back from the nickname box leads to the main menu; with screen null, commandAction
            // below handles its OK.
            returnState = 3;
            screen = null;
            nickBox = new TextBox(Strings.lookup("enter_nick"),
                    Strings.lookup("yeti"), 16, TextField.ANY);
            nickBox.addCommand(new Command(
                    Strings.lookup("ok"), Command.OK, 1));
            nickBox.setCommandListener(this);
            Display.getDisplay(GameMIDlet.instance).setCurrent(nickBox);

            break;
        case 3:
            screen = new MenuScreen(1);

            break;
        case 4:
            screen = new MenuScreen(2);

            break;
        case 5:

            // Falls through to case 6 after creating the screen.
            if (gameScreen == null) {
                gameScreen = new ScoreScreen();
            }

        case 6:
            screen = gameScreen;

            break;
        case 7:
            screen = new HelpScreen(SCREEN_HIGH_SCORES);

            break;
        case 8:
            screen = new HelpScreen(SCREEN_HELP);

            break;
        case 9:
            screen = new MenuScreen(3);

            break;
        case 10:
            screen = new HelpScreen(SCREEN_ABOUT);

            break;
        default:
            screen = null;
            break;
        }

        if (screen != null) {
            if (activate) {
                screen.activate();
            }

            screen.show();
            GameCanvas.instance.setCommandListener(screen);
        }

        GameCanvas.instance.togglePaused();
    }

    public final void update(long delta) {
        if (screen != null) {
            screen.update(delta);
        }
    }

    public final void paint(Graphics g) {
        if (screen != null) {
            screen.paint(g);
        }
    }

    public final void keyPressed(int key) {
        if (screen != null) {
            screen.keyPressed(key);
        }
    }

    public final void keyReleased(int key) {
        if (screen != null) {
            screen.keyReleased(key);
        }
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (screen != null) {
            screen.commandAction(cmd, d);
        } else if (currentState == 2) {
            // Only reached in state 2, where screen is null; the canvas goes back on the display
            // before navigating to returnState, which case 2 set to 3.
            ScoreScreen.playerName = nickBox.getString();
            nickBox = null;
            Display.getDisplay(GameMIDlet.instance).setCurrent(GameCanvas.instance);
            navigate(SCREEN_BACK);
        }
    }
}
