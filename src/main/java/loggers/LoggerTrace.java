package loggers;

import agents.AgentQLearnMS;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;

import network.game.StateI;

/**
 * This logger prints the learning trace of the specified states for the first agent of the world.
 */
public class LoggerTrace extends Logger {

	int period; // sampling test period
	boolean header = true;

	TreeSet<String> states = new TreeSet<String>();

	//TODO this should be the state of the game ! not of the agent !!!
	StateI lastState;
	
	public LoggerTrace() {
		period = 1;
	}
	
	public void log() {
		// Samples at times period-1, 2*period-1, ...; e.g. period 5 logs at 4, 9, 14.
		if  ( (getWorld().getTime() +1) % period != 0) return;

		// WARNING: the traced agent is always the 0th agent
		if (header) {
			print("time");
			print("\ts\ta\tr\ts'\tQ(s)");
			header = false;
			println("");
		}

		// Always the first agent in the list, which must be an AgentQLearnMS.
		AgentQLearnMS agent = (AgentQLearnMS) getWorld().getAgents().get(0);
		
		// Only steps whose last state's toString() is among the configured states are printed.
		if ( !header &&  states.contains(agent.getLastState().toString())) {
			print(getWorld().getTime());
			// Both hashCode and identityHashCode are printed so equal-looking but distinct state
			// objects can be told apart.
			print("\t" + agent.getLastState() + " #" + agent.getLastState().hashCode() + " @" + System.identityHashCode(agent.getLastState()));
			lastState = agent.getLastState();
			print("\t" + agent.getSelectedAction());
			print("\t" + agent.getReward());
			print("\t" + agent.getCurrentState());
			print("\t" + Arrays.toString(agent.getQValues(agent.getLastState())));
			println("");
		}

	}

	
	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		
		String value = properties.get("state");
		// Reads "state", then "state2", "state3", ...; "state1" is never read, and the first
		// missing key ends the list.
		int count = 1;
		while (value != null) {
			states.add(value);
			count++;
			value = properties.get("state"+count);
		} 
	}

}
