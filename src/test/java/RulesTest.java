/*
 * Tests the race rules one part at a time on worlds built by hand, setting states, phases,
 * positions and velocities directly and calling update with chosen milliseconds. It also checks
 * the fixed-point maths, boxes, animation, clocks and high-score store those rules rest on. Fixed
 * values are thousandths, as toFixed multiplies by 1000, and x falls down the slope, so a larger x
 * is behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the race rests on, part by part; the host is started for its images and store. */
public class RulesTest {

  @BeforeClass
  public static void host() {
    Phone.start();
  }

  /** A world with the yeti alone, riding at full speed. */
  private static Yeti rider() {
    Slope world = new Slope(new Rect(0, 0, GameCanvas.width, GameCanvas.height));
    Yeti yeti = world.createPlayer();
    yeti.setVelX(FixedMath.toFixed(-2));
    yeti.setVelY(FixedMath.toFixed(2));
    return yeti;
  }

  /** Takes off in a phase and comes down at once, with the world's style points set. */
  private static void jumpAndLand(Yeti yeti, int phase, int style) {
    yeti.setState(Yeti.STATE_FALL);
    yeti.setPhase(phase);
    yeti.world.setStyle(style);
    yeti.setVelX(0);
    yeti.setVelY(FixedMath.toFixed(1));
    yeti.update(10);
  }

  @Test
  public void yetiJumpBonusGrowsByOneThenByFifteenPercent() {
    Yeti yeti = rider();
    Slope world = yeti.world;
    world.setStyle(99);
    // Entering STATE_FALL clears the style set just before, 99 to 0.
    yeti.setState(Yeti.STATE_FALL);
    assertEquals(0, world.getStyle());
    yeti.setPhase(Yeti.PHASE_JUMP_UP);
    StringBuffer steps = new StringBuffer();
    int last = 0;
    // 32 updates of 30 ms in the rising phase add style by 1, 2, 3 up to 14, then by about 15 %
    // more each time: 14 × 1.15 gives 16 and 16 × 1.15 gives 18.
    for (int i = 0; i < 32; i++) {
      yeti.update(30);
      if (world.getStyle() != last) {
        steps.append(world.getStyle() - last).append(' ');
        last = world.getStyle();
      }
    }
    assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14 16 18 ", steps.toString());
  }

  @Test
  public void yetiGoodAndBadLandings() {
    Yeti yeti = rider();
    Slope world = yeti.world;
    // A rising-phase landing is bad and cuts 30 style to 10, and a falling-phase one is good and
    // keeps all 30, so after both poses end the total is 10 + 30 = 40 over 2 landings.
    jumpAndLand(yeti, Yeti.PHASE_JUMP_UP, 30);
    assertEquals(Yeti.PHASE_BAD_LANDING, yeti.getPhase());
    assertEquals(10, world.getStyle());
    while (yeti.getPhase() != Yeti.PHASE_RIDE_DEFAULT) {
      yeti.update(10);
    }
    assertEquals(10, world.getStyleTotal());
    assertEquals(1, world.getLandings());

    jumpAndLand(yeti, Yeti.PHASE_JUMP_DOWN, 30);
    assertEquals(Yeti.PHASE_GOOD_LANDING, yeti.getPhase());
    while (yeti.getPhase() != Yeti.PHASE_RIDE_DEFAULT) {
      yeti.update(10);
    }
    assertEquals(40, world.getStyleTotal());
    assertEquals(2, world.getLandings());
  }

  @Test
  public void yetiLandingOnAJumperSetsItJumpingWithoutALandingPose() {
    Yeti yeti = rider();
    Slope world = yeti.world;
    world.spawnRamps();
    Jumper ramp = world.getRamps()[0];
    yeti.setPosX(ramp.getPosX());
    yeti.setPosY(ramp.getPosY());
    // Coming down on a ramp's anchor launches the ramp instead: the yeti rides on with no landing
    // pose and books no style.
    jumpAndLand(yeti, Yeti.PHASE_JUMP_UP, 30);
    assertEquals(Yeti.STATE_RIDE, yeti.getState());
    assertEquals(Jumper.STATE_JUMP, ramp.getState());
    assertEquals(Yeti.PHASE_RIDE_DEFAULT, yeti.getPhase());
    assertEquals(0, world.getStyleTotal());
  }

