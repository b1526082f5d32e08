/*
 * Tests the tools helpers: properties read from a file and overridden by arguments, number arrays
 * and lists with their text form, uniform weights and random index choice, and Command's mv.
 */
package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Random;

import org.junit.Test;

public class ToolsTest {

	@Test
	public void propertiesKeepSeparatorsInValuesAndArgumentsOverride() throws Exception {
		File file= File.createTempFile("world", ".txt");
		file.deleteOnExit();
		// The middle line has no colon and is dropped, while the initialQ0 value has colons after
		// its first.
		Files.writeString(file.toPath(), "agents: 2\n# no separator here\ninitialQ0::0 0.5 :1 1.0\nseed:1\n");
		Hashtable<String, String> read= Parse.parseProperties(new BufferedReader(new FileReader(file)), ':');
		assertEquals(3, read.size());
		assertEquals("2", read.get("agents"));
		// Only the first colon splits key from value, and the space before "2" is trimmed.
		assertEquals(":0 0.5 :1 1.0", read.get("initialQ0"));

		// Arguments after the file path override its values: seed 1 becomes 7, maxTime is added,
		// and keys found only in the file remain.
		Hashtable<String, String> laid= Parse.readProperties(new String[] { file.getPath(), "seed:7", "maxTime:10" }, file.getPath(), ':');
		assertEquals("7", laid.get("seed"));
		assertEquals("10", laid.get("maxTime"));
		assertEquals("2", laid.get("agents"));
	}

	@Test
	public void arraysAndLists() {
		double[][] payoff= Parse.parseArrayDouble("3 0;5 1", " ", ";");
		assertArrayEquals(new double[] { 3, 0 }, payoff[0], 0);
		assertArrayEquals(new double[] { 5, 1 }, payoff[1], 0);
		// A null string gives an empty array, not an exception.
		assertEquals(0, Parse.parseArrayDouble(null, ",", ";").length);
		assertArrayEquals(new int[] { 2, 4, 2 }, Parse.parseListInteger("2,4,2"));
		// Entries are joined by tabs and rows by newlines, with a newline after the last row too.
		assertEquals("3.0\t0.0\n5.0\t1.0\n", Parse.toString(payoff));
	}

	@Test
	public void statisticsWeightsAndChoice() {
		// All-zero weights fall back to equal shares; other weights are scaled to sum 1, so 1 and
		// 3 become 0.25 and 0.75.
		assertArrayEquals(new double[] { 0.5, 0.5 }, Statistics.getUniform(new double[] { 0, 0 }), 0);
		assertArrayEquals(new double[] { 0.25, 0.75 }, Statistics.getUniform(new double[] { 1, 3 }), 1e-12);
		assertEquals(3.0, Statistics.max(new double[] { -1, 3, 2 }), 0);
		Random random= new Random(1);
		for (int i= 0; i < 100; i++) {
			// Only index 1 has weight, so every draw must pick it.
			assertEquals(1, Statistics.chooseIndex(random, new double[] { 0, 1, 0 }));
		}
		// Probabilities that round below 1 leave the last index.
		assertEquals(1, Statistics.chooseIndex(new Random(1), new double[] { 0, 0 }));
	}

	@Test
	public void commandMoveCopiesLinesThenDeletesTheSource() throws Exception {
		Path from= Files.createTempFile("from", ".txt");
		Path to= from.resolveSibling(from.getFileName() + ".moved");
		// The source lacks a final newline, yet the moved file ends with one, as lines are written
		// back one by one.
		Files.writeString(from, "a\nb");
		Command.main(new String[] { "mv", from.toString(), to.toString() });
		assertFalse(Files.exists(from));
		assertEquals("a\nb\n", Files.readString(to));
		Files.delete(to);
	}
}
