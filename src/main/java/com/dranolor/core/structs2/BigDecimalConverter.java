/*
 * Struts type converter between request strings and BigDecimal. Only the first submitted value is
 * read, an empty string becomes null, and other objects are written out with their own toString.
 */
package com.dranolor.core.structs2;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.struts2.util.StrutsTypeConverter;

public class BigDecimalConverter extends StrutsTypeConverter {

	public Object convertFromString(Map context, String[] values, Class toClass) {
		if (BigDecimal.class == toClass) {
			String doubleStr = values[0];
			BigDecimal d = null;
			if (!doubleStr.equals("")) {
				d = new BigDecimal(doubleStr);
			}
			return d; 
		}
		return 0;
	}


	public String convertToString(Map context, Object o) {
		if(o instanceof BigDecimal){
			BigDecimal d = (BigDecimal) o;
			return d.toString();
		}
		return o.toString();
	}
 
}
