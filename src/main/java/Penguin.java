/*
 * Slope obstacle whose update runs a small state machine. While flying it slides diagonally, picks
 * a random lateral mode (none, or one of two opposite directions) for a random time, slows near
 * the player, and keeps inside a band around the slope line. Touching a ramp that is not jumping
 * sends it into a bounce, which lands back on the line where the bounce began. A hit freezes it
 * for a timed pause before it either slides again as stuck or ends as dead. draw adds a red mark
 * over a stuck penguin.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Obstacle that drifts down the slope; hitting it scores 250 and counts as a hit, the first hit
 * leaves it stuck, the second removes it.
 */
public final class Penguin extends Actor
{
	public static final int STATE_GROUNDED = 0;
	public static final int STATE_FLYING = 1;
	public static final int STATE_HIT = 2;
	public static final int STATE_DEAD = 3;
	public static final int STATE_BOUNCING = 4;
	
	private static final long MAX_STEER_VELOCITY = FixedMath.fromParts(0, -800);
	private static final long SLIDE_SPEED = FixedMath.fromParts(-2, 0);
	private static final long STUCK_LIMIT = FixedMath.fromParts(-2, -500);
	private static final long STEER_ACCEL = FixedMath.fromParts(0, 2);
	private static final long ACCEL = FixedMath.fromParts(0, -1);
	private static final long LATERAL_SPEED = FixedMath.fromParts(0, 500);
	private static final long FALL_ACCEL = FixedMath.fromParts(0, 2);
	
	private int moveState;
	private long speedX;	
	private long groundLine;
	private int modeTimer;
	private int fallTimer;
	private boolean stuck;
	
