/*
 * Smoke runs across the program's families: each agent class, game type, network type and logger
 * runs through World on a fresh config copy, and assertWhole checks that its payoff-basic log
 * reached step 100. Game and network configs that are not shipped are written into the copy first.
 * The last two tests cover supervision: one looks for a long unanimous streak in the shares of a
 * supervised run, and the other builds a star directly and counts the top supervisor's
 * subordinates.
 */
package network.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import agents.AgentI;
import agents.AgentSupervised;
import agents.Supervisor;

import network.analysis.NetworkBasic;

import org.junit.Test;

/**
 * Every agent class, game type, network type and logger, each through World on the shipped
 * config. World.run prints a failure and stops, so a run is whole when its LoggerPayoffBasic,
 * listed last, wrote the row of the last step.
 */
public class FamiliesTest {

	/**
	 * The header fixes the comma format, and a last row starting with 100, shows the run reached
	 * maxTime:100 instead of stopping at a failure. An empty log fails at get(0).
	 */
	private static void assertWhole(List<String> payoffBasic, String what) {
		assertEquals(what, "Time,Average,STD,Average_Accum", payoffBasic.get(0));
		assertTrue(what, payoffBasic.get(payoffBasic.size() - 1).startsWith("100,"));
	}

	private static void write(Path folder, String file, String content) throws Exception {
		Files.writeString(folder.resolve(file), content);
	}

	@Test
	public void everyAgentClass() throws Exception {
		Path folder= Configs.copy();
		// These all run on pd.txt with only agentClass changed; the deep and perfect learners
		// follow on their own because they need deep.layers or the moving config.
		String[] pd= { "Agent", "AgentACS", "AgentACSStochastic", "AgentDegree", "AgentDegreeCopy", "AgentMajority",
				"AgentRandomCopy", "AgentSupervised", "AgentQLearnMS", "AgentQLearnMSFAQ", "AgentQLearnMSRUQ",
				"AgentQLearnMSRUQNew", "AgentQLearnMSAdjusted", "AgentQLearnMSBoltz", "AgentQLearnMSBoltzFAQ",
				"AgentQLearnMSBoltzRUQ", "AgentQLearnMSBoltzRUQFAQ", "AgentQLearnMSBoltzRUQNew",
				"AgentQLearnMSBoltzRUQExact", "AgentQLearnMSBoltzRUQNS", "AgentQLearnMSBoltzDynaQ",
				"AgentQLearnMSBoltzDoubleQ", "AgentQLearnMSBoltzFake", "AgentQLearnMSBoltzAlphaPi", "AgentPolicyMSWPL",
				"AgentPolicyMSWPLFAQ", "AgentPolicyMSWPLRUQ", "AgentPolicyMSPGA", "AgentPolicyMSPGAFAQ",
				"AgentPolicyMSPGARUQ", "AgentPolicyMSXPQ", "AgentPolicyMSXPQRUQ" };
		for (String agent : pd) {
			assertWhole(Configs.world(folder, "pd.txt", "payoff-basic.log", "agentClass:agents." + agent, "maxTime:100"), agent);
		}
		assertWhole(Configs.world(folder, "pd.txt", "payoff-basic.log", "agentClass:agents.AgentQLearnMSDeep", "deep.layers:2,4,2", "maxTime:100"), "Deep");
		// The perfect learner asks the game for the payoff of each own action against action -1.
		assertWhole(Configs.world(folder, "moving.txt", "payoff-basic.log", "agentClass:agents.AgentQLearnMSPerfect", "maxTime:100"), "Perfect");
	}

