/*
 * Agent that first plays a random action and afterwards plays whichever action most neighbours
 * applied in the previous round.
 */
package agents;

/**
 * This agent adopts the action played by the majority of its neighbours.
 */
public class AgentMajority extends Agent {

    int majorityAction;

    public AgentMajority() {
    }

    @Override
    public void init() {
        majorityAction = -1;
    }

    @Override
    int getAction() {

        if(majorityAction<0){
            majorityAction = getRandomAction();
        }
        return majorityAction;
    }

    @Override
    public void learn() {
        // Indexed by action, so each neighbour's applied action must lie within this agent's
        // action count.
        int[] count = new int[getWorld().getNumOfActions(this)];
        for (AgentI agent : getWorld().getNetwork().getNeighbors(this)) {
            count[getWorld().getAppliedActions().get(agent)]++;
        }
        // Ties go to the lowest index because only a strictly greater count replaces the current
        // choice. With no neighbours, every count is 0 and action 0 is chosen.
        majorityAction = 0;
        for (int i = 1; i<getWorld().getNumOfActions(this); i++){
            if(count[i] > count[majorityAction])
                majorityAction = i;
        }

    }
}
