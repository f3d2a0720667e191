/*
 * Holds an int setting loaded from an XML element. When set from text, the value is kept between
 * the element's min and max, and observers are notified on each set.
 */
package unnamed;

import org.w3c.dom.Element;

public class IntSetting extends Setting {
   private int minValue;
   private int maxValue;

   public Object getValue() {
      return this.getIntValue();
   }

   public void load(LockLayerRegistry configContext, Element elem) {
      int valueI = 0;
      super.load(configContext, elem);
      // A missing or unparsable min falls back to 0, so negative text values are raised to 0
      // unless min allows them.
      String minStr = elem.getAttribute("min");
      // A missing or unparsable max leaves the value without an upper bound.
      if(StringUtils2.isNotEmpty(minStr)) {
         try {
            valueI = Integer.valueOf(minStr).intValue();
            this.minValue = valueI;
         } catch (Exception e) {
            this.minValue = 0;
         }
      } else {
         this.minValue = 0;
      }

      String maxStr = elem.getAttribute("max");
      if(StringUtils2.isNotEmpty(maxStr)) {
         try {
            valueI = Integer.valueOf(maxStr).intValue();
            this.maxValue = valueI;
         } catch (Exception e) {
            this.maxValue = Integer.MAX_VALUE;
         }
      } else {
    	  this.maxValue = Integer.MAX_VALUE;
      }

      //获取默认值，获取本地的缓存数据
      String valueStr = null;
      if(super.persistent) {
    	  valueStr = ParameterDb.getValue(super.name);
      }
      this.setValue(StringUtils2.isEmpty(valueStr)?elem.getAttribute("value"):valueStr);
   }

   /**
    * setMaxValue and setMinValue change only the bounds for later setValue(String) calls; the
    * stored value is not re-clamped.
    */
   public void setMaxValue(int valueI) {
      this.maxValue = valueI;
   }

   public void setMinValue(int valueI) {
      this.minValue = valueI;
   }

   /**
    * Stores the value with no clamping and no observer notification; setValue(int) adds the
    * notification.
    */
   public void setRawValue(int value) {
      super.value = value;
   }

   public void setValue(int value) {
      this.setRawValue(value);
      this.setChanged();
      this.notifyObservers(Integer.valueOf(0));
   }

   /**
    * Parses the text as a double and truncates toward zero, so "3.9" gives 3 and "-0.5" gives 0.
    * Empty or unparsable text gives 0, and the result is then clamped to min and max.
    */
   public void setValue(String valueStr) {
      double valueDouble = 0.0D;
      int valueI = 0;
      if(StringUtils2.isNotEmpty(valueStr)) {
         try {
        	 valueDouble = Double.parseDouble(valueStr);
        	 valueI = (int)valueDouble;
         } catch (Exception e) {
            ;
         }
      }

      if(valueI < this.minValue) {
    	 super.value = minValue;
      } else if(valueI > this.maxValue) {
        super.value = maxValue;
      } else {
    	 super.value = valueI;
      }

      this.setChanged();
      this.notifyObservers(Integer.valueOf(0));
   }

   public Integer getIntValue() {
      return (Integer)super.getValue();
   }
}
