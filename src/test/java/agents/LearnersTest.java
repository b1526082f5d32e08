/*
 * Runs small worlds on copies of the shipped config and checks three learning behaviours: the
 * stochastic imitator choosing between equal scores, policy learners moving the policy of the
 * state they acted in, and the fake Boltzmann learner's Q values. Every test builds its World
 * through run.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Path;

import network.game.Configs;
import network.game.StateHistory;
import network.game.World;

import org.junit.Test;

public class LearnersTest {

	/**
	 * Builds the array World.preinit expects, with the config path first and then each key:value
	 * override in order; for example, pd.txt with maxTime:2 gives {folder/pd.txt, maxTime:2}.
	 */
	private static World run(Path folder, String config, String... keyValues) {
		String[] args= new String[keyValues.length + 1];
		args[0]= folder.resolve(config).toString();
		System.arraycopy(keyValues, 0, args, 1, keyValues.length);
		World result= new World();
		result.preinit(args);
		result.run();
		return result;
	}

	@Test
	public void stochasticImitatorKeepsItsStrategyWithoutABetterNeighbour() throws Exception {
		Path folder= Configs.copy();
		// Two agents of equal score: each keeps its own strategy, whatever the seed.
		for (int seed= 0; seed < 5; seed++) {
			// The assertion must hold for all five seeds, so it cannot pass on one lucky draw.
			World world= run(folder, "moving.txt", "agentClass:agents.AgentACSStochastic", "seed:" + seed, "maxTime:1");
			for (AgentI agent : world.getAgents()) {
				AgentACS acs= (AgentACS) agent;
				assertEquals(acs.strategy, acs.bestStrategy);
			}
		}
		// An agent with no neighbour keeps playing.
		assertEquals(3, run(folder, "moving.txt", "agentClass:agents.AgentACSStochastic", "agents:1", "maxTime:3").getTime());
	}

	@Test
	public void policyLearnersMoveThePolicyOfTheStateActedIn() throws Exception {
		Path folder= Configs.copy();
		String[] learners= { "AgentPolicyMSWPL", "AgentPolicyMSWPLFAQ", "AgentPolicyMSWPLRUQ", "AgentPolicyMSPGAFAQ", "AgentPolicyMSPGARUQ",
				"AgentPolicyMSXPQ", "AgentPolicyMSXPQRUQ" };
		for (String learner : learners) {
			// Step 2 updates the Q values of the state reached at step 1 and pays agent 0 a reward.
			World world= run(folder, "pd.txt", "agentClass:agents." + learner, "seed:0", "maxTime:2");
			AgentQLearnMS agent= (AgentQLearnMS) world.getAgents().get(0);
			// The two states must differ, or the policy checked below could belong to the state
			// just reached rather than the one acted in.
			assertNotEquals(learner, agent.getLastState(), agent.getCurrentState());
			// With two actions, 0.5 is the test's untouched probability of action 0; any learner
			// that moved the last state's policy leaves it by more than 1e-12.
			assertNotEquals(learner, 0.5, ((AgentPolicyI) agent).getPi().get(agent.getLastState())[0], 1e-12);
		}
	}

	@Test
	public void fakeLearnerLeavesActionsItNeverTookAlone() throws Exception {
		World world= run(Configs.copy(), "boltz.txt", "agentClass:agents.AgentQLearnMSBoltzFake", "initialQ::0 1 :1 1", "maxTime:1");
		AgentQLearnMSBoltzFake agent= (AgentQLearnMSBoltzFake) world.getAgents().get(0);
		double[] q= agent.getQValues(StateHistory.createState(""));
		// With two actions, 1 - selected indexes the other action, whose Q value must still be 1.
		assertEquals(1, q[1 - agent.getSelectedAction()], 0);
	}
}
