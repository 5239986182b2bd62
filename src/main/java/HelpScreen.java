/*
 * Scrollable text screen for the about, how-to-play and high score views. The constructor picks
 * the title and text by screen type and wraps the text into lines that fit the width. For high
 * scores, show rebuilds the text from the current table each time the screen appears. paint lays
 * the lines out below the title and computes visibleLines, which keyPressed then uses to bound
 * scrolling. FIRE or the screen's command navigates back.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen
{
	/**
	 * One static command shared by every HelpScreen instance; show adds it to the canvas and hide
	 * removes it.
	 */
	private static final Command BACK_COMMAND = new Command(Strings.lookup("back"), Command.BACK, 1);
	
	private Vector lines;
	private int scrollOffset;
	private String text;
	private String title;
	private int leftMargin;
	private int rightMargin;
	/**
	 * Stays 0 until the first paint, so scrolling limits rely on a paint having happened.
	 */
	private int visibleLines;
	private int screenType;
	
	
	//-------------------------------------------------------------------------
	// Constructor for HelpScreen
	//-------------------------------------------------------------------------
	public HelpScreen(int type)
	{
		screenType = type;
		switch (type)
		{
			case ScreenManager.SCREEN_ABOUT:
				text = Strings.lookup("about_text");
				title = Strings.lookup("about");
				break;

			case ScreenManager.SCREEN_HELP:
				text = Strings.lookup("how_to_play_text");
				title = Strings.lookup("how_to_play");
				break;

			case ScreenManager.SCREEN_HIGH_SCORES:
				// Placeholder; show replaces it with the current score table each time the screen
				// appears.
				text = "???";
				title = Strings.lookup("highscores");
				break;
				
			default:
				text = "???";
				title = "???";
				break;
		}

		lines = new Vector();
		// Wrapping uses GameCanvas.width for its margins, so the canvas must have been initialized
		// first.
		wrapText(text);
	}


	/*------------------------------------------------------------------------
	 * Show the HelpScreen
	 */
	public final void show()
	{
		// Every showing starts at the top.
		scrollOffset = 0;
		
		// Add the back command
		GameCanvas.instance.addCommand(BACK_COMMAND);
		
		switch (screenType)
		{
			case ScreenManager.SCREEN_HIGH_SCORES:
				// Add highScores text
				
				HighScores highScores = GameCanvas.instance.getHighScores();
				StringBuffer sb = new StringBuffer();
				
				// Each rank becomes three lines: "1. name", the score, then a blank line; an empty
				// name shows the looked-up default name instead.
				for (int i = 0; i < HighScores.NUM_RECORDS; ++i)
				{
					sb.append(i + 1).append('.').append(' ');
					String name = highScores.getNames()[i];
					
					if (name.length() == 0)
					{
						sb.append(Strings.lookup("yeti"));
						sb.append('\n');
					}
					else
					{
						sb.append(name).append('\n');
					}
					
					sb.append(highScores.getScores()[i]).append("\n\n");
				}
				
				sb.append(Strings.lookup("ys_url"));
				
				text = sb.toString();
				
				// Rewrapping clears the old lines, so repeated showings do not pile up entries.
				wrapText(text);
				break;
			
			default:
				break;
		}	
	}



	/*------------------------------------------------------------------------
	 * Hide the HelpScreen
	 */	
	public final void hide()	
	{
		// Remove the back command
		GameCanvas.instance.removeCommand(BACK_COMMAND);
	}


	/*------------------------------------------------------------------------
	 * Paint the HelpScreen
	 */	
	public final void paint(Graphics g)
	{
		MenuScreen.fillBackground(g);
		MenuScreen.drawTitle(g, title);
			
		g.setColor(0xffffff);

			int lineHeight = GameCanvas.smallFont.getHeight();
			// For a line height of 14 the spacing is 3, giving a row pitch of 17; the max keeps at
			// least one pixel between very short lines.
			int spacing = Math.max(1, lineHeight / 4);

			int startY = MenuScreen.halfLineHeight + MenuScreen.bannerHeight + lineHeight;
			int scrollHeight = GameCanvas.height - startY;
			
			// With a screen height of 200 and a startY of 50, scrollHeight is 150, so 150 / 17
			// gives 8 visible lines.
			visibleLines = scrollHeight / (lineHeight + spacing);
			
			// Clip to menu rect
			g.setClip(0, startY, GameCanvas.width, scrollHeight);
			g.setFont(GameCanvas.smallFont);

			int totalHeight = (lineHeight + spacing) * lines.size();
			
			// When every line fits, the block is centered and scrollOffset has no effect;
			// otherwise the block is shifted up by whole rows.
			if (scrollHeight > totalHeight)
				g.translate(0, (scrollHeight - totalHeight) / 2);
			else
				g.translate(0, -scrollOffset * (lineHeight + spacing));
			
			for (int i = 0; i < lines.size(); ++i)
				g.drawString(lines.elementAt(i).toString(),
							 GameCanvas.width / 2,
							 startY + i * (lineHeight + spacing),
							 Graphics.HCENTER | Graphics.TOP);

			// Remove translate & clip
			g.translate(0, -g.getTranslateY());
			// Undoing the vertical translate and restoring the full clip keeps later drawing on
			// this Graphics unaffected.
			g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		
		
	}


	/*------------------------------------------------------------------------
	 * Key Pressed event for HelpScreen
	 */	
	public final void keyPressed(int keyCode)
	{
		switch (GameCanvas.instance.getGameAction(keyCode))
		{
			case Canvas.UP:
				if (scrollOffset > 0)
					--scrollOffset;
				break;
			case Canvas.DOWN:
				// When all lines fit, lines.size() - visibleLines is at most 0, so DOWN does
				// nothing.
				if (scrollOffset < lines.size() - visibleLines)
					++scrollOffset;
				break;
			case Canvas.FIRE:
				ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
				break;
		}
	}


	/*------------------------------------------------------------------------
	 * Command Action for HelpScreen
	 */	
	public final void commandAction(Command c, Displayable d)
	{
		// The only command this screen adds is BACK_COMMAND, so any command leads back.
		ScreenManager.instance.navigate(ScreenManager.SCREEN_BACK);
	}


	//-------------------------------------------------------------------------
	// Private Methods
	//-------------------------------------------------------------------------


	/*------------------------------------------------------------------------
	 * Wrap the text into lines that fit the screen width
	 */		
	private void wrapText(String text)
	{
		// Margins are 3% of the width on each side; on a 176-pixel screen that is 5 pixels each,
		// leaving 166.
		lines.removeAllElements();
		
		leftMargin = GameCanvas.width * 3 / 100;
		rightMargin = GameCanvas.width * 3 / 100;
		
		int i = 0;
		int lastIndex = -1;
		
		// First pass splits on newlines: "ab\n\ncd" yields "ab", "" and "cd", while a single
		// trailing newline adds no empty line and empty text yields no lines.
		while (lastIndex < text.length() - 1)
		{
			i = text.indexOf('\n', lastIndex + 1);
			
			if (i == -1)
				i = text.length();
			
			lines.addElement(text.substring(lastIndex + 1, i));
			lastIndex = i;
		}
		
		i = 0;
		
		int index;
		// The second pass edits the Vector while it is being enumerated; a remainder inserted at i
		// + 1 becomes the next element, so it is wrapped in turn.
		Enumeration enumeration = lines.elements();
		
		while (enumeration.hasMoreElements())
		{
			String line = enumeration.nextElement().toString().trim();
			
			StringBuffer str = new StringBuffer();
			String lastStr = str.toString();
			
			lastIndex = 0;
			index = -1;
			
			// Words are added, each followed by a space, until the text built so far reaches the
			// available width or the words run out; lastStr keeps the text from before the last
			// word was added.
			while ((index < line.length()) && (GameCanvas.smallFont.stringWidth(str.toString()) < GameCanvas.width - leftMargin - rightMargin))
			{
				lastIndex = index + 1;
				index = line.indexOf(' ', lastIndex);
				if (index == -1) 
					index = line.length();
				
				lastStr = str.toString();
				str.append(line.substring(lastIndex, index));
				str.append(' ');
			}
			
			lines.removeElementAt(i);
			
			// Every word was used and still fits, so the whole line is kept; the StringBuffer
			// itself is stored, and paint calls toString on it.
			if ((index >= line.length()) && (GameCanvas.smallFont.stringWidth(str.toString()) < GameCanvas.width - leftMargin - rightMargin))
			{
				lines.insertElementAt(str, i);
			}
			else if (lastStr.trim().length() == 0)
			{
				// Here the first word alone was too wide, so it stays on its own line and the text
				// after it moves to the next line.
				lines.insertElementAt(str, i);
				
				if (index < line.length() - 1)
				{
					String remainder = line.substring(index + 1);
				
					if (remainder.length() > 0)
						lines.insertElementAt(remainder, i + 1);
				}
			}
			else
			{
				// The words before the overflowing word form this line; the remainder starts at
				// that word and is wrapped next.
				lines.insertElementAt(lastStr.trim(), i);
				String remainder = line.substring(lastIndex);
					
				if (remainder.length() > 0)
					lines.insertElementAt(remainder, i + 1);
			}

			++i;
		}		
	}
}
