/*
 * Builds chart options through HighChartJson setters and appenders, then checks the serialized
 * JSON and the path lookups.
 */
package com.dranolor.core.chart;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;

public class HighChartJsonTest {

	@Test
	public void buildsChartOptions() {
		HighChartJson chart = new HighChartJson();
		chart.setChart("type", "line");
		chart.setTitle("text", "Sales");
		chart.setXAxisCategories(new Object[] { "Jan", "Feb" });
		// Appending adds to the existing categories array rather than replacing it.
		chart.appendXAxisCategories(new Object[] { "Mar" });
		// Each series becomes an object holding name and data; appendSeries adds a second one
		// after it.
		chart.setSeries("2023", new Object[] { 1, 2 });
		chart.appendSeries("2024", new Object[] { 3, 4 });
		// appendArrayData adds the whole array as one element, so two calls give [[5,6],[7]].
		chart.appendArrayData("extra.points", new Object[] { 5, 6 });
		chart.appendArrayData("extra.points", new Object[] { 7 });
		chart.appendYAxisPlotLines(Collections.<String, Object>singletonMap("value", 0));
		assertEquals("{\"chart\":{\"type\":\"line\"},\"title\":{\"text\":\"Sales\"},"
				+ "\"xAxis\":{\"categories\":[\"Jan\",\"Feb\",\"Mar\"]},"
				+ "\"series\":[{\"name\":\"2023\",\"data\":[1,2]},{\"name\":\"2024\",\"data\":[3,4]}],"
				+ "\"extra\":{\"points\":[[5,6],[7]]},\"yAxis\":{\"plotLines\":[{\"value\":0}]}}", chart.toString());
		assertEquals("Sales", chart.getJsonObject("title").getString("text"));
		assertEquals("line", chart.getJsonObject(new String[] { "chart" }).getString("type"));
		// "title.text" holds a string, not an object, so the lookup is null.
		assertNull(chart.getJsonObject("title.text"));
		// A missing path yields null and creates nothing, as the earlier toString shows no legend.
		assertNull(chart.getJsonObject("legend.layout"));
		// Setting the same key again replaces its value.
		chart.setTitle("text", "Orders");
		assertEquals("{\"text\":\"Orders\"}", chart.getJsonObject("title").toString());
	}
}
