package network.game;

/**
 * State of a system.
 * 
 */
public interface StateI {
	/**
	 * Implementations must give equal states equal hash codes.
	 */
	public int hashCode();
	/**
	 * Test if this is equal to another state.
	 * @param  obj Another state.
	 * @return     true if this is equal to the parameter 
	 */
	public boolean equals(Object obj);
	/**
	 *@return true if this is a transient states, i.e. an intermediate state to an absorbing state
	 */
	public boolean isTransient();
	/**
	 *@return true if this is a goal state, i.e. goal was reached 
	 */
	public boolean isGoal();
}
