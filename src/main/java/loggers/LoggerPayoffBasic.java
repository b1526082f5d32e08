/*
 * Sums the rewards of matched agents in two ways. One set of sums covers the current window and is
 * reset on each print; the other (payoff_sum, payoff2_sum, count) covers the whole run and is
 * never reset. Every period steps it prints the window mean, the window deviation and the
 * whole-run mean as CSV. The meta statistics report the whole-run mean and deviation plus the
 * latest window mean.
 */
package loggers;

import agents.AgentI;

import java.util.Hashtable;

public class LoggerPayoffBasic extends Logger {

	private int period = 1;
	
	double totalReward = 0;
	double totalReward2 = 0;
	int totalCount;
	
	double payoff_sum = 0;
	double payoff2_sum = 0;
	double payoff_latest;
	int count;
	
	@Override
	public void log() {
		
		// calculate agents utility and add it to the sum
		
		for (AgentI agent : getWorld().getAgents()) {
			if (getWorld().isMatched(agent)) {
				// Reward from G
				double reward = agent.getReward();
				totalReward += reward;
				totalReward2 += reward * reward;
				totalCount++;
				
				payoff_sum += reward;
				payoff2_sum += reward * reward;
				count++;		
			}
		}
		
		// Prints when time itself is divisible by period, unlike loggers that test time+1; with
		// period 1 it prints every step.
		if (world.getTime() % period == 0) {
			// print t
			print(getWorld().getTime());
			// print STD and average payoff
			double mean = totalReward / totalCount;
			double avg_accum = payoff_sum / count;
			double std = Math.sqrt((totalReward2 / totalCount) - (mean * mean));
			// Kept so getMetaStatisticsValues can report the most recent window mean.
			payoff_latest = mean;
			print("," + mean + "," + std + "," + avg_accum);
			
			println("");
			totalReward = 0;
			totalReward2 = 0;
			totalCount = 0;
		}
			
	}
	
	@Override	
	public void init(Hashtable<String, String> properties) {
		super.init(properties);

		print("Time,Average,STD,Average_Accum");
		println("");
		
		String value = properties.get("period");
		if (value != null) {
			period = Integer.parseInt(value);
		}		
	}

	@Override
	public String getMetaStatisticsNames() {
		String result = "Payoff-AVG,Payoff-STD,Payoff-LAST";
		return result;
	}
	
	@Override
	public String getMetaStatisticsValues() {
		double avg = payoff_sum / count;
		// Same E[x²] minus mean² form as the window deviation, but over the whole run.
		double std = Math.sqrt((payoff2_sum / count) - (avg * avg));
		String result = avg + "," + std + "," + payoff_latest;
		return result;
	}
}
