package com.pelvario.meetapps.adapter;

/**
 * Declared by ChooseCityActivity for a city list it does not build (CityAdapter lists the cities).
 */
public class CityListAdapter {
}
