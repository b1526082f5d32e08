/*
 * Episodic grid world on a cols-by-rows board with mines and one goal cell; each action moves one
 * cell up, down, left or right, clamped at the borders. getPayoffFirst advances the agent and
 * returns the reward: -1 per move, -10 on landing on a mine, and a noisy reward averaging 10 on
 * reaching the goal. A call made from a state that reports being at the goal instead restarts at a
 * random cell and pays 0. The map comes either from properties or from the fixed map in
 * rlGlueInit, and step periodically swaps the goal with a random mine.
 */
package network.game;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class GameMines extends GameSymmetric {
	static final String MODE_KEY = "mines.mode";
	static final String DURATION_KEY = "mines.duration";
	static final String ROWS_KEY = "mines.rows";
	static final String COLS_KEY = "mines.cols";
	static final String COUNT_KEY = "mines.count";
	static final String NOISE_KEY = "mines.noise";

	static final String NORMAL = "normal";

	String[] actionNames = new String[] { "U", "D", "L", "R" };
	int[] dX = new int[] { 0, 0, -1, +1 };
	int[] dY = new int[] { -1, +1, 0, 0 };

	Random random;
	boolean normalInit;
	Vector<Point> mines;
	Point goal;

	//map inputs
	int rows;
	int cols;
	int duration = Integer.MAX_VALUE;
	double noise = 0;

	private StateMines currentState;
	int steps;


	@Override
	public double getPayoffFirst(int actionFirst, int actionSecond) {
		double result = 0.0;
		// Reset call: the action is ignored and the reward is 0; landing on a mine does not end
		// the episode.
		if (getCurrentState().isGoal()) {
			//finish episode
			initEpisode();
			steps = 0;
		} else {
			updateState(actionFirst);
			++steps;
			// every move costs the agent
			result = -1.0;
			if (isGoal(currentState)) {
				result = myNoise(10, 1); 
			} else if (isMine(currentState)) {
				result = -10.0;
			}
		}
		return result;
	}
	
	/**
	 * With noise 0 the reward is the mean, 10 for the goal.
	 */
	private double myNoise(double mean, double delta) {
		// A random number is drawn even when noise is 0, so this always advances the generator.
		double p = random.nextDouble();
		double result = 0;
		if (noise == 0) {
			result = mean;
		} else if (p < noise) {
			result = -delta / noise; //this will keep mean at mean
		} else {
			result = (mean + delta) / (1 - noise);
		}
		return result;
	}
	
	public double gaussianNoise(double result) {
		result += random.nextGaussian() * Math.abs(result);
		return result;
	}
	
	boolean isGoal(StateMines state) {
		if (state.x == goal.x && state.y == goal.y) {
			return true;
		}
		return false;
	}

	boolean isMine(StateMines state) {
		boolean result = false;
		int i=0;
		while (!result && i<mines.size()) {
			result = (state.x == mines.elementAt(i).x && state.y == mines.elementAt(i).y);
			++i;
		}
		return result;
	}

	private void updateState(int a) {
		int x = getCurrentState().x + dX[a];
		int y = getCurrentState().y + dY[a];
		if (x < 0) {
			x = 0;
		}
		// Moves go one cell from an in-bounds position, so x and y can only overshoot to exactly
		// -1 or to cols or rows.
		if (x == cols) { // game borders
			x = cols - 1;
		}
		if (y < 0) {
			y = 0;
		}
		if (y == rows) {
			y = rows - 1;
		}
		setCurrentState(new StateMines(this, x, y));
	}

	private static int noise(int a, Random random) {
		// replaces a with one of the two perpendicular actions, each with prob 50%
		a = (1 - a/2) * 2;
		a = a + random.nextInt(2);
		return a;
	}

	@Override
	public String[] getActionNames() {
		return actionNames;
	}
	
	
	@Override
	protected void init(Hashtable<String, String> properties) {
		// any mode other than normal uses the fixed map from rlGlueInit
		String value = properties.get(MODE_KEY);
		// A missing mode or "normal" builds a random map from rows, cols and count.
		if (value != null && !value.equals(NORMAL)) {
			rlGlueInit(this);
		} else {
			normalInit(properties);
			normalInit = true;
		}

		value = properties.get(DURATION_KEY);
		if (value != null) {
			duration = Integer.parseInt(value);
		}
		
		value = properties.get(NOISE_KEY);
		if (value != null) {
			noise = Double.parseDouble(value);
		}

		initEpisode();
	}

	
	private void normalInit(Hashtable<String, String> properties) {
		String value = properties.get(ROWS_KEY);
		if (value != null) {
			rows = Integer.parseInt(value);
		}
		value = properties.get(COLS_KEY); //number of columns
		if (value != null) {
			cols = Integer.parseInt(value);
		}
		value = properties.get(COUNT_KEY); //number of mines
		int count = 0;
		if (value != null) {
			count = Integer.parseInt(value);
		}

		mines = new Vector<Point>();
		// Mines are drawn independently, so two can share a cell; rows and cols must be positive
		// for the draws.
		for (int i=0; i<count; ++i) {
			Point p = generateRandomPoint();
			mines.add(p);
		}
		
		initGoalRandom();
	}

	public void switchGoalMine() {
		// Needs at least one mine; the old goal becomes that mine and the mine's cell becomes the
		// goal.
		int i = world.getRandom().nextInt(mines.size());
		Point temp = mines.elementAt(i);
		mines.setElementAt(goal, i);
		goal = temp;
	}
	
	public void initGoalRandom() {
		goal = generateRandomPoint();
		// Point.equals compares coordinates, so this redraws until the goal sits on a cell with no
		// mine, and at least one such cell must exist.
		while (mines.contains(goal)) {
			goal = generateRandomPoint();
		}
	}

	private Point generateRandomPoint() {
		int x = random.nextInt(cols);
		int y = random.nextInt(rows);
		Point p = new Point(x, y);
		return p;
	}
	
	private void initEpisode() {
		int newX = random.nextInt(cols);
		int newY = random.nextInt(rows);
		setCurrentState(new StateMines(this, newX, newY));
	}

	@Override
	public StateMines getCurrentState() {
		return currentState;
	}

	public void setCurrentState(StateMines currentState) {
		this.currentState = currentState;
	}

	@Override
	public void step() {
		if (world.getTime() % duration == 0) {
			// change goal of agents by swapping it with a random mine
			switchGoalMine();
		}
		
	}
	
	@Override
	public void init(World w, Hashtable<String, String> properties) {
		world = w;
		random = w.getRandom();
		init(properties);
	}
	

	private void initMines(int[] minesX, int[] minesY) {
		mines = new Vector<Point>();
		for (int i=0; i<minesX.length; i++) {
			mines.add(new Point(minesX[i], minesY[i]));
		}
	}
	
	public static void main(String[] args) {		
		double r;
		int a;
		StateMines s;
		StateMines ss;
		GameMines g = new GameMines();
		g.random = new Random(10276);
		rlGlueInit(g);
		g.setCurrentState(new StateMines(g, 0, 0));

		for (int i : new int[]{
				1,1,1,1,1,1,1,1,1,1,1,1,1,0,1,1,
				3,3,3,3,3,3,3,3,3,3,3,3}) {
			System.out.println("a "+i + " noise " + noise(i, g.random));
		}
		// From (0,0) on the fixed map, the downs reach row 3 and then stay clamped there; the
		// rights pay -1 per cell until x=9, the goal, pays 10.
		for (int i : new int[]{
				1,1,1,1,1,1,1,1,1,1,1,1,1,0,1,1,
				3,3,3,3,3,3,3,3,3,3,3,3}) {
			a = i;
			s = g.getCurrentState();
			r = g.getPayoffFirst(a, -1);
			ss = g.getCurrentState();
			System.out.println("s=" + s + " a=" + g.actionNames[a] + " r=" + r + " ss=" + ss);
		}

	}



	static void rlGlueInit(GameMines g) {
		g.cols = 16;
		g.rows = 4;
		
		int[] minesX = new int[] {6, 7, 4, 8, 9, 10};
		int[] minesY = new int[] {0, 0, 1, 2, 2, 2};
		g.initMines(minesX, minesY);
		
		// A 16-by-4 board with six fixed mines and the goal in the last row; noise and duration
		// keep their defaults.
		g.goal = new Point(9, 3);
	}


}
