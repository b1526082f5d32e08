/*
 * Holds a grid cell (x,y) of a square game, compared by coordinates alone; goal status comes from
 * the game.
 */
package network.game;

public class StateSquare implements StateI, Location2DI {
	int x;
	int y;
	GameSquare game;
	public StateSquare(GameSquare gg,int xx,int yy){
		x=xx;
		y=yy;
		game=gg;
	}
	@Override
	public boolean isTransient() {
		return false;
	}
	@Override
	public boolean isGoal() {
		return game.isGoal(this);
	}
	@Override
	public boolean equals(Object obj) {
		StateSquare ss=(StateSquare)obj;
		if (ss.x==x && ss.y==y){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public int hashCode() {
		// Indexes x-major by game.size: with size 4, (2,3) hashes to 11.
		return x*game.size+y;
	}
	@Override
	public String toString(){
		return "(" + x + "," + y + ")";
	}
	@Override
	public int getX() {
		return x;
	}
	@Override
	public int getY() {
		return y;
	}
}
