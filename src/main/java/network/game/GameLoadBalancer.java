/*
 * Episodic one-agent environment whose state is the load on one side of a fixed total load; each
 * action moves one unit down or up. getPayoffFirst both advances the state and returns the reward:
 * -1 per step away from the balanced goal, about totalLoad on reaching it, then 0 on the following
 * call, which starts a new random non-goal episode. step periodically inverts the target ratio,
 * which moves the goal. init(World, ...) must be called first so the random generator exists for
 * the first episode.
 */
package network.game;

import java.util.Hashtable;
import java.util.Random;

public class GameLoadBalancer implements GameI {
	static final String LOAD_KEY = "balancer.load";
	static final String NOISE_KEY = "balancer.noise";
	static final String RATIO_KEY = "balancer.ratio";
	static final String DURATION_KEY = "balancer.duration";
	static final String LIMIT_KEY = "balancer.limit";

	String[] actionNames = new String[]{"-", "+"};
	int[] dL = new int[]{-1, 1};

	Random random;
	World world;

	int duration = Integer.MAX_VALUE;
	int totalLoad = 0;
	double ratio = 1.0;
	double noise = 0;

	private StateLoadBalancer currentState;
	int steps;
	int limit = Integer.MAX_VALUE;

	@Override
	public double getPayoffFirst(int actionFirst, int actionSecond) {
		double result = 0.0;
		// a new episode starts once the goal is reached or the step limit is exceeded
		if (isGoal(getCurrentState().getLoad()) || steps > limit) {
			initEpisode();
			steps = 0;
		} else {
			updateState(actionFirst);
			++steps;
			
			if (isGoal(getCurrentState().getLoad())) {
				result = myNoise(totalLoad, 1); 
			} else {
				//penalty for being out of goal
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * Two-point reward whose mean equals mean: with probability noise it is -delta/noise,
	 * otherwise (mean+delta)/(1-noise); mean 10, delta 1 and noise 0.1 give -10 or about 12.22,
	 * averaging 10.
	 */
	private double myNoise(double mean, double delta) {
		double result;
		if (noise == 0) {
			result = mean;
		} else {
			double p = random.nextDouble();
			if (p < noise) {
				result = -delta / noise; //this will keep mean at mean
			} else {
				result = (mean + delta) / (1 - noise);
			}
		}
		return result;
	}
	
	public double gaussianNoise(double result) {
		// Adds Gaussian noise whose standard deviation is the absolute value of the input.
		result += random.nextGaussian() * Math.abs(result);
		return result;
	}
	
	boolean isGoal(int leftLoad) {
	//TODO: try also "strict" (delta=0) goal condition
		if (getBalance(leftLoad) > -2) {
			return true;
		}
		return false;
	}

	private double getBalance(int leftLoad) {
		double result;
		result = -Math.abs(leftLoad * ratio - (totalLoad - leftLoad + 1));
		return result ;
	}

	private void updateState(int a) {
		// Moves one unit and clamps to 0..totalLoad, so pushing at an edge leaves the load
		// unchanged.
		int l = getCurrentState().getLoad() + dL[a];
		if (l < 0) {
			l = 0;
		}
		if (l > totalLoad) {
			l = totalLoad;
		}
		setCurrentState(new StateLoadBalancer(l));
	}

	@Override
	public String[] getActionNames() {
		return actionNames;
	}
	
	protected void init(Hashtable<String, String> properties) {
		String value = properties.get(DURATION_KEY);
		if (value != null) {
			duration = Integer.parseInt(value);
		}
		value = properties.get(NOISE_KEY);
		if (value != null) {
			noise = Double.parseDouble(value);
		}

		value = properties.get(LOAD_KEY);
		if (value != null) {
			totalLoad = Integer.parseInt(value);
		}
		value = properties.get(RATIO_KEY);
		if (value != null) {
			ratio = Double.parseDouble(value);
		}
		value = properties.get(LIMIT_KEY);
		if (value != null) {
			limit = Integer.parseInt(value);
		}
		
		initEpisode();
	}
	
	private void initEpisode() {
		// Draws loads until one is not a goal, so at least one non-goal load must exist for this
		// to return.
		int l = random.nextInt(totalLoad + 1);
		while (isGoal(l)) {
			l = random.nextInt(totalLoad + 1);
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
			// change goal of agents
			ratio = 1 / ratio;
		}
		
	}
	
	@Override
	public void init(World w, Hashtable<String, String> properties) {
		// random is taken from the world before init(properties), because the first episode is
		// drawn from it.
		world = w;
		random = w.getRandom();
		init(properties);
	}
	

	public static void main(String[] args) {
		double r;
		int a;
		StateLoadBalancer s;
		StateLoadBalancer ss;
		GameLoadBalancer g = new GameLoadBalancer();
		g.random = new Random(10276);
		g.totalLoad = 10;
		g.noise = 0;
		g.ratio = 1 / 2.0;
		g.setCurrentState(new StateLoadBalancer(0));

		// With ratio 0.5 and a start at 0, the + steps pay -1 at loads 1 to 6, pay 10 at load 7,
		// and the next call starts a random episode; in the second run, from 9, one - step reaches
		// load 8 and pays 10.
		for (int i : new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1,1,1}) {
			a = i;
			s = g.getCurrentState();
			r = g.getPayoffFirst(a, -1);
			ss = g.getCurrentState();
			System.out.println("s=" + s + " a=" + g.actionNames[a] + " r=" + r + " ss=" + ss);
		}
		System.out.println("*******************");
		g.setCurrentState(new StateLoadBalancer(9));
		for (int i : new int[9]) {
			a = i;
			s = g.getCurrentState();
			r = g.getPayoffFirst(a, -1);
			ss = g.getCurrentState();
			System.out.println("s=" + s + " a=" + g.actionNames[a] + " r=" + r + " ss=" + ss);
		}

	}

}
