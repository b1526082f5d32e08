/*
 * Runs a single-agent taxi game on a size-by-size grid whose walls and stations come from
 * properties. Each payoff call takes the first action and ignores the second, and may replace that
 * action with a random one. It computes the payoff from the current state and then advances that
 * state with the same action. A call made on the goal instead restarts with a random taxi cell,
 * passenger station and destination, and pays 0.
 */
package network.game;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import tools.Parse;

public class GameTaxi extends GameSymmetric {
    static final String SIZE_KEY = "taxi.size";
    static final String WALL_KEY = "taxi.walls";
    static final String STATION_KEY = "taxi.stations";
    private static final String DURATION_KEY = "taxi.duration";
    private static final String NOISE_KEY = "taxi.noise";
    private static final String NOISE_PAY_KEY = "taxi.noisePay";
    private static final String FUEL_KEY = "taxi.fuel";
    int size = 5;
    Hashtable<Point, Point> walls;
    Vector<Point> stations;
    int duration;
    int initFuel;
    double noise = 0;
    double noisePay = 0;

    /**
     * This field is separate from the inherited history field, which super.init still fills;
     * getCurrentState and the payoff logic here use only this one.
     */
    private StateTaxi currentState;
    /**
     * One-slot joint action reused on every call; slot 0 holds the agent's action.
     */
    int[] actions;
    @Override
    public double getPayoffFirst(int actionFirst, int actionSecond) {
	double result = 0;
	if (getCurrentState().isGoal()) {
	    initEpisode();
	    startEpisode = world.getTime();
	} else {
	    double p = world.getRandom().nextDouble();
	    // With chance noise the action is replaced. If noisePay is nonzero, noiseMine picks the
	    // replacement, and a replaced pick or drop pays noisePay.
	    if (p > noise) {
		actions[0] = actionFirst;
		// The payoff is taken before nextState, so it reflects the state in which the action was
		// made.
		result = getCurrentState().getPayoff(actions);
	    } else {
		if (noisePay != 0) {
		    actions[0] = noiseMine(actionFirst, world.getRandom());
		} else {
		    actions[0] = noiseMaxQ(actionFirst, world.getRandom());
		}
		if ((noisePay != 0) && (actions[0] == StateTaxi.PICK || actions[0] == StateTaxi.DROP)) {
		    result = noisePay;
		} else
		    result = getCurrentState().getPayoff(actions);
	    }
	    setCurrentState((StateTaxi) getCurrentState().nextState(actions));
	}
	return result;
    }

    private static int noiseMaxQ(int actionFirst, Random random) {
	int result = actionFirst;
	if (result == StateTaxi.PICK || result == StateTaxi.DROP) {
	    // result = stay
	    result = result;
	} else {
	    // Keeps pick and drop. Moves 0 or 1 become 2 or 3, and 2 or 3 become 0 or 1, each with
	    // chance one half.
	    result = 2 - 2*(result/2) + random.nextInt(2);
	}
	return result;
    }

    /**
     * Like noiseMaxQ, except pick and drop swap.
     */
    private static int noiseMine(int actionFirst, Random random) {
	int result = actionFirst;
	if (result == StateTaxi.PICK || result == StateTaxi.DROP) {
	    // swap pick and drop
	    result = StateTaxi.PICK + StateTaxi.DROP - result;
	} else {
	    result = 2 - 2*(result/2) + random.nextInt(2);
	}
	return result;
    }


    @Override
    public String[] getActionNames() {
	return StateTaxi.getActionNames();
    }

    @Override
    public void init(Hashtable<String, String> properties) {
	super.init(properties);
	String value = properties.get(SIZE_KEY);
	if (value != null)
	    size = Integer.parseInt(value);
	value = properties.get(NOISE_KEY);
	if (value != null)
	    noise = Double.parseDouble(value);
	// Without a noisePay key and with noise above 0, a replaced pick or drop pays -6/noise, so
	// noise 0.2 gives -30. A nonzero noisePay also makes noiseMine choose the replacements.
	value = properties.get(NOISE_PAY_KEY);
	if (value != null)
	    noisePay = Double.parseDouble(value);
	else if (noise > 0)
	    noisePay = -6/noise;
	value = properties.get(FUEL_KEY);
	if (value != null)
	    initFuel = Integer.parseInt(value);
	else
	    initFuel = Integer.MAX_VALUE;
	value = properties.get(WALL_KEY);
	double[][] wallCoord = Parse.parseArrayDouble(value, ",", ";");
	walls = new Hashtable<Point, Point>();
	// Each wall entry supplies four numbers truncated to int: a key point from the first two and a
	// value point from the last two. A second wall from the same point replaces the first.
	for (double[] wall : wallCoord) {
	    walls.put(new Point((int) wall[0], (int) wall[1]), new Point(
		    (int) wall[2], (int) wall[3]));
	}
	stations = new Vector<Point>();
	value = properties.get(STATION_KEY);
	double[][] stationCoord = Parse.parseArrayDouble(value, ",", ";");
	// Only the first two numbers of each station entry are used.
	for (double[] station : stationCoord) {
	    stations.add(new Point((int) station[0], (int) station[1]));
	}
	value = properties.get(DURATION_KEY);
	if (value != null)
	    duration = Integer.parseInt(value);
	else
	    duration = Integer.MAX_VALUE;

	actions = new int[1];
	setCurrentState(new StateTaxi(this));
	getCurrentState().init(properties);
	startEpisode = 0;
	initEpisode();
    }
    /**
     * Draws x, y, passenger station and destination in that order from the world random. Both
     * station indices are uniform and may coincide. stations must be non-empty because nextInt
     * needs a positive bound.
     */
    private void initEpisode() {
	setCurrentState(new StateTaxi(this));
	int x = world.getRandom().nextInt(size);
	int y = world.getRandom().nextInt(size);
	getCurrentState().setLocation(new Point(x, y));
	int s = world.getRandom().nextInt(stations.size());
	int d = world.getRandom().nextInt(stations.size());
	getCurrentState().setDestination(d);
	getCurrentState().setPassengerLocation(s);
    }

    @Override
    public StateTaxi getCurrentState() {
	return currentState;
    }

    public void setCurrentState(StateTaxi currentState) {
	this.currentState = currentState;
    }
    int startEpisode;

    @Override
    public void step() {
	// Moves the first station to the end, so [A, B, C] becomes [B, C, A]; time 0 also counts as a
	// multiple of duration.
	if (world.getTime() % duration == 0) {
	    Point temp = stations.remove(0);
	    stations.add(temp);
	}
    }


    public static void main(String[] args) {


    }
    int lastAction;

    int lastPay;


}
