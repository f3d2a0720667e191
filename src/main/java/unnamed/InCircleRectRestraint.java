package unnamed;

public class InCircleRectRestraint extends Restraint2{
	/*
	 * Completion still required for this restraint to be operational/
	 */
	
	/**
	 * Creates an in-circle restraint.
	 * @param circleRestraint
	 * @param rectangleRestraint
	 */
	public InCircleRectRestraint(Restraint2 circleRestraint, 
								 Restraint2 rectangleRestraint){
		
		
		
	}
}
