/*
 * Holds a grid cell (x,y) of a mines game, compared by coordinates alone.
 */
package network.game;

public class StateMines implements StateI, Location2DI {
	int x;
	int y;
	GameMines game;
	public StateMines(GameMines gg,int xx,int yy){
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
		// True when the game reports this cell as a goal or as a mine.
		boolean result = game.isGoal(this) || game.isMine(this);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		StateMines ss=(StateMines)obj;
		if (ss.x==x && ss.y==y){
			return true;
		}else{
			return false;
		}
	}
	@Override
	public int hashCode() {
		// Row-major index: with 5 columns, (2,3) hashes to 17.
		return x+y*game.cols;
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
