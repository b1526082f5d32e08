/*
 * Prints one tab-separated row per logged step with, for each agent, its last state, the Q values
 * for that state, the selected action, the world's payoff and the new current state. Output waits
 * until every agent's Q table has minStates entries. A header is then written once, only if
 * minStates is positive, and minStates is set to -1 so later calls print rows.
 */
package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Arrays;
import java.util.Hashtable;

public class LoggerLearning extends Logger {
	
	int period = 1;
	int minStates = 0;

	@Override
	public void log() {
		// Logs at times where time+1 is divisible by period.
		if ((getWorld().getTime() + 1) % period == 0) {
			if (minStates >= 0) {
				boolean done = true;
				// check if agents have at least k states
				for (AgentI agent : getWorld().getAgents()) {
					if (((AgentQLearnMS)agent).getQ().size() < minStates) {
						done = false;
						break;
					}
				}
				
				if (done) {
					if (minStates > 0) {
						print("t");
						for (AgentI agent : getWorld().getAgents()) {
							print("\t" + agent.getId() + ":last\t" + agent.getId() + ":Q(last)\t" + agent.getId() + ":act\t" + agent.getId() + ":pay\t" + agent.getId() + ":next");
						}
					}
					minStates = -1;
					println("");
				}
			}
			
			if (minStates < 0) {
				print(getWorld().getTime());
				
				for (AgentI agent : getWorld().getAgents()) {
					AgentQLearnMS aq = (AgentQLearnMS) agent;
					print("\t" + aq.getLastState() + "\t" + Arrays.toString(aq.getQValues(aq.getLastState())) 
									+ "\t" + aq.getSelectedAction() + "\t" +
									world.getPayoff(agent) + "\t" + aq.getCurrentState());
				}
				println("");
			}
		}
	}
	
	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		String value = properties.get("period");
		period = Integer.parseInt(value);

		value = properties.get("minStates");
		if (value != null) {
			minStates = Integer.parseInt(value);
		} else {
			// With no minStates there is no wait and no header: the first qualifying call prints a
			// blank line, and rows follow in the same call.
			minStates = 0;
		}
		
	}

}
