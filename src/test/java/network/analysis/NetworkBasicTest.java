/*
 * Checks getDegreeDistribution on a three-node star and on a three-agent clique built by
 * Network.init.
 */
package network.analysis;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import network.game.Network;

import org.junit.Test;

public class NetworkBasicTest {

	@Test
	public void degreeDistributionCountsTheLargestDegree() throws Exception {
		NetworkBasic<Integer> star= new NetworkBasic<Integer>();
		star.addEdge(0, 1);
		star.addEdge(0, 2);
		// Degrees 2, 1 and 1, asked up to the largest.
		assertArrayEquals(new double[] { 0, 2 / 3.0, 1 / 3.0 }, star.getDegreeDistribution(2), 1e-12);
		Network<Integer> clique= new Network<Integer>();
		clique.init(null, new Vector<Integer>(Arrays.asList(0, 1, 2)), new Random(0));
		// Every node of the clique has degree 2, so the whole share lies at index 2.
		assertArrayEquals(new double[] { 0, 0, 1 }, clique.getDegreeDistribution(2), 1e-12);
	}
}
