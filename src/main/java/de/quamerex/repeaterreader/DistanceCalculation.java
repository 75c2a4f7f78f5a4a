/*
 * Turns two positions, each given as decimal-degree strings, into either a distance text or a
 * bearing text, using the geodesy library's geodesic solution on the WGS84 ellipsoid at zero
 * height. Both methods parse all four strings first, so a non-numeric value throws
 * NumberFormatException before any calculation, and neither keeps state between calls.
 */
package de.quamerex.repeaterreader;

import java.text.DecimalFormat;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GeodeticCurve;
import org.gavaghan.geodesy.GlobalPosition;

public class DistanceCalculation {    
    
    public String getDistance(String latPosition, String longPosition, String latUser, String longUser) {

        double latitude = Double.parseDouble(latPosition);
        double longitude = Double.parseDouble(longPosition);
        double userLat = Double.parseDouble(latUser);
        double userLon = Double.parseDouble(longUser);

        GeodeticCalculator geoCalc = new GeodeticCalculator();
        
        // Select a reference ellipsoid
        Ellipsoid reference = Ellipsoid.WGS84;
        
        // Target position
        GlobalPosition pointA;
        pointA = new GlobalPosition(latitude, longitude, 0.0);

        // User position
        GlobalPosition userPos;
        userPos = new GlobalPosition(userLat, userLon, 0.0);
        // The curve runs from the user to the target, so the azimuth read from it is the bearing
        // from the user toward the target.
        GeodeticCurve geoCurve = geoCalc.calculateGeodeticCurve(reference, userPos, pointA);

        double distance = geoCurve.getEllipsoidalDistance();
        
        // meters to kilometers, rounded to two decimals
        distance = distance / 1000;
        // Example: 12345.678 m becomes 12.345678 km, times 100 is 1234.5678, which rounds to 1235
        // and divides back to 12.35; a whole value prints as, e.g., "12.0 km".
        distance = Math.round(distance * 100.0) / 100.0;
        
        return distance + " km";
    }

    public String getDirection(String latPosition, String longPosition, String latUser, String longUser) {

        double latitude = Double.parseDouble(latPosition);
        double longitude = Double.parseDouble(longPosition);
        double userLat = Double.parseDouble(latUser);
        double userLon = Double.parseDouble(longUser);

        GeodeticCalculator geoCalc = new GeodeticCalculator();
        
        // Select a reference ellipsoid
        Ellipsoid reference = Ellipsoid.WGS84;
        
        // Target position
        GlobalPosition pointA;
        pointA = new GlobalPosition(latitude, longitude, 0.0);

        // User position
        GlobalPosition userPos;
        userPos = new GlobalPosition(userLat, userLon, 0.0);
        GeodeticCurve geoCurve = geoCalc.calculateGeodeticCurve(reference, userPos, pointA);

        double azimuth = geoCurve.getAzimuth();
        
        // The pattern keeps no fractional digits, so 359.6 degrees prints as "360".
        DecimalFormat df = new DecimalFormat("#0");
        String azimuthRounded =  df.format(azimuth);
        
        return azimuthRounded + "\u00b0"; // Add the degree character 
    }
}
