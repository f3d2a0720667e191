/*
 * Tests whether a line segment crosses a rectangle by checking the segment against both rectangle
 * diagonals. A segment with either endpoint inside the rectangle counts as not crossing.
 */
package unnamed;

import android.graphics.RectF;

public class GeometryUtils {  
	  
    /** 
     * 判断线段是否与矩形相交 
     */  
    public static boolean lineCrossesRect(float x1, float y1, float x2, float y2,   
    		RectF rect ){  
        
        if( rect.contains(x1,y1) || rect.contains(x2,y2) ){
            return false;
        }
        
        return crossesEitherOrder(rect.left, rect.top, rect.right, rect.bottom, x1, y1, x2, y2 );
        
    }
    
    /**
     * Its first four arguments are the rectangle corners. The first test uses the diagonal from
     * (left, top) to (right, bottom); the second swaps the y values to use the other diagonal,
     * from (left, bottom) to (right, top).
     */
    private static boolean crossesEitherOrder(  
            float x1, float y1,   
            float x2, float y2,  
            float x3, float y3,   
            float x4, float y4){  
        
        boolean x = segmentsIntersect(x3,y3,x4,y4,x1,y1,x2,y2);  
        if( x ){
            return true;
        }else{
        	System.out.println("second judge");
            return segmentsIntersect(x3,y3,x4,y4,x1,y2,x2,y1);  
        }
         
    }  
      
    /**
     * Solves both segments in parametric form: ua is the position along the first and ub the
     * position along the second, and a crossing needs both in [0, 1], ends included. Example:
     * (0,0)-(2,2) against (0,2)-(2,0) gives d = -8 and ua = ub = 0.5, so they meet at (1,1).
     * Parallel or collinear segments give d == 0 and return false.
     */
    private static boolean segmentsIntersect(  
        float _x1 , float _y1 ,  
        float _x2 , float _y2 ,  
        float _x3 , float _y3 ,  
        float _x4 , float _y4  
    ){  
          
        float x1 = _x1, y1 = _y1, x2 = _x2, y2 = _y2, x3 = _x3, y3 = _y3, x4 = _x4, y4 = _y4;  
        double d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);  
        if( d == 0 ) {   
            return false;  
        }  
        double ua = ((y1 - y3) * (x4 - x3) - (x1 - x3) * (y4 - y3)) / d;  
        double ub = ((y1 - y3) * (x2 - x1) - (x1 - x3) * (y2 - y1)) / d;  
        return ua >= 0.0d && ua <= 1.0d && ub >= 0.0d && ub <= 1.0d;  
    }  
}
