/*
 * Gives each deep Q player one fixed transition, from 0-1 to 1-0 with a set reward, and checks how
 * epsilon and gamma shape its choice and its update. neuroph and encog parse key:value properties
 * and then set the states and reward directly, so learn runs without a game.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Random;

import network.game.StateHistory;

import org.encog.neural.networks.BasicNetwork;
import org.junit.Test;

import tools.Parse;

/**
 * The players' learning, without a server: each is given one round's transition.
 */
public class DeepAgentsTest {

	private static final StateHistory BEFORE= StateHistory.createState("0-1"), AFTER= StateHistory.createState("1-0");

	private static AgentJacobDeep neuroph(double reward, String... keyValues) {
		AgentJacobDeep result= new AgentJacobDeep();
		result.init(Parse.parseProperties(keyValues, ':', 0));
		// Seeded weights let two players built here start from the same network, so only gamma
		// separates their updates.
		result.Q.randomizeWeights(new Random(0));
		result.setLastState(BEFORE);
		result.setCurrentState(AFTER);
		result.setReward(reward);
		return result;
	}

	private static AgentJacobDeepEncog encog(BasicNetwork weights, String... keyValues) {
		AgentJacobDeepEncog result= new AgentJacobDeepEncog();
		result.init(Parse.parseProperties(keyValues, ':', 0));
		// Starting the second player from a clone of the first one's network leaves gamma as the
		// only difference between their updates.
		if (weights != null) result.Q= (BasicNetwork) weights.clone();
		result.setLastState(BEFORE);
		result.setCurrentState(AFTER);
		result.setReward(0.1);
		return result;
	}

	@Test
	public void epsilonZeroPlaysGreedily() {
		AgentJacobDeep deep= neuroph(0, "epsilon:0");
		AgentJacobDeepEncog encog= encog(null, "epsilon:0");
		// Two hundred calls would expose an occasional random pick; with epsilon 0, every call
		// must return the best action for the current state.
		for (int i= 0; i < 200; i++) {
			assertEquals(deep.getBestAction(AFTER), deep.getAction());
			assertEquals(encog.getBestAction(AFTER), encog.getAction());
		}
	}

	@Test
	public void gammaSetsTheDiscountOfTheTarget() {
		AgentJacobDeep myopic= neuroph(0.1, "gamma:0"), farsighted= neuroph(0.1, "gamma:0.9");
		myopic.learn();
		farsighted.learn();
		assertFalse(Arrays.equals(myopic.getQValues(BEFORE), farsighted.getQValues(BEFORE)));

		AgentJacobDeepEncog encogMyopic= encog(null, "gamma:0");
		AgentJacobDeepEncog encogFarsighted= encog(encogMyopic.Q, "gamma:0.9");
		encogMyopic.learn();
		encogFarsighted.learn();
		assertFalse(Arrays.equals(encogMyopic.getQValues(BEFORE), encogFarsighted.getQValues(BEFORE)));
	}

	/**
	 * The timeout fails the test if learning a reward of 5 never ends.
	 */
	@Test(timeout= 60000)
	public void neurophLearnsPayoffsAboveItsOutputRange() {
		AgentJacobDeep deep= neuroph(5);
		deep.learn();
	}
}
