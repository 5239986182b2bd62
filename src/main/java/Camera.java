import javax.microedition.lcdui.Graphics;

/**
 * Handles physical camera movement. Not animations, this only moves the camera
 * position to focus on a certain actor(yeti).
 */
public final class Camera {
  
  /** The current world. */
  protected Slope world;
  
  /** What to follow. */
  protected Yeti target;
  
  /** Last camera x position. */
  protected long lastX;
  
  /** Last camera y position. */
  protected long lastY;
  
  /** Position of focus on x axis. */
  protected long x;
  
  /** Position of focus on y axis. */
  protected long y;
  
  /** Speed of target on x axis. */
  protected long velX;
  
  /** Speed of target on y axis. */
  protected long velY;
  
  /** The target x offset. */
  protected long targetX;
  
  /** The target y offset. */
  protected long targetY;
  
  /** The current x offset. */
  protected long offsetX;
  
  /**
   * Creates a new instance.
   * 
   * @param newWorld The world.
   */
  public Camera(Slope newWorld) {
    world = newWorld;
  }
  
  /**
   * Gets the current position of focus on x axis.
   * 
   * @return The position of focus on x axis.
   * @see #x
   */
  public final long getX() {
    // Returns the focus x position, which updateTarget sets from the target.
    return x;
  }
  
  /**
   * Gets the target x offset.
   * 
   * @return The target x offset.
   * @see #targetX
   */
  public final long getTargetX() {
    return targetX;
  }
  
  /**
   * Focuses the camera to a specific actor. A camera can only focus on one
   * actor.
   * 
   * @param newTarget The actor to focus on.
   * @param newTargetX The x offset of the target.
   * @param newTargetY The y offset of the target.
   * @see #target
   */
  public final void follow(Yeti newTarget, long newTargetX, long newTargetY) {
    target = newTarget;
    targetX = newTargetX;
    targetY = newTargetY;
    
    velX = 0L;
    velY = 0L;
    // Sets the focus from the target at once, so the first applyTo does not lag one update behind.
    updateTarget();
  }
  
  /**
   * Updates the position variables and target position. If there is no
   * configured target, moves using {@link #velX} and {@link #velY}.
   * 
   * @param elapsed Amount of milliseconds passed since last axis update.
   */
  public final void update(long elapsed) {
    // Keep track of the previous position.
    lastX = x;
    lastY = y;
    
    // Update position.
    if (target != null) {
      // Once a target is set the velocities are ignored and the focus tracks the target.
      updateTarget();
    } else {
      x += velX * elapsed;
      y += velY * elapsed;
    }
  }
  
  /**
   * Translates the specified graphics around the target point.
   * 
   * @param graphics The graphics.
   */
  public final void applyTo(Graphics graphics) {
    Rect screenBounds = world.getViewport();
    int translateX =
        Slope.scale(-((int)FixedMath.toInt(x)), Slope.viewWidth, screenBounds.width) +
        Slope.scale(((int)FixedMath.toInt(targetX)), Slope.viewWidth, screenBounds.width);
    int translateY =
        Slope.scale(-((int)FixedMath.toInt(y)), Slope.viewHeight, screenBounds.height) +
        Slope.scale(((int)FixedMath.toInt(targetY)), Slope.viewHeight, screenBounds.height);
    
    // Shift in.
    if (target.getState() == Yeti.STATE_RIDE) {
      // The offset is only recorded while riding and is applied in the other states, so it keeps
      // its last riding value.
      offsetX = Math.abs(target.getPosX()) - Math.abs(target.getPosY());
    } else {
      translateX -= Slope.scale((int)FixedMath.toInt(offsetX), Slope.viewWidth, screenBounds.width);
    }
    
    // Translation adds to the current one, so reset must be called between frames.
    graphics.translate(translateX, translateY);
  }
  
  /**
   * Resets the translation for the specified graphics.
   * 
   * @param graphics The graphics.
   */
  public final void reset(Graphics graphics) {
    // Cancels any accumulated translation, whatever its source.
    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
  }
  
  /**
   * Updates the position based on the configured target.
   */
  private void updateTarget() {
    if (target.getState() == Yeti.STATE_RIDE) {
      // While riding both focus coordinates come from the y position, with x mirrored.
      x = -target.getPosY();
      y = target.getPosY();
    } else {
      x = target.getPosX();
      y = target.getPosY();
    }
  }
}
