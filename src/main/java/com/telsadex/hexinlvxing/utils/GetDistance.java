/*
 * Computes the great-circle distance in meters between two points given in degrees using the
 * haversine formula, and formats meters as kilometres with at most one decimal.
 */
package com.telsadex.hexinlvxing.utils;

import java.text.DecimalFormat;

public class GetDistance {
    
    public static Double getDistance(Double latitude1,Double longitude1,Double latitude2,Double longitude2) {

        // The Earth's equatorial radius in meters, so S comes out in meters.
        double Radius=6378137;
        Double Lat1=latitude1*Math.PI/180;
        Double Lat2=latitude2*Math.PI/180;
        double a=Lat1-Lat2;
        double b=(longitude1-longitude2)*Math.PI/180;
        
        double S=2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)
        		+Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));
        S=S*Radius;
        return S;
    }
    
    public static String parse2Km(Double distance){
    	String result="";
    	// The pattern keeps at most one decimal and drops a trailing zero: 1500 gives "1.5", 1234
    	// gives "1.2" and 2000 gives "2".
    	DecimalFormat df=new DecimalFormat("#.#"); 
    	double k = distance/1000;
    	result = df.format(k);
    	return result;
    }
}
