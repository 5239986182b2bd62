/*
 * Draws and drives one of three menus chosen by the constructor's type: 1 main, 2 pause, 3
 * options. Item keys become display strings once in setItems, and keyPressed finds the chosen
 * entry by comparing its stored string with Strings.lookup results by identity before calling
 * ScreenManager.navigate. show adds the soft commands for the type and hide removes the same ones,
 * so ScreenManager's hide-then-show order leaves only the current menu's commands on the canvas.
 * paint scrolls the list so the selected item stays at a fixed row under the title banner.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A menu screen with a title and a list of menu items.
 */
public final class MenuScreen
    extends BaseScreen
{
    /**
     * Layout is fixed at class load from the large font and the canvas width. With a 16-pixel font
     * and a 176-pixel canvas: halfLineHeight 8, bannerHeight 28, textY (28 - 16) / 2 + 1 = 7,
     * itemX 26, itemWidth 158.
     */
    public static final int halfLineHeight =
        GameCanvas.largeFont.getHeight() / 2;

    public static final int panelWidth = GameCanvas.width + 2;
    public static final int bannerHeight = GameCanvas.largeFont.getHeight() * 7 / 4;

    public static final int itemX = GameCanvas.width * 15 / 100;
    public static final int listTop = halfLineHeight;

    /**
     * itemX plus itemWidth is 105% of the width, so every item runs past the right edge.
     */
    public static final int itemWidth = GameCanvas.width * 90 / 100;
    public static final int itemHeight = bannerHeight;
    public static final int textY =
        (bannerHeight - GameCanvas.largeFont.getHeight()) / 2 + 1;
    /**
     * Text gets the same inset from the left as from the top.
     */
    public static final int textX = textY;

    /**
     * Shared by every MenuScreen instance, so show and hide must stay paired.
     */
    private static final Command continueCommand =
        new Command(Strings.lookup("continue"), Command.ITEM, 2);

    private static final Command startCommand =
        new Command(Strings.lookup("start"), Command.ITEM, 2);

    private static final Command quitCommand =
        new Command(Strings.lookup("quit"), Command.EXIT, 1);

    private static final Command backCommand =
        new Command(Strings.lookup("back"), Command.BACK, 1);

    private int type;
    private Vector items;
    private int selected;
    private String title;

    public MenuScreen(int type) {
        this.type = type;

        String[] items;
        String title;

        // 1 = main menu, 2 = pause menu, 3 = options
        switch (type) {
        case 3:
            items = new String[] {
                    ScoreScreen.soundOn
                    ? "sound_on"
                    : "sound_off",
                "back"
            };
            title = Strings.lookup("options");
            break;
        case 1:
            items = new String[] {
                "new_game", "highscores", "options",
                "how_to_play", "about", "quit"
            };
            title = Strings.lookup("ys_title");
            break;
        case 2:
            items = new String[] {
                "continue", "new_game", "highscores", "options",
                "how_to_play", "about", "quit"
            };
            title = Strings.lookup("ys_title");
            break;
        // Any other type gets an empty list and a placeholder title.
        default:
            items = new String[0];
            title = "???";
            break;
        }

        this.title = title;
        this.items = new Vector();
        setItems(items);
    }

    public final void show() {
        switch (type) {
        case 1:
            GameCanvas.instance.addCommand(startCommand);
            GameCanvas.instance.addCommand(quitCommand);
            break;
        case 2:
            GameCanvas.instance.addCommand(continueCommand);
            GameCanvas.instance.addCommand(quitCommand);
            break;
        case 3:
            GameCanvas.instance.addCommand(backCommand);
            // changeState records the previous state before it calls show, so Back returns to
            // whichever menu opened the options.
            ScreenManager.instance.setReturnState(
                    ScreenManager.instance.getPreviousState());
            break;
        }
    }

    public final void hide() {
        switch (type) {
        case 1:
            GameCanvas.instance.removeCommand(startCommand);
            GameCanvas.instance.removeCommand(quitCommand);
            break;
        case 2:
            GameCanvas.instance.removeCommand(continueCommand);
            GameCanvas.instance.removeCommand(quitCommand);
            break;
        case 3:
            GameCanvas.instance.removeCommand(backCommand);
            break;
        }
    }

    public final void paint(Graphics g) {
        fillBackground(g);
        drawTitle(g, title);

        int x = itemX;

        g.setFont(GameCanvas.largeFont);

        int spacing = GameCanvas.largeFont.getHeight();
        // clipY lies below the banner and its white strip (listTop + bannerHeight + one font
        // height), so the title is never overdrawn.
        int clipY = listTop + itemHeight + spacing;
        int clipHeight = GameCanvas.height - clipY;

        g.setClip(0, clipY, GameCanvas.width, clipHeight);
        // Shifts everything up by one row per selected index, so the selected item always lands on
        // row offset.
        g.translate(0, -selected * (itemHeight + spacing));

        int itemSpace = clipHeight / (itemHeight + spacing);
        // Picks the row just below the middle of the visible rows, clamped to the last one: 5
        // visible rows give offset 3, 1 row gives 0.
        int offset = itemSpace / 2 + 1;

        if (offset >= itemSpace) {
            offset = itemSpace - 1;
        }

        for (int i = 0; i < items.size(); i++) {
            int y1 = clipY + offset * (itemHeight + spacing) +
                i * (itemHeight + spacing);

            if (i == selected) {
                g.setColor(0xB5D0ED);
                g.fillRect(x, y1, itemWidth, itemHeight);
                g.setColor(0xFFFFFF);
                g.drawRect(x, y1, itemWidth, itemHeight);
                g.setColor(0x00000);
                g.drawLine(x, y1 + itemHeight, GameCanvas.width,
                    y1 + itemHeight);
                // setClip takes translated coordinates, so subtracting the translation re-applies
                // the list clip at its screen position.
                g.setClip(0, clipY - g.getTranslateY(),
                    GameCanvas.width, clipHeight);
                g.setColor(0x054C79);
            } else {
                g.setColor(0x054C79);
                g.fillRect(x, y1, itemWidth, itemHeight);
                g.setColor(0xF0F0F0);
            }

            g.drawString(items.elementAt(i).toString(), x + textX, y1 + textY,
                Graphics.TOP | Graphics.LEFT);
        }

        // Undoes the translation and clears the clip so later painting sees the whole canvas.
        g.translate(0, -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    public final void keyPressed(int key) {
        switch (GameCanvas.instance.getGameAction(key)) {
        case Canvas.UP:

            // Selection is clamped to 0..size - 1; it does not wrap.
            if (selected > 0) {
                selected--;
            }

            break;
        case Canvas.DOWN:

            if (selected < items.size() - 1) {
                selected++;
            }

            break;
        case Canvas.FIRE: {
            Object item = items.elementAt(selected);

            // Identity comparison works because items holds the exact String objects
            // Strings.lookup returns for these keys.
            if (item == Strings.lookup("new_game")) {
                // 5 starts a new game and 6 resumes the kept one; 7, 8 and 10 open HelpScreen
                // types, 9 opens options and -1 exits.
                ScreenManager.instance.navigate(5);
            } else if (item == Strings.lookup("highscores")) {
                ScreenManager.instance.navigate(7);
            } else if (item == Strings.lookup("options")) {
                ScreenManager.instance.navigate(9);
            } else if (item == Strings.lookup("how_to_play")) {
                ScreenManager.instance.navigate(8);
            } else if (item == Strings.lookup("about")) {
                ScreenManager.instance.navigate(10);
            } else if (item == Strings.lookup("quit")) {
                ScreenManager.instance.navigate(-1);
            } else if (item == Strings.lookup("sound_off")) {
                // The label on screen is the opposite of the state it switches to, so choosing it
                // flips soundOn.
                ScoreScreen.soundOn = true;
                // selected stays 0, so the cursor remains on the relabelled sound entry.
                refreshSoundOption();
            } else if (item == Strings.lookup("sound_on")) {
                ScoreScreen.soundOn = false;
                refreshSoundOption();
            } else if (item == Strings.lookup("back")) {
                ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
            } else if (item == Strings.lookup("continue")) {
                ScreenManager.instance.navigate(6);
            }
        }
        default:
        }
    }

    public final void commandAction(Command cmd, Displayable d) {
        // Soft commands mirror the list: continue and start go to states 6 and 5, quit exits, back
        // returns.
        if (cmd == continueCommand) {
            ScreenManager.instance.navigate(6);
        } else if (cmd == startCommand) {
            ScreenManager.instance.navigate(5);
        } else if (cmd == quitCommand) {
            ScreenManager.instance.navigate(-1);
        } else if (cmd == backCommand) {
            ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
        }
    }

    /**
     * Rebuilds the options list so the sound label matches the new soundOn value.
     */
    private void refreshSoundOption() {
        String[] items = {
                ScoreScreen.soundOn
                ? "sound_on"
                : "sound_off",
            "back"
        };

        setItems(items);
    }

    private void setItems(String[] items) {
        // Clears first so a refresh replaces the labels instead of appending to them.
        this.items.removeAllElements();

        for (int i = 0; i < items.length; i++) {
            this.items.addElement(Strings.lookup(items[i]));
        }
    }

    public static final void fillBackground(Graphics g) {
        g.setColor(0x618ACA);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    }

    public static final void drawTitle(Graphics g, String text) {
        g.setColor(0xFEFEFF);
        // White strip under the banner; the banner itself starts at x -1 and is width + 2 wide,
        // covering one spare pixel at each side.
        g.fillRect(0, halfLineHeight + bannerHeight, -1 + panelWidth,
            halfLineHeight);
        g.setColor(0x000000);
        g.fillRect(-1, halfLineHeight, panelWidth, bannerHeight);
        g.setColor(0xFEFEFF);
        g.setFont(GameCanvas.largeFont);
        g.drawString(text, -1 + textX, halfLineHeight + textY,
            Graphics.TOP | Graphics.LEFT);
    }
}
