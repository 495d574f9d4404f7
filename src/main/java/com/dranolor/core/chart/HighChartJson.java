/*
 * Builds Highcharts option JSON in one net.sf.json JSONObject and reaches nested nodes through
 * dotted paths such as "xAxis.categories", which JSONOpt resolves. The set methods replace the
 * value at a path, while the append methods add to it. The chart, title, axis and series helpers
 * only prefix the matching top-level key, and toString serializes the tree for the page script.
 */
package com.dranolor.core.chart;

import com.dranolor.support.utils.JSONOpt;

import java.util.Collection;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 使用JSON动态生成HighChart脚本
 *
 */
public class HighChartJson{
	/**
	 * The whole option tree. getChartJson returns this live object, so edits made through it show
	 * up in toString.
	 */
	JSONObject objJson;
	public HighChartJson(){
		super();
		objJson = new JSONObject();
	}
	
	public String toString(){
		return objJson.toString();		
	}
	
	public void fromString(String strJson){
		// Replaces the entire tree and drops anything set before.
		objJson = JSONObject.fromObject(strJson);
	}
	public JSONObject getChartJson(){
		return objJson;
	}
	public JSONObject getJsonObject(String[] skeys){
		return JSONOpt.findJsonObject(objJson, skeys); 
	}
	public JSONObject getJsonObject(String path){
		return JSONOpt.findJsonObject(objJson, path);
	}
	
	public void setAttribute(String path,Object value){
		JSONOpt.setAttribute(objJson, path,value); 
	}
	
	public void appendData(String path,Object value){
		JSONOpt.appendData(objJson, path,value); 
	}
	
	public void appendArrayData(String path,Object[] values){
		// The values become one JSONArray, appended as a single item under the path plus "[]". By
		// contrast, appendData with an array or collection hands the elements to batchAppendData.
		JSONArray jsonArray = JSONArray.fromObject ( values );
		JSONOpt.appendData(objJson, path + "[]" ,jsonArray); 
	}
	
	public void appendArrayData(String path,Collection<Object> values){
		JSONArray jsonArray = JSONArray.fromObject ( values );
		JSONOpt.appendData(objJson, path + "[]" ,jsonArray); 
	}
	
	public void appendData(String path,Object[] values){
		JSONOpt.batchAppendData(objJson, path,values);
	}
	
	public void appendData(String path,Collection<Object> values){
		JSONOpt.batchAppendData(objJson, path,values);
	}	
	
	public void setChart(Map<String,Object> chart){
		setAttribute("chart",chart);
	}
	
	public void setChart(String key,Object value){
		setAttribute("chart." + key,value);
	}
	
	public void setTitle(Map<String,Object> title){
		setAttribute("title",title);
	}
	
	public void setTitle(String key,Object value){
		setAttribute("title." + key,value);
	}
	public void setSubTitle(Map<String,Object> subtitle){
		setAttribute("subtitle",subtitle);
	}
	
	public void setSubTitle(String key,Object value){
		setAttribute("subtitle." + key,value);
	}
	public void setXAxis(Map<String,Object> xAxis){
		setAttribute("xAxis",xAxis);
	}
	
	public void setXAxis(String key,Object value){
		setAttribute("xAxis." + key,value);
	}
	
	public void setXAxisCategories(Object[] values ){
		setAttribute("xAxis.categories",values);
	}
	
	public void appendXAxisCategories(Object[] values ){
		appendData("xAxis.categories",values);
	}
	
	public void setYAxisPlotLines(Map<String,Object> plotLine ){
		setAttribute("yAxis.plotLines",plotLine);
	}
	
	public void appendYAxisPlotLines(Map<String,Object> plotLine){
		appendData("yAxis.plotLines",plotLine);
	}	
	
	public void setSeries( String name,Object[] data ){
		// Each series is an object with "name" and "data". setSeries puts one such object at
		// "series", and appendSeries adds another to it.
		JSONObject series = new JSONObject();
		series.element("name",name);
		series.element("data",data);	
		setAttribute("series",series);		
	}
	public void appendSeries( String name,Object[] data ){
		JSONObject series = new JSONObject();
		series.element("name",name);
		series.element("data",data);	
		appendData("series",series);		
	}	
}
