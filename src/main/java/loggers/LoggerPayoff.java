/*
 * Collects the payoffs of matched agents, grouped by network degree. Every period steps it prints
 * the mean and standard deviation of all collected payoffs and the average payoff for each degree,
 * then clears the accumulators. init sizes the arrays from the largest degree in the network. It
 * also prints a header whose per-degree columns give how many agents have each degree.
 */
package loggers;

import agents.AgentI;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;

public class LoggerPayoff extends Logger {

	private double[] payoff;
	private int[] count;
	private int period = 1;
	
	double totalReward = 0;
	double totalReward2 = 0;
	int totalCount;
	
	@Override
	public void log() {
		
		// calculate agents utility and add it to the sum of its degree
		
		for (AgentI agent : getWorld().getAgents()) {
			if (getWorld().isMatched(agent)) {
				// Reward from G
				double reward = getWorld().getPayoff(agent);
				// Degree indexes the arrays, so a degree above the maximum found in init would go
				// out of bounds.
				int degree = getDegree(agent);
				payoff[degree] += reward;
				count[degree]++;
				totalReward += reward;
				totalReward2 += reward * reward;
				totalCount++;
				
			}
		}
		
		if (world.getTime() % period == 0) {
			// print t
			print(getWorld().getTime());
			// print STD and average payoff
			double mean = totalReward / totalCount;
			// Population deviation from E[x²] minus mean²; for example, rewards 1 and 3 give mean
			// 2, 5-4=1, std 1.
			double std = Math.sqrt((totalReward2 / totalCount) - (mean * mean));
			print("\t" + mean + "\t" + std);
			
			// for the sum, print sum / count
			for(int i=0; i<payoff.length; i++) {
				
				// A degree with no matched agent in this window gives 0/0, printed as NaN.
				print("\t" + payoff[i] / count[i]);
				
			}
			
			println("");
			totalReward = 0;
			totalReward2 = 0;
			totalCount = 0;
			Arrays.fill(payoff, 0);
			Arrays.fill(count, 0);

		}
			
	}
	
	@Override	
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		// calc max degree, to build an array of proper size
		int maxDegree = 0;
		for (AgentI node : getWorld().getAgents()) {
			int degree = getDegree(node);
			if (degree > maxDegree) {
				maxDegree = degree;
			}
		}
		
		payoff = new double[maxDegree + 1];
		count = new int[maxDegree + 1];
		
		for (AgentI node : getWorld().getAgents()) {
			int degree = getDegree(node);
			// Agents are counted per degree only for the header. The counts are cleared afterwards
			// so log starts from zero.
			count[degree]++;
		}
		
		print("Time\tAverage\tSTD");
		for(int i=0; i<count.length; i++) {
			print("\t" + count[i]);
		}
		println("");
		Arrays.fill(count, 0);
		
		String value = properties.get("period");
		if (value != null) {
			period = Integer.parseInt(value);
		}		
	}
	
	/**
	 * An agent whose neighbor set is null counts as degree 0.
	 */
	private int getDegree(AgentI node) {
		int result = 0;
		LinkedHashSet<AgentI> neighbors = getWorld().getNetwork().getNeighbors(node);
		if (neighbors != null) {
			result = neighbors.size();
		}
		return result;
	}

}
