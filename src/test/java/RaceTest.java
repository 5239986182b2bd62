/*
 * Plays whole races with the host's frame loop paused: newRace pauses the MIDlet and starts a race
 * by soft key, step runs one 10 ms frame through GameCanvas.update, and key hands codes straight
 * to ScreenManager, so all frames and keys come from the test thread. The race sits in
 * ScoreScreen's game field, with screenState 1 while racing and 2 once the result is up. Back
 * opens the pause menu, state 4, whose first item returns to the race, state 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The race as the program joins it. The host's loop is paused and the test steps the game the way
 * the loop does, with GameCanvas.update and the keys the loop hands to ScreenManager.
 */
public class RaceTest {

  @Test
  public void raceRidesJumpsForStyleAndStopsPastTheEnd() {
    Slope game = newRace();
    Yeti yeti = game.getPlayer();
    assertEquals(3, game.getRamps().length);
    assertEquals(9, ((Penguin[]) Phone.field(game, "rivals")).length);

    key(Canvas.LEFT, true);
    assertEquals(Yeti.PHASE_RIDE_INCR, yeti.getPhase());
    long x = yeti.getPosX();
    step();
    assertTrue(yeti.getPosX() - x < yeti.getVelX() * 10);
    key(Canvas.LEFT, false);
    assertEquals(Yeti.PHASE_RIDE_DEFAULT, yeti.getPhase());

    // Riding on until the yeti leaves a ramp, then holding FIRE for 20 steps earns style in the
    // air, and the release leads to a good landing.
    while (yeti.getState() == Yeti.STATE_RIDE) {
      step();
    }
    assertEquals(Yeti.STATE_FALL, yeti.getState());
    key(Canvas.FIRE, true);
    for (int i = 0; i < 20; i++) {
      step();
    }
    assertTrue(game.getStyle() > 0);
    key(Canvas.FIRE, false);
    while (yeti.getState() == Yeti.STATE_FALL) {
      step();
    }
    assertEquals(Yeti.PHASE_GOOD_LANDING, yeti.getPhase());

    // The yeti stops with x below the finish line, since x falls as the race goes on.
    finish(game);
    assertEquals(Yeti.STATE_FINISHED, yeti.getState());
    assertTrue(yeti.getPosX() < Slope.finishLineX);
  }

  @Test
  public void resultIsScoredStoredShownAndReadBack() throws Exception {
    Slope game = newRace();
    finish(game);
    Object screen = Phone.screen();
    // The result is style total plus points, times 11 minus the rank, halved: 290 points at rank 3
    // give 290 × 8 × 5 / 10 = 1160.
    int total = (game.getStyleTotal() + game.getPoints()) * (11 - game.getRank()) * 5 / 10;
    assertEquals(Integer.valueOf(total), Phone.field(screen, "totalScore"));
    HighScores scores = GameCanvas.instance.getHighScores();
    // The stored row must carry the player's name and total, and the table must stay in falling
    // order.
    boolean stored = false;
    for (int i = 0; i < HighScores.NUM_RECORDS; i++) {
      stored |= scores.getScores()[i] == total && scores.getNames()[i].equals(ScoreScreen.playerName);
      assertTrue(i == 0 || scores.getScores()[i - 1] >= scores.getScores()[i]);
    }
    assertTrue(stored);

    // A second table on the same store must read back the same names and scores.
    HighScores reopened = new HighScores("ys_part7", Strings.lookup("yeti"), null);
    reopened.load();
    assertEquals(Arrays.asList(scores.getNames()), Arrays.asList(reopened.getNames()));
    assertTrue(Arrays.equals(scores.getScores(), reopened.getScores()));

    Phone.command(ScoreScreen.class, "backCommand");
    // Item 2 of the pause menu shows high scores. FIRE leads back to the pause menu and then, on
    // its first item, to the race.
    choose(2);
    assertEquals(7, Phone.state());
    String text = (String) Phone.field(Phone.screen(), "text");
    assertTrue(text, text.indexOf(ScoreScreen.playerName + "\n" + total + "\n") >= 0);
    key(Canvas.FIRE, true);
    assertEquals(4, Phone.state());
    key(Canvas.FIRE, true);
    assertEquals(6, Phone.state());

    // FIRE on the finished race starts a new game in the same screen, back at screenState 1.
    key(Canvas.FIRE, true);
    assertNotSame(game, Phone.field(screen, "game"));
    assertEquals(Integer.valueOf(1), Phone.field(screen, "screenState"));
  }

