/*
 * Two-action game that pays the first player a fixed reward for its own action plus Gaussian
 * noise, and swaps the two rewards periodically. init must run first; step then swaps the table on
 * schedule, and getPayoffFirst reads the current table.
 */
package network.game;

import java.util.Hashtable;

public class GameFakeSwitching extends GameSymmetric {
	private double speed;
	private double deviation;

	double[] payoff = {0, 1};
	@Override
	public double getPayoffFirst(int actionFirst, int actionSecond) {
		return payoff[actionFirst] + world.getRandom().nextGaussian() * deviation;
	}

	@Override
	public void step() {
		// The period is 1/speed truncated to an int, so speed 0.01 swaps every 100 ticks; speed 0
		// turns switching off.
		if (speed>0 && world.getTime() % (int)(1/speed) == 0) {
			System.out.println("Switching");
			double temp = payoff[0];
			payoff[0] = payoff[1];
			payoff[1] = temp;
		}

	}

	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		// speed and deviation must be present; reward0 and reward1 are optional.
		setSpeed(Double.parseDouble(properties.get("speed")));
		setDeviation(Double.parseDouble(properties.get("deviation")));
		String value;
		for (int i=0; i<payoff.length; i++) {
			value = properties.get("reward" + i);
			if (value != null) {
				payoff[i] = Double.parseDouble(value);
			}
		}
	}

	public double getDeviation() {
		return deviation;
	}

	public void setDeviation(double deviation) {
		this.deviation = deviation;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

}
