/*
 * Two-action game that pays 0 or 1 by action, replaces that with a two-valued random draw of the
 * same mean, and swaps the rewards every duration ticks.
 */
package network.game;

import java.util.Hashtable;

public class GameFakeSwitchingPeak extends GameSymmetric {
	private double duration;
	private double p0;
	private double p1;

	double[] payoff = {0, 1};
	@Override
	public double getPayoffFirst(int actionFirst, int actionSecond) {
		double p;
		double result = payoff[actionFirst];
		p = world.getRandom().nextDouble();
		// With probability p1 a reward of 1 becomes -1/p1, otherwise 2/(1-p1), which keeps the
		// mean at 1; p1=0.5 gives -2 or 4. A reward of 0 keeps mean 0 the same way using p0.
		if (result == 1 && p1 > 0) {
			if (p < p1) {
				result = -1 / p1;
			} else {
				result = 2 / (1 - p1);
			}
		} 
		if (result == 0 && p0 > 0) {
			if (p < p0) {
				result = +1 / p0;
			} else {
				result = -1 / (1 - p0);
			}
		} 


		return result;
	}

	@Override
	public void step() {
		if (world.getTime() % duration == 0) {
			System.out.println("Switching");
			payoff[0] = payoff[1];
			payoff[1] = 1 - payoff[0];
		}

	}

	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		p0 = Double.parseDouble(properties.get("game.p0"));
		p1 = Double.parseDouble(properties.get("game.p1"));
		duration = Integer.parseInt(properties.get("game.duration"));
	}
}
