package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Hashtable;
import java.util.Iterator;

import network.game.StateI;

/**
 * Print the best actions (according to Q Learning) for the agents.
 *
 */

public class LoggerBestAction extends Logger {
	
	int period = 1;
	String states[];
	int row = 0;

	@Override
	public void log() {
		// Logs only on steps where time+1 is a multiple of period; e.g. period 10 logs at times 9,
		// 19, 29.
		if ((getWorld().getTime() + 1) % period == 0) {
			// The first qualifying step prints only the header, so data rows begin at the next
			// one.
			if (row == 0) {
				// print header
				print("time");
				for (AgentI agent : getWorld().getAgents()) {
					for (String state : states) {
						print("\t" + agent.getId() + "-" + state);					
					}
				}
				print("\n");				
			} else {
				
				print(getWorld().getTime());
				for (AgentI a : getWorld().getAgents()) {
					for (String s : states) {
						// Every agent must be an AgentQLearnMS.
						AgentQLearnMS agent = (AgentQLearnMS) a;
						
						// Search for the state in Q Table
						Iterator<StateI> stateList = agent.getQ().keySet().iterator();
						StateI matchState = null;
						// States are matched to the configured names by their toString(), scanning
						// the whole Q table.
						while(stateList.hasNext() && matchState == null) {
							StateI state = stateList.next();
							if (state.toString().equals(s)) {
								// found matching state
								matchState = state;
								
							}
						}
						// The tab is printed even for an unknown state, leaving an empty cell so
						// the columns stay aligned.
						print("\t");
						// if not null then find the action with best value
						if (matchState != null) {
							
							int bestAction = agent.getBestAction(matchState);
							
							print(bestAction);
						}
						
					}
				}
				print("\n");
			}
			
			row++;
		}
	}
	
	@Override
	public void init(Hashtable<String, String> properties) {
		row = 0;
		super.init(properties);
		String value = properties.get("logger.period");
		// Both keys are required; states are separated by '|', so "a|b" gives two columns per
		// agent.
		period = Integer.parseInt(value);
		
		value = properties.get("logger.states");
		
		states = value.split("\\|");
		
	}
	

}
