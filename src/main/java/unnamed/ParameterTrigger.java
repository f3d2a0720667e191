/*
 * Drives its inherited action from an expression. load builds the condition attribute into an
 * Expression, registers its observers and listens for changes. onValueChanged turns each new value
 * into action updates: 1 on a rise from zero, 0 on a fall.
 */
package unnamed;

import android.util.Log;

import org.w3c.dom.Element;

public class ParameterTrigger extends NamedTrigger implements ValueListener2 {
    private int lastValue = 0;
    public ParameterTrigger() {
    }
    
    @Override
    public void load(LockLayerRegistry r, Element node) throws EvaluationException {
        super.load(r, node);
        
        if (StringUtils2.isEmpty(name)) return;
        String exp = node.getAttribute("condition");
        if (StringUtils2.isEmpty(exp)) {
            Log.e("parameter_trigger","ParameterTrigger condition attribute is null or empty!");
            return;
        }
        Expression e = new Expression(exp, 0);
        e.registerObservers();
        e.setListener(this);
    }

    @Override
    public void onValueChanged(Object observable, double d) {
        Log.v("parameter_trigger","ParameterTrigger notify changes!" +d);
        // lastValue keeps only the int part, so 0.4 followed by 0.6 counts as two rises. The
        // sequence 0, 2, 3, 0 gives setValue(1), then setRawValue(3), then setValue(0).
        if (d != 0 && lastValue == 0) {
            Log.v("parameter_trigger","ParameterTrigger:"+ name +" condition is ok! notify changes~~~~");
            action.setValue(1);
        } else if (d == 0) {
            // Observers (behaviours) must see the fall, or they take the next rise for no change.
            action.setValue(0);
        } else
            action.setRawValue((int)d);
        lastValue = (int)d;
    }
}
