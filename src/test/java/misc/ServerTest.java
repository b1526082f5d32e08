package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.game.Configs;

import org.junit.Test;

/**
 * The server and its two players run as processes on this machine's ports 3000 and 3001.
 */
public class ServerTest {

	private static final int ROUNDS= 20;

	/**
	 * Starts the server on games/<game>.txt, then the row player once port 3000 listens, then the
	 * column player once port 3001 listens, and returns the rounds the server wrote under the
	 * players' names.
	 */
	private static List<String> play(Path folder, String game, String rowName, String[] row, String colName, String[] col) throws Exception {
		Files.createDirectories(folder.resolve("newResults"));
		Process server= Configs.start(folder, "server", "misc.Server", game, "" + ROUNDS);
		awaitOutput(folder.resolve("server.out"), "Done reading game");
		Process rowPlayer= Configs.start(folder, "row", row);
		awaitOutput(folder.resolve("server.out"), rowName);
		Process colPlayer= Configs.start(folder, "col", col);
		assertTrue(server.waitFor(60, TimeUnit.SECONDS));
		assertTrue(rowPlayer.waitFor(60, TimeUnit.SECONDS));
		assertTrue(colPlayer.waitFor(60, TimeUnit.SECONDS));
		return Files.readAllLines(folder.resolve("newResults/" + game + "_" + rowName + "_" + colName + "_activities_0.txt"));
	}

	private static void awaitOutput(Path file, String text) throws Exception {
		for (int i= 0; i < 200 && !(Files.exists(file) && Files.readString(file).contains(text)); i++) {
			Thread.sleep(50);
		}
		// The server opens its next port just after it prints.
		Thread.sleep(300);
	}

	@Test
	public void randomPlayerAgainstEncogLearner() throws Exception {
		Path folder= Configs.copy();
		List<String> rounds= play(folder, "pd", "Random", new String[] { "misc.RandomPlayer", "row", "127.0.0.1" },
				"DeepQ", new String[] { "misc.AgentJacobDeepEncog", "col" });
		assertEquals(ROUNDS, rounds.size());
		for (String round : rounds) {
			String[] cells= round.split("\t");
			int rowAction= Integer.parseInt(cells[0]), colAction= Integer.parseInt(cells[1]);
			double[][] rowPayoff= { { 3, 0 }, { 5, 1 } };
			assertEquals(rowPayoff[rowAction][colAction], Double.parseDouble(cells[2]), 0);
			assertEquals(rowPayoff[colAction][rowAction], Double.parseDouble(cells[3]), 0);
		}
	}

	@Test
	public void neurophLearnerOnSmallPayoffs() throws Exception {
		Path folder= Configs.copy();
		Files.writeString(folder.resolve("games/small.txt"), "Small payoffs\ncolumn\trow\n2\n0.12\t0.12\n0.2\t0\n0\t0.2\n0.04\t0.04\n");
		List<String> rounds= play(folder, "small", "DeepQ", new String[] { "misc.AgentJacobDeep", "row" },
				"Random", new String[] { "misc.RandomPlayer", "col", "127.0.0.1" });
		assertEquals(ROUNDS, rounds.size());
		assertTrue(Files.readString(folder.resolve("row.out")).contains("finished"));
	}
}
