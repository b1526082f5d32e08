/*
 * Unit tests that build single games directly and check one value each: a seeded mines game paying
 * at its goal, the fake switching game swapping its two rewards after one step, and a history
 * state rebuilt from its own string.
 */
package network.game;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Random;

import org.junit.Test;

public class GamesTest {

	@Test
	public void minesGoalWithoutNoisePaysTheMean() {
		GameMines mines= new GameMines();
		// The generator is seeded before rlGlueInit, so the run is repeatable.
		mines.random= new Random(0);
		GameMines.rlGlueInit(mines);
		// The goal of the fixed map is (9,3); R moves there from (8,3).
		mines.setCurrentState(new StateMines(mines, 8, 3));
		assertEquals(10, mines.getPayoffFirst(3, -1), 0);
	}

	@Test
	public void switchingExchangesTheConfiguredRewards() {
		Hashtable<String, String> properties= new Hashtable<String, String>();
		properties.put("speed", "1");
		properties.put("deviation", "0");
		properties.put("reward0", "2");
		properties.put("reward1", "5");
		World world= new World();
		GameFakeSwitching switching= new GameFakeSwitching();
		switching.init(world, properties);
		// Deviation 0 makes the rewards exact, so the asserts below can use a tolerance of 0.
		world.setTime(1);
		switching.step();
		assertEquals(5, switching.getPayoffFirst(0, -1), 0);
		assertEquals(2, switching.getPayoffFirst(1, -1), 0);
	}

	@Test
	public void historyDecodesFromItsOwnString() {
		StateHistory state= new StateHistory();
		state.setHorizon(2);
		state= state.nextState(new int[] { 1, 1 }).nextState(new int[] { 0, 1 });
		// After two steps with horizon 2, the state holds both joint actions.
		assertEquals("0-1+1-1", state.toString());
		// The string is parsed back through createState and must give an equal state.
		assertEquals(state, StateHistory.createState(state.toString()));
	}
}
