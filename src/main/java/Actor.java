import javax.microedition.lcdui.Graphics;

/**
 * Basic {@code Actor} class. Holds position and velocity variables. Supports
 * animating itself through an {@code Animation}.
 * <p>
 * {@link #posX}, {@link #posY}, {@link #velX}, {@link #velY} are X/Y position
 * and velocity respectively.
 * <p>
 * Specialized actors will most likely use the {@link #state} variable to
 * determine which update is called.
 */
public class Actor {
  
  /** The current world. */
  protected Slope world;
  
  /** The current state. */
  protected int state;
  
  /** The final position on the x axis. */
  protected long posX;
  
  /** The final position on the y axis. */
  protected long posY;
  
  /** The velocity on the x axis. */
  protected long velX;
  
  /** The velocity on the y axis. */
  protected long velY;
  
  /** The current animation. */
  protected Animation animation;
  
  /** The anchor used when drawing the current frame. */
  protected int anchor;
  
  /** The hit box in logical world coordinates. */
  protected Rect hitBox;
  
  /** The current screen box. */
  protected Rect screenBox;
  
  /**
   * The screen box for the current other actor being checked against for a
   * collision.
   */
  protected Rect otherScreenBox;
  
  /**
   * Creates a new instance. The {@link #anchor} defaults to aligning the
   * graphics to the top left.
   * 
   * @param newWorld The game world.
   */
  public Actor(Slope newWorld) {
    // The world must be set before subclasses call getWidth, which reads its viewport.
    world = newWorld;
    anchor = Graphics.TOP | Graphics.LEFT;
    
    // Initialize hit box.
    hitBox = new Rect();
    
    screenBox = new Rect();
    otherScreenBox = new Rect();
  }
  
  /**
   * Updates the animation, applies position deltas depending on current
   * velocity and elapsed.
   * 
   * @param elapsed Amount of milliseconds passed since last axis update.
   */
  public void update(long elapsed) {
    if (animation != null) {
      animation.update(elapsed);
    }
    
    // Velocity is per millisecond, so the distance moved grows linearly with elapsed time.
    posX += velX * elapsed;
    posY += velY * elapsed;
  }
  
  /**
   * Paints the animation.
   * 
   * @param graphics The graphics.
   */
  public void draw(Graphics graphics) {
    if (animation != null) {
      animation.draw(graphics);
    }
  }
  
  /**
   * Checks if this actor's {@link #hitBox} is intersecting with another
   * actor's.
   * 
   * @param other The other actor.
   * @return Whether this actor's {@link #hitBox} is intersecting with another
   * actor's.
   */
  public boolean collidesWith(Actor other) {
    // The hit box offsets are added to the whole unit position, giving a box relative to the
    // anchor.
    screenBox.left = ((int)FixedMath.toInt(posX)) + hitBox.left;
    screenBox.top = ((int)FixedMath.toInt(posY)) + hitBox.top;
    screenBox.width = hitBox.width;
    screenBox.height = hitBox.height;
    
    // The other box is placed and sized with the other actor's own hit box.
    otherScreenBox.left = ((int)FixedMath.toInt(other.posX)) + other.hitBox.left;
    otherScreenBox.top = ((int)FixedMath.toInt(other.posY)) + other.hitBox.top;
    otherScreenBox.width = other.hitBox.width;
    otherScreenBox.height = other.hitBox.height;
    
    // The two scratch boxes are reused on every call, so no objects are allocated while checking
    // collisions.
    return screenBox.intersects(otherScreenBox);
  }
  
  /**
   * Gets the state
   * 
   * @return The current state.
   * @see #state
   */
  public final int getState() {
    return state;
  }
  
  /**
   * Sets the state.
   * 
   * @param newState The new state.
   * @see #state
   */
  public void setState(int newState) {
    state = newState;
  }
  
  /**
   * Gets the current position on the x axis.
   * 
   * @return The current position on the x axis.
   * @see #posX
   * @see #posY
   */
  public final long getPosX() {
    return posX;
  }
  
  /**
   * Sets the current position on the x axis.
   * 
   * @param newPosX The new position on the x axis.
   * @see #posX
   * @see #posY
   */
  public final void setPosX(long newPosX) {
    posX = newPosX;
  }
  
  /**
   * Gets the velocity on the x axis.
   * 
   * @return The current velocity on the x axis.
   */
  public final long getVelX() {
    return velX;
  }
  
  /**
   * Sets the velocity on the x axis.
   * 
   * @param newVelX The new velocity in the x axis.
   */
  public final void setVelX(long newVelX) {
    velX = newVelX;
  }
  
  /**
   * Gets the drawing anchor.
   * 
   * @return The drawing anchor.
   */
  public final int getAnchor() {return anchor;}
  
  /**
   * Gets the current position on the y axis.
   * 
   * @return The current position on the y axis.
   * @see #posX
   * @see #posY
   */
  public final long getPosY() {
    return posY;
  }
  
  /**
   * Sets the current position on the y axis.
   * 
   * @param newPosY The new position on the y axis.
   * @see #posX
   * @see #posY
   */
  public final void setPosY(long newPosY) {
    posY = newPosY;
  }
  
  /**
   * Gets the velocity on the y axis.
   * 
   * @return The current velocity on the y axis.
   */
  public final long getVelY() {
    return velY;
  }
  
  /**
   * Sets the velocity on the y axis.
   * 
   * @param newVelY The new velocity in the y axis.
   */
  public final void setVelY(long newVelY) {
    velY = newVelY;
  }
  
  /**
   * Gets the current frame's width in world units.
   * 
   * @return The current frame's width.
   */
  public final long getWidth() {
    // With no animation the width of -1 is scaled as it stands; with an animation and no frames
    // getFrame returns null.
    int imageWidth = -1;
    if (animation != null) {
      imageWidth = animation.getFrame().getWidth();
    }
    // Converts pixels back to logical units, the reverse of the scaling in Animation.draw.
    return FixedMath.toFixed(Slope.scale(imageWidth, world.getViewport().width, Slope.viewWidth));
  }
}
