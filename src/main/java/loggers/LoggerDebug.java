/*
 * Prints debugging rows for each logged step: the accumulated payoff, then each agent's current
 * state, applied action name and reward. With detailed set, it also prints the last state, its Q
 * values, the extra tables of double-Q and Boltzmann agents, and policy probabilities. Nothing is
 * printed until every agent's Q table has at least minStates entries. A header is then written
 * once and minStates becomes -1, which switches log into row mode. init needs period and
 * minStates, while from and to optionally bound the logged times.
 */
package loggers;

import agents.AgentI;
import agents.AgentPolicyI;
import agents.AgentPolicyMSWPL;
import agents.AgentQLearnMS;
import agents.AgentQLearnMSBoltz;
import agents.AgentQLearnMSBoltzDoubleQ;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import network.game.StateI;

/**
 * Print debugging information for the agents.
 * Makes assumptions about the agents, and their parameters.
 *
 */
public class LoggerDebug extends Logger {
	
	int period = 1;
	int minStates = 0;
	/**
	 * Running sum of every agent's reward over logged steps. It is printed before the current
	 * step's rewards are added, so each row shows the total up to the previous logged step.
	 */
	double pay;
	boolean detailed = false;
	int from = 0;
	int to = Integer.MAX_VALUE;

	/* (non-Javadoc)
	 * @see loggers.Logger#log()
	 */
	@Override
	public void log() {
		// The from..to window is inclusive at both ends, and (time+1)%period must also be 0.
		if (getWorld().getTime() >= from && getWorld().getTime() <= to && (getWorld().getTime() + 1) % period == 0) {
			// minStates acts as a one-way flag: zero or more means still waiting, and -1 means the
			// header is done and rows follow.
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
					// With minStates 0 the wait ends on the first call, and only an empty line is
					// printed instead of a header.
					if (minStates > 0) {
						print("time");
						print("\tpay-accum");
						for (AgentI agent : getWorld().getAgents()) {
							print("\t" + agent.getId() + "-s'");
							print("\t" + agent.getId() + "-a");
							print("\t" + agent.getId() + "-p");
							
							if (detailed) {
								print("\t" + agent.getId() + "-s");
								print("\t" + agent.getId() + "-Q");
								if (agent instanceof AgentQLearnMSBoltzDoubleQ) {
									print("\t" + agent.getId() + "-QB");
									print("\t" + agent.getId() + "-avgQ");
								}
								if (agent instanceof AgentQLearnMSBoltz) {
									print("\t" + agent.getId() + "-pi");
								}
								
								// Advanced Debugger
								if (agent instanceof AgentPolicyMSWPL) {
									// One header column per policy entry per action, in getPi's
									// iteration order. Rows stay aligned only while the same keys
									// come back in the same order.
									for (Map.Entry<StateI, double[]> e : ((AgentPolicyMSWPL)agent).getPi().entrySet()) {
										for(int i=0; i<e.getValue().length; i++) {
											print("\tP" + agent.getId() + ":" + e.getKey() + ":" + i);
										}
									}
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
				print("\t" + pay);
				for (AgentI agent : getWorld().getAgents()) {
					
					// print s'
					print("\t" + agent.getCurrentState());
					// print action					
					int act = world.getAppliedActions().get(agent);
					// Assumes every agent has an entry in the applied-actions map; a missing one
					// unboxes null and throws.
					print("\t" + world.getActionNames(agent)[act]);
					// print pay
					print("\t" + agent.getReward());
					// Added after printing, so this row's pay-accum value excludes this step's
					// rewards.
					pay += agent.getReward();
					if (detailed) {
						// print s
						AgentQLearnMS a = (AgentQLearnMS) agent;
						print("\t" + a.getLastState());
						double[] Q = a.getQ().get(a.getLastState());
						print("\t" + Arrays.toString(Q));
						
						if (agent instanceof AgentQLearnMSBoltzDoubleQ) {
							double[] QB = ((AgentQLearnMSBoltzDoubleQ)a).getQB().get(a.getLastState());
							print("\t" + Arrays.toString(QB));
							double[] avgQ = ((AgentQLearnMSBoltzDoubleQ)a).getQValues(a.getLastState());
							print("\t" + Arrays.toString(avgQ));
						}
						if (agent instanceof AgentQLearnMSBoltz) {
							print("\t" + Arrays.toString(((AgentQLearnMSBoltz)agent).getPolicy()));
						}
						
						// Advanced Debugger
						if (agent instanceof AgentPolicyMSWPL) {
							for (Map.Entry<StateI, double[]> e : ((AgentPolicyI)agent).getPi().entrySet()) {
								for(int i=0; i<e.getValue().length; i++) {
									print("\t" + e.getValue()[i]);
								}
							}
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
		period = Integer.parseInt(value);

		value = properties.get("minStates");
		minStates = Integer.parseInt(value);
		
		value = properties.get("from");
		if (value != null) {
			from = Integer.parseInt(value);
		}
		value = properties.get("to");
		if (value != null) {
			to = Integer.parseInt(value);
		}

		value = properties.get("detailed");
		// parseBoolean gives false when the key is absent or holds any text other than "true",
		// ignoring case.
		detailed = Boolean.parseBoolean(value);
	}

}
