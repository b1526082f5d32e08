/*
 * End-to-end tests that run World and WorldNetwork on configuration files copied by Configs.copy,
 * with key:value arguments overriding properties, and then read back the logs they write. They
 * check the payoff log layout and range, the first policy line built from initial Q values, the
 * payoff gap between the two world types, that the private matching table pairs agents both ways,
 * and that a config named relative to the working folder writes its log beside it.
 */
package network.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import agents.AgentI;

import org.junit.Test;

public class WorldTest {

	@Test
	public void mainRunsShippedConfigAndLogsPayoff() throws Exception {
		List<String> lines= Configs.world(Configs.copy(), "pd.txt", "payoff.log", "seed:3", "maxTime:300");
		assertTrue(lines.get(0).startsWith("Time\tAverage\tSTD"));
		// The log holds a header and three data rows, the last one at time 300.
		assertEquals(4, lines.size());
		String[] last= lines.get(3).split("\t");
		assertEquals("300", last[0]);
		double average= Double.parseDouble(last[1]);
		// Only a range is checked, since the average depends on the seeded play.
		assertTrue(average >= 0 && average <= 5);
	}

	@Test
	public void initialQOnTheEmptyHistorySetsTheStartingPolicy() throws Exception {
		// Each initialQ value keeps its leading colon, because properties split only at the first
		// separator.
		List<String> lines= Configs.world(Configs.copy(), "boltz.txt", "policy-simple.log",
				"initialQ0::0 0 :1 1.1", "initialQ1::0 0 :1 -1.1", "alpha:0", "epsilon:1", "maxTime:3");
		assertEquals(3, lines.size());
		// The two agents have opposite initial Q values for action 1, so their action
		// probabilities mirror each other.
		assertEquals("1 0.2497 0.7502 0.7502 0.2497", lines.get(0));
	}

	@Test
	public void worldNetworkStepsGamesAfterAgentsLearn() throws Exception {
		Path folder= Configs.copy();
		String[] args= { folder.resolve("moving.txt").toString(), "epsilon:0", "deviation:0", "maxTime:10" };
		World.main(args);
		// Greedy agents take action 0, whose payoff moves by speed 0.01 each round: a World pays
		// 0.01 to 0.10 in rounds 1 to 10, a WorldNetwork pays before the game moves, 0 to 0.09.
		assertEquals(0.055, Double.parseDouble(Configs.log(args, "payoff-basic.log").get(1).split(",")[1]), 1e-9);
		WorldNetwork.main(args);
		// The same arguments name the same log, now written by WorldNetwork: (0+…+0.09)/10 =
		// 0.045.
		assertEquals(0.045, Double.parseDouble(Configs.log(args, "payoff-basic.log").get(1).split(",")[1]), 1e-9);
	}

	@Test
	public void matchingPairsEachAgentWithThePartnerThatHoldsIt() throws Exception {
		Path folder= Configs.copy();
		// The matching field is private, so it is read by reflection after run.
		Field field= World.class.getDeclaredField("matching");
		field.setAccessible(true);
		for (int seed= 0; seed < 10; seed++) {
			World world= new World();
			world.preinit(new String[] { folder.resolve("pd.txt").toString(), "agents:4", "seed:" + seed, "maxTime:1" });
			world.run();
			@SuppressWarnings("unchecked")
			Hashtable<AgentI, AgentI> matching= (Hashtable<AgentI, AgentI>) field.get(world);
			assertEquals(4, matching.size());
			for (Map.Entry<AgentI, AgentI> pair : matching.entrySet()) {
				// Each agent's partner must map back to it, so every pair is held in both
				// directions; ten seeds vary the run.
				assertEquals(pair.getKey(), matching.get(pair.getValue()));
			}
		}
	}

	@Test
	public void configInTheWorkingFolderFindsItsFiles() throws Exception {
		Path folder= Configs.copy();
		// Deleting the log first means the existence check can only pass on a file from this run.
		Files.deleteIfExists(folder.resolve("pd.txt-payoff.log"));
		assertEquals(0, Configs.run(folder, 60, "network.game.World", "pd.txt", "maxTime:10"));
		assertTrue(Files.exists(folder.resolve("pd.txt-payoff.log")));
	}
}
