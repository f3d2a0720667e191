/*
 * Holds a text setting whose initial value comes from ParameterDb when the setting is persistent
 * and a value is stored there, and otherwise from the element's value attribute.
 */
package unnamed;

import org.w3c.dom.Element;

public class StringSetting extends Setting {

   public Object getValue() {
      return this.getStringValue();
   }

   public void load(LockLayerRegistry configContext, Element elem) {
	   super.load(configContext, elem);
      
	   //获取默认值，获取本地的缓存数据
      String valueStr = null;
      if(super.persistent) {
    	  valueStr = ParameterDb.getValue(super.name);
      }
      this.setValue(StringUtils2.isEmpty(valueStr)?elem.getAttribute("value"):valueStr);
   }

   /**
    * Null is ignored, which keeps the old value and sends no notification; any other text is
    * stored and announced.
    */
   public void setValue(String value) {
      if(value != null) {
        super.value = value;
        this.setChanged();
        this.notifyObservers(Integer.valueOf(0));
      }

   }

   public String getStringValue() {
      return (String)super.getValue();
   }
}
