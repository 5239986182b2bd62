import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The race screen: runs the race, then shows its result and saves a high score.
 */
public final class ScoreScreen extends BaseScreen {
  
  /** Screen state: rebuild the game and start over. */
  private static final int SCREEN_PLAY = 0;
  
  /** Screen state: the game is running. */
  private static final int SCREEN_ANIMATE = 1;
  
  /** Screen state: the game has finished, the result is shown. */
  private static final int SCREEN_HIGHSCORE = 2;
  
  /** The music setting, switched in the options menu. */
  public static boolean soundOn = true;
  
  /** The name of the player. */
  public static String playerName = Strings.lookup("yeti");
  
  /** The start command. Can only be posted when the display is set. */
  private static final Command startCommand = new Command(Strings.lookup("start"),
      Command.ITEM, 2);
  
  /** The back command. Can only be posted when the display is set. */
  private static final Command backCommand = new Command(Strings.lookup("back"),
      Command.BACK, 1);
  
  /** The current screen state. */
  private int screenState;
  
  /** The game. */
  private Slope game;
  
  /** The player. */
  private Yeti yeti;
  
  /** The line height. */
  private int lineHeight;
  
  /** The total score. */
  private int totalScore;
  
  /** The multiplier. */
  private int multiplier;
  
  /** The top label to draw. */
  private String labelTop;
  
  /** The bottom label to draw. */
  private String labelBottom;
  
  /** The labels column width. */
  private int labelWidth;
  
  /** Reusable string buffer. */
  private StringBuffer textBuffer;
  
  /** The background image. */
  private Image background;
  
  /** A highscore flag. */
  private boolean newHighscore;
  
  /** Screen status text. */
  public static String status = "empty";
  
  /**
   * Fills the region in the specified graphics context using linear gradient
   * filling algorithm for a rectangular region.
   * 
   * @param graphics The graphics context to draw on.
   * @param left The left edge.
   * @param right The right edge.
   * @param top The top edge.
   * @param bottom The bottom edge.
   * @param topColorRed The red color component in top gradient color.
   * @param topColorGreen The green color component in top gradient color.
   * @param topColorBlue The blue color component in top gradient color.
   * @param bottomColorRed The red color component in bottom gradient color.
   * @param bottomColorGreen The green color component in bottom gradient color.
   * @param bottomColorBlue The blue color component in bottom gradient color.
   * @param vertical {@code true} for vertical gradient, {@code false} for
   * horizontal gradient.
   */
  public static final void fillGradient(Graphics graphics, int left, int right,
      int top, int bottom, int topColorRed, int topColorGreen, int topColorBlue,
      int bottomColorRed, int bottomColorGreen, int bottomColorBlue, boolean vertical) {
    // Invert if gradient is horizontal.
    if (!vertical) {
      // Swap left and top.
      left ^= top;
      // XOR swaps of the axes let one loop draw horizontal gradients too.
      top ^= left;
      left ^= top;
      // Swap right and bottom.
      right ^= bottom;
      bottom ^= right;
      right ^= bottom;
    }
    // Perform linear gradient.
    for (int i = top; i < bottom; i++) {
      // Each channel is interpolated by row. With top 0, bottom 100 and red going from 51 to 156,
      // row 50 gets 103.
      graphics.setColor(
          topColorRed + (bottomColorRed - topColorRed) * (i - top) / (bottom - top),
          topColorGreen + (bottomColorGreen - topColorGreen) * (i - top) / (bottom - top),
          topColorBlue + (bottomColorBlue - topColorBlue) * (i - top) / (bottom - top));
      // Revert if gradient is horizontal.
      if (!vertical){
        // fillRect takes width and height, so the edge values are used as sizes here.
        graphics.fillRect(i, left, i + 1, right);
      } else {
        graphics.fillRect(left, i, right, i + 1);
      }
    }
  }
  
