package loggers;

import java.util.Hashtable;

import network.game.WorldI;

public interface LoggerI {

	/**
	 * Do logging
	 */
	public void log();
	
	/**
	 * Called before init(), which may read the world.
	 */
	public void setWorld(WorldI world);
	/**
	 * Set the logger parameters
	 * @param properties
	 */
	public void init(Hashtable<String, String> properties);
	
	public void finish();
	
	/**
	 * 
	 * @return String with headers for the data to be logged.
	 */
	public String getMetaStatisticsNames();
	
	/**
	 * 
	 * @return String with data that will be logged.
	 */
	public String getMetaStatisticsValues();
	
}
