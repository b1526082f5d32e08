package tools;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Vector;

/** just a test comparing the cost of getting random information in a Hashtable with the cost of doing the same in a Hashtable+Vector
 */
public class HashtableArray<K,V> {

	public HashtableArray() {		
	}

	Hashtable<K,V> map=new Hashtable<K,V>();
	Vector<K> array=new Vector<K>();

	public void add(K key, V value){
		V oldValue=map.get(key);
		// Hashtable rejects null values, so a null lookup means the key is new; the vector holds
		// each key once.
		if(oldValue==null) array.add(key);
		map.put(key, value);
	}

	public V get(K key){
		return map.get(key);
	}

	public K getRandomKey(){
		// random must be set by setRandom first; an empty table makes nextInt throw
		// IllegalArgumentException.
		int i=random.nextInt(array.size());
		return array.elementAt(i);
	}
	/** main test
	 * @param args
	 */
	public static void main(String[] args) {
		int test=500;
		Random random=new Random();
		LinkedHashMap<Integer,Integer> hash=new LinkedHashMap<Integer,Integer> ();
		HashtableArray<Integer,Integer> hashAr=new HashtableArray<Integer,Integer> ();
		hashAr.setRandom(random);
				
		for(int i=0; i<test;i++){
			hash.put(i, i);
			hashAr.add(i, i);
		}
		
		random.setSeed(10276);

	
		long time=System.currentTimeMillis();
		for(int i=0;i<test;i++){
			int n=random.nextInt(test);
			HashtableArray.getKey(hash, n);//by iterating each time, total cost of that is = n(n-1)/2 if n = size
		}
		System.out.println("Time hashtable "+(System.currentTimeMillis()-time));

		// Same seed as the first loop, so both loops draw the same index sequence from the shared
		// Random.
		random.setSeed(10276);
		time=System.currentTimeMillis();
		for(int i=0;i<test;i++){
			hashAr.getRandomKey().intValue();//cost is constant
		}
		System.out.println("Time hashtableArray "+(System.currentTimeMillis()-time));
	}
	
	private static int getKey(LinkedHashMap<Integer, Integer> hash, int n) {
		Iterator<Integer> i = hash.keySet().iterator();
		int result=i.next();
		// Advances n times past the first key, returning the key at index n in insertion order.
		for(int c=0;c<n;){
			c++;
			result=i.next();
		}
		return result;
	}

	public void setRandom(Random random) {
		this.random = random;		
	}

	private Random random;
}
