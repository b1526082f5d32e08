/*
 * Adds up, at every step, each matched agent's regret, which is its maximum expected payoff minus
 * its expected payoff, both overall and per agent. Every period steps it prints the mean regret
 * and each agent's share, then clears those window sums. Separate meta sums are never cleared and
 * give run-wide averages for the meta statistics.
 */
package loggers;

import agents.AgentI;

import java.util.Hashtable;

/**
 * Prints the regret of each game and in overall. 
 * Also produces meta statistics of the regret.
 */
public class LoggerRegret extends Logger {

	private int period; // sampling period
	double totalRegret;
	int totalCount;
	double metaRegret;
	int metaCount;
	private double[] regretPlayer;
	private double[] metaRegretPlayer;

	public LoggerRegret() {
		period = 1;
		totalRegret = 0;
		metaRegret = 0;
		metaCount = 0;
	}
	
	public void log() {
		int i = 0;
		for (AgentI agent:getWorld().getAgents()) {

			// Unmatched agents add nothing, but i still advances so the per-agent slots stay
			// aligned with agent order.
			if (getWorld().isMatched(agent)) {
				double regret = getWorld().getMaxPayoffExpected(agent) - getWorld().getPayoffExpected(agent);
				totalRegret += regret;
				regretPlayer[i] += regret;
				metaRegretPlayer[i] += regret;
				totalCount++;
				metaRegret += regret;
				metaCount++;
			}

			i++;
		}

		// Summing runs on every step and only printing is limited to times 0, period, 2*period and
		// so on.
		if (world.getTime() % period != 0) return;

		print(getWorld().getTime());

		// A window with no matched agents gives 0.0/0, which prints NaN.
		double mean = totalRegret / totalCount;
		print("\t" + mean);

		for (i = 0; i < getWorld().getAgents().size(); i++) {
			// Divides by the count of all agents' observations, not this agent's own count, so the
			// per-agent values sum to the mean; two agents each matched 10 times give a divisor of
			// 20.
			double r = regretPlayer[i] / totalCount;
			print("\t" + r);
		}
		println("");

		// cleaning
		totalRegret = 0;
		totalCount = 0;
		for (i = 0; i < regretPlayer.length; i++) regretPlayer[i] = 0;

	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		// Both arrays are sized by the agent count at init, so the agent list must not grow
		// afterwards.
		int n = getWorld().getAgents().size();
		regretPlayer = new double[n] ; 
		metaRegretPlayer = new double[n] ;

		print("Time");
		print("\tRegret_Total");
		for (int i = 0; i < n; i++) {
			print("\tRegret_"+i);
		}
		println("");

		String value = properties.get("period");
		if (value != null) {
			period = Integer.parseInt(value);
		}
	}

	@Override
	public String getMetaStatisticsNames() {

		String result = "totalRegret";
		
		for (int i = 0; i < getWorld().getAgents().size(); i++) {
			result += ",regret_p" + i ;
		}
		return result;
	}
	
	@Override
	public String getMetaStatisticsValues() {

		String result =  (metaRegret/metaCount) +"";

		for (int i = 0; i < getWorld().getAgents().size(); i++) {
			result += "," + metaRegretPlayer[i]/metaCount;
		}
		return result;
	}
}
