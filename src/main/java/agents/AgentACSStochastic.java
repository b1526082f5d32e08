/*
 * Variant of the score-copying agent that picks at random among neighbours with a higher acs,
 * weighted through Statistics by their scores, and keeps a discounted copy of the chosen
 * neighbour's score.
 */
package agents;

import tools.Statistics;

public class AgentACSStochastic extends AgentACS {
    double discount = 0.9;
    @Override
    public void learn() {
        double[] acss = new double[getWorld().getNetwork().getNeighbors(this).size()];
        int i = 0;
        boolean better = false;
        for(AgentI agent: getWorld().getNetwork().getNeighbors(this)){
            AgentACSStochastic agentAcs = (AgentACSStochastic)agent;
            if(agentAcs.acs > this.acs) {
                // Slot i follows the neighbour iteration order, and the later toArray()[i] lookup
                // depends on that match.
                acss[i] = agentAcs.acs;
                better = true;
            }
            else
                acss[i] = 0;
            i++;
        }
        // Without a better neighbour, the agent keeps its own strategy.
        if(!better) {
            bestStrategy = strategy;
            bestAcs = acs;
            return;
        }
        double[] p = Statistics.getUniform(acss);
        i = Statistics.chooseIndex(getWorld().getRandom(), p);
        // Relies on the neighbour collection iterating in the same order as the loop above.
        AgentACSStochastic agentAcs = (AgentACSStochastic)getWorld().getNetwork().getNeighbors(this).toArray()[i];
        bestStrategy = agentAcs.strategy;
        // For example, a neighbour acs of 10 with discount 0.9 gives 9, since the int cast
        // truncates.
        bestAcs = (int)(discount * agentAcs.acs);
    }
}
