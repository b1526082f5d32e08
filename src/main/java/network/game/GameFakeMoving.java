package network.game;

import java.util.Hashtable;

/**
 * A two-action game whose payoffs drift in opposite directions and always sum to 1.
 */
public class GameFakeMoving  extends GameSymmetric {
	
	private double speed;
	private double deviation;
	
	double payoff[] = new double[] {0, 1};
	
	@Override
	public double getPayoffFirst(int actionFirst, int actionSecond) {
		// Gaussian noise scaled by deviation is added on every call.
		return payoff[actionFirst] + world.getRandom().nextGaussian()*deviation;
	}

	@Override
	public void step() {
		payoff[0] += getSpeed();
		// Leaving [0,1] reverses speed and undoes the step. Example: 0.95 with speed 0.1 goes to
		// 1.05, then back to 0.95 with speed -0.1.
		if (payoff[0] > 1 || payoff[0] < 0) {
			speed = -speed;
			payoff[0] += speed;
		}
		payoff[1] = 1 - payoff[0];
	}

	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);		
		// speed and deviation must both be set; a missing one makes parseDouble throw.
		setSpeed(Double.parseDouble(properties.get("speed")));
		setDeviation(Double.parseDouble(properties.get("deviation")));
	}
	
	/**
	 * Returns the deviation that controls the noise in the payoff
	 * @return
	 */
	public double getDeviation() {
		return deviation;
	}

	/**
	 * Set the deviation that controls the noise in the payoff
	 * @param deviation
	 */
	public void setDeviation(double deviation) {
		this.deviation = deviation;
	}

	/**
	 * Returns the speed by which to updates the payoff (positive) and its opposite (negative) at each step
	 * @return
	 */
	public double getSpeed() {
		return speed;
	}

	/**
	 * Sets the speed by which to updates the payoff (positive) and its opposite (negative) at each step
	 * @param speed
	 */
	public void setSpeed(double speed) {
		this.speed = speed;
	}	
}
