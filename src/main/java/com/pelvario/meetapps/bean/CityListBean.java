package com.pelvario.meetapps.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** Answer of URL_CITYLIST (read as plain JSON): provinces, hot cities, and city: province -> its cities. */
public class CityListBean implements Serializable {

    private List<String> provinces;
    private List<String> hot;
    private Map<String, List<String>> city;

    public List<String> getProvinces() { return provinces; }
    public void setProvinces(List<String> provinces) { this.provinces = provinces; }
    public List<String> getHot() { return hot; }
    public void setHot(List<String> hot) { this.hot = hot; }
    public Map<String, List<String>> getCity() { return city; }
    public void setCity(Map<String, List<String>> city) { this.city = city; }
}