  @Test
  public void pauseMenuContinuesTheSameRaceOrStartsANewOne() {
    Slope game = newRace();
    for (int i = 0; i < 50; i++) {
      step();
    }
    long x = game.getPlayer().getPosX();
    Phone.command(ScoreScreen.class, "backCommand");
    assertEquals(4, Phone.state());
    key(Canvas.FIRE, true);
    assertEquals(6, Phone.state());
    assertSame(game, Phone.field(Phone.screen(), "game"));
    // With the host loop paused, nothing moved the yeti while the pause menu was up.
    assertEquals(x, game.getPlayer().getPosX());

    Phone.command(ScoreScreen.class, "backCommand");
    choose(1);
    assertEquals(5, Phone.state());
    assertNotSame(game, Phone.field(Phone.screen(), "game"));
  }

  @Test
  public void optionsAndHelpGoBackToThePauseMenu() {
    newRace();
    Phone.command(ScoreScreen.class, "backCommand");
    // Options and help sit one item lower than in the main menu, at 3 and 4, and each back returns
    // to state 4.
    choose(3);
    assertEquals(9, Phone.state());
    Phone.command(MenuScreen.class, "backCommand");
    assertEquals(4, Phone.state());
    choose(4);
    assertEquals(8, Phone.state());
    Phone.command(HelpScreen.class, "BACK_COMMAND");
    assertEquals(4, Phone.state());
    key(Canvas.FIRE, true);
    assertEquals(6, Phone.state());
  }

  @Test
  public void hostPauseAndResumeLeaveTheRaceRunning() throws Exception {
    final Yeti yeti = newRace().getPlayer();
    final long x = yeti.getPosX();
    // startApp resumes the host's loop, and only a falling x shows that it runs.
    GameMIDlet.instance.startApp();
    Phone.until("the race to run again", new Phone.Check() {
      public boolean ok() {
        return yeti.getPosX() < x;
      }
    });
  }

  /** A fresh race through the Start soft key, with the host's loop paused. */
  private static Slope newRace() {
    Phone.start();
    // A state past the main menu means a race or its menus are up, so the start command is taken
    // from ScoreScreen instead.
    if (Phone.state() <= 3) {
      Phone.toMainMenu();
    }
    GameMIDlet.instance.pauseApp();
    Phone.sleep(200);
    if (Phone.state() == 3) {
      Phone.command(MenuScreen.class, "startCommand");
    } else {
      Phone.command(ScoreScreen.class, "startCommand");
    }
    assertTrue(Phone.screen() instanceof ScoreScreen);
    return (Slope) Phone.field(Phone.screen(), "game");
  }

  private static void finish(Slope game) {
    // Steps at most 20000 frames of 10 ms, 200 s of race time, until the result shows.
    for (int i = 0; i < 20000 && !Integer.valueOf(2).equals(Phone.field(Phone.screen(), "screenState")); i++) {
      step();
    }
    assertEquals(Yeti.STATE_FINISHED, game.getPlayer().getState());
  }

  private static void step() {
    GameCanvas.instance.update(10);
  }

  /** Moves down from the first menu item to the given one and chooses it. */
  private static void choose(int item) {
    for (int i = 0; i < item; i++) {
      key(Canvas.DOWN, true);
    }
    key(Canvas.FIRE, true);
  }

  /** A key as the frame loop hands it on; a press alone is a key held down. */
  private static void key(int action, boolean pressed) {
    int code = GameCanvas.instance.getKeyCode(action);
    if (pressed) {
      ScreenManager.instance.keyPressed(code);
    } else {
      ScreenManager.instance.keyReleased(code);
    }
  }
}
