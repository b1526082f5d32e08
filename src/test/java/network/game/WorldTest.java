package network.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class WorldTest {

	@Test
	public void mainRunsShippedConfigAndLogsPayoff() throws Exception {
		Path log= Paths.get("config/pd.txt_seed-3-payoff.log");
		Files.deleteIfExists(log);
		World.main(new String[] { "config/pd.txt", "seed:3", "maxTime:300" });
		List<String> lines= Files.readAllLines(log);
		Files.delete(log);
		assertTrue(lines.get(0).startsWith("Time\tAverage\tSTD"));
		assertEquals(4, lines.size());
		String[] last= lines.get(3).split("\t");
		assertEquals("300", last[0]);
		double average= Double.parseDouble(last[1]);
		assertTrue(average >= 0 && average <= 5);
	}
}
