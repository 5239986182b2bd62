import javax.microedition.lcdui.Graphics;

/**
 * Represents the Yeti player. Handles animation of the Yeti for these two phases:
 * - Riding phase
 * - Jump phase
 */
public final class Yeti extends Actor {
  
  /** Initial state, switches straight to {@link #STATE_RIDE}. */
  public static final int STATE_INIT = 0;
  
  /** Ride state: sliding on the ground. */
  public static final int STATE_RIDE = 1;
  
  /** Jump state: rotating and flying in the air. */
  public static final int STATE_FALL = 2;
  
  /** Goodbye state: Yeti slows down after passing the end of the track. */
  public static final int STATE_GOODBYE = 3;
  
  /** Finished state: Yeti has stopped, velocity is zero. */
  public static final int STATE_FINISHED = 4;
  
  /** Landing phase: landed after releasing FIRE, plays the good landing animation. */
  public static final int PHASE_GOOD_LANDING = 6;
  
  /** Ride phase: Just falling down the mountain, rocking left and right. */
  public static final int PHASE_RIDE_DEFAULT = 0;
  
  /** Ride phase: Holding the LEFT key to get speed. */
  public static final int PHASE_RIDE_INCR = 1;
  
  /** Ride phase: Holding the RIGHT key to get speed. */
  public static final int PHASE_RIDE_DECR = 2;
  
  /** Jump phase: After pressing FIRE during STATE_FALL. */
  public static final int PHASE_JUMP_UP = 3;
  
  /** Jump phase: After releasing FIRE during PHASE_JUMP_UP. */
  public static final int PHASE_JUMP_DOWN = 4;
  
  /** Landing phase: landed while still in PHASE_JUMP_UP, plays the bad landing animation. */
  public static final int PHASE_BAD_LANDING = 5;
  
  /** State variable holding the current phase. */
  private int phase;
  
  /** Upper bound of the x velocity while LEFT or RIGHT is held. */
  private final static long maxSteerVelocity = FixedMath.fromParts(0L, -700L);
  
  /** Lower bound of the x velocity. */
  private final static long minVelocity = FixedMath.fromParts(-2L, 0L);
  
  /** Speed incrementation as when LEFT or RIGHT is pressed. */
  private final static long steerAccel = FixedMath.fromParts(0L, 3L);
  
  /** Gravitational pull, increases speed with every tick. */
  private final static long gravity = FixedMath.fromParts(0L, -1L);
  
  /** Sideways speed while LEFT or RIGHT is held. */
  private final static long steerSpeed = FixedMath.fromParts(0L, 750L);
  
  /** Acceleration on the y axis while in the air. */
  private final static long fallAccel = FixedMath.fromParts(0L, 2L);
  
  /** The single 'stand' frame, used in between clicks. */
  private Animation standAnim;
  
  /** The single 'jump' frame, used when jumping from a ramp. */
  private Animation jumpAnim;
  
  /** The rising animation. */
  private Animation jumpUpAnim;
  
  /** The falling animation. */
  private Animation jumpDownAnim;
  
  /** The good landing animation. */
  private Animation goodLandingAnim;
  
  /** The bad landing animation. */
  private Animation badLandingAnim;
  
  /** Sideways speed while LEFT or RIGHT is held. */
  private long speedX;
  
  /**
   * Sum of {@link #posX} and {@link #posY} at take-off; the jump ends once it
   * is passed again.
   */
  private long takeOffLine;
  
  /** Keeps track of time passed for each phase. */
  private long phaseTimer;
  
  /** Keeps track of the score bonus when falling down. */
  private int bonus;
  
