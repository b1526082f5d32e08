/*
 * Prints every agent's Q values as a tab-separated row every period steps. With minStates above
 * zero, nothing is printed until every agent has at least that many Q entries. A header row is
 * then written, naming each column agent:state:action. Setting minStates to -1 afterwards marks
 * that value rows are being printed.
 */
package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Hashtable;
import java.util.Map;

import network.game.StateI;

/* 
 * Prints the Q values of Agent Q-learn MS agents involved in the world. 
 */
public class LoggerQValue extends Logger {

	int period; // sampling period

	int minStates = 0;
	
	public LoggerQValue() {
		period = 1;
	}
	
	
	public void log() {
		// Logs at times period-1, 2*period-1 and so on.
		if  ( (getWorld().getTime() +1) % period != 0)  
			return;
		
		// With the default of zero the check passes at once, the header is skipped and only an
		// empty line is printed before the values start.
		if (minStates >= 0) {
			boolean done = true;
			for (AgentI agent:getWorld().getAgents()) {
				if ( ((AgentQLearnMS)agent).getQ().size() < minStates)
					done = false;
			}
		
			if (done) {
				// We first print the headers 
				if (minStates > 0) {
					print("time");
					for (AgentI agent:getWorld().getAgents()) {
						AgentQLearnMS a = (AgentQLearnMS) agent;
						// Columns follow the Q map's iteration order, so rows match the header
						// only while that order and the set of states stay the same.
						for (Map.Entry<StateI, double[]> e: a.getQ().entrySet()) {
							for (int i=0; i < e.getValue().length; i++) print("\t" + agent.getId() +  ":"  + e.getKey() + ":" +  i); 
						}
					}
				}
				
				minStates = -1;
				println("");
			}
		}
		
	
		if (minStates < 0) {
			// printing values
			print(getWorld().getTime());

			for (AgentI agent:getWorld().getAgents()) {
				for (Map.Entry<StateI, double[]> e: ((AgentQLearnMS)agent).getQ().entrySet()) {
					for (int i=0; i < e.getValue().length; i++) print("\t" + decimal(e.getValue()[i],2)); 
				}
			}
			println("");

		}
	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		String value = properties.get("period");
		if (value != null)
			period = Integer.parseInt(value);
		value = properties.get("minStates");
		if (value != null)
			minStates = Integer.parseInt(value);
	}
}
