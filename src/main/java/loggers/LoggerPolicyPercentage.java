/*
 * Samples, every period steps, the share of agents whose applied action is each action index, and
 * prints a row of the time followed by those fractions. It also keeps the last counts that
 * differed from the previous sample and the time of that change. The meta statistics report that
 * change time and the stored fractions, so log must have sampled at least once after init before
 * they are read.
 */
package loggers;

import agents.AgentI;

import java.util.Hashtable;

/**
 * Logs the percentage of agents that have selected the same strategy over time.
 */
public class LoggerPolicyPercentage extends Logger {

   	int period; // sampling period

	private int [] policies;  
	int lastChange;

	
	public void log() {
		
		// Samples at times 1, 1+period, 1+2*period and so on; with period 10 it logs at 1, 11, 21.
		if ( ( world.getTime()-1 ) % period!= 0)
			return;
		
		int[] newPolicies = null;

		print(world.getTime());
		
		for (AgentI agent:getWorld().getAgents()) {
			if (newPolicies == null) 
				newPolicies = new int[getWorld().getNumOfActions(agent)];

			// The array is sized from the first agent's action count, so every applied action
			// index must be below that count.
			newPolicies[ world.getAppliedActions().get(agent) ]++;
		}
		
		for (int p: newPolicies) 
			print( "," + (1.0* p / getWorld().getAgents().size()) );

		println("");
	
		if (getPolicies() != null) 
			if (!isDifferent (getPolicies(), newPolicies)) {
				return;
			}

		setPolicies(newPolicies);	
		lastChange = getWorld().getTime();
	}

	/**
	 * Returns true as soon as any index differs, and reads only the indices of policies1.
	 */
	private static boolean isDifferent(int[] policies1, int[] policies2) {
		boolean result = false;
		for (int i = 0; i < policies1.length && !result; i++) {
			if (policies1[i]!= policies2[i]) result = true;
		}
		return result;
	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		String value = properties.get("period");
		this.period = Integer.parseInt(value);
		// Resetting to null makes the first sample after init always count as a change.
		setPolicies(null); 
		lastChange = -1;
	}


	@Override
	public String getMetaStatisticsNames() {
		if (policies == null)
			System.out.println("PANIC: policies == null in world " + getWorld().getName() + " which does not make any sense!!!");
		String result = "lastChange";
		for (int i=0; i<getPolicies().length; i++) result += ",A" + i;
		return result;
	}

	@Override
	public String getMetaStatisticsValues() {
		if (policies == null) {
			System.out.println("PANIC: policies == null in world " + getWorld().getName() + " which does not make any sense!!!");
			System.out.println("Number of loggers:" + getWorld().getLoggers().size());
		}
		String result = lastChange + "";
		for (int i=0; i<getPolicies().length; i++) result += "," + (1.0* getPolicies()[i] / getWorld().getAgents().size()); 
		return result;
	}

	int[] getPolicies() {
		return policies;
	}

	void setPolicies(int[] policies) {
		this.policies = policies;
	}
}