	@Test
	public void everyGameType() throws Exception {
		Path folder= Configs.copy();
		// Each config is written into the copy, where a moving.txt run names it through the game:
		// key.
		write(folder, "taxi.txt", "gameType:taxi\ntaxi.size:3\ntaxi.stations:0,0;2,2\ntaxi.walls:0,0,1,0\ntaxi.noise:0.1\n");
		write(folder, "peak.txt", "gameType:network.game.GameFakeSwitchingPeak\nactions:0,1\ngame.p0:0.1\ngame.p1:0.1\ngame.duration:20\n");
		write(folder, "mines.txt", "gameType:network.game.GameMines\nmines.mode:normal\nmines.rows:3\nmines.cols:4\nmines.count:2\nmines.duration:50\n");
		write(folder, "mines-map.txt", "gameType:network.game.GameMines\nmines.mode:map\n");
		write(folder, "square.txt", "gameType:network.game.GameSquare\nsquare.size:4\nsquare.duration:50\n");
		write(folder, "onerow.txt", "gameType:network.game.GameOneRow\nonerow.size:6\nonerow.goal:3\nonerow.limit:20\n");
		write(folder, "balancer.txt", "gameType:network.game.GameLoadBalancer\nbalancer.load:6\nbalancer.ratio:0.5\nbalancer.duration:50\n");
		assertWhole(Configs.world(folder, "pd.txt", "payoff-basic.log", "maxTime:100"), "matrix");
		for (String game : new String[] { "moving-game.txt", "switching-game.txt", "peak.txt" }) {
			assertWhole(Configs.world(folder, "moving.txt", "payoff-basic.log", "game:" + game, "maxTime:100"), game);
		}
		for (String game : new String[] { "taxi.txt", "mines.txt", "mines-map.txt", "square.txt", "onerow.txt", "balancer.txt" }) {
			// agents:1 overrides the agent count of moving.txt for these games.
			List<String> log= Configs.world(folder, "moving.txt", "payoff-basic.log", "game:" + game, "agents:1", "maxTime:100");
			assertWhole(log, game);
		}
	}

	@Test
	public void everyNetworkType() throws Exception {
		Path folder= Configs.copy();
		// random.net and scalefree.net come with the copy; the other three networks are written
		// here.
		write(folder, "clique.net", "type:clique\n");
		write(folder, "circle.net", "type:circle\n");
		write(folder, "grid.net", "type:grid\nrows:2\nneighborhood:2\n");
		for (String network : new String[] { "clique.net", "random.net", "scalefree.net", "circle.net", "grid.net" }) {
			// loggers: replaces the config's list so that payoff-basic.txt, which assertWhole
			// reads, is written for the majority config.
			List<String> log= Configs.world(folder, "majority", "payoff-basic.log", "network:" + network,
					"agentClass:agents.AgentMajority", "loggers:payoff.txt,payoff-basic.txt", "maxTime:100");
			assertWhole(log, network);
		}
	}

