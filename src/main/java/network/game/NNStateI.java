package network.game;

public interface NNStateI {

    /**
     * Encodes this state as a numeric vector of the given size.
     */
    double[] encode(int numInputs);

}
