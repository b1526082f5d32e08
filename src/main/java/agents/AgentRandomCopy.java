/*
 * Agent that picks a random action and a random rank on the first getAction call. It then adopts
 * the action and rank of any higher-ranked neighbour whose action differs from the one applied for
 * itself.
 */
package agents;

public class AgentRandomCopy extends Agent {

  int  acs,strategy;

  public void init() {
    acs = -1;
    strategy = -1;
  }

  int getAction() {
    if (strategy <0) {
      strategy = getRandomAction();
      acs = getWorld().getRandom().nextInt();
    }
    return strategy;
  }

  public void learn() {
    //now let's find the best neighbour layer
    AgentRandomCopy agentAcs;
    for (AgentI agent: getWorld().getNetwork().getNeighbors(this)) {
      // Every neighbour must be an AgentRandomCopy.
      agentAcs = (AgentRandomCopy)agent;
      if (agentAcs.acs>acs && agentAcs.strategy!=getWorld().getAppliedActions().get(this))
      {
	strategy = agentAcs.strategy;
	acs = agentAcs.acs;
      }
    }
  }

}
