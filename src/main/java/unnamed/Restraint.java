package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Restraint on lockItem
 */
public class Restraint {
	/*
	 * A restraint is composed of restraint elements
	 */
	private ArrayList<Restraint2> elements;
	
	/*
	 * Combined restraint built from the restraint elements, or null
	 * when the elements have to be applied one after the other.
	 */
	private Restraint2 root;
	private String name;
	
	/**
	 * Parses the restraint object from a restrain xml element
	 * @param restraint
	 * @throws EvaluationException
	 */
	public void parse (LockLayerRegistry registry, Element restraint) throws EvaluationException{
		
		// A null element is an error; a restraint without restraint_element children parses to an
		// empty list and a null root.
		if(restraint != null){
			name = restraint.getAttribute("name");
			elements = new ArrayList<Restraint2>();
			
			NodeList restraintElements = 
					restraint.getElementsByTagName("restraint_element");
		
			if(restraintElements != null){
	
				int elementCount = restraintElements.getLength();
			
				// Elements keep their document order; buildRoot relies on the first two positions.
				for(int i =0; i < elementCount ; i++){
					// Parse the restraint element
					Restraint2 restraintElement = 
							new Restraint2();
					restraintElement.parse(
							registry, (Element) restraintElements.item(i));
					elements.add(restraintElement);
				}
			}
			
			// build the restrain tree
			buildRoot();
		}else{
			throw new EvaluationException("Restraint is null!");
		}
		
	}
	
	/**
	 * Recomputes the values of every restraint element.
	 */
	public void reset(){
		if(elements != null){
			for(Restraint2 restraint : elements){
				restraint.computeValues();
			}
		}
	}
	
	/**
	 * Builds the constraint element from the child restraint elements.
	 */
	private void buildRoot(){
		
		// Root starts null so unmatched combinations fall back to applying elements in order.
		root = null;
		if(elements != null && elements.size() != 0){
			
			// With one element it becomes the root directly.
			if(elements.size() == 1){
				root = elements.get(0);
			}else{
		
				// Only the first two elements decide the combined type; any further elements are
				// used only by LineRestraint, which takes the whole list.
				if(elements.get(0).getType() == RestraintType.LINE &&
						elements.get(1).getType() == RestraintType.LINE){
					root = new LineRestraint(elements);
				}
			
				// Rect - circle constraint where circle 
				// restraint is all in
				if(elements.get(0).getType() == RestraintType.INCIRCLE &&
						elements.get(1).getType() == RestraintType.RECT){
					// The circle element is always passed first, whatever its position in the
					// list.
					root = new InCircleRectRestraint(
						elements.get(0), elements.get(1));
					
				}else if(elements.get(1).getType() == RestraintType.INCIRCLE &&
						elements.get(0).getType() == RestraintType.RECT){
					
					root = new InCircleRectRestraint(
							elements.get(1), elements.get(0));
				}
				
				// Rect - circle constraint where both circle restraint
				// and rectangle restraint only intersect on set of points
				if(
						elements.get(0).getType() == RestraintType.ONCIRCLE &&
						elements.get(1).getType() == RestraintType.RECT){
					// This check runs after the in-circle one, so an on-circle/rect pair sets the
					// root independently of it.
					root = new RectCircleIntersection(
						elements.get(0), elements.get(1));
					
				}else if(
						elements.get(1).getType() == RestraintType.ONCIRCLE &&
						elements.get(0).getType() == RestraintType.RECT){
						
					// swap role of rect/circle restraints
					root = new RectCircleIntersection(
						elements.get(1), elements.get(0));
				}
			}
		}
		
	}
	
	/**
	 * Modifies the lock item to match the restraint
	 * @param lock Lock item to apply restraint to
	 * @param xMod Mofifier for x, (a component of the modification vector)
	 * @param yMod Modifier for y, (a component of the modification vector)
	 */
	public void apply(LockItem lock, float xMod, float yMod){
		
		// With a root, the combined restraint replaces the individual elements.
		if(this.root != null ){
			
			// If the root is constructed, it means that we can compute
			// the restrain in a simple way by simply applying the
			// restrain tree.
			this.root.applyRestraint(lock, xMod, yMod);
			
		}else{
		
			// If the element is not set, the restraint elements
			// have to be applied one after the other
			for(Restraint2 restraint : this.elements){
				// Each element acts on the lock in list order, so a later element can override an
				// earlier one.
				restraint.applyRestraint(lock, xMod, yMod);
			}
		}
		
		
	}
	
	/**
	 * Returns the restrained modification vector without changing the lock. Without a root, each
	 * element restrains the output of the previous one, e.g. the second element sees the point
	 * produced by the first.
	 */
	public PointF transform(LockItem lock, float xMod, float yMod){
		
		PointF transformedMod = null;
		
		if(this.root != null){
			transformedMod = this.root.computeRestrainedPoint(
								lock, xMod, yMod);
		}else{
			// Starts from the raw modification so an empty element list returns it unchanged.
			transformedMod = new PointF(xMod, yMod);
			
			// If the element is not set, the restraint elements
			// have to be applied one after the other
			for(Restraint2 restraint : this.elements){
				transformedMod = restraint.computeRestrainedPoint(
									lock, transformedMod.x, transformedMod.y);
			}
		}
		
		return transformedMod;
	}
	
	public String getName(){
		return this.name;
	}
}
