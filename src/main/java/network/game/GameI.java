package network.game;

import java.util.Hashtable;

/**
 * Contract for a game; action arguments are indices into getActionNames().
 */
public interface GameI {

	/**
	 * return payoff of first agent
	 * @param actionFirst
	 * @param actionSecond
	 * @return
	 */
	public double getPayoffFirst(int actionFirst, int actionSecond);

	/**
	 * return state of the game from the point of view of agents
	 * @return current state
	 */
	public StateI getCurrentState();
	/**
	 * 
	 * @return list of possible action names
	 */
	public String[] getActionNames();
	
	public void init(World w, Hashtable<String, String> properties);
	
	public void step();
	
}
