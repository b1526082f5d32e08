/*
 * Checks the .data or .csv file each experimenter writes in its config copy: the header, the row
 * count, and values that follow from the arguments. The extractor test instead writes payoff logs
 * by hand under the names World.generateName gives, then runs Extractor and ExtractorMoving in
 * this process on one shared writer, so their output can be compared exactly.
 */
package network.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

import tools.Parse;

/**
 * Each experimenter ends with System.exit, so each runs as a child process in a copy of the
 * config.
 */
public class ExperimenterTest {

	/**
	 * Splitting on tab or comma reads rows of both file formats alike; index 0 is the header.
	 */
	private static String[] row(Path folder, String file, int index) throws Exception {
		List<String> lines= Files.readAllLines(folder.resolve(file));
		return lines.get(index).split("[\t,]");
	}

	@Test
	public void experimenterAveragesPayoffPerStepBucket() throws Exception {
		Path folder= Configs.copy();
		assertEquals(0, Configs.run(folder, 60, "network.game.Experimenter", "configFile:./pd.txt", "runs:2",
				"epsilon:0.1", "alpha:0.1", "gamma:0.9", "steps:100,200", "maxTime:200"));
		String file= "pd.txt_epsilon_0.1_alpha_0.1_gamma_0.9.data";
		// One average and one deviation column for each entry of steps, after the three
		// parameters.
		assertEquals("alpha\tepsilon\tgamma\tavg100.0\tstd100.0\tavg200.0\tstd200.0", Files.readAllLines(folder.resolve(file)).get(0));
		String[] record= row(folder, file, 1);
		assertEquals(7, record.length);
		assertEquals("0.1", record[0]);
		double average= Double.parseDouble(record[3]);
		assertTrue(average >= 0 && average <= 5);

		// Without gamma, each default value runs once.
		assertEquals(0, Configs.run(folder, 60, "network.game.Experimenter", "configFile:./pd.txt", "epsilon:0.1", "alpha:0.1",
				"steps:100", "maxTime:100"));
		List<String> lines= Files.readAllLines(folder.resolve("pd.txt_epsilon_0.1_alpha_0.1.data"));
		// A header and two rows, one for each default gamma.
		assertEquals(3, lines.size());
	}

