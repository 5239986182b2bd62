import javax.microedition.lcdui.Graphics;

/**
 * Represents a jumper. Riding into an idle jumper makes the Yeti jump; landing
 * on a jumper switches it to {@link #STATE_JUMP}.
 */
public final class Jumper extends Actor {
  
  /** Idle state. */
  public static final int STATE_IDLE = 0;
  
  /** Jump state. */
  public static final int STATE_JUMP = 1;
  
  /** Offset added to the x position. */
  private long offsetX;
  
  /** Range of the random x offset when respawning. */
  private long respawnRange;
  
  /**
   * Creates a new instance.
   * 
   * @param world The world.
   * @param posX The initial x position.
   * @param posY The initial y position.
   * @param newOffsetX Offset added to the x position.
   * @param laneWidth Base of the random respawn range.
   */
  public Jumper(Slope world, long posX, long posY, long newOffsetX, long laneWidth) {
    super(world);
    
    anchor = Graphics.BOTTOM | Graphics.HCENTER;
    
    // Initialize frames.
    try {
      // Two frames selected by state: frame 0 when idle, frame 1 when jumping.
      animation = new Animation(world, this, 1, false);
      animation.addFrame(ImageCache.instance.loadImage("jump_00.png"));
      animation.addFrame(ImageCache.instance.loadImage("jump_01.png"));
      animation.setPaused(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // Initialize hit box.
    hitBox.left = -40;
    hitBox.top = -60;
    hitBox.width = 60;
    hitBox.height = 60;
    
    // Set pre-calculation values and initialize by setting state.
    offsetX = newOffsetX;
    // Reads getWidth, so animation must be set first above.
    respawnRange = laneWidth - getWidth() / 2L;
    
    // The starting offset is added to the given x position.
    setPosX(posX + newOffsetX);
    setPosY(posY);
    setState(STATE_IDLE);
  }
  
  public void setState(int newState) {
    super.setState(newState);
    
    switch (state) {
      case STATE_IDLE:
        animation.setFrame(0);
        break;
      case STATE_JUMP:
        animation.setFrame(1);
        break;
    }
  }
  
  public void update(long elapsed) {
    // Once past the view, respawn further along the slope.
    Camera camera = world.getCamera();
    long viewportEdge = FixedMath.toFixed(Slope.viewWidth);
    long width = getWidth();
    // Respawns once the jumper is a full view width past the camera focus.
    if (getPosX() - width > camera.getX() - camera.getTargetX() + viewportEdge) {
      long posY = getPosY() + viewportEdge + width +
          Math.abs(Slope.random.nextInt()) % (viewportEdge * 2L);
      // nextInt can be negative, so the x offset may be on either side; respawnRange must not be
      // zero.
      long posX = -posY + offsetX + (Slope.random.nextInt() % respawnRange);
      
      // A position within a view width of the finish line, or past it, is dropped, but the state is
      // still reset to idle.
      if (posX > Slope.finishLineX + viewportEdge) {
        setPosX(posX);
        setPosY(posY);
      }
      
      setState(STATE_IDLE);
    }
  }
}
