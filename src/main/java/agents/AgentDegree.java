package agents;

/**
 * This agent adopts the strategy of a neighbour whose value of comulated connections (ACS)
 * is higher than its own.
 */
public class AgentDegree extends Agent {

    int acs;  //ACS points
    int strategy;

    public AgentDegree() {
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
            // acs is fixed at the initial degree; learn never changes it.
            acs = getWorld().getNetwork().getNeighbors(this).size();
        }
        return strategy;
    }

    @Override
    public void learn() {
        for(AgentI agent: getWorld().getNetwork().getNeighbors(this)){
            AgentDegree agentAcs = (AgentDegree)agent;
            // Only a higher-scoring neighbour whose strategy differs from our applied action
            // counts; later matches overwrite earlier ones.
            if(agentAcs.acs > acs && agentAcs.strategy != getWorld().getAppliedActions().get(this))
                strategy = agentAcs.strategy;
        }

    }
}
