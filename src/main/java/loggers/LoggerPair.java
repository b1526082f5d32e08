/*
 * Reuses the cooperation counts of LoggerPolicyEffective to print, for each agent and each of its
 * neighbors, the pair of cooperation frequencies over the last window.
 */
package loggers;

import agents.AgentI;

import java.util.Collection;

public class LoggerPair extends LoggerPolicyEffective {

	@Override
	public void log() {
		updateData();
		// A window closes once period steps have passed since lastLog; for example, period 10 and
		// lastLog 20 log at time 30.
		if (world.getTime() >= lastLog + period) {
			// print t
			print(world.getTime());
			
			// recalculate actions
			for (AgentI agent : getWorld().getAgents()) {
				
				// Go over agent's neighbors
				Integer count = getActionCount(agent);
				// The share of window steps in which the agent played action 1; for example, 3 of
				// 10 gives 0.3.
				double pAgent = 1.0 * count / period;
				Collection<AgentI> neighbors = getWorld().getNetwork().getNeighbors(agent);
				if (neighbors != null) {
					for (AgentI neighbor : neighbors) {
						count = getActionCount(neighbor);
						double pNeighbor = 1.0 * count / period;
						print(" " + pAgent + " " + pNeighbor);
					}
				}
			}	
			
			// Clean Data
			for (AgentI agent : getWorld().getAgents()) {
				// Counts are reset only after all pairs are printed, so neighbor lookups above
				// still see full counts.
				actionCount.put(agent, 0);
			}
			
			println("");
			lastLog = world.getTime();
		}
		
	}

}
