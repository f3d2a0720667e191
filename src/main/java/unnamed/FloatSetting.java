/*
 * Holds a float setting loaded from an XML element. When set from text, the value is clamped to
 * the element's min and an optional max, and observers are told of it.
 */
package unnamed;

import org.w3c.dom.Element;

public class FloatSetting extends Setting {
   private Float minValue;
   private Float maxValue;

   public Object getValue() {
      return this.getFloatValue();
   }

   public void load(LockLayerRegistry configContext, Element elem) {
      Float valueF = 0F;
      super.load(configContext, elem);
      String minStr = elem.getAttribute("min");
      // A missing or unparsable min falls back to 0; a missing or unparsable max leaves the value
      // without an upper bound.
      if(StringUtils2.isNotEmpty(minStr)) {
         try {
            valueF = Float.valueOf(minStr);
            this.minValue = valueF;
         } catch (Exception e) {
            this.minValue = 0f;
         }
      } else {
         this.minValue = 0f;
      }

      String maxStr = elem.getAttribute("max");
      if(StringUtils2.isNotEmpty(maxStr)) {
         try {
            valueF = Float.valueOf(maxStr);
            this.maxValue = valueF;
         } catch (Exception e) {
            this.maxValue = null;
         }
      } else {
    	  this.maxValue = null;
      }

      //获取默认值，获取本地的缓存数据
      String valueStr = null;
      // For a persistent setting, a non-empty value saved in ParameterDb wins over the value
      // attribute.
      if(super.persistent) {
    	  valueStr = ParameterDb.getValue(super.name);
      }
      this.setValue(StringUtils2.isEmpty(valueStr)?elem.getAttribute("value"):valueStr);
   }

   /**
    * Changes only the bound used by later setValue(String) calls; the current value is not
    * re-clamped.
    */
   public void setMaxValue(float valueF) {
      this.maxValue = valueF;
   }

   /**
    * Stores the value as is, without clamping and without notifying observers.
    */
   public void setValue(float value) {
      super.value = value;
   }

   /**
    * Text is parsed as a double and narrowed to float, and empty or unparsable text gives 0; with
    * min 0 and no max, "-3" becomes 0.0 and "1e6" stays 1000000.0.
    */
   public void setValue(String valueStr) {
      Float valueDouble = 0F;
      if(StringUtils2.isNotEmpty(valueStr)) {
         try {
        	 valueDouble = (float)Double.parseDouble(valueStr);
         } catch (Exception e) {
            ;
         }
      }

      if(this.minValue != null && valueDouble < this.minValue) {
    	 super.value = minValue;
      } else if(this.maxValue != null && valueDouble > this.maxValue) {
    	 super.value = maxValue;
      } else {
        super.value = valueDouble;
      }

      this.setChanged();
      this.notifyObservers(Integer.valueOf(0));
   }

   public Float getFloatValue() {
      return (Float)super.getValue();
   }
}
