/*
 * Singleton canvas that runs the game loop and passes input, updates and drawing on to
 * ScreenManager. init must run first: it records the screen size, loads the high score table,
 * activates the screen manager and builds the frame timer and limiter. startThread runs one frame
 * on a new thread. Each frame then queues the next through Display.callSerially until pause or
 * stop sets stopped, and a later startThread queues the chain again. Key callbacks only store the
 * latest key, and the next frame delivers it, while paused makes update and paint return early
 * without ending the chain.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{

	//-------------------------------------------------------------------------
	// Static Attributes
	//-------------------------------------------------------------------------
	
	public static final GameCanvas instance = new GameCanvas();
	
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private static final long TIME_SCALE = FixedMath.fromParts(0, 250);
	private static final long FRAME_RATE = FixedMath.toFixed(24);
	
	
	//-------------------------------------------------------------------------
	// Public Attributes
	//-------------------------------------------------------------------------
	
	public static int width;
	/**
	 * Static so other screens, such as HelpScreen's layout and wrapping, can read the screen size;
	 * both stay 0 until init runs.
	 */
	public static int height;
	
	
	//-------------------------------------------------------------------------
	// Private Attributes
	//-------------------------------------------------------------------------
	
	private FrameTimer frameTimer;
	private FrameLimiter frameLimiter;
	private Thread gameThread;
	private Runnable frame;
	private boolean stopped;
	/**
	 * Only the latest press and latest release between two frames are kept, since a second press
	 * before the next frame overwrites pressedKey.
	 */
	private boolean keyPressedFlag;
	private boolean keyReleasedFlag;
	private int pressedKey;
	private int releasedKey;
	
	private HighScores highScores;
	
	/**
	 * Unlike stopped, this does not end the frame chain; frames keep ticking the timer but skip
	 * updating and drawing.
	 */
	private boolean paused;
	
	
	//-------------------------------------------------------------------------
	// Private Constructor (Static)
	//-------------------------------------------------------------------------
	
	private GameCanvas()
	{
		
	}


	//-------------------------------------------------------------------------
	// Initialization
	//-------------------------------------------------------------------------
	
	public final synchronized void init()
	{
		width = getWidth();
		height = getHeight();
	
		// With null default scores, HighScores fills every slot with an empty name and a score of
		// 0.
		highScores = new HighScores("ys_part7", Strings.lookup("yeti"), null);
		
		// A failed load is ignored, so the table keeps the empty defaults set by the constructor.
		try
		{
			highScores.load();
		}
		catch (Exception e)
		{
		}
		
		ScreenManager.instance.activate();
		
		frameTimer = new FrameTimer(TIME_SCALE);
		frameLimiter = new FrameLimiter(FRAME_RATE);
	}


	//-------------------------------------------------------------------------
	// Start/Stop Thread
	//-------------------------------------------------------------------------
	
	public final synchronized void startThread()
	{
		ScreenManager.instance.show();
		
		// Cleared before the first frame is queued, because runFrame queues its successor only
		// while stopped is false.
		stopped = false;
		
		// gameThread is null on the first start and after stop; after pause it still exists, so
		// only the frame chain must be queued again.
		if (gameThread == null)
		{
			frame = new Runnable() {
				public void run() {
					runFrame();
				}
			};
			// The thread runs a single frame; that frame's final step queues the next through
			// callSerially, so later frames run from the display's serial queue.
			gameThread = new Thread(frame);
			
			gameThread.setPriority(Thread.MAX_PRIORITY);
			gameThread.start();
		}
		else
		{
			// Queues the frame again, since pausing ended the chain of frames.
			Display.getDisplay(GameMIDlet.instance).callSerially(frame);
		}
		
		// Start background loading thread
		Thread backgroundLoader = new Thread(new Runnable() {
			// Preloads images on a minimum-priority thread so that frames are not starved; each
			// failed image is printed and skipped, and this runs on every startThread call.
			public void run() {
				final String backgroundResources[] =
				{
					"jump_00.png",
					"jump_01.png",
					"pingu_center.png",
					"pingu_jump.png",
					"pingu_stuck.png",
					"slope.png",
					"tree.png",
					"yeti_bad_landing_00.png",
					"yeti_bad_landing_01.png",
					"yeti_bad_landing_02.png",
					"yeti_center.png",
					"yeti_good_landing.png",
					"yeti_jump_00.png",
					"yeti_jump_01.png",
					"yeti_jump_02.png",
					"yeti_jump_03.png",
					"yeti_jump_04.png",
					"yeti_left.png",
					"yeti_right.png",
				};
				
				for (int i = 0; i < backgroundResources.length; ++i)
				{
					try
					{
						ImageCache.instance.loadImage(backgroundResources[i]);	
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		
		backgroundLoader.setPriority(Thread.MIN_PRIORITY);
		backgroundLoader.start();
	}


	/**
	 * The frame already running still finishes, but it queues no successor; gameThread is kept so
	 * a later startThread only queues the frame again.
	 */
	public final synchronized void pause()
	{
		ScreenManager.instance.hide();
		stopped = true;
	}


	/**
	 * Clearing gameThread turns any frame still queued into a no-op; notify wakes any thread
	 * waiting on this canvas's monitor.
	 */
	public final synchronized void stop()
	{
		stopped = true;
		gameThread = null;
		notify();
		
		ScreenManager.instance.reset();
	}
	
	
	public final void togglePaused()
	{
		paused = !paused;
	}
	
	
	//-------------------------------------------------------------------------
	// High Scores
	//-------------------------------------------------------------------------
	
	public final HighScores getHighScores()
	{
		return highScores;
	}
	
	
	//-------------------------------------------------------------------------
	// Logic Update
	//-------------------------------------------------------------------------
	
	public final void update(long delta)
	{
		if (paused)
			return;
		
		ScreenManager.instance.update(delta);
	}


	//-------------------------------------------------------------------------
	// Paint
	//-------------------------------------------------------------------------
	
	public final void paint(Graphics g)
	{
		if (paused)
			return;
		
		ScreenManager.instance.paint(g);
	}


	//-------------------------------------------------------------------------
	// Input
	//-------------------------------------------------------------------------
	
	protected final void keyRepeated(int key)
	{
		// Key repeats are ignored.
	}

	
	protected final void keyPressed(int key)
	{
		keyPressedFlag = true;
		pressedKey = key;
	}

	
	protected final void keyReleased(int key)
	{
		keyReleasedFlag = true;
		releasedKey = key;
	}
	
	
	//-------------------------------------------------------------------------
	// Frame
	//-------------------------------------------------------------------------
	
	private void runFrame()
	{
		// Guards against a frame that was queued before stop cleared the thread.
		if (gameThread != null) 
		{
			// Check the key state.
			if (keyReleasedFlag)
			{
				// Releases are delivered before presses, so a key that is released and then
				// pressed again within one frame ends in the pressed state.
				ScreenManager.instance.keyReleased(releasedKey);
				keyReleasedFlag = false;
			}
			
			if (keyPressedFlag)
			{
				ScreenManager.instance.keyPressed(pressedKey);
				keyPressedFlag = false;
			}
			
			// Update the game.
			frameTimer.tick();
			// delta comes from the timer built with TIME_SCALE, so screens receive scaled time,
			// not raw milliseconds.
			update(frameTimer.getDelta());
			
			// Redraw the viewport.
			repaint();
			
			// Limit the frame rate.
			try
			{
				// A failed throttle is only printed; the frame still queues its successor.
				frameLimiter.throttle();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Queue up the next frame.
			if (stopped == false) 
			{
				Display.getDisplay(GameMIDlet.instance).callSerially(frame);
			}
		}
	}
}
