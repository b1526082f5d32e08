/*
 * Runs a one-player walk on a size-by-size board. Each payoff call moves the first player's cell
 * one step in one of eight directions. It pays 2*size on reaching the goal and otherwise pays a
 * random amount whose mean is -1. A call made while already on the goal pays 0 and restarts at the
 * initial cell. init must run before any payoff call because it sets random, initial and goal, and
 * step swaps initial and goal every duration ticks of world time.
 */
package network.game;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Random;

public class GameSquare implements GameI {

    static final String SIZE_KEY = "square.size";
    static final String DURATION_KEY = "square.duration";
    
    /**
     * Offsets per action index: 0 and 1 change y by -1 and +1, 2 and 3 change x by -1 and +1, and
     * 4 to 7 move diagonally; unset entries stay 0.
     */
    public GameSquare() {
	dX = new int[8];
	dX[2] = -1;
	dX[3] = 1;
	dX[4] = -1;
	dX[5] = 1;
	dX[6] = -1;
	dX[7] = 1;
	dY = new int[8];
	dY[0] = -1;
	dY[1] = 1;
	dY[4] = -1;
	dY[5] = -1;
	dY[6] = 1;
	dY[7] = 1;
	duration = Integer.MAX_VALUE;
    }
    int size = 100;
    String[] actionNames = { "8", "2", "4", "6", "7", "9", "1", "3" };
    int[] dX;
    int[] dY;

    Random random;

    WorldI world;
    StateSquare goal;
    StateSquare initial;
    int duration;

    @Override
    public double getPayoffFirst(int actionFirst, int actionSecond) {
	double result = 0;
	if (getCurrentState().isGoal()) {
	    initEpisode();
	    steps = 0;
	} else {
	    updateState(actionFirst);
	    steps++;
	    if (getCurrentState().isGoal()) {
		result = 2*size;
	    } else {
		double noise = 0;
		int d = getD();
		// A cell d steps from the edge has noise 1/(d+1). It pays 1/(1-noise) with chance 1-noise
		// and -2/noise otherwise, so the mean is 1 - 2 = -1. For d = 1 that is 2 or -4 with even
		// odds, and a border cell (d = 0) pays a flat -1.
		if (d > 0) {
		    // the closer to the border, the more likely a penalty
		    noise = 1.0/(d+1);
		    double p = random.nextDouble();
		    if (p > noise) {
			result = 1.0/(1 - noise);
		    } else {
			result = -2/noise;
		    }
		} else {
		    result = -1;
		}
	    }
	}
	return result;
    }

    boolean isGoal(StateSquare s) {
	boolean result = (s.x == goal.x && s.y == goal.y);
	return result;
    }

    /**
     * Gives the distance to the nearest edge: for size 10 at (2,7), min(2, 7, 7, 2) is 2.
     */
    private int getD() {
	int x = getCurrentState().x;
	int y = getCurrentState().y;
	int result = Math.min(x, y);
	result = Math.min(result, size - 1 - x);
	result = Math.min(result, size - 1 - y);
	return result;
    }

    private void updateState(int action) {
	int x = getCurrentState().x + dX[action];
	int y = getCurrentState().y + dY[action];
	// Offsets are at most one cell and the position starts on the board, so checking for -1 and
	// size is enough to keep it within 0..size-1.
	if (x < 0)
	    x = 0;
	if (x == size)
	    x = size - 1;
	if (y < 0)
	    y = 0;
	if (y == size)
	    y = size - 1;
	setCurrentState(new StateSquare(this, x, y));
    }

    @Override
    public String[] getActionNames() {
	return actionNames;
    }

    void init(Hashtable<String, String> properties) {
	// size is read before initial and goal are built, so the goal lands in the far corner of the
	// configured board.
	String value = properties.get(SIZE_KEY);
	if (value != null)
	    size = Integer.parseInt(value);
	initial = new StateSquare(this, 0, 0);
	goal = new StateSquare(this, size - 1, size - 1);
	value = properties.get(DURATION_KEY);
	if (value != null)
	    duration = Integer.parseInt(value);
	initEpisode();
    }

    private void initEpisode() {
	setCurrentState(initial);
    }

    @Override
    public StateSquare getCurrentState() {
	return currentState;
    }

    public void setCurrentState(StateSquare currentState) {
	this.currentState = currentState;
    }

    private StateSquare currentState;

    public static void main(String[] args) throws Exception {
	GameSquare g = new GameSquare();
	g.random = new Random(10276);
	g.size = 10;
	g.initial = new StateSquare(g, 0, 0);
	g.goal = new StateSquare(g, g.size - 1, g.size - 1);
	g.initEpisode();
	int[] moves = new int[] { 1, 7, 7, 4, 4, 7, 7, 1, 3, 3, 3, 3, 3, 3, 7, 7, 7, 7, 7, 7, 7 };
	File fileDir = new File("c:\\temp\\test.txt");
	Writer out = new BufferedWriter(
		new OutputStreamWriter(new FileOutputStream(fileDir), "UTF8"));
	out.append("←↑→↓");
	out.append("\r\n");
	for (int action : moves) {
	    StateSquare s = g.getCurrentState();
	    double r = g.getPayoffFirst(action, -1);
	    StateSquare ss = g.getCurrentState();
	    out.write("s=" + s + " a=" + g.actionNames[action] + " r=" + r
		    + " ss=" + ss + " d=" + g.getD());
	    out.append("\r\n");
	}
	out.flush();
	out.close();
    }
    int steps;
    @Override
    public void step() {
	// Swapping leaves the current state where it is; the next restart begins at the old goal, and
	// isGoal then tests against the old start.
	if (world.getTime() % duration == 0) {
	    StateSquare temp = goal;
	    goal = initial;
	    initial = temp;
	}
    }
    @Override
    public void init(World w, Hashtable<String, String> properties) {
	random = w.getRandom();
	world = w;
	init(properties);
    }
    int lastAction;

    int lastPay;

}