  @Test
  public void yetiTakesOffWhereItsBoxMeetsTheJumpersOwnBox() {
    Yeti yeti = rider();
    yeti.world.spawnRamps();
    Jumper ramp = yeti.world.getRamps()[0];
    // The yeti's box ends 50 above the jumper's anchor, inside the jumper's box, which reaches 60.
    yeti.setPosX(ramp.getPosX());
    yeti.setPosY(ramp.getPosY() - FixedMath.toFixed(50));
    yeti.update(0);
    assertEquals(Yeti.STATE_FALL, yeti.getState());
  }

  @Test
  public void yetiSlowsToAStopPastTheEnd() {
    Yeti yeti = rider();
    // One fixed unit below the finish line is just past it, since x falls along the run.
    yeti.setPosX(Slope.finishLineX - 1);
    yeti.setPosY(-yeti.getPosX());
    yeti.update(10);
    assertEquals(Yeti.STATE_GOODBYE, yeti.getState());
    long speed = yeti.getVelX();
    while (yeti.getState() == Yeti.STATE_GOODBYE) {
      yeti.update(10);
      // Each step past the end raises the negative x velocity toward 0, until the yeti finishes at
      // rest.
      assertTrue(yeti.getVelX() > speed);
      speed = yeti.getVelX();
    }
    assertEquals(Yeti.STATE_FINISHED, yeti.getState());
    assertEquals(0, yeti.getVelX());
    assertEquals(0, yeti.getVelY());
  }

  @Test
  public void penguinHitGetsStuckThenDies() {
    Yeti yeti = rider();
    Slope world = yeti.world;
    Penguin penguin = new Penguin(world);
    assertEquals(Penguin.STATE_FLYING, penguin.getState());
    // A new penguin's first 1 ms update scores a hit worth 250. After 600 ms it flies again but
    // stuck, and a second hit adds 250 more, 500 in all, then kills it after another 600 ms.
    penguin.update(1);
    assertEquals(250, world.getPoints());
    assertEquals(1, world.getPenguinHits());
    assertEquals(Penguin.STATE_HIT, penguin.getState());
    penguin.update(600);
    assertEquals(Penguin.STATE_FLYING, penguin.getState());
    assertEquals(Boolean.TRUE, Phone.field(penguin, "stuck"));

    penguin.setPosX(yeti.getPosX());
    penguin.setPosY(yeti.getPosY());
    penguin.update(1);
    assertEquals(500, world.getPoints());
    penguin.update(600);
    assertEquals(Penguin.STATE_DEAD, penguin.getState());
  }

  @Test
  public void rankCountsRivalsAheadAndActiveLeavesTheDeadOut() {
    Slope world = new Slope(new Rect(0, 0, GameCanvas.width, GameCanvas.height));
    world.spawnObstacles();
    Yeti yeti = world.createPlayer();
    Penguin[] rivals = (Penguin[]) Phone.field(world, "rivals");
    // At the start all 9 rivals are ahead, rank 10. Moving 3 of them 1000 behind gives rank 7, the
    // dead rival still counting there while the active count drops to 8.
    world.update(0);
    assertEquals(10, world.getRank());
    assertEquals(9, world.getActiveCount());
    for (int i = 0; i < 3; i++) {
      rivals[i].setPosX(yeti.getPosX() + FixedMath.toFixed(1000));
    }
    rivals[8].setState(Penguin.STATE_DEAD);
    world.update(0);
    assertEquals(7, world.getRank());
    assertEquals(8, world.getActiveCount());
  }

  @Test
  public void jumperLeftBehindRespawnsAheadIdle() {
    Slope world = new Slope(new Rect(0, 0, GameCanvas.width, GameCanvas.height));
    world.spawnRamps();
    Yeti yeti = world.createPlayer();
    Jumper ramp = world.getRamps()[0];
    // A jumping ramp stays jumping while near. Once 2000 behind the yeti it comes back idle, ahead
    // of the yeti and more than a view width higher in y.
    ramp.setState(Jumper.STATE_JUMP);
    ramp.update(10);
    assertEquals(Jumper.STATE_JUMP, ramp.getState());
    long y = ramp.getPosY();
    ramp.setPosX(yeti.getPosX() + FixedMath.toFixed(2000));
    ramp.update(10);
    assertEquals(Jumper.STATE_IDLE, ramp.getState());
    assertTrue(ramp.getPosY() > y + FixedMath.toFixed(Slope.viewWidth));
    assertTrue(ramp.getPosX() < yeti.getPosX());
  }