  /**
   * Creates a new instance.
   * 
   * @param world The current world.
   */
  public Yeti(Slope world) {
    // Actor's constructor runs first and creates hitBox, which is filled in below.
    super(world);
    
    anchor = Graphics.BOTTOM | Graphics.HCENTER;
    
    try {
      // Initialize standing animation frames.
      standAnim = new Animation(world, this, 1, false);
      standAnim.addFrame(ImageCache.instance.loadImage("yeti_center.png"));
      standAnim.addFrame(ImageCache.instance.loadImage("yeti_right.png"));
      standAnim.addFrame(ImageCache.instance.loadImage("yeti_left.png"));
      standAnim.setPaused(true);
      
      // Initialize jumping animation frames.
      jumpAnim = new Animation(world, this, 1, false);
      jumpAnim.addFrame(ImageCache.instance.loadImage("yeti_jump_00.png"));
      jumpAnim.setPaused(true);
      
      jumpUpAnim = new Animation(world, this, 50, false);
      // Frames 01 to 03 are loaded in ascending order for rising.
      for (int i = 1; i < 4; i++) {
        jumpUpAnim.addFrame(ImageCache.instance.loadImage("yeti_jump_0" + i + ".png"));
      }
      
      jumpDownAnim = new Animation(world, this, 50, false);
      // Frames 03 down to 00 play the jump frames in reverse for falling.
      for (int i = 3; i >= 0; i--) {
        jumpDownAnim.addFrame(ImageCache.instance.loadImage("yeti_jump_0" + i + ".png"));
      }

      // Initialize landing animations.
      badLandingAnim = new Animation(world, this, 50, false);
      for (int i = 0; i < 3; i++) {
        badLandingAnim.addFrame(ImageCache.instance.loadImage("yeti_bad_landing_0" + i + ".png"));
        // The middle bad landing frame is added twice, so it is shown for two frame durations.
        if (i == 1) {
          badLandingAnim.addFrame(ImageCache.instance.loadImage("yeti_bad_landing_0" + i + ".png"));
        }
      }
      
      goodLandingAnim = new Animation(world, this, 50, false);
      goodLandingAnim.addFrame(ImageCache.instance.loadImage("yeti_good_landing.png"));
     } catch (Exception e) {
      e.printStackTrace();
    }
    
    // Initialize hit box.
    hitBox.left = -40;
    hitBox.top = -40;
    hitBox.width = 40;
    hitBox.height = 40;
    
    // STATE_INIT switches straight on to STATE_RIDE through the recursive setState.
    setState(STATE_INIT);
  }
  
  /**
   * Sets the state and resets position and velocity.
   * 
   * @param newState The new state.
   */
  public final void setState(int newState) {
    super.setState(newState);
    
    // Every state change resets the phase, before the state specific setup.
    phase = PHASE_RIDE_DEFAULT;
    switch (newState) {
      case STATE_INIT:
        setState(STATE_RIDE);
        break;
      case STATE_RIDE:
        animation = standAnim;
        animation.setFrame(0);
        break;
      case STATE_FALL:
        // Records the take-off line; the jump ends once posX plus posY passes it.
        takeOffLine = getPosX() + getPosY();
        
        // Splits the ground speed into launch velocities; a velY of -6 gives velX 2 and velY 3.
        setVelX(-getVelY() / 3L);
        setVelY(-getVelY() / 2L);
        
        animation = jumpAnim;
        animation.setFrame(0);
        
        bonus = 1;
        
        // The style points are reset at take-off; the jump bonus is then added to them.
        world.setStyle(0);
        break;
      case STATE_FINISHED:
        setVelX(0L);
        setVelY(0L);
        break;
    }
  }
  
  /**
   * Gets the current phase.
   * 
   * @return The current phase.
   * @see #PHASE_RIDE_DEFAULT
   * @see #PHASE_RIDE_INCR
   * @see #PHASE_RIDE_DECR
   * @see #PHASE_JUMP_UP
   * @see #PHASE_JUMP_DOWN
   * @see #PHASE_BAD_LANDING
   */
  public final int getPhase() {
    return phase;
  }
  
  /**
   * Sets the phase. Handles phase initialization, for example, a different
   * sideways speed depending on the incoming phase.
   * 
   * @param newPhase The new phase.
   * @see #PHASE_RIDE_DEFAULT
   * @see #PHASE_RIDE_INCR
   * @see #PHASE_RIDE_DECR
   * @see #PHASE_JUMP_UP
   * @see #PHASE_JUMP_DOWN
   * @see #PHASE_BAD_LANDING
   * @see #speedX
   */
  public final void setPhase(int newPhase) {
    phase = newPhase;
    
    switch (phase) {
      case PHASE_RIDE_DEFAULT:
        animation.setFrame(0);
        break;
      case PHASE_RIDE_INCR:
        // Sets the sideways speed only; the frames on the stand animation pick the pose.
        speedX = -steerSpeed;
        animation.setFrame(1);
        break;
      case PHASE_RIDE_DECR:
        speedX = steerSpeed;
        animation.setFrame(2);
        break;
      case PHASE_JUMP_UP:
        animation = jumpUpAnim;
        animation.setFrame(0);
        break;
      case PHASE_JUMP_DOWN:
        animation = jumpDownAnim;
        animation.setFrame(0);
        break;
      case PHASE_BAD_LANDING:
        animation = badLandingAnim;
        animation.setFrame(0);
        setVelX(0L);
        setVelY(0L);
        // A bad landing keeps a third of the jump points; for example 30 becomes 10, using integer
        // division.
        world.setStyle(world.getStyle() / 3);
        break;
      case PHASE_GOOD_LANDING:
        animation = goodLandingAnim;
        animation.setFrame(0);
        break;
    }
  }
  
