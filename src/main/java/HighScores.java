import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps a fixed table of NUM_RECORDS name/score pairs, ordered best first, stored one per record
 * with record IDs 1 to NUM_RECORDS.
 */
public final class HighScores extends RecordStorage
{
	public static final int NUM_RECORDS = 5;
	
	private String[] names;
	private int[] scores;
	
		
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	public HighScores(String recordStoreName, String defaultName, int[] defaultScore)
	{
		super(recordStoreName);
		
		// Fills the table before any load, so getNames() and getScores() never return nulls even
		// if the record store cannot be read.
		initialize(defaultName, defaultScore);
	}

	//-------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------
	
	public final void load() throws Exception
	{
		try 
		{
			open();
			
			if (getRecordStore() != null) 
			{
				// Close the record store since we only want to keep it open
				// during calls.
				close();
			} 
		} 
		catch (Exception e) 
		{
			// Any failure is rewrapped, so callers lose the original exception type and see only
			// its text.
			throw new Exception("Error loading Highscores " + e);
		}
	}
	
	
	public final int[] getScores()
	{
		return scores;
	}
	
	public final String[] getNames()
	{
		return names;
	}
	
	/*
	 	Check if score is a highscore and if so update highscores
	 */
	public final void addScore(int scoreVal, String nameStr) throws Exception
	{
		try 
		{
			// See if they beat one of the scores.
			for (int i=0; i<names.length; ++i) 
			{
				// Using >= means a tie goes above the existing entry, pushing the older equal
				// score down.
				if (scoreVal >= scores[i]) 
				{
					open();

					// Move all remaining scores down.
					for (int n=names.length-1; n>i; --n) 
					{
						scores[n] = scores[n-1];
						names[n] = names[n-1];
					}
				
					// Store the new score.
					scores[i] = scoreVal;
					names[i] = nameStr;
					// Rewrites every record rather than only the changed ones, since a single
					// insert shifts all lower rows.
					try
					{
						saveData();
					}
					finally
					{
						// Close the record store since we only want to keep it open
						// during calls, also when saving fails.
						if (getRecordStore() != null) 
						{
							close();
						}
					}

					// Only the first slot the score beats is taken; without the break the same
					// score would be inserted again further down.
					break;
				}
			}			
		}
		catch (Exception e) 
		{
			throw new Exception(getName() + "::updateScores::" + e);
		}
	}
	

	
	/*
		Just check if a score is a highscore
	 */
	public final boolean isHighScore(int scoreVal) throws Exception
	{
		boolean newHigh = false;
		
		try 
		{
			// See if they beat one of the scores.
			for (int i=0; i<names.length; ++i) 
			{
				// Scores are sorted best first, so beating the last entry is enough, and the loop
				// does not stop early.
				if (scoreVal >= scores[i]) 
				{
					newHigh = true;
				}
			}
		}
		catch (Exception e) 
		{
			throw new Exception(getName() + "::isHighScore::" + e);
		}

		return newHigh;
	}
	
	
	//-------------------------------------------------------------------------
	// Protected Methods
	//-------------------------------------------------------------------------
	
	
	protected final void readRecords() throws Exception
	{
		try 
		{
			// Read everything from the record store.
			for (int i=0; i<names.length; ++i) 
			{
				// Record IDs start at 1, so slot i lives in record i+1; readRecords relies on
				// initRecords having added them in order.
				byte[] data = getRecordStore().getRecord(i+1);
				
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(data, 0, data.length));
				
				// Must read in the same order initRecords and saveData write: an int, then a
				// modified-UTF string.
				scores[i] = in.readInt();
				names[i] = in.readUTF();
			}
		}
		catch (Exception e) 
		{
			throw new Exception(getName() + "::loadData::" + e);
		}
	}

	
	protected final void initRecords() throws Exception
	{
		try 
		{
			// Create a default record
			for (int i=0; i<names.length; ++i) 
			{
				// The 12 is only an initial buffer size; the stream grows for longer names.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(12);
				DataOutputStream out = new DataOutputStream(bos);
				
				// Write the score and name to the stream.
				out.writeInt(scores[i]);
				out.writeUTF(names[i]);
				out.flush();
				out.close();
			
				// Add the record to the database.
				byte[] data = bos.toByteArray();
				// addRecord is called in slot order so that the IDs it assigns line up with i+1
				// used by readRecords and saveData.
				getRecordStore().addRecord(data, 0, data.length);
			}
		} 
		catch (Exception e) 
		{
			throw new Exception(getName() + "::createDefaultData::" + e);
		}
	}
	
	
	protected final void saveData() throws Exception
	{
		try 
		{
			// Save the data.
			for (int i=0; i<names.length; ++i) 
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream(12);
				DataOutputStream out = new DataOutputStream(bos);
				
				out.writeInt(scores[i]);
				out.writeUTF(names[i]);
				out.flush();
				out.close();
			
				// Rewrite the record.
				byte[] data = bos.toByteArray();
				getRecordStore().setRecord(i+1, data, 0, data.length);
			}
		} 
		catch (Exception e) 
		{
			throw new Exception(getName() + "::updateData::" + e);
		}
	}
	
	
	//-------------------------------------------------------------------------
	// Private Methods
	//-------------------------------------------------------------------------
	
	
	private void initialize(String defaultName, int[] defaultScore)
	{
		names = new String[NUM_RECORDS];
		scores = new int[NUM_RECORDS];
		
		// Any missing or wrongly sized default falls back to empty names and zero scores.
		if ((defaultName == null) ||
			(defaultScore == null) ||
			(defaultScore.length != NUM_RECORDS)) 
		{
			for (int i=0; i<NUM_RECORDS; ++i) 
			{
				names[i] = "";
				scores[i] = 0;
			}
		}
		else
		{
			for (int i=0; i<NUM_RECORDS; ++i) 
			{
				names[i] = defaultName;
				scores[i] = defaultScore[i];
			}
		}
	}
}
