package com.telsadex.hexinlvxing.itinerary.factory;

/**
 * 主题游
 */
public class ThemeTourFactory {

}
