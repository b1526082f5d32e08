package agents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Random;

import network.game.Configs;
import network.game.StateHistory;
import network.game.World;

import org.junit.Test;

public class AgentQLearnMSDeepTest {

	@Test
	public void qValuesAreTheNetworkOutputsForTheStateAsked() throws Exception {
		World world= new World();
		world.preinit(new String[] { Configs.copy().resolve("pd.txt").toString(), "agentClass:agents.AgentQLearnMSDeep", "deep.layers:2,4,2", "maxTime:20" });
		world.run();
		AgentQLearnMSDeep agent= (AgentQLearnMSDeep) world.getAgents().get(0);
		// Learning can saturate the hidden layer so that all states give the same outputs; seeded
		// weights keep the two states apart.
		agent.Q.randomizeWeights(new Random(0));
		StateHistory both= StateHistory.createState("1-1");
		StateHistory none= StateHistory.createState("0-0");
		double[] bothQ= agent.getQValues(both).clone();
		double[] noneQ= agent.getQValues(none).clone();
		assertFalse(Arrays.equals(bothQ, noneQ));
		assertArrayEquals(bothQ, agent.getQValues(both), 0);
	}
}
