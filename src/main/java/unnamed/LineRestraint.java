package unnamed;

import java.util.ArrayList;

/**
 * Creates a restraint between 2 lines
 */
public class LineRestraint extends Restraint2 {

	/**
	 * This restraint is a restraint composed of multiple
	 * restraint element.
	 */
	ArrayList<Restraint2> elements;
	
	/**
	 * Constructs a line restraint from a list of restraint2.
	 * @param elements List of line restraint elements.
	 */
	public LineRestraint(ArrayList<Restraint2> elements){
		this.elements = elements;
	}
	
	/**
	 * Applies the restraint.
	 */
	@Override
	public void applyRestraint(LockItem lock, float xMod, float yMod) {
		
		// Each element's values[0..3] are read as line parameters for findLineIntersection.
		float[][] intersections = 	
				new float[this.elements.size()][2];
		float[] distances = new float[this.elements.size()];
		
		boolean noConstraintSatisfied = false;
		
		for(int i =0; i < this.elements.size(); i++){
			float r1 = this.elements.get(i).values[0];
			float r2 = this.elements.get(i).values[1];
			
			float r3 = this.elements.get(i).values[2];
			float r4 = this.elements.get(i).values[3];
			
			intersections[i] = this.elements.get(i).findLineIntersection(
					xMod, yMod, r1, r2, r3, r4);
			
			// If any line has no intersection, the lock is left unchanged.
			if(intersections[i] == null){
				noConstraintSatisfied = true;
				break;
			}else{
				
				// Save the distance, as the intersections are
				// compared and choosen from the shortest
				// distance to the modified point
				distances[i] = distance(
						intersections[i][0], intersections[i][1],
						xMod, yMod);
			}
			
		}
		
		if(!noConstraintSatisfied){
			// Select the constraint to apply
			int choosenIntersection = 0;
			float minDistance = distances[0];
			for(int i=1; i < distances.length; i++){
				if(minDistance > distances[i]){
					minDistance = distances[i];
					choosenIntersection = i;
				}
			}
			// Apply the constraint
			lock.setValue(2, intersections[choosenIntersection][0]);
			lock.setValue(3, intersections[choosenIntersection][1]);
		}
	}

}
