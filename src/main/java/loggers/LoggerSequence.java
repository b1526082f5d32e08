/*
 * Every period steps, writes one space-separated token per agent, one line per sample. Each token
 * is the last state's hash, a digit per Q value, the action, the reward digit and the current
 * state's hash, joined by underscores.
 */
package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Hashtable;

/**
 * This logger prints a symbolic description of the agent learning sequence at each period.
 */
public class LoggerSequence extends Logger {

	int period;  // logging period

	double levelsReward[] = {-1, 0, 1}; 
	double levelsQValue[] = {-1, 0, 1}; 

	public LoggerSequence() {
		period = 1;
	}
	
	@Override
	public void log() {
		if ( (getWorld().getTime()  +1 ) % period != 0)  return;
		
		for (AgentI a:getWorld().getAgents()) {
			AgentQLearnMS agent = (AgentQLearnMS) a; 
			StringBuffer sequenceItem = new StringBuffer();
			
			// States appear as hashCode values, not toString.
			sequenceItem.append (agent.getLastState().hashCode());
			sequenceItem.append ('_');
			// Each Q value becomes one digit from 0 to 3, so a state with two actions gives a
			// two-digit code such as 21.
			for (double qv:agent.getQValues(agent.getLastState())) {
				sequenceItem.append (discretizeQValue(qv));
			}
			sequenceItem.append ('_');
			sequenceItem.append (agent.getSelectedAction());
			sequenceItem.append ('_');
			sequenceItem.append (discretizeReward(agent.getReward()));
			sequenceItem.append ('_');
			sequenceItem.append (agent.getCurrentState().hashCode());
			
			print(" " + sequenceItem);
		}
		print("\n");
	}
	
	private int discretizeReward(double reward){
		return discretize(reward,levelsReward);
	}

	private int discretizeQValue(double qv){
		return discretize(qv,levelsQValue);
	}
	
	/**
	 * Returns how many levels the value exceeds. With levels {-1, 0, 1}, -2 gives 0, -0.5 and 0
	 * give 1, 0.5 gives 2 and 3 gives 3.
	 */
	private int discretize(double value,double levels[]){
		int result = 0;
		while (result < levels.length && value > levels[result]) result++;
		return result;
	}
	
	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		String p =  properties.get("period");
		if (p != null)
			period = Integer.parseInt(p);
	}
}
