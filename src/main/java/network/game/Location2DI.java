/*
 * Gives read access to an object's two integer coordinates, x and y.
 */
package network.game;

public interface Location2DI {
    int getX();
    int getY();
}