	@Test
	public void extractorsAverageTheRunsTheyRead() throws Exception {
		Path folder= Configs.copy();
		String config= folder.resolve("pd.txt").toString();
		Hashtable<String, String> params= new Hashtable<String, String>();
		// Two runs, and only the first wrote its log.
		String[] args= Experimenter.createFakeArgs(config, 0, 0.9, 0.1, 0.1, params);
		Files.writeString(Paths.get(World.generateName(args, config, Parse.readProperties(args, config, ':')) + "-payoff.log"),
				"Time\tAverage\tSTD\n10\t2.0\t0\n20\t4.0\t0\n");
		StringWriter out= new StringWriter();
		BufferedWriter writer= new BufferedWriter(out);
		// Reading two runs at bucket 100, the written log's 2.0 and 4.0 average to 3.0 with
		// deviation 0, and the missing run adds nothing, giving 0.1 0.1 0.9 3.0 0.0.
		new Extractor(new double[] { 100 }, 2, 0.9, 0.1, 0.1, config, writer, params).run();
		args= ExperimenterMoving.createFakeArgs(config, 0, 0.1, 0.1, 0.01, 0, params);
		Files.writeString(Paths.get(World.generateName(args, config, Parse.readProperties(args, config, ':')) + "-payoff-basic.log"),
				"Time,Average,STD,Average_Accum\n10,2.0,0,0\n20,4.0,0,0\n");
		// The same values in the comma format of payoff-basic; this row carries two more
		// parameters, 0.01 and 0, before 3.0 and 0.0.
		new ExtractorMoving(new double[] { 100 }, 2, 0.1, 0.1, 0.01, 0, config, writer, params).run();
		writer.close();
		// Line ends are turned into \n so the comparison holds on any platform.
		assertEquals("0.1\t0.1\t0.9\t3.0\t0.0\n0.1\t0.1\t0.01\t0.0\t3.0\t0.0\n", out.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void experimenterBoltzStartsEachGridPointFromItsPolicies() throws Exception {
		Path folder= Configs.copy();
		// Each policy reads as start, step and end: from 0.25 by 0.5, 0.25 and 0.75 are taken and
		// 1.25 passes 1, so there are 2 by 2 grid points with two columns each.
		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterBoltz", "configFile:./boltz.txt", "Q:0",
				"policy1:0.25,0.5,1", "policy2:0.25,0.5,1", "epsilon:1", "alpha:0", "maxTime:3"));
		String file= "boltz.txt_Q_0_maxTime_3_alpha_0.data";
		assertEquals("\t0.25_0.25_1\t0.25_0.25_2\t0.25_0.75_1\t0.25_0.75_2\t0.75_0.25_1\t0.75_0.25_2\t0.75_0.75_1\t0.75_0.75_2",
				Files.readAllLines(folder.resolve(file)).get(0));
		String[] record= row(folder, file, 1);
		// With alpha 0 each column keeps its start value: the first number for suffix 1, the
		// second for suffix 2.
		double[] expected= { 0.25, 0.25, 0.25, 0.75, 0.75, 0.25, 0.75, 0.75 };
		for (int i= 0; i < expected.length; i++) {
			assertEquals(expected[i], Double.parseDouble(record[i + 1]), 0.01);
		}
		// A header and three rows, one per step of maxTime:3.
		assertEquals(4, Files.readAllLines(folder.resolve(file)).size());

		// An omitted policy starts uniform.
		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterBoltz", "configFile:./boltz.txt", "Q:0",
				"policy1:0.25,0.5,1", "epsilon:1", "alpha:0", "maxTime:1"));
		file= "boltz.txt_Q_0_maxTime_1_alpha_0.data";
		// With policy2 omitted, the second number is 0.50 for both policy1 points.
		assertEquals("\t0.25_0.50_1\t0.25_0.50_2\t0.75_0.50_1\t0.75_0.50_2", Files.readAllLines(folder.resolve(file)).get(0));
		record= row(folder, file, 1);
		expected= new double[] { 0.25, 0.5, 0.75, 0.5 };
		for (int i= 0; i < expected.length; i++) {
			assertEquals(expected[i], Double.parseDouble(record[i + 1]), 0.01);
		}

		// A grid of 9 by 12 points: sums of 0.1 stop short of the end 1.
		assertEquals(0, Configs.run(folder, 120, "network.game.ExperimenterBoltz", "configFile:./boltz.txt", "Q:0",
				"policy1:0.1,0.1,1", "policy2:0.05,0.08,1", "epsilon:1", "alpha:0", "maxTime:2"));
		file= "boltz.txt_Q_0_maxTime_2_alpha_0.data";
		// Two cells for each of the 108 points, plus the header's empty first cell, give 217.
		assertEquals(2 * 108 + 1, row(folder, file, 0).length);
		assertEquals(3, Files.readAllLines(folder.resolve(file)).size());
	}

	@Test
	public void experimenterGeneralWritesMetaStatisticsPerCombination() throws Exception {
		Path folder= Configs.copy();
		// alpha:0.1;0.1;0.3 is a start;step;end range giving 0.1 and 0.2, while epsilon:0.1,0.5
		// lists two values; their four combinations make the four rows after the header.
		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterGeneral", "configFile:./pd.txt",
				"experPars:alpha,epsilon", "alpha:0.1;0.1;0.3", "epsilon:0.1,0.5", "maxTime:100"));
		List<String> lines= Files.readAllLines(folder.resolve("pd.txt_.csv"));
		assertEquals("alpha,epsilon,Payoff-AVG,Payoff-STD,Payoff-LAST", lines.get(0));
		assertEquals(5, lines.size());
		assertTrue(lines.get(1).startsWith("0.1,0.1,"));
		assertTrue(lines.get(4).startsWith("0.2,0.5,"));

		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterGeneral", "configFile:./pd.txt",
				"experPars:epsilon", "epsilon:0.7;0.1;1", "maxTime:10"));
		// The second run leaves 4 lines, not 9, so the csv is rewritten rather than appended. Its
		// three epsilons end at 0.9, so the end 1 is not run.
		lines= Files.readAllLines(folder.resolve("pd.txt_.csv"));
		assertEquals(4, lines.size());
		assertTrue(lines.get(3).startsWith("0.9,"));
	}

	@Test
	public void experimenterInitialQRunsEachCombinationAndEnds() throws Exception {
		Path folder= Configs.copy();
		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterInitialQ", "configFile:./boltz.txt", "runs:1",
				",0:0,1,2", ",1:0,1,2"));
		try (Stream<Path> files= Files.list(folder)) {
			assertEquals(4, files.filter(f -> f.toString().endsWith("_seed-0-policy-simple.log")).count());
		}
	}

	@Test
	public void experimenterMovingReadsCommaSeparatedPayoffLogs() throws Exception {
		Path folder= Configs.copy();
		// Two alphas give two rows; each has four parameter cells, then an average and a deviation
		// for each of the steps buckets 100 and 200 in cells 4 to 7.
		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterMoving", "configFile:./moving.txt",
				"agentClass:agents.AgentQLearnMS", "epsilon:0.1", "alpha:0.1,0.2", "speed:0.01", "deviation:0.1",
				"steps:100,200", "maxTime:200"));
		String file= "moving.txt_agentClass_agents.AgentQLearnMS.data";
		List<String> lines= Files.readAllLines(folder.resolve(file));
		assertEquals(3, lines.size());
		String[][] records= { row(folder, file, 1), row(folder, file, 2) };
		for (String[] record : records) {
			assertEquals(8, record.length);
			assertFalse(Double.isNaN(Double.parseDouble(record[4])));
		}
		// Both alphas share the seed, so equal rows mean the Q-learners learned nothing.
		assertFalse(Arrays.equals(Arrays.copyOfRange(records[0], 4, 8), Arrays.copyOfRange(records[1], 4, 8)));

		// Without deviation, each default value runs once.
		assertEquals(0, Configs.run(folder, 60, "network.game.ExperimenterMoving", "configFile:./moving.txt",
				"agentClass:agents.AgentQLearnMS", "epsilon:0.1", "alpha:0.1", "speed:0.01", "steps:100", "maxTime:100"));
		// The same file is rewritten: a header and one row for each of the two default deviations.
		lines= Files.readAllLines(folder.resolve(file));
		assertEquals(3, lines.size());
	}
}