  /**
   * Updates the current state. While riding, updates the velocity and sideways
   * movement and switches to {@code STATE_FALL} on hitting an idle jumper.
   * While in the air, ends the jump once the take-off line is passed.
   * 
   * @param elapsed Amount of milliseconds passed since last axis update.
   */
  public final void update(long elapsed) {
    switch (state) {
      case STATE_RIDE:
        // Phase impacts angle and speed.
        if (phase == PHASE_RIDE_INCR || phase == PHASE_RIDE_DECR) {
          // Speed grows while a key is held and is capped at maxSteerVelocity.
          setVelX(Math.min(maxSteerVelocity, getVelX() + steerAccel * elapsed / 2L));
        } else if (phase == PHASE_GOOD_LANDING || phase == PHASE_BAD_LANDING) {
          // A landing animation must finish before its points are counted and the stand animation
          // comes back.
          if (animation.isFinished()) {
            animation = standAnim;
            // Add the style points to the total, count the landing, reset phase.
            world.setStyleTotal(world.getStyleTotal() + world.getStyle());
            world.setLandings(world.getLandings() + 1);
            setPhase(PHASE_RIDE_DEFAULT);
          }
        }
        // Gravity is applied every update and is floored at minVelocity.
        setVelX(Math.max(minVelocity, getVelX() + gravity * elapsed));
        // The y velocity mirrors the x velocity, keeping movement on the diagonal.
        setVelY(-getVelX());
        
        if (phase == PHASE_RIDE_INCR || phase == PHASE_RIDE_DECR) {
          // Move sideways.
          setPosX(getPosX() + speedX * elapsed);
        }
        
        super.update(elapsed);
        
        if (phase == PHASE_RIDE_INCR || phase == PHASE_RIDE_DECR) {
          // Limit the sideways offset.
          long sideOffset = getPosX() + getPosY();
          long maxSideOffset = FixedMath.toFixed(200L);
          if (Math.abs(sideOffset) > maxSideOffset) {
            // When the offset goes past 200 units the position is pulled back by the remainder and
            // holding stops.
            setPosX(getPosX() - sideOffset % maxSideOffset);
            setPhase(PHASE_RIDE_DEFAULT);
          }
        }
        
        // Hitting an idle jumper starts a jump.
        Jumper[] ramps = world.getRamps();
        for (int i = 0; i < ramps.length; i++) {
          // Only idle jumpers start a jump; a jumper already jumping lets the yeti pass.
          if (collidesWith(ramps[i]) && ramps[i].getState() != Jumper.STATE_JUMP) {
            setState(STATE_FALL);
            // Returns so that no further ride checks run on the new state.
            return;
          }
        }
        
        // Past the end of the track, start slowing down.
        if (getPosX() < Slope.finishLineX) {
          setState(Yeti.STATE_GOODBYE);
        }
        break;
      case STATE_FALL:
        // While jumping up, raise the score by a growing {@code bonus} at
        // intervals counted by {@code phaseTimer}.
        if (getPhase() == PHASE_JUMP_UP && phaseTimer > 50L) {
          // The remainder carries over; the timer grows by twice the elapsed time.
          phaseTimer %= 50L;
          world.setStyle(world.getStyle() + bonus);
          // The bonus grows by at least 1, or by 15 percent once it reaches 7; 10 becomes 11.
          bonus += Math.max(1, bonus * 15 / 100);
        } else {
          // Timer runs at double speed.
          phaseTimer += elapsed * 2L;
        }
        
        setVelY(getVelY() + fallAccel * elapsed);
        super.update(elapsed);
        
        // Check if the yeti lands on the ground, then end jump.
        long sideOffset = getPosX() + getPosY();
        if (sideOffset > takeOffLine) {
          // Puts the yeti back exactly on the take-off line so it does not sink below the ground.
          setPosX(getPosX() + (sideOffset - takeOffLine));
          setPosY(-getPosX() + takeOffLine);
          
          int previousPhase = getPhase();
          // setState resets the phase, so the phase is saved above for the landing choice.
          setState(STATE_RIDE);
          
          // Check collision with jumper, if so, activate it, or start new animation sequence.
          ramps = world.getRamps();
          for (int i = 0; i < ramps.length; i++) {
            if (collidesWith(ramps[i])) {
              ramps[i].setState(Jumper.STATE_JUMP);
              // Landing on a jumper activates it and skips the landing animations.
              return;
            }
          }
          
          if (previousPhase == PHASE_JUMP_UP) {
            setPhase(PHASE_BAD_LANDING);
          } else {
            setPhase(PHASE_GOOD_LANDING);
          }
        }
        break;
      case STATE_GOODBYE:
        // Damps the velocity by a factor of 1 minus a small fraction times elapsed each update.
        setVelX(FixedMath.multiply(getVelX(), FixedMath.toFixed(1L) - FixedMath.multiply(
            FixedMath.fromParts(0L, 2L), FixedMath.toFixed(elapsed))));
        setVelY(-getVelX());
        
        super.update(elapsed);
        
        // The run finishes once the speed falls within a small threshold of zero.
        if (getVelX() > FixedMath.fromParts(0L, -100L)) {
          setState(STATE_FINISHED);
        }
        break;
    }
  }
}
