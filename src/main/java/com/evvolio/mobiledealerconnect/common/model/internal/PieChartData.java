/*
 * Turns a list of grouped survey report counts into the parallel series a pie chart needs: one
 * value entry, one empty label and one color per count, in input order, plus the sum of all
 * counts. The three lists share indexes, so element i of each describes the same slice.
 */
package com.evvolio.mobiledealerconnect.common.model.internal;

import android.content.Context;

import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReportGroupedCount;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class PieChartData {

    private ArrayList<Entry> yVals = new ArrayList<>();
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    private int totalNumber;

    public ArrayList<Entry> getyVals() {
        return yVals;
    }

    public ArrayList<String> getxVals() {
        return xVals;
    }
    
    public ArrayList<Integer> getColors() {
	return colors;
    }
    
    public int getTotalNumber(){
	return totalNumber;
    }
    
    /**
     * takes in a list of configs and puts them into data points for the chart
     */
    public PieChartData(Context context, List<SurveyReportGroupedCount> configs){
	  totalNumber = 0;
	  for(int i = 0; i < configs.size(); i++){
	      SurveyReportGroupedCount config = configs.get(i);
	      totalNumber += config.getCount();
	      // Each entry uses its list index as x position and keeps the source config as its
	      // attached data, so the config stays reachable from the slice.
	      yVals.add(new Entry((float)config.getCount(), i, config));
	      // Labels stay empty; only the shared index ties a slice to its config and color.
	      xVals.add("");
	      colors.add(config.getReportColorValue(context));
	  }  	  
    }
	   
}
