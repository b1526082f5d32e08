/*
 * Episodic one-dimensional walk over numOfStates cells; each action moves one cell left or right.
 * The goal cell and both end cells are terminal. getPayoffFirst returns about numOfStates on
 * reaching the goal, -1 for any other move including one onto an end, and 0 on the following call,
 * which restarts at a random non-terminal cell. step periodically mirrors the goal across the row,
 * and init(World, ...) must run first so the random generator exists.
 */
package network.game;

import java.util.Hashtable;
import java.util.Random;

public class GameOneRow implements GameI {
	static final String SIZE_KEY = "onerow.size";
	static final String NOISE_KEY = "onerow.noise";
	static final String DURATION_KEY = "onerow.duration";
	static final String LIMIT_KEY = "onerow.limit";
	static final String GOAL_KEY = "onerow.goal";

	String[] actionNames = new String[] { "-", "+" };
	int[] dL = new int[] { -1, +1 };

	Random random;
	World world;

	int duration = Integer.MAX_VALUE;
	int numOfStates = 0;
	int goal = 0;
	double noise = 0;

	private StateLoadBalancer currentState;
	int steps;
	int limit = Integer.MAX_VALUE;

	@Override
	public double getPayoffFirst(int actionFirst, int actionSecond) {
		double result = 0.0;
		// a new episode starts once a terminal state is reached or the step limit is exceeded
		if (isGoal() || steps > limit) {
			initEpisode();
			steps = 0;
		} else {
			updateState(actionFirst);
			++steps;

			if (getCurrentState().getLoad() == goal) {
				// With numOfStates 10 and noise 0, reaching the goal pays 10.
				result = myNoise(numOfStates, 1);
			} else {
				// penalty for being out of goal
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Mean-preserving two-point reward: -delta/noise with probability noise, otherwise
	 * (mean+delta)/(1-noise).
	 */
	private double myNoise(double mean, double delta) {
		double result;
		if (noise == 0) {
			result = mean;
		} else {
			double p = random.nextDouble();
			if (p < noise) {
				result = -delta / noise; // this will keep mean at mean
			} else {
				result = (mean + delta) / (1 - noise);
			}
		}
		return result;
	}

	public double gaussianNoise(double result) {
		result += random.nextGaussian() * Math.abs(result);
		return result;
	}

	boolean isGoal() {
		return isGoal(currentState.getLoad());
	}

	boolean isGoal(int l) {
		// the goal and both ends of the row are terminal
		if (l == goal || l == 0 || l == numOfStates - 1) {
			return true;
		}
		return false;
	}

	private void updateState(int a) {
		int l = getCurrentState().getLoad() + dL[a];
		if (l < 0) {
			l = 0;
		}
		if (l > numOfStates) {
			l = numOfStates;
		}
		setCurrentState(new StateLoadBalancer(l));
	}

	@Override
	public String[] getActionNames() {
		return actionNames;
	}

	/**
	 * size and goal must be set, because the default numOfStates of 0 makes the first random draw
	 * throw.
	 */
	protected void init(Hashtable<String, String> properties) {
		String value = properties.get(DURATION_KEY);
		if (value != null) {
			duration = Integer.parseInt(value);
		}
		value = properties.get(NOISE_KEY);
		if (value != null) {
			noise = Double.parseDouble(value);
		}

		value = properties.get(SIZE_KEY);
		if (value != null) {
			numOfStates = Integer.parseInt(value);
		}
		value = properties.get(GOAL_KEY);
		if (value != null) {
			goal = Integer.parseInt(value);
		}
		value = properties.get(LIMIT_KEY);
		if (value != null) {
			limit = Integer.parseInt(value);
		}

		initEpisode();
	}

	private void initEpisode() {
		// Redraws until it gets a non-terminal cell; with 10 cells and goal 5 the start is one of
		// 1 to 4 or 6 to 8, and at least one such cell must exist.
		int l = random.nextInt(numOfStates);
		while (isGoal(l)) {
			l = random.nextInt(numOfStates);
		}
		setCurrentState(new StateLoadBalancer(l));
	}

	@Override
	public StateLoadBalancer getCurrentState() {
		return currentState;
	}

	public void setCurrentState(StateLoadBalancer currentState) {
		this.currentState = currentState;
	}

	@Override
	public void step() {
		if (world.getTime() % duration == 0) {
			// mirror the goal to the other side of the row
			goal = numOfStates - goal - 1;
		}

	}

	@Override
	public void init(World w, Hashtable<String, String> properties) {
		world = w;
		random = w.getRandom();
		init(properties);
	}

	public static void main(String[] args) {
		double r;
		int a;
		StateLoadBalancer s;
		StateLoadBalancer ss;
		GameOneRow g = new GameOneRow();
		g.random = new Random(10276);
		g.numOfStates = 10;
		g.noise = 0;
		g.goal = 5;
		// Start 0 is terminal, so the first call only draws a random start and pays 0.
		g.setCurrentState(new StateLoadBalancer(0));

		for (int i : new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }) {
			a = i;
			s = g.getCurrentState();
			r = g.getPayoffFirst(a, -1);
			ss = g.getCurrentState();
			System.out.println("s=" + s + " a=" + g.actionNames[a] + " r=" + r + " ss=" + ss);
		}
		System.out.println("*******************");
		// From 8, moving left pays -1 at 7 and at 6, then 10 at goal 5, and the next call resets.
		g.setCurrentState(new StateLoadBalancer(8));
		for (int i : new int[9]) {
			a = i;
			s = g.getCurrentState();
			r = g.getPayoffFirst(a, -1);
			ss = g.getCurrentState();
			System.out.println("s=" + s + " a=" + g.actionNames[a] + " r=" + r + " ss=" + ss);
		}

	}

}
