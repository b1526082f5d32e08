package agents;

/**
 * This agent adopts the strategy of a neighbour whose value of comulated connections (ACS)
 * is higher than its own, and copies that neighbour's ACS as well.
 */
public class AgentDegreeCopy extends Agent {

    int strategy;
    int acs;  //ACS points

    public AgentDegreeCopy() {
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
            acs = getWorld().getNetwork().getNeighbors(this).size();
        }
        return strategy;
    }

    @Override
    public void learn() {
        for(AgentI agent: getWorld().getNetwork().getNeighbors(this)){
            AgentDegreeCopy agentAcs = (AgentDegreeCopy)agent;
            // Because acs is copied below, each later neighbour must beat the raised score to win.
            if(agentAcs.acs > acs && agentAcs.strategy != getWorld().getAppliedActions().get(this)) {
                strategy = agentAcs.strategy;
                // Example: own acs 2, then neighbours with 5 and 4: the first is adopted (acs 5),
                // and the second no longer qualifies.
                acs = agentAcs.acs;
            }
        }

    }
}