	@Test
	public void everyLogger() throws Exception {
		Path folder= Configs.copy();
		// Each entry holds an output name, a logger class and extra properties; a file named after
		// the output is written for each, so each logger is reached through loggers:.
		String[][] loggers= { { "policy", "LoggerPolicy", "period:10\nminStates:1" }, { "effective", "LoggerPolicyEffective", "period:10" },
				{ "pair", "LoggerPair", "period:10" }, { "qvalue", "LoggerQValue", "period:10\nminStates:1" },
				{ "regret", "LoggerRegret", "period:10" }, { "trace", "LoggerTrace", "state:1-1\nstate2:0-0" },
				{ "sequence", "LoggerSequence", "period:10" }, { "best", "LoggerBestAction", "logger.period:10\nlogger.states:0-0|1-1" },
				{ "sima", "LoggerSima", "period:10\nstateActions:0-0,0 1-1,1" }, { "learning", "LoggerLearning", "period:10" },
				{ "strategy", "LoggerStrategy", "period:10" }, { "debug", "LoggerDebug", "period:10\nminStates:1\ndetailed:true" },
				{ "qdefault", "LoggerQValue", "" }, { "pdefault", "LoggerPolicy", "" },
				{ "rmse", "LoggerRMSEQL", "period:10\nnumOfActions:2\nalpha:0.1" }, { "best2d", "LoggerBestAction2D", "logger.period:10\nlogger.agent:0\nlogger.width:4\nlogger.height:3" } };
		String list= "payoff.txt,policy-simple.txt,percentage.txt,simple.txt";
		for (String[] logger : loggers) {
			write(folder, logger[0] + ".txt", "name:loggers." + logger[1] + "\noutput:" + logger[0] + ".log\n" + logger[2] + "\n");
			// rmse and best2d stay out of the pd.txt run and are run below on the moving and mines
			// configs.
			if (!logger[0].equals("rmse") && !logger[0].equals("best2d")) list+= "," + logger[0] + ".txt";
		}
		String[] args= { folder.resolve("pd.txt").toString(), "agentClass:agents.AgentPolicyMSWPL", "loggers:" + list + ",payoff-basic.txt", "maxTime:100" };
		World.main(args);
		assertWhole(Configs.log(args, "payoff-basic.log"), "policy learners");
		// The .txt list turned into .log names covers the four shipped loggers too; each of their
		// logs must hold at least one line.
		for (String output : list.replace(".txt", ".log").split(",")) {
			assertFalse(output, Configs.log(args, output).isEmpty());
		}
		// The RMSE logger asks the game for payoffs against action -1; the 2D logger draws states
		// of a grid game.
		assertFalse(Configs.world(folder, "moving.txt", "rmse.log", "loggers:rmse.txt,payoff-basic.txt", "maxTime:100").isEmpty());
		// Each test has its own copy, so the mines config is written again here, this time without
		// mines.duration.
		write(folder, "mines.txt", "gameType:network.game.GameMines\nmines.mode:normal\nmines.rows:3\nmines.cols:4\nmines.count:2\n");
		List<String> grid= Configs.world(folder, "moving.txt", "best2d.log", "game:mines.txt", "agents:1", "loggers:best2d.txt,payoff-basic.txt", "maxTime:100");
		assertEquals("9", grid.get(0));
		assertEquals(4, grid.get(1).length());
	}

	@Test
	public void supervisorsMakeAllAgentsExplore() throws Exception {
		List<String> shares= Configs.world(Configs.copy(), "supervised.txt", "percentage.log");
		assertEquals(100, shares.size());
		int longest= 0, run= 0;
		for (String share : shares) {
			// A line ending in 1.0,0.0 or 0.0,1.0 has every agent on one action; run counts such
			// lines in a row and drops to 0 on a mixed line, e.g. unanimous, unanimous, mixed,
			// unanimous gives 1, 2, 0, 1 and longest 2.
			run= share.endsWith(",1.0,0.0") || share.endsWith(",0.0,1.0") ? run + 1 : 0;
			longest= Math.max(longest, run);
		}
		// The top supervisor asks every agent to explore one action for timeToExplore, 10 steps.
		assertTrue("longest unanimous run " + longest, longest >= 10);
	}

	@Test
	public void topSupervisorHoldsEveryAgentOfAStar() throws Exception {
		// Supervisor.create reads supervision.txt from the copy; the world is never run, so only
		// its network and seed are set.
		Path supervision= Configs.copy().resolve("supervision.txt");
		// The root drawn for each seed is the centre or a leaf; from the centre, no child
		// supervisor forms.
		for (int seed= 0; seed < 20; seed++) {
			World world= new World();
			NetworkBasic<AgentI> star= new NetworkBasic<AgentI>();
			AgentI centre= new AgentSupervised();
			// Six leaves joined to one centre make seven agents, so a count of 7 means the top
			// supervisor holds them all.
			for (int leaf= 0; leaf < 6; leaf++) star.addEdge(centre, new AgentSupervised());
			world.setNetwork(star);
			world.setSeed(seed);
			assertEquals(7, Supervisor.create(supervision.toString(), world).getNumOfSubordinates());
		}
	}
}
