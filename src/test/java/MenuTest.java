/*
 * Drives the one game shared by the JVM through Phone, with keys, soft-key commands and waits on
 * ScreenManager's state number, and reads the screens' private fields by reflection. Each test
 * ends back on the main menu, state 3, for the next one. The name-ascending order runs the nick
 * test first, while the splash is still up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The nick box, the menus, options and the text screens, as a player uses them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

  /**
   * FIRE on the splash opens the nick box, and the name typed there reaches ScoreScreen.playerName
   * once OK leads to the main menu.
   */
  @Test
  public void enterNickOpensTheMainMenu() {
    Phone.start();
    Phone.press(Canvas.FIRE);
    Phone.waitFor(2);
    ((TextBox) Phone.field(ScreenManager.instance, "nickBox")).setString("Bob");
    Phone.command(new Command("OK", Command.OK, 1));
    Phone.waitFor(3);
    assertEquals("Bob", ScoreScreen.playerName);
  }

  @Test
  public void helpScreensScrollToTheLastLineAndGoBack() {
    Phone.toMainMenu();
    choose(3);
    Phone.waitFor(8);
    Vector lines = (Vector) Phone.field(Phone.screen(), "lines");
    int visible = ((Integer) Phone.field(Phone.screen(), "visibleLines")).intValue();
    // The text has to outrun the screen, or the scroll checks below prove nothing.
    assertTrue(visible > 0 && lines.size() > visible);
    for (int i = 0; i < lines.size(); i++) {
      assertTrue(GameCanvas.smallFont.stringWidth(lines.elementAt(i).toString().trim()) < GameCanvas.width);
    }
    // UP at the top keeps the offset at 0. DOWN pressed once per line, more often than needed,
    // stops at the last full page, so 30 lines with 10 visible end at 20.
    Phone.press(Canvas.UP);
    assertEquals(0, scroll());
    for (int i = 0; i < lines.size(); i++) {
      Phone.press(Canvas.DOWN);
    }
    assertEquals(lines.size() - visible, scroll());
    Phone.press(Canvas.FIRE);
    Phone.waitFor(3);

    choose(4);
    Phone.waitFor(10);
    // Item 4 opens the about screen, state 10, which leaves through HelpScreen's back command.
    assertEquals(Strings.lookup("about"), Phone.field(Phone.screen(), "title"));
    Phone.command(HelpScreen.class, "BACK_COMMAND");
    Phone.waitFor(3);
  }

  @Test
  public void highScoresShowFiveRowsAndGoBack() throws Exception {
    Phone.toMainMenu();
    GameCanvas.instance.getHighScores().addScore(700, "Bob");
    choose(1);
    Phone.waitFor(7);
    String text = (String) Phone.field(Phone.screen(), "text");
    // Each row is rank, name, score and a blank line, with 700 above four Yeti rows at 0.
    assertTrue(text, text.startsWith("1. Bob\n700\n\n2. Yeti\n0\n\n3. Yeti\n0\n\n4. Yeti\n0\n\n5. Yeti\n0\n\n"));
    Phone.press(Canvas.DOWN);
    assertEquals(1, scroll());
    Phone.command(HelpScreen.class, "BACK_COMMAND");
    Phone.waitFor(3);
  }

  @Test
  public void mainMenuMovesAndOpensTheSelectedItem() {
    Phone.toMainMenu();
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.UP);
    // Two DOWNs and one UP leave item 1, the high scores entry, selected.
    assertEquals(Strings.lookup("highscores"), selectedItem());
    Phone.press(Canvas.FIRE);
    Phone.waitFor(7);
    Phone.press(Canvas.FIRE);
    Phone.waitFor(3);
  }

  @Test
  public void optionsFlipTheMusicLabelAndGoBack() {
    Phone.toMainMenu();
    choose(2);
    Phone.waitFor(9);
    assertEquals(Strings.lookup("sound_on"), selectedItem());
    // Each FIRE on the music item flips its label in place and stays on the options screen.
    Phone.press(Canvas.FIRE);
    assertEquals(Strings.lookup("sound_off"), selectedItem());
    Phone.press(Canvas.FIRE);
    assertEquals(Strings.lookup("sound_on"), selectedItem());
    Phone.command(MenuScreen.class, "backCommand");
    Phone.waitFor(3);
  }

  @Test
  public void selectionStopsAtBothEnds() {
    Phone.toMainMenu();
    choose(2);
    Phone.waitFor(9);
    // UP on the first item keeps it selected.
    Phone.press(Canvas.UP);
    assertEquals(Strings.lookup("sound_on"), selectedItem());
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.DOWN);
    assertEquals(Strings.lookup("back"), selectedItem());
    Phone.press(Canvas.FIRE);
    Phone.waitFor(3);
  }

  @Test
  public void stringsLookupUnknownKeyAndNull() {
    // An unknown key comes back as itself, and an equal but distinct key gives the same instance,
    // so the lookup goes by equality.
    assertEquals("no_such_key", Strings.lookup("no_such_key"));
    assertNull(Strings.lookup(null));
    assertSame(Strings.lookup("quit"), Strings.lookup(new String("quit")));
  }

  @Test
  public void wrappingKeepsAllTextAndItsBlankLines() throws Exception {
    Phone.start();
    HelpScreen screen = new HelpScreen(ScreenManager.SCREEN_ABOUT);
    Method wrap = HelpScreen.class.getDeclaredMethod("wrapText", String.class);
    wrap.setAccessible(true);
    Vector lines = (Vector) Phone.field(screen, "lines");

    String word = "Averyveryveryverylongwordthatfitsnolineofthescreen";
    // A word wider than the screen keeps a line of its own, the blank line becomes an empty entry,
    // and the trailing newline adds none.
    wrap.invoke(screen, "a " + word + " b\n\nc\n");
    assertEquals("[a, " + word + ", b, , c]", trimmed(lines));

    String text = Strings.lookup("how_to_play_text");
    wrap.invoke(screen, text);
    // Joined and with spaces collapsed, the wrapped lines must give back every word of the help
    // text in order.
    StringBuffer words = new StringBuffer();
    for (int i = 0; i < lines.size(); i++) {
      words.append(lines.elementAt(i).toString().trim()).append(' ');
    }
    assertEquals(text.replace('\n', ' ').replaceAll(" +", " ").trim(),
        words.toString().replaceAll(" +", " ").trim());
  }

  /** Moves down from the first item to the given one and chooses it. */
  private static void choose(int item) {
    for (int i = 0; i < item; i++) {
      Phone.press(Canvas.DOWN);
    }
    Phone.press(Canvas.FIRE);
  }

  private static Object selectedItem() {
    Object menu = Phone.screen();
    int selected = ((Integer) Phone.field(menu, "selected")).intValue();
    return ((Vector) Phone.field(menu, "items")).elementAt(selected);
  }

  private static int scroll() {
    return ((Integer) Phone.field(Phone.screen(), "scrollOffset")).intValue();
  }

  private static String trimmed(Vector lines) {
    Vector out = new Vector();
    for (int i = 0; i < lines.size(); i++) {
      out.addElement(lines.elementAt(i).toString().trim());
    }
    return out.toString();
  }
}