  /**
   * Rebuilds the whole game. It is called from key handling and from the SCREEN_PLAY state.
   */
  public void activate() {
    // Calculate geometry and initialize text.
    game = new Slope(new Rect(0, 0, GameCanvas.width, GameCanvas.height));
    game.spawnRamps();
    game.spawnObstacles();
    yeti = game.createPlayer();
    
    lineHeight = GameCanvas.largeFont.getHeight() + 2;
    
    labelTop = Strings.lookup("pos");
    labelBottom = Strings.lookup("style");
    labelWidth = Math.max(GameCanvas.largeFont.stringWidth(labelTop),
        GameCanvas.largeFont.stringWidth(labelBottom));
    
    textBuffer = new StringBuffer();
    
    // The gradient is drawn once and cached; later games reuse the cached image.
    if (!ImageCache.instance.isCached("background.png")) {
      background = Image.createImage(GameCanvas.width, GameCanvas.height);
      fillGradient(background.getGraphics(), 0, game.getViewport().getWidth(), 0, game.getViewport().getHeight(),
          51, 102, 204, 156, 181, 230, true);
      ImageCache.instance.put("background.png", background);
    } else {
      try {
        background = ImageCache.instance.loadImage("background.png");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    // Moves to the running state straight away; setScreenState is used so SCREEN_PLAY does not
    // rebuild again.
    screenState = SCREEN_PLAY;
    setScreenState(SCREEN_ANIMATE);
  }
  
  public void show() {
    GameCanvas.instance.addCommand(startCommand);
    GameCanvas.instance.addCommand(backCommand);
    // Sets the screen that the screen manager returns to later.
    ScreenManager.instance.setReturnState(4);
  }
  
  public void hide() {
    GameCanvas.instance.removeCommand(startCommand);
    GameCanvas.instance.removeCommand(backCommand);
  }
  
  public void commandAction(Command cmd, Displayable displ) {
    if (cmd == startCommand) {
      setScreenState(SCREEN_PLAY);
    } else {
      // Any command other than start navigates away.
      ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
    }
  }
  
  public void update(long elapsed) {
    game.update(elapsed);
    
    // Check if the player has finished, show the result.
    if (screenState == SCREEN_ANIMATE && yeti.getState() == Yeti.STATE_FINISHED) {
      setScreenState(SCREEN_HIGHSCORE);
    }
  }
  
  public void paint(Graphics g) {
    try {
      g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      
      // Draw background.
      g.setColor(0x98C7FD);
      g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
      
      // Draw counters.
      g.setFont(GameCanvas.largeFont);
      g.setColor(0x4C647F);
      g.drawString(labelTop, lineHeight / 3 + labelWidth, lineHeight / 3, Graphics.RIGHT | Graphics.TOP);
      g.drawString(labelBottom, lineHeight / 3 + labelWidth, lineHeight * 4 / 3, Graphics.RIGHT | Graphics.TOP);
      // Draw positions.
      textBuffer.setLength(0);
      textBuffer.append(game.getRank());
      textBuffer.append('/');
      // The player is counted alongside the active racers.
      textBuffer.append(game.getActiveCount() + 1);
      g.setColor(0xC00000);
      g.drawString(textBuffer.toString(), lineHeight / 3 + labelWidth, lineHeight / 3, Graphics.TOP | Graphics.LEFT);
      g.drawString(Integer.toString(game.getStyle()), lineHeight / 3 + labelWidth, lineHeight * 4 / 3, Graphics.TOP | Graphics.LEFT);
      
      // Paint playfield.
      game.paint(g);
      
      // Paint score if animation has finished.
      if (screenState == SCREEN_HIGHSCORE) {
        g.setFont(GameCanvas.largeFont);
        // Centers a band seven lines tall vertically.
        int top = (GameCanvas.height - lineHeight * 7) / 2;
        
        g.setColor(0x618ACA);
        g.fillRect(0, top, GameCanvas.width, lineHeight * 7);
        
        g.setColor(0x054C79);
        g.fillRect(0, top - lineHeight / 2, GameCanvas.width, lineHeight / 2);
        g.fillRect(0, top + lineHeight * 7, GameCanvas.width, lineHeight / 2);
        
        // Draw style total + landings.
        g.setColor(0xF0F0F0);
        g.drawString(Strings.lookup("style"), GameCanvas.width / 2, top + lineHeight, Graphics.RIGHT | Graphics.TOP);
        textBuffer.setLength(0);
        textBuffer.append(game.getStyleTotal());
        textBuffer.append(" (");
        textBuffer.append(game.getLandings());
        textBuffer.append(")");
        g.drawString(textBuffer.toString(), GameCanvas.width / 2, top + lineHeight, Graphics.TOP | Graphics.LEFT);
        
        // Draw points + penguin hits.
        g.drawString(Strings.lookup("pingus"), GameCanvas.width / 2, top + lineHeight * 2, Graphics.RIGHT | Graphics.TOP);
        textBuffer.setLength(0);
        textBuffer.append(game.getPoints());
        textBuffer.append(" (");
        textBuffer.append(game.getPenguinHits());
        textBuffer.append(")");
        g.drawString(textBuffer.toString(), GameCanvas.width / 2, top + lineHeight * 2, Graphics.TOP | Graphics.LEFT);
        
        // Draw multiplier + position.
        g.drawString(Strings.lookup("pos_mult"), GameCanvas.width / 2, top + lineHeight * 7 / 2, Graphics.RIGHT | Graphics.TOP);
        textBuffer.setLength(0);
        textBuffer.append("x ");
        // The multiplier is kept in tenths; 45 is shown as "x 4.5".
        textBuffer.append(multiplier / 10);
        textBuffer.append(".");
        textBuffer.append(multiplier % 10);
        textBuffer.append(" (");
        textBuffer.append(game.getRank());
        textBuffer.append(".)");
        g.drawString(textBuffer.toString(), GameCanvas.width / 2, top + lineHeight * 7 / 2, Graphics.TOP | Graphics.LEFT);
        
        // Draw total.
        g.setColor(0xFFFFFF);
        g.drawString(Strings.lookup("total"), GameCanvas.width / 2, top + lineHeight * 5, Graphics.RIGHT | Graphics.TOP);
        g.drawString(Integer.toString(totalScore), GameCanvas.width / 2, top + lineHeight * 5, Graphics.TOP | Graphics.LEFT);
        
        if (newHighscore) {
          g.setColor(0xFFF000);
          g.drawString(Strings.lookup("new_highscore"), GameCanvas.width / 2, top + lineHeight * 6, Graphics.TOP | Graphics.LEFT);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Do key press handling before screen is updated.
   * 
   * @param keyCode The pressed key.
   */
  public void keyPressed(int keyCode) {
    // Set generic action according to key code.
    int action = GameCanvas.instance.getGameAction(keyCode);
    
    switch (screenState) {
      case SCREEN_ANIMATE:
        boolean hasLanded = yeti.getState() == Yeti.STATE_RIDE;
        boolean landingActive = yeti.getPhase() == Yeti.PHASE_BAD_LANDING || yeti.getPhase() == Yeti.PHASE_GOOD_LANDING;
        if (action == Canvas.LEFT) {
          if (hasLanded && !landingActive) {
            yeti.setPhase(Yeti.PHASE_RIDE_INCR);
          }
        } else if (action == Canvas.RIGHT) {
          if (hasLanded && !landingActive) {
            yeti.setPhase(Yeti.PHASE_RIDE_DECR);
          }
        } else if (action == Canvas.FIRE) {
          // A jump can only start once, from the default phase while in the air.
          if (yeti.getState() == Yeti.STATE_FALL && yeti.getPhase() == Yeti.PHASE_RIDE_DEFAULT) {
            yeti.setPhase(Yeti.PHASE_JUMP_UP);
          }
        }
        break;
      case SCREEN_HIGHSCORE:
        // Any key starts a new game.
        activate();
        break;
      default:
        break;
    }
  }
  
  /**
   * Do key release handling before screen is updated.
   * 
   * @param keyCode The released key.
   */
  public void keyReleased(int keyCode) {
    // Map the key code to a game action.
    int action = GameCanvas.instance.getGameAction(keyCode);
    
    switch (screenState) {
      case SCREEN_ANIMATE:
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
          boolean hasLanded = yeti.getState() == Yeti.STATE_RIDE;
          boolean phaseActive = yeti.getPhase() == Yeti.PHASE_RIDE_INCR || yeti.getPhase() == Yeti.PHASE_RIDE_DECR;
          if (hasLanded && phaseActive) {
            yeti.setPhase(Yeti.PHASE_RIDE_DEFAULT);
          }
        } else if (action == Canvas.FIRE) {
          // Letting go of FIRE while rising switches to falling, and a later landing counts as
          // good.
          if (yeti.getState() == Yeti.STATE_FALL && yeti.getPhase() == Yeti.PHASE_JUMP_UP) {
            yeti.setPhase(Yeti.PHASE_JUMP_DOWN);
          }
        }
        break;
      default:
        break;
    }
  }
  
  /**
   * Sets the screen state.
   * 
   * @param newScreenState The new screen state, one of {@code SCREEN_PLAY},
   * {@code SCREEN_ANIMATE} or {@code SCREEN_HIGHSCORE}.
   */
  private void setScreenState(int newScreenState) {
    screenState = newScreenState;
    switch (screenState) {
      case SCREEN_PLAY:
        // Pause while rebuilding the game.
        GameCanvas.instance.togglePaused();
        // The canvas is paused around the rebuild and then toggled back.
        activate();
        GameCanvas.instance.togglePaused();
        break;
      case SCREEN_HIGHSCORE:
        // Calculate total.
        multiplier = (11 - game.getRank()) * 5;
        // For a style total of 100, 20 points and a multiplier of 45, the total is 540.
        totalScore = (game.getStyleTotal() + game.getPoints()) * multiplier / 10;
        
        // Check for a highscore.
        HighScores scores = GameCanvas.instance.getHighScores();
        newHighscore = false;
        try {
          // If the check fails, newHighscore stays false and no score is saved.
          newHighscore = scores.isHighScore(totalScore);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (newHighscore) {
          // Add the score under the player's name.
          try {
            scores.addScore(totalScore, playerName);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
    }
  }
}
