/*
 * Updates every action from the last state on each step, unless that state is a goal. Each
 * action's reward comes from the game payoff with -1 as the second argument, and all actions share
 * the same next state.
 */
package agents;

import network.game.StateI;

public class AgentQLearnMSPerfect extends AgentQLearnMS {


  @Override
  public void learn() {
    StateI state = getLastState();
    StateI ss = getCurrentState();
    for (int action=0;action<numOfActions;action++) {
      double reward = world.getGame(this).getPayoffFirst(action, -1);
      double sample = computeSample(ss, reward);
      if (!state.isGoal())
	learn(state,action,sample);
    }
  }
}