  @Test
  public void highScoresKeepOrderTiesGoAboveAndTheStoreReadsBack() throws Exception {
    // With null defaults an empty slot has an empty name and 0, and the tied 300 added later goes
    // above the earlier one.
    HighScores scores = new HighScores("rules", null, null);
    scores.load();
    scores.addScore(300, "A");
    scores.addScore(500, "B");
    scores.addScore(300, "C");
    scores.addScore(400, "D");
    assertEquals(Arrays.asList(new String[] {"B", "D", "C", "A", ""}), Arrays.asList(scores.getNames()));
    assertTrue(Arrays.equals(new int[] {500, 400, 300, 300, 0}, scores.getScores()));
    scores.addScore(1, "E");
    // With the table full and 1 lowest, 0 does not qualify but a tie with the lowest does.
    assertFalse(scores.isHighScore(0));
    assertTrue(scores.isHighScore(1));

    HighScores reopened = new HighScores("rules", "x", new int[] {9, 9, 9, 9, 9});
    // Stored rows win over the reopening table's defaults, name x and five 9s.
    reopened.load();
    assertEquals(Arrays.asList(new String[] {"B", "D", "C", "A", "E"}), Arrays.asList(reopened.getNames()));
    assertTrue(Arrays.equals(new int[] {500, 400, 300, 300, 1}, reopened.getScores()));
  }

  @Test
  public void fixedMathLimits() {
    // 9223372036854775 is the largest whole number whose thousandfold fits in a long; one more
    // throws.
    assertEquals(9223372036854775000L, FixedMath.toFixed(9223372036854775L));
    try {
      FixedMath.toFixed(9223372036854776L);
      fail();
    } catch (RuntimeException e) {
      assertEquals("Integer too large.", e.getMessage());
    }
    // Both parts carry the sign, and a fraction must stay below 1000.
    assertEquals(-2500, FixedMath.fromParts(-2, -500));
    try {
      FixedMath.fromParts(0, 1000);
      fail();
    } catch (RuntimeException e) {
      assertEquals("Fraction too large.", e.getMessage());
    }
    // toInt drops the fraction toward zero, and multiply rescales: 1.5 × 2.0 = 3.0.
    assertEquals(-1, FixedMath.toInt(-1999));
    assertEquals(3000, FixedMath.multiply(1500, 2000));
  }

  @Test
  public void rectsTouchingAtAnEdgeDoNotIntersect() {
    Rect box = new Rect(0, 0, 10, 10);
    // Boxes sharing only an edge do not meet, while a one-unit overlap at either corner does.
    assertFalse(box.intersects(new Rect(10, 0, 10, 10)));
    assertFalse(box.intersects(new Rect(0, -10, 10, 10)));
    assertTrue(box.intersects(new Rect(9, 9, 10, 10)));
    assertTrue(box.intersects(new Rect(-9, -9, 10, 10)));
  }

  @Test
  public void animationLoopsOrStopsOnItsLastFrame() {
    Image[] frames = {Image.createImage(1, 1), Image.createImage(1, 1), Image.createImage(1, 1)};
    Animation loop = new Animation(null, null, 50, true);
    Animation once = new Animation(null, null, 50, false);
    for (int i = 0; i < 3; i++) {
      loop.addFrame(frames[i]);
      once.addFrame(frames[i]);
    }
    // With 50 ms frames the looping animation is back on frame 0 after 170 ms, and on frame 1
    // after 200, which is 50 into its second pass of 150.
    loop.update(170);
    assertSame(frames[0], loop.getFrame());
    loop.update(30);
    assertSame(frames[1], loop.getFrame());
    assertFalse(loop.isFinished());

    // The one-shot animation shows frame 1 after 170 ms, then rests on frame 2 and reports
    // finished, and setFrame(0) clears that.
    once.update(170);
    assertSame(frames[1], once.getFrame());
    once.update(50);
    once.update(50);
    assertSame(frames[2], once.getFrame());
    assertTrue(once.isFinished());
    once.setFrame(0);
    assertFalse(once.isFinished());
  }

  @Test
  public void nanoClockNeverGoesBack() {
    NanoClock clock = new NanoClock();
    long last = clock.now();
    for (int i = 0; i < 100000; i++) {
      long now = clock.now();
      assertTrue(now >= last);
      last = now;
    }
  }

  @Test
  public void frameTimerCapsTheDeltaAt200() {
    FrameTimer timer = new FrameTimer();
    Phone.sleep(250);
    timer.tick();
    assertEquals(200, timer.getDelta());
  }
}
