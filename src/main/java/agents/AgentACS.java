/*
 * Agent that keeps one strategy and an accumulated score, acs, which starts at its neighbour
 * count. learn records the strategy and score of the neighbour with the highest acs above its own.
 * The next getAction switches to that strategy and adds the current neighbour count to the copied
 * score. init must run first, so that the -1 marker triggers a random first choice.
 */
package agents;

public class AgentACS extends Agent {
    public int acs;  //ACS points
    int strategy;
    int bestStrategy;
    int bestAcs;



    public AgentACS() {
    }

    @Override
    public void init() {
        acs = -1;
        strategy = -1;
    }

    @Override
    int getAction() {

        if(strategy<0){
            strategy = getRandomAction();
            // The first score is the degree, e.g. 4 neighbours gives acs 4.
            acs = getWorld().getNetwork().getNeighbors(this).size();
        }
        else if(strategy != bestStrategy){
            strategy = bestStrategy;
            // For example, a copied bestAcs of 7 and 4 neighbours gives acs 11. When bestStrategy
            // already equals strategy, acs is left unchanged.
            acs = bestAcs+getWorld().getNetwork().getNeighbors(this).size();

        }
        return strategy;
    }


    int numberOfMatchingNeighbors(int s){
        int result = 0;
        for(AgentI agent: getWorld().getNetwork().getNeighbors(this)){
            // Every neighbour must be an AgentACS, or the cast throws ClassCastException.
            AgentACS a = (AgentACS)agent;
            if(a.strategy == s)
                result++;
        }
        return result;
    }

    @Override
    public void learn() {
        // Because the search starts from the agent's own values, only a strictly higher neighbour
        // acs replaces them, and a tie keeps the agent's own strategy.
        bestStrategy = strategy;
        bestAcs = acs;

        for(AgentI agent: getWorld().getNetwork().getNeighbors(this)){

            AgentACS agentAcs = (AgentACS)agent;

            if(getId()==-1)
                System.out.println("Time "+getWorld().getTime()+" Agent "+getId()+" with ACS "+acs+" and strategy "+strategy+" bestAcs "+bestAcs+" bestStrategy "+bestStrategy +" has neighbor " + agentAcs.getId() +" with ACS "+agentAcs.acs+" and strategy "+agentAcs.strategy);

            int potentialAcs = agentAcs.acs;

            if(potentialAcs > bestAcs) {
                bestStrategy = agentAcs.strategy;
                bestAcs = potentialAcs;
            }


        }

    }
}
