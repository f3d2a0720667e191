/*
 * Holds a double setting loaded from an XML element, keeps it inside the element's min and max,
 * and announces each new value to observers.
 */
package unnamed;

import org.w3c.dom.Element;

public class DoubleSetting extends Setting {
   private Double minValue;
   private Double maxValue;

   public Object getValue() {
      return this.getDoubleValue();
   }

   public void load(LockLayerRegistry configContext, Element elem) {
      Double valueDouble = 0.0D;
      super.load(configContext, elem);
      String minStr = elem.getAttribute("min");
      // A missing or unparsable min falls back to -Double.MAX_VALUE, the most negative double,
      // so zero and negative values are kept.
      if(StringUtils2.isNotEmpty(minStr)) {
         try {
            valueDouble = Double.valueOf(minStr);
            this.minValue = valueDouble;
         } catch (Exception e) {
            this.minValue = Double.valueOf(-Double.MAX_VALUE);
         }
      } else {
         this.minValue = Double.valueOf(-Double.MAX_VALUE);
      }

      String maxStr = elem.getAttribute("max");
      if(StringUtils2.isNotEmpty(maxStr)) {
         try {
            valueDouble = Double.valueOf(maxStr);
            this.maxValue = valueDouble;
         } catch (Exception e) {
            this.maxValue = Double.valueOf(Double.MAX_VALUE);
         }
      } else {
    	  this.maxValue = Double.valueOf(Double.MAX_VALUE);
      }
      
      //获取默认值，获取本地的缓存数据
      String valueStr = null;
      // When the setting is persistent, a non-empty value stored in ParameterDb under its name
      // takes precedence over the element's value attribute.
      if(super.persistent) {
    	  valueStr = ParameterDb.getValue(super.name);
      }
      this.setValue(StringUtils2.isEmpty(valueStr)?elem.getAttribute("value"):valueStr);
   }

   /**
    * Parses the text, treating empty or unparsable text as 0.0, and then clamps it; with min 0 and
    * max 10, "12.5" becomes 10.0 and "abc" becomes 0.0.
    */
   public void setValue(String valueStr) {
      double vd = 0.0D;
      if(StringUtils2.isNotEmpty(valueStr)) {
         try {
            vd = Double.parseDouble(valueStr);
         } catch (Exception e) {
            ;
         }
      }

      if(vd < this.minValue.doubleValue()) {
    	 super.value = minValue;
      } else if(vd > this.maxValue.doubleValue()) {
    	 super.value = maxValue;
      } else {
        super.value = vd;
      }

      // Observable notifies only after setChanged, so observers get the argument 0 after every
      // call, even when the value is unchanged.
      this.setChanged();
      this.notifyObservers(Integer.valueOf(0));
   }

   public Double getDoubleValue() {
      return (Double)super.getValue();
   }
}
