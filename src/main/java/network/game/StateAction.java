/*
 * Pairs a state with an action; two pairs are equal when both state and action are equal, and the
 * hash multiplies both.
 */
package network.game;

public class StateAction {
    public StateI state;
    public int action;

    @Override
    public int hashCode() {
	return state.hashCode() * action;
	}

    @Override
    public boolean equals(Object obj) {
	StateAction sa = (StateAction) obj;
	if (state.equals(sa.state) && action == sa.action)
	    {
	    return true;
	    }
	return false;
    }

}
