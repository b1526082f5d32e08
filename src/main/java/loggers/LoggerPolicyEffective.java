package loggers;

import agents.AgentI;

import java.util.Hashtable;
import java.util.Set;

/**
 * Records the policy followed by the agents in complex networks.
 * The policy is measured as the propensity of the agent to cooperate
 * within a time window (period).
 */
public class LoggerPolicyEffective extends Logger {
	
	int period;
	/**
	 * Number of times each agent played action 1 since the last printed line; reset to 0 after
	 * each line.
	 */
	Hashtable<AgentI, Integer> actionCount = new Hashtable<AgentI, Integer>();
	/**
	 * Payoff per agent, accumulated on every update and not cleared here.
	 */
	Hashtable<AgentI, Double> payoff = new Hashtable<AgentI, Double>();
	
	int lastLog = 0;

	/**
	 * Print the probability of the agent to cooperate
	 * (within the period since last log).
	 */
	@Override
	public void log() {
		
		// Update counters
		updateData();
		
		// Prints once at least period steps have passed since the last line; lastLog starts at 0,
		// so the first line is at time period.
		if (world.getTime() >= lastLog + period) {
			// print t
			print(world.getTime());
			// recalculate actions
			double totalPolicy = 0;
			String toPrint = "";
			for (AgentI agent : getWorld().getAgents()) {
				
				// Count the number of cooperations
				Integer count = getActionCount(agent);
				// E.g. 4 cooperations in a period of 5 give 0.8.
				double p  = 1.0 * count / period; 
				toPrint += " " + p;
				totalPolicy += p;

				actionCount.put(agent, 0);
				
				
			}		
			// The line holds the time, the mean rate over all agents, then each agent's rate in
			// list order.
			print(" " + (totalPolicy / getWorld().getAgents().size()) + toPrint);
			println("");
			lastLog = world.getTime();
		}			
		
	}	
	
	/**
	 * Helper method.
	 * @param agent
	 * @return the number of cooperations by the given agent in the current period.
	 */
	protected Integer getActionCount(AgentI agent) {
		// An agent with no entry counts as zero.
		Integer count = actionCount.get(agent);
		if (count == null) {
			count = 0;
		}
		return count;
		
	}
	
	/**
	 * Update the cooperation count for each agent which acted in the current iteration.
	 */
	protected void updateData() {		
		
		// Only agents with an applied action this step are updated.
		Set<AgentI> acted = world.getAppliedActions().keySet();
		for (AgentI agent : acted) {
			// increment the total payoff
			incrementTotalPayoff(agent, world.getPayoff(agent));
			int act = world.getAppliedActions().get(agent);
			// Action index 1 is counted as cooperation.
			if (act == 1) {
				incrementCount(agent);
			}
		}
	}

	private void incrementCount(AgentI agent) {
		Integer oldCount = getActionCount(agent);
		actionCount.put(agent, oldCount + 1);		
	}	
	
	/* 
	 * (non-Javadoc)
	 * Load parameters.
	 * <b>period<b> Measurement interval length.
	 * @see loggers.Logger#init(java.util.Hashtable)
	 */
	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		String value = properties.get("period");
		// "period" is required.
		period = Integer.parseInt(value);		
	}
	
	/**
	 * Helper method.
	 * @param agent
	 * @return total payoff for the given agent within the measurement period.
	 */
	protected Double getTotalPayoff(AgentI agent) {
		Double result = payoff.get(agent);
		if (result == null) {
			result = 0.0;
		}
		return result;
	}

	private void incrementTotalPayoff(AgentI agent, double pay) {
		Double oldPay = getTotalPayoff(agent);
		payoff.put(agent, oldPay + pay);		
	}

}
