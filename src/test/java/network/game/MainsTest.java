/*
 * Runs the main method of each listed class through Configs.run in a temporary folder. It checks
 * that each exits with 0 and leaves a non-empty .out file named after the class, then checks one
 * exact output and the walk file that GameSquare writes.
 */
package network.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class MainsTest {

	@Test
	public void selfTestMainsPrint() throws Exception {
		Path folder= Files.createTempDirectory("mains");
		String[] mains= { "tools.Counter", "tools.HashtableArray", "tools.Test", "network.game.StateHistory", "network.game.Network",
				"network.analysis.NetworkBasic", "network.game.GameOneRow", "network.game.GameLoadBalancer", "network.game.GameMines",
				"agents.Cluster", "agents.AgentQLearnMSBoltz", "agents.AgentQLearnMSRUQ", "agents.AgentQLearnMSBoltzRUQExact",
				"loggers.Logger", "misc.Test" };
		for (String main : mains) {
			// The class name is the assert message, so a failure names the main that broke.
			assertEquals(main, 0, Configs.run(folder, 60, main));
			assertTrue(main, Files.size(folder.resolve(main + ".out")) > 0);
		}
		// The output must match exactly, trailing newline included.
		assertEquals("lds-lklk\n", Files.readString(folder.resolve("tools.Test.out")));
		// GameSquare writes its walk to the file named in it, here a relative name.
		assertEquals(0, Configs.run(folder, 60, "network.game.GameSquare"));
		// The backslashed name is resolved against the temporary folder, so the file is looked for
		// there.
		assertTrue(Files.readString(folder.resolve("c:\\temp\\test.txt")).contains("r=20.0 ss=(9,9)"));
	}
}
