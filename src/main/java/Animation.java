import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps track of an {@code Image} {@code Actor}'s frames. Each frame shares the
 * same duration. An animation can be set to loop and/or pause endlessly.
 */
public final class Animation {
  
  /** The current world. */
  private Slope world;
  
  /** The current actor. */
  private Actor actor;
  
  /** The frames in this animation, must contain at least one element when animating. */
  private Image[] frames;
  
  /** The index of the current frame. */
  private int frameIndex;
  
  /** The duration in millis of one frame. */
  private int frameDuration;
  
  /** The time elapsed of the current frame. */
  private long elapsed;
  
  /** Wheter the current frame changed during the last update. */
  private boolean frameChanged;
  
  /** Wheter the animation is looping. */
  private boolean looping;
  
  /** Wheter the animation is paused. */
  private boolean paused;
  
  /** Wheter the animation has since played it's last frame. */
  private boolean finished;
  
  /**
   * Creates a new instance.
   * 
   * @param newWorld The world.
   * @param newActor The original actor.
   * @param newFrameDuration The duration in millis of each frame.
   * @param newLooping Wheter the animation loops.
   */
  public Animation(Slope newWorld, Actor newActor, int newFrameDuration, boolean newLooping) {
    world = newWorld;
    actor = newActor;
    frameDuration = newFrameDuration;
    looping = newLooping;
    
    // Starts empty so getFrame returns null until a frame is added; update and draw need at least
    // one frame.
    frames = new Image[0];
    elapsed = 0L;
    // Starts true so the first frame counts as changed before any update.
    frameChanged = true;
  }
  
  /**
   * Gets the current frame. The value can be {@code null}.
   * 
   * @return The current frame, may be {@code null}.
   */
  public Image getFrame() {
    // An empty frame list yields null rather than an index error.
    if (frames.length > 0) {
      return frames[frameIndex];
    }
    
    return null;
  }
  
  /**
   * Gets wheter this animation is finished.
   * 
   * @return Wheter this animation is finished, always {@code false} for looping
   * animations.
   */
  public boolean isFinished() {
    return finished;
  }
  
  /**
   * Sets the index of the current frame and resets the animation.
   * 
   * @param frame The new frame index.
   * @see #frameIndex
   */
  public void setFrame(int frame) {
    // The index is not range checked; it must be below the number of frames added.
    frameIndex = frame;
    elapsed = 0L;
    finished = false;
  }
  
  /**
   * Sets wheter the animation is paused.
   * 
   * @param newPaused The new paused flag.
   * @see #paused
   */
  public void setPaused(boolean newPaused) {
    paused = newPaused;
  }
  
  /**
   * Adds a new frame to this animation.
   * 
   * @param frame The frame image.
   */
  public void addFrame(Image frame) {
    frames = ArrayUtils.append(frames, frame);
  }
  
  /**
   * Keeps track of how much time has passed since the last axis update. If the
   * current frame changed, the flag {@link #frameChanged} is set.
   * 
   * @param delta Amount of milliseconds passed since last frame.
   */
  public void update(long delta) {
    // Cleared on every call, so the flag only reports a change from this update.
    frameChanged = false;
    
    // Don't update when paused.
    if (paused) {
      return;
    }

    // Keep track of time passed.
    elapsed += delta;
    
    // If time passed is below the configured duration, don't change frame.
    if (elapsed < frameDuration) {
      return;
    }
    
    do {
      // If looping, loop the frames.
      if (looping) {
        // Wraps to the first frame. For a 3 frame loop at 50 ms and delta 120, the index advances
        // twice and 20 ms carry over.
        frameIndex = (frameIndex + 1) % frames.length;
        frameChanged = true;
        // Subtracting rather than taking the remainder keeps the loop stepping once per frame
        // duration that elapsed.
        elapsed -= frameDuration;
      } else {
        // If not, don't move past last frame.
        if (frameIndex < frames.length - 1) {
          frameIndex++;
          frameChanged = true;
          // A non-looping animation advances at most one frame per update and drops whole extra
          // durations.
          elapsed %= frameDuration;
        } else {
          // Stays on the last frame and reports finished from now on until setFrame resets it.
          finished = true;
          elapsed %= frameDuration;
        }
        // Non-looping animations leave the loop after a single step.
        break;
      }
    } while (elapsed >= frameDuration);
  }
  
  /**
   * Draws this animation.
   * 
   * @param graphics The current graphics context.
   */
  public void draw(Graphics graphics) {
    // Calculate position.
    Rect viewport = world.getViewport();
    // The fixed point world position is scaled from the logical view size to the viewport size.
    int x = viewport.left + Slope.scale((int)FixedMath.toInt(actor.getPosX()), Slope.viewWidth, viewport.width);
    int y = viewport.top + Slope.scale((int)FixedMath.toInt(actor.getPosY()), Slope.viewHeight, viewport.height);
    // Draw image.
    graphics.drawImage(frames[frameIndex], x, y, actor.getAnchor());
  }
}
