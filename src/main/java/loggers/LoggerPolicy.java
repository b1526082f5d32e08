/*
 * Writes each agent's policy probabilities for every state in its policy table as CSV every period
 * steps, rounded to four decimals with decimal. It waits until every agent's Q table has minStates
 * entries. It then prints a header with one agent:state:action column per value and sets minStates
 * to -1 so later calls print data rows.
 */
package loggers;

import agents.AgentI;
import agents.AgentPolicyI;
import agents.AgentQLearnMS;

import java.util.Hashtable;
import java.util.Map;

import network.game.StateI;

public class LoggerPolicy extends Logger {
	
	int period = 1;
	int minStates = 0;
	
	/* (non-Javadoc)
	 * @see loggers.Logger#log()
	 */
	@Override
	public void log() {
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
					// The outer check already guarantees this, so the header is printed even when
					// minStates is 0.
					if (minStates >= 0) {
						
						print("time");
						for (AgentI agent : getWorld().getAgents()) {
							for (Map.Entry<StateI, double[]> e : ((AgentPolicyI)agent).getPi().entrySet()) {
								for(int i=0; i<e.getValue().length; i++) {
									print("," + agent.getId() + ":" + e.getKey() + ":" + i);
								}
							}
						}
					}
					minStates = -1;
					println("");
				}
			}
			
			if (minStates < 0) {
				print(getWorld().getTime());
				for (AgentI agent : getWorld().getAgents()) {
					// Columns match the header only while each getPi keeps the same states in the
					// same order; states added later appear in rows with no header column.
					for (Map.Entry<StateI, double[]> e : ((AgentPolicyI)agent).getPi().entrySet()) {
						for(int i=0; i<e.getValue().length; i++) {
							// For example, decimal(0.25, 4) gives "0.2500".
							print("," + decimal(e.getValue()[i],4));
						}
					}
				}
				println("");
			}
		}
	}
	
	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		String value = properties.get("period");
		if (value != null)
			period = Integer.parseInt(value);

		value = properties.get("minStates");
		if (value != null)
			minStates = Integer.parseInt(value);
		
	}

}
