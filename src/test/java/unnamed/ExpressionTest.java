package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scene expressions over theme parameters (v = 3, vv = 4), as item attributes use them. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {

    @Before
    public void parameters() {
        ParameterContainer.reset();
        Expression.setScene("g", 1, 1);
        put("v", 3);
        put("vv", 4);
    }

    @After
    public void clear() {
        ParameterContainer.reset();
    }

    private static void put(String name, int value) {
        IntSetting s = new IntSetting();
        s.setName(name);
        s.setMinValue(-1000);
        s.setMaxValue(1000);
        s.setRawValue(value);
        ParameterContainer.putObservable("g", name, s);
    }

    private static double eval(String source) {
        return new Expression(source).evaluate();
    }

    /** A one-letter name at the end of an expression is a variable, not a syntax error. */
    @Test
    public void oneLetterVariableLast() {
        assertEquals(9.0, eval("2*3+v"), 0);
        assertEquals(-3.0, eval("-v"), 0);
        assertEquals(1.0, eval("7%v"), 0);
    }

    /** A minus right after a comma negates the function argument. */
    @Test
    public void minusAfterCommaIsUnary() {
        assertEquals(-3.0, eval("$min(2,-v)"), 0);
        assertEquals(-4.0, eval("$min(-v,-vv)"), 0);
    }

    /** $xor is true when exactly one argument is non-zero. */
    @Test
    public void xorCondition() {
        assertEquals(1.0, eval("$xor(v,0)"), 0);
        assertEquals(0.0, eval("$xor(v,vv)"), 0);
    }

    /** Operators still pending at a comma belong to that argument, whatever their precedence. */
    @Test
    public void pendingOperatorsBeforeACommaApplyToTheirArgument() {
        assertEquals(7.0, eval("$max(1+2*v,0)"), 0);
    }

    /** An expression that ends in an operator is a syntax error: it gives the invalid value. */
    @Test
    public void anExpressionEndingInAnOperatorIsInvalid() {
        assertEquals(-1000.0, eval("v+"), 0);
        assertEquals(-1000.0, eval("v*("), 0);
    }
}