	//-------------------------------------------------------------------------
	// Constructor for Penguin
	//-------------------------------------------------------------------------
	public Penguin(Slope world)
	{
		super(world);
	
		anchor = Graphics.BOTTOM | Graphics.HCENTER;
		
		try
		{
			animation = new Animation(world, this, 1, false);
			animation.addFrame(ImageCache.instance.loadImage("pingu_center.png"));
			animation.addFrame(ImageCache.instance.loadImage("pingu_jump.png"));
			animation.addFrame(ImageCache.instance.loadImage("pingu_stuck.png"));
			animation.setPaused(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		hitBox.left = -15;
		hitBox.top = -30;
		hitBox.width = 25;
		hitBox.height = 25;
		
		setState(STATE_GROUNDED);
	}
	
	
	public void setState(int state)
	{
		super.setState(state);
		
		// Any state change resets the lateral mode to none but leaves speedX and modeTimer as they
		// were.
		moveState = 0;
		
		switch (state)
		{
			case STATE_GROUNDED:
				// The recursive call makes flying the final state, so a penguin never remains
				// grounded.
				setState(STATE_FLYING);
				break;

			case STATE_FLYING:
				animation.setFrame(0);
				break;

			case STATE_HIT:
				animation.setFrame(2);
				setVelX(0);
				setVelY(0);
				// Counted down by delta * 2 each update, so the pause ends once more than 500
				// units of delta have passed.
				fallTimer = 1000;
				break;
				
			// Bounce off a jumper
			case STATE_BOUNCING:
				// x + y stays constant while sliding, so this sum marks the slope line to land on.
				// For velY 12, the bounce sets velX to -2 and velY to -6.
				groundLine = getPosX() + getPosY();
				setVelX(-getVelY() / 6);
				setVelY(-getVelY() / 2);
				animation.setFrame(1);
				break;

			case STATE_DEAD:
			default:
				break;
		}
	}

	/**
	 * @return the moveState
	 */
	public final int getMovement()
	{
		return moveState;
	}

	/**
	 * @param movement the movement to set
	 */
	public final void setMovement(int movement)
	{
		this.moveState = movement;
		
		// Mode time is 100 to 999, and mode 0 doubles it to 200 to 1998.
		modeTimer = 100 + Math.abs(Slope.random.nextInt()) % 900;
		
		switch (movement)
		{
			case 0:
				speedX = 0;
				modeTimer *= 2;
				break;
			case 1:
				speedX = -Penguin.LATERAL_SPEED;
				break;
			case 2:
				speedX = Penguin.LATERAL_SPEED;
				break;
		}
	}
	
	public void update(long delta)
	{
		switch (getState())
		{
			case STATE_FLYING:
				
				modeTimer -= delta * 2;
				
				if (modeTimer < 0)
				{
					int prevMovement = getMovement();
					setMovement(Math.abs(Slope.random.nextInt()) % 3);
					
					// A repeated pick is bumped to the next mode, so every change of mode really
					// changes the movement.
					if (prevMovement == getMovement())
						setMovement((moveState + 1) % 3);
				}
				
				// Moving sideways
				if (moveState == 1 || moveState == 2)
					setVelX(Math.min(Penguin.MAX_STEER_VELOCITY, getVelX() + Penguin.STEER_ACCEL * delta));
				
				// Move slower while close to the player
				if (getPosX() - FixedMath.toFixed(Slope.viewWidth) < world.getPlayer().getPosX())
					setVelX(Math.max(Penguin.SLIDE_SPEED / 2, getVelX() + Penguin.ACCEL * delta));
				else if (stuck)
					setVelX(Math.max(Penguin.STUCK_LIMIT, getVelX() + Penguin.ACCEL * delta));
				else
					setVelX(Math.max(Penguin.SLIDE_SPEED, getVelX() + Penguin.ACCEL * delta));
				
				// Tying velY to -velX keeps the slide on a line of constant x + y.
				setVelY(-getVelX());

				if (moveState == 1 || moveState == 2)
					setPosX(getPosX() + speedX * delta);
				
				// Bounce off ramps?
				{
					Jumper ramps[] = world.getRamps();
					
					for (int i = 0; i < ramps.length; ++i)
					{
						// Jumping ramps are ignored for bouncing.
						if (this.collidesWith(ramps[i]) && ramps[i].getState() != Jumper.STATE_JUMP)
						{
							setState(STATE_BOUNCING);
							// Returning skips movement and the player check for this update.
							return;
						}
					}
				}
				
				super.update(delta);
				
				if (moveState == 1 || moveState == 2)
				{
					// x + y measures the sideways distance from the slope line; in the same
					// fixed-point scale, an offset of 230 past a limit of 200 loses 30, and -230
					// ends at -200, since % keeps the sign.
					long sideOffset = getPosX() + getPosY();
					final long maxSideOffset = FixedMath.toFixed(200);
				
					// Still on the slope?
					if (Math.abs(sideOffset) > maxSideOffset)
					{
						// Too far away, snap back
						setPosX(getPosX() - sideOffset % maxSideOffset);
						setMovement(0);
					}
				}
				
				// Collide with player ?
				if (world.getPlayer().getPosX() > Slope.finishLineX && collidesWith(world.getPlayer()))
				{
					world.setPoints(world.getPoints() + 250);
					world.setPenguinHits(world.getPenguinHits() + 1);
					setState(STATE_HIT);
				}
				break;
				
			case STATE_HIT:
				fallTimer -= delta * 2;
				if (fallTimer < 0)
				{
					if (stuck)
					{
						setState(STATE_DEAD);
					}
					else
					{
						stuck = true;
						// The velocity set here is replaced on the next flying update, where velY
						// is again tied to -velX.
						setVelX(-SLIDE_SPEED);
						setVelY(SLIDE_SPEED);
						setState(STATE_FLYING);
					}
				}
				break;
				
			case STATE_BOUNCING:
				setVelY(getVelY() + Penguin.FALL_ACCEL * delta);
				super.update(delta);
				
				// Back on the slope?
				{
					long sideOffset = getPosX() + getPosY();
					
					if (sideOffset > groundLine)
					{
						// Landing pushes x forward by the overshoot, then sets y so that x + y
						// equals groundLine exactly.
						setPosX(getPosX() + (sideOffset - groundLine));
						setPosY(-getPosX() + groundLine);
						setState(STATE_FLYING);
					}	
				}
				break;
		}
	}
	
	public void draw(Graphics g)
	{
		super.draw(g);
		
		if (stuck)
		{
			Rect viewport = world.getViewport();
			// The mark is placed 50 world units above the penguin, scaled from world coordinates
			// into the viewport.
			int x = viewport.left + Slope.scale((int)FixedMath.toInt(getPosX()), Slope.viewWidth, viewport.width);
			int y = viewport.top + Slope.scale((int)FixedMath.toInt(getPosY()) - 50, Slope.viewHeight, viewport.height);
			
			g.setFont(GameCanvas.smallFont);
			g.setColor(0xff0000);
			g.drawString("!", x, y, getAnchor());
		}
	}
}
