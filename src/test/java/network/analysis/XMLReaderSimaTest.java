/*
 * Runs a majority world of 10 AgentACS agents on a random network, then runs the reader's main in
 * a child process to turn the log into GEXF. It then reads the same log change by change and
 * writes node and edge sheets from the network it rebuilt.
 */
package network.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import network.game.Configs;
import network.game.World;

import org.junit.Test;

public class XMLReaderSimaTest {

	@Test
	public void networkLogBecomesGexfAndSheets() throws Exception {
		// The reader's main reads the relative path written in it, so the world runs in that folder.
		Path folder= Configs.copy();
		// The folder under the copy mirrors the relative path the reader opens, so that the child
		// process started in folder finds the files there.
		Path research= Files.createDirectories(folder.resolve("C:/Users/user/research"));
		for (String file : new String[] { "majority", "random.net", "switching-game.txt", "simple.txt" }) {
			Files.copy(folder.resolve(file), research.resolve(file));
		}
		World.main(new String[] { research.resolve("majority").toString(), "seed:3", "agentClass:agents.AgentACS", "network:random.net", "agents:10" });
		String log= "C:/Users/user/research/majority_seed-3_agentClass-AgentACS_network-random.net_agents-10-simple.log";
		assertEquals(0, Configs.run(folder, 60, "network.analysis.XMLReaderSima"));
		String gexf= Files.readString(folder.resolve(log + ".gexf"));
		assertTrue(gexf.contains("<attribute id=\"strategy\" title=\"strategy\" type=\"Integer\"/>"));
		// Splitting on the node tag gives one piece more than there are tags, hence the minus one:
		// 10 nodes for agents:10.
		assertEquals(10, gexf.split("<node id=").length - 1);
		int edges= gexf.split("<edge source=").length - 1;
		assertTrue(edges >= 10);

		XMLReaderSima reader= new XMLReaderSima();
		reader.init(folder.resolve(log).toString());
		int changes= 0;
		while (reader.next()) changes++;
		// The time-0 change of init, then one a step.
		assertEquals(101, changes);
		String base= folder.resolve("sheets").toString();
		WriterGephi.writeSheets(reader.network, base);
		List<String> nodes= Files.readAllLines(folder.resolve("sheets-V.csv"));
		assertEquals("Id;strategy;acs", nodes.get(0));
		// One header plus one row for each of the 10 agents.
		assertEquals(11, nodes.size());
		assertTrue(nodes.get(1).contains(";\"<[0.0,0.0,\"\"null\"\"], [1.0,1.0,\"\""));
		List<String> edgeRows= Files.readAllLines(folder.resolve("sheets-E.csv"));
		assertEquals("Source;Target;Label", edgeRows.get(0));
		// One header plus one row for each edge counted in the GEXF.
		assertEquals(edges + 1, edgeRows.size());
	}
}
